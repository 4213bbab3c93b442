package com.cleversolutions.ads;

/**
 * Listener an app may attach to a manager. It receives no events yet.
 */
public interface ManagerListener {
}
