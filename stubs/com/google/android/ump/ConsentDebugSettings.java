// Stand-in for Google's User Messaging Platform (stubs/): a plain local replacement.
package com.google.android.ump;

import android.content.Context;

/** Debug geography and test options; the stand-in takes the user's region from these alone. */
public final class ConsentDebugSettings {

    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
        int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    private final int debugGeography;
    private final boolean forceTesting;

    private ConsentDebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        forceTesting = builder.forceTesting;
    }

    public int getDebugGeography() {
        return debugGeography;
    }

    public boolean isForceTesting() {
        return forceTesting;
    }

    public static final class Builder {
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        private boolean forceTesting;

        /** The context is not needed by the stand-in; it is taken for signature parity. */
        public Builder(Context context) {}

        public Builder setDebugGeography(int geography) {
            // Here the geography applies on any device, while the Google UMP SDK honours a debug
            // geography only on devices added as test devices.
            debugGeography = geography;
            return this;
        }

        public Builder setForceTesting(boolean force) {
            forceTesting = force;
            return this;
        }

        /** The stand-in has no devices to match, so the id is not kept. */
        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
