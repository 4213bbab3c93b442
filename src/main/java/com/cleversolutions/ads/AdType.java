/*
 * Lists the ad formats with single-bit ids, so a mask is the sum of its ids: Native plus AppOpen
 * gives 72, and None adds nothing.
 */
package com.cleversolutions.ads;

/**
 * Ad formats. The id is a bit flag, so several types fit in one mask: 7 enables banner,
 * interstitial and rewarded.
 */
public enum AdType {
    None(0),
    Banner(1),
    Interstitial(2),
    Rewarded(4),
    Native(8),
    AppOpen(64);

    private final int id;

    AdType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

}
