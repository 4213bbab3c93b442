/*
 * Loads a native ad through a medium-rectangle BannerContainer whose CONFIG names only a
 * banner_native_Id, and reads the texts of the template view it presents. onAdViewPresented keeps
 * the container's first child. The test then looks up each text view by id and prints the media
 * view's first child. After setting WRAP_CONTENT params it prints the CAS.AI log lines beginning
 * with "Native View". Keywords set on the global targeting at the start are cleared at the end.
 */
package com.velvovik.examples;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An app whose AdMob settings name a native unit for banners ("banner_native_Id") places a
 * medium-rectangle banner view, and reads the native ad's texts back from the template shown.
 * Then it gives the native view WRAP_CONTENT layout params, which the library warns about.
 * Run with: mvn test -Dtest=NativeExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExample {

    /**
     * One AdMob network, with the native unit inside string-escaped settings, and a one-element
     * banner array.
     */
    static final String CONFIG = "{\"networks\":[{\"net\":\"AdMob\",\"settings\":"
            + "\"{\\\"banner_native_Id\\\":\\\"demo/Puzzle Quest\\\"}\"}],\"banner\":[2.0]}";

    @Test
    public void nativeAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the manager is built; Set.of yields an immutable set and rejects null
        // elements.
        AdsConfig.targeting.setKeywords(Set.of("match-3 puzzles"));
        AtomicReference<InitResult> init = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager().setCasId("native-demo").setTestMode(true)
                .putExtra("testMediationData", CONFIG).setListener(init::set)
                .build(new ActivityTracker(activity));
        Loop.until(() -> init.get() != null);

        BannerContainer banner = new BannerContainer(activity);
        // The size is set in code here rather than through the bannerSize XML attribute.
        banner.setSize(AdFormat.MEDIUM_RECTANGLE);
        banner.setManager(manager);
        AtomicReference<View> shown = new AtomicReference<>();
        banner.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewPresented(BannerContainer v, AdUnitInfo info) {
                System.out.println("onAdViewPresented network=" + info.getNetwork() + " cpm=" + info.getCpm());
                shown.set(v.getChildAt(0));
            }

            @Override
            public void onAdViewFailed(BannerContainer v, AdError error) {
                System.out.println("onAdViewFailed " + error.getCode() + " " + error.getMessage());
            }
        });
        activity.setContentView(banner);
        banner.loadAd();
        Loop.until(() -> shown.get() != null);

        View view = shown.get();
        System.out.println("shown view: " + view.getClass().getSimpleName());
        for (int id : new int[]{R.id.cas_native_ad_badge, R.id.cas_native_headline, R.id.cas_native_body,
                R.id.cas_native_cta, R.id.cas_native_advertiser, R.id.cas_native_store, R.id.cas_native_price}) {
            // All seven ids must be present in the shown template, or text is null and getText
            // throws.
            TextView text = view.findViewById(id);
            System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": " + text.getText());
        }
        ViewGroup media = view.findViewById(R.id.cas_native_media_content);
        // The media view must already have a child, or getChildAt(0) returns null.
        System.out.println("  media: " + media.getChildAt(0).getClass().getSimpleName());

        System.out.println("-- the app gives the native view WRAP_CONTENT");
        // The logs are read right after this call, with no wait in between.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CAS.AI")) {
            if (item.msg.startsWith("Native View")) System.out.println("log E/CAS.AI: " + item.msg);
        }
        banner.destroy();
        manager.destroy();
        // Resets the global keywords so later tests start without them.
        AdsConfig.targeting.setKeywords(null);
    }
}
