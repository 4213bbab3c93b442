package com.velvovik.mediation;

/**
 * The exception that thrown when ID not found by key.
 */
public final class IdNotFoundException extends Exception {
    /**
     * The message includes the key, to show which lookup failed.
     */
    public IdNotFoundException(String key) {
        super("ID not found with key " + key);
    }
}
