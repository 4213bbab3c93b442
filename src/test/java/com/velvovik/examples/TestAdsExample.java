package com.velvovik.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.LastPageAd;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The test ads an app sees in test mode with no network configured: the last page ad serves an
 * interstitial, the integration page serves it in integration mode, and the last page ad fills a
 * banner. The example opens the activity the library starts and taps it, as Android and the user
 * would. Run with: mvn test -Dtest=TestAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class TestAdsExample {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void testAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== Interstitial, test mode, no network");
        AdsManager manager = start("test-ads", "false", activity);
        Activity page = showInterstitial(manager, activity);
        System.out.println("Page: " + texts(page.findViewById(android.R.id.content)));
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        printOpened();
        close(page);

        System.out.println("== A last page ad with an empty destination URL");
        ShadowLog.stream = System.out;
        manager.setLastPageAd(new LastPageAd("My ad", "Text", "", null, null));
        ShadowLog.stream = null;
        events.clear();
        manager.showAd(activity, callback());
        Loop.until(() -> !events.isEmpty());

        System.out.println("== Interstitial, integration mode");
        AdsManager integration = start("test-ads-integration", "true", activity);
        page = showInterstitial(integration, activity);
        System.out.println("Page: " + texts(page.findViewById(android.R.id.content)));
        click(page, "cas_ip_background");
        click(page, "cas_ip_check_integrated");
        System.out.println("Networks page: " + texts(page.findViewById(android.R.id.content)));
        close(page);

        System.out.println("== Banner, test mode, no network");
        AdsManager bannerManager = start("test-ads-banner", "false", activity);
        BannerContainer banner = new BannerContainer(activity);
        banner.setManager(bannerManager);
        banner.setSize(AdFormat.BANNER);
        banner.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewLoaded(BannerContainer view) {
                System.out.println("Banner listener: loaded");
            }

            @Override
            public void onAdViewClicked(BannerContainer view) {
                System.out.println("Banner listener: clicked");
            }
        });
        banner.loadAd();
        Loop.until(() -> banner.getChildCount() > 0);
        View ad = banner.getChildAt(0);
        System.out.println("Banner view " + ad.getClass().getSimpleName() + " "
                + ad.getLayoutParams().width + "x" + ad.getLayoutParams().height + ": " + texts(ad));
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        printOpened();
        bannerManager.destroy();
    }

    private AdsManager start(String casId, String integrationMode, Activity activity)
            throws Exception {
        boolean[] ready = {false};
        AdsManager manager = AdsConfig.buildManager()
                .setCasId(casId)
                .setTestMode(true)
                .putExtra("integrationMode", integrationMode)
                .setListener(result -> ready[0] = true)
                .build(new ActivityTracker(activity));
        Loop.until(() -> ready[0]);
        return manager;
    }

    /** Shows an interstitial and opens the activity the library started, as Android would. */
    private Activity showInterstitial(AdsManager manager, Activity activity) throws Exception {
        events.clear();
        manager.showAd(activity, callback());
        Intent[] started = {null};
        Loop.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        System.out.println("Started: " + started[0].getComponent().getShortClassName());
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(type, started[0]).setup().get();
        Loop.until(() -> events.contains("impression"));
        return page;
    }

    private void close(Activity page) {
        events.clear();
        click(page, "cas_ip_close");
        // The close reaches the app 200 ms later: let the clock run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Loop.until(() -> events.contains("closed"));
        System.out.println("Page finishing: " + page.isFinishing());
    }

    private void printOpened() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("Opened: " + opened.getAction() + " " + opened.getDataString());
    }

    private static void click(Activity page, String id) {
        page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()))
                .performClick();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return "\"" + ((TextView) view).getText() + "\" ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() != View.VISIBLE) continue;
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private AdCallback callback() {
        return new AdCallback() {
            @Override
            public void onAdShown(AdUnitInfo ad) {
                print("shown by " + ad.getNetwork());
            }

            @Override
            public void onAdImpression(AdUnitInfo ad) {
                print("impression");
            }

            @Override
            public void onAdFailedToShow(String message) {
                print("failed to show: " + message);
            }

            @Override
            public void onAdClicked() {
                print("clicked");
            }

            @Override
            public void onAdCompleted() {
                print("completed");
            }

            @Override
            public void onAdClosed() {
                print("closed");
            }
        };
    }

    private void print(String event) {
        events.add(event);
        System.out.println("Callback: " + event);
    }
}
