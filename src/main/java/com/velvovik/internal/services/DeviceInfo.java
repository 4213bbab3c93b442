/*
 * Reads the device and app facts that bid requests report, each on demand from Android services,
 * system properties, network interfaces or the library's preferences, with nothing cached in the
 * object. The only state is the application context taken at construction. The vendor id is the
 * one value that is written as well as read: it is created once and then kept in preferences. Most
 * getters return null or an empty string, rather than throwing, when a service or value is
 * missing.
 */
package com.velvovik.internal.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * What bid requests tell of the device and the app. Values are read from the system when asked.
 */
public final class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        // Keeping the application context means an Activity passed in is not retained by this
        // object.
        this.context = context.getApplicationContext();
    }

    /** Needs Google Play services, which this build does not include. */
    public String getAdvertisingId() {
        return null;
    }

    public int getLimitAdTracking() {
        // Returns 1 whenever getAdvertisingId is null, which in this build is every call.
        return getAdvertisingId() == null ? 1 : 0;
    }

    /** An id of this app install, kept in the library's preferences. */
    public String getVendorId() {
        SharedPreferences preferences = SettingsStorage.getPreferences(context);
        String id = preferences.getString("vendor_id", null);
        // The first call creates a random UUID and stores it with apply(). Later calls, including
        // after a restart, return the stored id until the preferences are cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("vendor_id", id).apply();
        }
        return id;
    }

    public String getDeviceIdMd5() {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Without an Android id there is nothing to hash, so the result is null.
        if (id == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
            // Locale.ROOT keeps the digits independent of the user's locale. Any exception during
            // hashing yields null.
            for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // An empty string, not null, when the property is unset.
        return agent != null ? agent : "";
    }

    public String getCountry() {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        // The network country comes first and the default locale is the fallback; for example "de"
        // becomes "DE". When both are empty the result is null.
        if (country == null || country.length() == 0) country = Locale.getDefault().getCountry();
        return country.length() == 0 ? null : country.toUpperCase(Locale.ROOT);
    }

    public String getCarrier() {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony != null ? telephony.getNetworkOperatorName() : null;
        // An empty string when there is no telephony service or no operator name.
        return name != null ? name : "";
    }

    public String getIp() {
        return findAddress(false);
    }

    public String getIpv6() {
        return findAddress(true);
    }

    private static String findAddress(boolean v6) {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Loopback and down interfaces are skipped. The first address of the asked family
                // that is not link-local wins, and any exception gives null.
                if (network.isLoopback() || !network.isUp()) continue;
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        if (!address.isLinkLocalAddress()) return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** OpenRTB device type: 5 tablet, 4 phone. */
    public int getDeviceType() {
        int screen = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masking keeps only the size bits. Large and xlarge screens give 5; normal, small and
        // undefined (0) give 4.
        return screen >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 5 : 4;
    }

    /** 1: requests ask for https creatives. */
    public int getSecureRequest() {
        return 1;
    }

    public String getStoreUrl() {
        // Built from the package name alone, whether or not the app is actually listed in the
        // store.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public String getAppName() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : null;
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionName may itself be null; any failure to look up the package also gives null.
            return info.versionName;
        } catch (Throwable e) {
            return null;
        }
    }

    public Set<String> getBlockedCategories() {
        // Null means no blocked list is sent.
        return null;
    }

    public Set<String> getBlockedAdvertisers() {
        return null;
    }

    public Set<String> getBlockedApps() {
        return null;
    }
}
