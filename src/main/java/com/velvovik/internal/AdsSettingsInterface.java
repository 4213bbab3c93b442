/*
 * Implemented by components that supply their own type name for log messages.
 */
package com.velvovik.internal;

/**
 * A part of the library that names itself in the log.
 */
public interface AdsSettingsInterface {
    String getTypeName();
}
