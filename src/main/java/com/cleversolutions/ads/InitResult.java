/*
 * Immutable carrier of an initialization outcome: the error text, the manager, the name of the
 * configuration source, and whether consent is required. Every field is final and set once by the
 * constructor, and null arguments pass through unchanged.
 */
package com.cleversolutions.ads;

/**
 * Outcome of a manager's initialization. A null error means success.
 */
public final class InitResult {

    private final String error;
    private final AdsManager manager;
    private final String source;
    private final boolean consentRequired;

    public InitResult(String error, AdsManager manager, String source, boolean consentRequired) {
        this.error = error;
        this.manager = manager;
        this.source = source;
        this.consentRequired = consentRequired;
    }

    public String getError() {
        return error;
    }

    public AdsManager getManager() {
        return manager;
    }

    /** Where the configuration came from. */
    public String getSource() {
        return source;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }
}
