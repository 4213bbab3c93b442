/*
 * Decides whether the library may run in the current process by comparing the process name with
 * the package name; a null application is never supported.
 */
package com.velvovik.sdk;

import android.app.Application;
import android.os.Build;

/**
 * Where the library may run.
 */
public final class AdsSdk {

    private AdsSdk() {
    }

    /**
     * Ads run only in the application's main process; other processes of the app get a stub
     * manager. Before Android 9 the process name is not known and every process is taken.
     */
    public static boolean isSupportedApplication(Application application) {
        if (application == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return true;
        String process = Application.getProcessName();
        // A null process name counts as supported. A process named "app:worker" in package "app"
        // fails the equals check.
        return process == null || process.equals(application.getPackageName());
    }
}
