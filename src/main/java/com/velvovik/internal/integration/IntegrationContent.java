package com.velvovik.internal.integration;

import android.app.Activity;

import com.velvovik.internal.impl.MediationManager;

/**
 * The integration page's content. (First version: completed by the test-ads job.)
 */
public final class IntegrationContent {

    private final MediationManager manager;

    public IntegrationContent(Activity activity, MediationManager manager) {
        this.manager = manager;
    }
}
