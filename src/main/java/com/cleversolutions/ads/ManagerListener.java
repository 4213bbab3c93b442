package com.cleversolutions.ads;

/**
 * Listener an app may attach to a manager; the manager keeps it but sends it no events.
 */
public interface ManagerListener {
}
