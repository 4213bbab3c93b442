/*
 * Fills the page activity with the last page ad's content, built from a layout. It also provides
 * two helpers shared with the banner form: image loading and opening the destination. The root
 * view is the click target. The close button calls the activity's close, which reports back to
 * this agent through the page callbacks.
 */
package com.velvovik.internal.lastpagead;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.internal.NativeViews;
import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.sdk.android.R;
import com.cleversolutions.ads.LastPageAd;

/**
 * Shows the app's last page ad full screen in {@link AdPageActivity}: headline, text, image and
 * icon; a tap opens the destination URL, the close button or the back key closes it.
 */
public final class LastPageAdAgent extends PageAdAgent {

    private final LastPageAd content;

    public LastPageAdAgent(LastPageAd content, MediationWaterfall waterfall, NetworkInfo network) {
        super(waterfall, network);
        this.content = content;
    }

    @Override
    public void onCreate(AdPageActivity activity) {
        // Inflated without a parent; the root becomes the content view afterwards.
        View root = activity.getLayoutInflater().inflate(R.layout.csa_last_page_ad_activity, null);
        ((TextView) root.findViewById(R.id.cas_ip_main_title)).setText(content.getHeadline());
        ((TextView) root.findViewById(R.id.cas_ip_content)).setText(content.getAdText());
        setImage(root.findViewById(R.id.cas_ip_background), content.getImageUrl());
        setImage(root.findViewById(R.id.cas_ip_logo), content.getIconUrl());
        // Taps on child views that have no listener of their own reach the root, so most of the
        // page opens the URL.
        root.setOnClickListener(v -> openUrl(this, activity, content.getDestinationUrl()));
        root.findViewById(R.id.cas_ip_close).setOnClickListener(v -> activity.close());
        activity.setContentView(root);
        // The show is reported once the content is in place.
        onAdShown();
    }

    /** Loads the image at the url; without one the view keeps its placeholder background. */
    static void setImage(View view, String url) {
        // Both null and empty URLs are skipped.
        if (url != null && url.length() > 0) {
            NativeViews.loadImage(Uri.parse(url), (ImageView) view);
        }
    }

    /** Opens the ad's destination URL and reports the click. */
    static void openUrl(BaseMediationAgent agent, Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            agent.warning("No app opens " + url);
        }
        // The click is reported even when no app can open the URL, after the warning.
        agent.onAdClicked();
    }
}
