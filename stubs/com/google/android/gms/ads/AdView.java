// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
