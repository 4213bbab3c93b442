package com.velvovik.mediation;

public interface PrivacySettings {
    /**
     * Return true if GDPR is applicable for user.
     */
    boolean isGdprApplicable();

    String getStringOption(String key);

    /**
     * The Boolean getters return a boxed value, so callers must handle null.
     */
    Boolean getBooleanOption(String key);

    Boolean getBooleanConsent(String key);

    String getStringValue(String key);

    Boolean getBooleanFlag(String key);

    /**
     * Return true if the California Consumer Privacy Act (CCPA) regulations applicable for user.
     */
    boolean isCcpaApplicable();

}
