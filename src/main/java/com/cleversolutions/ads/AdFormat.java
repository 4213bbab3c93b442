/*
 * Describes a banner size in dp plus a mode: 0 for the three fixed sizes, 1 smart, 2 adaptive and
 * 3 inline. A smart format stores zero width and height, which every getter replaces. getBaseSize,
 * equals and hashCode let other code map any format to a standard size and compare formats by all
 * three fields.
 */
package com.cleversolutions.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Banner size in dp. Smart banners take the leaderboard size on tablets and the standard size
 * elsewhere; adaptive banners take the screen width.
 */
public final class AdFormat {

    public static final AdFormat BANNER = new AdFormat(320, 50, 0);
    public static final AdFormat LEADERBOARD = new AdFormat(728, 90, 0);
    public static final AdFormat MEDIUM_RECTANGLE = new AdFormat(300, 250, 0);
    /**
     * The literal 1 is MODE_SMART. The zero width and height are never returned, since the getters
     * and pixel methods swap in BANNER or LEADERBOARD.
     */
    public static final AdFormat SMART_BANNER = new AdFormat(0, 0, 1);

    private static final int MODE_SMART = 1;
    private static final int MODE_ADAPTIVE = 2;
    private static final int MODE_INLINE = 3;

    private final int width;
    private final int height;
    private final int mode;

    private AdFormat(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    /**
     * An adaptive banner of the given width; the height grows with the width.
     */
    public static AdFormat getAdaptiveBanner(int maxWidthDp) {
        // For example, 400 gives 50, 600 gives 60 and 800 gives 90.
        int height = maxWidthDp < 468 ? 50 : maxWidthDp < 728 ? 60 : 90;
        return new AdFormat(maxWidthDp, height, MODE_ADAPTIVE);
    }

    /**
     * An adaptive banner as wide as the screen of the context.
     */
    public static AdFormat getAdaptiveBanner(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, truncated: 1080 px at density 2.75 gives 392 dp, so
        // the banner is 50 dp tall.
        return getAdaptiveBanner((int) (metrics.widthPixels / metrics.density));
    }

    public static AdFormat getInlineBanner(int width, int maxHeight) {
        return new AdFormat(width, maxHeight, MODE_INLINE);
    }

    public int getWidth() {
        return mode == MODE_SMART ? BANNER.width : width;
    }

    public int getHeight() {
        return mode == MODE_SMART ? BANNER.height : height;
    }

    public boolean isAdaptive() {
        return mode == MODE_ADAPTIVE;
    }

    public boolean isInline() {
        return mode == MODE_INLINE;
    }

    /**
     * The standard size this one is served as: smart and the three standard sizes stay as they
     * are, others map by height.
     */
    public AdFormat getBaseSize() {
        if (mode == MODE_SMART || mode == 0) return this;
        // Other modes take the tallest standard size their height reaches: adaptive at 90 dp maps
        // to LEADERBOARD, adaptive at 60 dp to BANNER, and inline at 300 dp to MEDIUM_RECTANGLE.
        if (height >= MEDIUM_RECTANGLE.height) return MEDIUM_RECTANGLE;
        if (height >= LEADERBOARD.height) return LEADERBOARD;
        return BANNER;
    }

    public int getWidthPixels(Context context) {
        return toPixels(context, resolve(context).width);
    }

    public int getHeightPixels(Context context) {
        return toPixels(context, resolve(context).height);
    }

    private AdFormat resolve(Context context) {
        if (mode != MODE_SMART) return this;
        // smallestScreenWidthDp does not change with orientation, so one device gets the same
        // smart size in portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720
                ? LEADERBOARD : BANNER;
    }

    private static int toPixels(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.625 is 131.25, which gives
        // 131.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AdFormat)) return false;
        AdFormat o = (AdFormat) other;
        // Mode counts too, so getAdaptiveBanner(320), also 320x50, is not equal to BANNER.
        return width == o.width && height == o.height && mode == o.mode;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + mode;
    }

    @Override
    public String toString() {
        if (mode == MODE_SMART) return "Smart";
        return (mode == MODE_ADAPTIVE ? "Adaptive" : mode == MODE_INLINE ? "Inline" : "")
                + width + "x" + height;
    }
}
