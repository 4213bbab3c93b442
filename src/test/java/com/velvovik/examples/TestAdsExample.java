/*
 * Shows the library's built-in test ads by driving Robolectric by hand. Each scenario builds a
 * test-mode manager through start, which waits for init. show calls showAd, takes the Intent the
 * library passed to startActivity from the shadow application, builds that activity itself and
 * waits for the impression. Printer records every AdCallback event into events, which show and
 * close clear so each wait sees only the current show. The banner part loads into a
 * BannerContainer and clicks the view it adds, and printOpened reads the next Intent a click
 * started.
 */
package com.velvovik.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The test ads an app sees in test mode with no network configured: the last page ad serves an
 * interstitial, the integration page serves it in integration mode, and the last page ad fills a
 * banner. The example opens the activity the library starts and taps it, as Android and the user
 * would. Run with: mvn test -Dtest=TestAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class TestAdsExample {

    /**
     * Filled from callbacks and polled by Loop.until, so a copy-on-write list lets both sides use
     * it at once.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The one host activity that every manager is tracked with and every show is started from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void testAds() throws Exception {
        System.out.println("== Interstitial, test mode, no network");
        AdsManager manager = start("test-ads", "false");
        Activity page = show(manager);
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click on the page's first content child above opens the ad's destination, which
        // printOpened reads from the shadow application.
        printOpened();
        close(page);

        System.out.println("== A last page ad with an empty destination URL");
        // Routes Robolectric's log to standard output only around setLastPageAd, so whatever the
        // library logs for the empty URL is printed.
        ShadowLog.stream = System.out;
        manager.setLastPageAd(new LastPageAd("My ad", "Text", "", null, null));
        ShadowLog.stream = null;
        manager.showAd(activity, new Printer());
        // Waits for any callback at all, since the outcome of showing this ad is what the example
        // prints.
        Loop.until(() -> !events.isEmpty());

        System.out.println("== Interstitial, integration mode");
        page = show(start("test-ads-integration", "true"));
        // In integration mode the background click and then the integration check button lead to
        // the networks page whose text is printed next.
        page.findViewById(R.id.cas_ip_background).performClick();
        page.findViewById(R.id.cas_ip_check_integrated).performClick();
        System.out.println("Networks page: " + texts(page.findViewById(android.R.id.content)));
        close(page);

        System.out.println("== Banner, test mode, no network");
        BannerContainer banner = new BannerContainer(activity);
        banner.setManager(start("test-ads-banner", "false"));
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
        // The banner counts as filled once the container gains a child view; the printed size
        // comes from that view's layout parameters.
        Loop.until(() -> banner.getChildCount() > 0);
        View ad = banner.getChildAt(0);
        System.out.println("Banner view " + ad.getClass().getSimpleName() + " "
                + ad.getLayoutParams().width + "x" + ad.getLayoutParams().height + ": " + texts(ad));
        ad.performClick();
        // Drains the main looper so work the click posted there runs before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        printOpened();
    }

    private AdsManager start(String casId, String integrationMode) throws Exception {
        boolean[] ready = {false};
        AdsManager manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true)
                .putExtra("integrationMode", integrationMode)
                .setListener(result -> ready[0] = true).build(new ActivityTracker(activity));
        Loop.until(() -> ready[0]);
        return manager;
    }

    /** Shows an interstitial and opens the activity the library started, as Android would. */
    private Activity show(AdsManager manager) throws Exception {
        events.clear();
        manager.showAd(activity, new Printer());
        Intent[] started = {null};
        // Robolectric records started Intents without launching anything, so this polls for the
        // next one and the activity is built from its class name below.
        Loop.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        System.out.println("Started: " + started[0].getComponent().getShortClassName());
        Activity page = Robolectric.buildActivity(Class.forName(started[0].getComponent()
                .getClassName()).asSubclass(Activity.class), started[0]).setup().get();
        // The impression is awaited only after the activity has been built and set up.
        Loop.until(() -> events.contains("impression"));
        System.out.println("Page: " + texts(page.findViewById(android.R.id.content)));
        return page;
    }

    private void close(Activity page) {
        page.findViewById(R.id.cas_ip_close).performClick();
        // The close reaches the app 200 ms later; the clock runs meanwhile.
        Loop.until(() -> events.contains("closed"));
        System.out.println("Page finishing: " + page.isFinishing());
        events.clear();
    }

    private static void printOpened() {
        // Throws a NullPointerException if nothing was started since the last read, because
        // getNextStartedActivity then returns null.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Opened: " + opened.getAction() + " " + opened.getDataString());
    }

    /**
     * Collects the text of every visible TextView under view, depth first, each quoted and
     * followed by a space. An invisible group is skipped with its whole subtree, and a view that
     * is neither a TextView nor a group yields an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return "\"" + ((TextView) view).getText() + "\" ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) out.append(texts(child));
        }
        return out.toString();
    }

    private final class Printer implements AdCallback {
        private void print(String event) {
            events.add(event);
            System.out.println("Callback: " + event);
        }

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
    }
}
