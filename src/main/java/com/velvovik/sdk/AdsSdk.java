package com.velvovik.sdk;

import android.app.Application;

/**
 * Where the library may run.
 */
public final class AdsSdk {

    private AdsSdk() {
    }

    /**
     * Ads run only in the application's main process; other processes of the app get a stub
     * manager.
     */
    public static boolean isSupportedApplication(Application application) {
        if (application == null) return false;
        String process = Application.getProcessName();
        return process == null || process.equals(application.getPackageName());
    }
}
