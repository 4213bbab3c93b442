/*
 * Robolectric tests of native ads shown inside banner views. start builds a test-mode manager
 * whose mediation data holds one AdMob network with a native banner id, then waits for init. show
 * adds one BannerContainer per size to the activity's layout, loads them all and records the
 * NativeAdView each presents. It then destroys the views and the manager before the assertions
 * read those views. Targeting values are global and are reset in finally blocks. The last test
 * builds native views directly from NativeAdContent objects.
 */
package com.velvovik.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.sdk.nativead.NativeAdView;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NativeAdContentTest {

    /**
     * The AdMob settings are a JSON object written as a string inside the JSON, hence the doubled
     * escapes. Its banner_native_Id holds the text the headline is expected to show.
     */
    private static final String CONFIG = "{\"networks\":[{\"net\":\"AdMob\",\"settings\":"
            + "\"{\\\"banner_native_Id\\\":\\\"t/Native Title\\\"}\"}],\"banner\":[1.5]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set as the activity's content after init, so the banner views added to it are attached.
     */
    private final LinearLayout root = new LinearLayout(activity);

    private AdsManager start(String casId) throws Exception {
        // Holds the init result; any result ends the wait, whether init succeeded or not.
        AtomicReference<InitResult> init = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true)
                .putExtra("testMediationData", CONFIG).setListener(init::set)
                .build(new ActivityTracker(activity));
        Loop.until(() -> init.get() != null);
        activity.setContentView(root);
        return manager;
    }

    /** Loads a banner view of each size and returns the native view each shows. */
    private Map<AdFormat, NativeAdView> show(AdsManager manager, AdFormat... sizes) {
        // Keyed by size, so a size given twice fills one entry and the wait below times out.
        Map<AdFormat, NativeAdView> shown = new HashMap<>();
        BannerContainer[] views = new BannerContainer[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            views[i] = new BannerContainer(activity);
            views[i].setSize(sizes[i]);
            views[i].setManager(manager);
            views[i].setAdListener(new AdViewListener() {
                @Override
                public void onAdViewPresented(BannerContainer v, AdUnitInfo info) {
                    // Takes the container's first child as the presented native view; a child of
                    // another class throws ClassCastException here.
                    shown.put(v.getSize(), (NativeAdView) v.getChildAt(0));
                }
            });
            root.addView(views[i]);
            views[i].loadAd();
        }
        // All containers load together; the wait ends when every size has presented.
        Loop.until(() -> shown.size() == sizes.length);
        // Views and manager are destroyed and queued background work is drained before returning,
        // so the assertions read views no longer being loaded.
        for (BannerContainer view : views) view.destroy();
        manager.destroy();
        Loop.drainBackground();
        return shown;
    }

    @After
    public void tearDown() throws Exception {
        Globals.reset();
    }

    @Test
    public void nativeUnitIsShownInABannerViewWithItsAssetsInTheTemplateOfItsSize() throws Exception {
        // Keywords are global targeting. The test expects the keyword as the body text, and
        // finally clears the keywords even if show fails.
        AdsConfig.targeting.setKeywords(Set.of("kw"));
        Map<AdFormat, NativeAdView> shown;
        try {
            shown = show(start("native-t1"), AdFormat.MEDIUM_RECTANGLE, AdFormat.BANNER,
                    AdFormat.LEADERBOARD);
        } finally {
            AdsConfig.targeting.setKeywords(null);
        }
        NativeAdView view = shown.get(AdFormat.MEDIUM_RECTANGLE);

        assertEquals("Native Title", view.getHeadlineView().getText().toString());
        assertEquals("kw", view.getBodyView().getText().toString());
        assertEquals("Open", view.getCallToActionView().getText().toString());
        assertEquals("Ad", view.getAdLabelView().getText().toString());
        assertEquals(View.VISIBLE, view.getStarRatingView().getVisibility());
        // The media and AdChoices slots are containers whose first child is expected to be the
        // AdMob view.
        assertTrue(view.getMediaView().getChildAt(0) instanceof MediaView);
        assertTrue(view.getAdChoicesView().getChildAt(0) instanceof AdChoicesView);
        // The pending ad was applied when shown, and dropped.
        assertNull(view.getPendingAd$com_velvovik_sdk_android());

        // Lower sizes get the small and the banner template.
        NativeAdView small = shown.get(AdFormat.BANNER);
        // BANNER has neither an advertiser nor a media slot; LEADERBOARD has an advertiser but no
        // media.
        assertNull(small.getAdvertiserView());
        assertNull(small.getMediaView());
        assertEquals("Native Title", small.getHeadlineView().getText().toString());
        NativeAdView banner = shown.get(AdFormat.LEADERBOARD);
        assertEquals("Stand-in", banner.getAdvertiserView().getText().toString());
        assertNull(banner.getMediaView());
    }

    @Test
    public void theTargetingContentUrlReachesTheAdMobRequest() throws Exception {
        // The content URL is global targeting and is cleared in finally. The test expects it back
        // as the body text of the shown ad.
        AdsConfig.targeting.setContentUrl("https://chess.example/lobby");
        NativeAdView view;
        try {
            view = show(start("native-t4"), AdFormat.MEDIUM_RECTANGLE).get(AdFormat.MEDIUM_RECTANGLE);
        } finally {
            AdsConfig.targeting.setContentUrl(null);
        }
        assertEquals("https://chess.example/lobby", view.getBodyView().getText().toString());
    }

    @Test
    public void bindingLeavesTheAssetsPendingAndAFailedBindingIsReportedAndReleased() throws Exception {
        // A built manager gives the services the context the agent below inflates with.
        start("native-t3").destroy();
        // An agent with no view of its own, used only as the owner passed to createNativeView.
        SizedBannerAd agent = new SizedBannerAd("t/native") {
            @Override
            public View getView() {
                return null;
            }
        };
        NativeAdContent content = new NativeAdContent() {
        };
        // Only the title is set. The headline still reads empty below, because createNativeView
        // leaves the content pending instead of binding it.
        content.setTitle("Title");
        NativeAdView view = (NativeAdView) content.createNativeView(agent, AdFormat.BANNER);
        assertEquals("", view.getHeadlineView().getText().toString());
        // The pending slot refers to the same content object, not a copy.
        assertSame(content, view.getPendingAd$com_velvovik_sdk_android().get());

        AtomicBoolean released = new AtomicBoolean();
        // Binding throws here. The test expects createNativeView to return null, call release and
        // report the message as the agent's error.
        NativeAdContent failing = new NativeAdContent() {
            @Override
            public void bindView(NativeAdView view) {
                throw new IllegalStateException("No asset views");
            }

            @Override
            public void release() {
                released.set(true);
            }
        };
        assertNull(failing.createNativeView(agent, AdFormat.BANNER));
        assertTrue(released.get());
        // The error arrives asynchronously, so the test waits for it rather than reading it at
        // once.
        Loop.until(() -> "No asset views".equals(agent.getError()));
    }
}
