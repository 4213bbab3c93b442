/*
 * Wraps an integer error code and looks its message up in ErrorMapper on every call, so an unknown
 * code reads as "Error " followed by the number.
 */
package com.cleversolutions.ads;

import com.velvovik.internal.ErrorMapper;

/**
 * An error code with its readable message.
 */
public final class AdError {

    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return ErrorMapper.getErrorMessage(code);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
