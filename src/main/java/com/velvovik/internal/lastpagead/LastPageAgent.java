/*
 * Builds the last page ad's banner view in code once, at construction, and returns that same view
 * each time it is asked for. The row is sized from the banner size: the icon is a square as tall
 * as the banner, and the text column takes the rest of the width. Image loading and the click go
 * through the full-screen agent's static helpers, so both forms open the destination the same way.
 */
package com.velvovik.internal.lastpagead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.android.R;
import com.cleversolutions.ads.LastPageAd;

/**
 * The last page ad as a banner: icon, headline and text in one row of the banner's size; a tap
 * opens the destination URL.
 */
public final class LastPageAgent extends SizedBannerAd {

    private final LinearLayout view;

    public LastPageAgent(Context context, LastPageAd content, MediationWaterfall waterfall,
                         NetworkInfo network) {
        super("");
        initManager$com_velvovik_sdk_android(waterfall, 0.0, network);

        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(createLayoutParams());
        // The banner's height in pixels drives both the icon size and the text padding.
        int height = getSize().getHeightPixels(context);

        ImageView icon = new ImageView(context);
        icon.setBackgroundResource(R.drawable.cas_ip_bg_card);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LastPageAdAgent.setImage(icon, content.getIconUrl());
        // The icon is square: for a 50 pixel banner it is 50 by 50.
        view.addView(icon, new LinearLayout.LayoutParams(height, height));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Integer division: a 50 pixel banner gives 6 pixels on each side.
        texts.setPadding(height / 8, 0, height / 8, 0);
        texts.addView(text(context, content.getHeadline(), 16));
        texts.addView(text(context, content.getAdText(), 12));
        // Zero width with weight 1 lets the column fill whatever the icon leaves.
        view.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        view.setOnClickListener(
                v -> LastPageAdAgent.openUrl(this, v.getContext(), content.getDestinationUrl()));
    }

    private static TextView text(Context context, String value, int sizeSp) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextSize(sizeSp);
        text.setTextColor(Color.BLACK);
        // Each text keeps to one line, so a long headline or text is cut rather than growing the
        // row.
        text.setMaxLines(1);
        return text;
    }

    @Override
    public View getView() {
        return view;
    }
}
