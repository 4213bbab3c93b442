package com.velvovik.mediation;

public interface PrivacySettings {
    /**
     * Return true if GDPR is applicable for user.
     */
    boolean isGdprApplicable();

    String getTcfString(String key);

    /**
     * The Boolean getters return a boxed value, so callers must handle null.
     */
    Boolean getChildDirected(String key);

    Boolean getOptOutOfSale(String key);

    String getUsPrivacyString(String key);

    Boolean getUserConsent(String key);

    /**
     * Return true if the California Consumer Privacy Act (CCPA) regulations applicable for user.
     */
    boolean isCcpaApplicable();

}
