/*
 * Robolectric tests of the last page ad and the integration page, driven through AdsManager. Each
 * test builds a manager with start, which waits for its init listener. show then calls a show
 * method, takes the intent that call started from the shadow application and builds an
 * AdPageActivity from it. close taps the page's close button. Every AdCallback from callback()
 * appends to the shared events list, which show clears, so assertions compare the exact event
 * order of one show. Globals.reset clears the global settings the managers leave behind after each
 * test.
 */
package com.velvovik.internal.lastpagead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.LastPageAd;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class TestAdsTest {

    /**
     * One ad shared by the tests: its title "Shop" is checked on the page and in the banner, and
     * its URL is what a tap must open.
     */
    private static final LastPageAd SHOP =
            new LastPageAd("Shop", "Sale today", "https://shop.example/sale", null, null);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Host activity handed to every show call and to the ActivityTracker each manager is built
     * with.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback names in arrival order; assertions compare whole lists, so an extra, missing or
     * repeated event fails a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Controller of the last page that show built, kept so a test can drive that page's lifecycle
     * itself.
     */
    private ActivityController<AdPageActivity> pageController;

    @After
    public void tearDown() throws Exception {
        Globals.reset();
    }

    @Test
    public void lastPageAdServesAnInterstitialAndItsTapOpensTheDestination() throws Exception {
        AdsManager manager = start("lastpage-show", "false");
        manager.setLastPageAd(SHOP);

        Activity page = show(manager);
        assertEquals("Shop", text(page, R.id.cas_ip_main_title));
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/sale", opened.getDataString());
        close(page);

        // Here clicked comes between impression and completed, and closed comes last.
        assertEquals(Arrays.asList("shown LastPage", "impression", "clicked", "completed",
                "closed"), events);
    }

    @Test
    public void aPageDestroyedWithoutCloseClosesTheAdOnceAndTheNextShowGoesAhead() throws Exception {
        AdsManager manager = start("lastpage-destroyed", "false");
        manager.setLastPageAd(SHOP);
        // The page is finished and destroyed without the close button, yet closed must still be
        // reported, and only once.
        show(manager).finish();
        pageController.pause().stop().destroy();
        Loop.until(() -> events.contains("closed"));
        assertEquals(1, events.stream().filter("closed"::equals).count());

        // A second show must again start a page and reach impression, or show times out.
        close(show(manager));
    }

    @Test
    public void integrationModeShowsTheIntegrationPageBeforeTheLastPageAd() throws Exception {
        AdsManager integration = start("lastpage-integration", "true");
        integration.setLastPageAd(SHOP);
        Activity page = show(integration);
        assertNotNull(page.findViewById(R.id.cas_ip_check_integrated));
        close(page);

        // The setting is global: turned off again, the last page ad serves the same manager.
        start("lastpage-integration-off", "false");
        // The manager built in integration mode is reused after another start turned the mode off.
        page = show(integration);
        assertEquals("Shop", text(page, R.id.cas_ip_main_title));
        assertNull(page.findViewById(R.id.cas_ip_check_integrated));
        close(page);
    }

    @Test
    public void theIntegrationPageListsAConfiguredNetworkWithoutAdapterAsNeedingAttention()
            throws Exception {
        // Two networks are configured, AdMob and Pangle. The page is expected to count one of them
        // as needing attention and to list Pangle as failing with Not found.
        AdsManager manager = start("integration-missing", "true", "{\"networks\":[{\"net\":"
                + "\"AdMob\"},{\"net\":\"Pangle\"}]}");
        Activity page = show(manager);
        assertEquals("1 network(s) need attention", text(page, R.id.cas_ip_nice_job));
        page.findViewById(R.id.cas_ip_check_integrated).performClick();
        // The list is reached by position: the first child of the content view, then its first
        // child. A change to the page layout breaks this lookup.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(
                R.id.cas_ip_content)).getChildAt(0)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) lines.add(text(list.getChildAt(i)));
        // Only the last two lines are compared, so rows shown above the network lines are not
        // checked.
        assertEquals(Arrays.asList("AdMob: Initialized", "Pangle: Init failed: Not found"),
                lines.subList(lines.size() - 2, lines.size()));
        close(page);
    }

    @Test
    public void aRewardedPageAdIsCompletedBeforeItCloses() throws Exception {
        AdsManager manager = start("lastpage-rewarded", "false");
        manager.setLastPageAd(SHOP);
        // showRewarded goes through the same helper by method reference, since both calls take an
        // Activity and an AdCallback.
        close(show(manager::showRewarded));
        // Unlike the interstitial test there is no click, and completed still comes before closed.
        assertEquals(Arrays.asList("shown LastPage", "impression", "completed", "closed"), events);
    }

    @Test
    public void anEmptyDestinationUrlIsRejectedAndClearsThePreviousAd() throws Exception {
        AdsManager manager = start("lastpage-empty-url", "false");
        manager.setLastPageAd(SHOP);
        // The empty URL replaces SHOP. The show is then expected to fail rather than fall back to
        // the earlier ad.
        manager.setLastPageAd(new LastPageAd("Shop", "Sale today", "", null, null));

        // Called directly, not through show, because no page starts and show would time out
        // waiting for an intent.
        manager.showAd(activity, callback());
        Loop.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed Invalid configuration"), events);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lastPageAgentFillsABannerAndItsTapOpensTheDestination() throws Exception {
        AdsManager manager = start("lastpage-banner", "false");
        manager.setLastPageAd(SHOP);
        // Banner path: the container loads through the same manager, and the test waits until the
        // container has a child view.
        BannerContainer banner = new BannerContainer(activity);
        banner.setManager(manager);
        banner.setSize(AdFormat.BANNER);
        banner.loadAd();
        Loop.until(() -> banner.getChildCount() > 0);

        View ad = banner.getChildAt(0);
        ArrayList<View> headline = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains "Shop", ignoring case, so exactly
        // one view in the ad may show it.
        ad.findViewsWithText(headline, "Shop", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, headline.size());
        ad.performClick();
        assertEquals("https://shop.example/sale",
                shadowOf(app).getNextStartedActivity().getDataString());
        manager.destroy();
    }

    private AdsManager start(String casId, String integrationMode) throws Exception {
        // Empty mediation data for tests that configure no networks.
        return start(casId, integrationMode, "");
    }

    private AdsManager start(String casId, String integrationMode, String mediationData)
            throws Exception {
        // An array, so the listener lambda can set it. The listener ignores the result, so a
        // failed init also ends the wait.
        boolean[] ready = {false};
        AdsManager manager = AdsConfig.buildManager()
                .setCasId(casId)
                .setTestMode(true)
                .putExtra("integrationMode", integrationMode)
                .putExtra("testMediationData", mediationData)
                .setListener(result -> ready[0] = true)
                .build(new ActivityTracker(activity));
        // Runs the main looper until init is reported, or until Loop's 10 s limit fails the test.
        Loop.until(() -> ready[0]);
        return manager;
    }

    /** Shows an interstitial and creates the page activity the library started. */
    private Activity show(AdsManager manager) {
        return show(manager::showAd);
    }

    /** Shows through the given call (showAd or loadAd) and creates the page activity started. */
    private Activity show(BiConsumer<Activity, AdCallback> call) {
        // Cleared first, so events of an earlier show in the same test do not reach the next
        // assertion.
        events.clear();
        call.accept(activity, callback());
        Intent[] started = {null};
        // Polls the started-activity queue; the assignment inside the lambda keeps the intent that
        // ended the wait.
        Loop.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // setup takes the page through create, start, resume and visible, as the system would for
        // a started activity.
        pageController = Robolectric.buildActivity(AdPageActivity.class, started[0]).setup();
        Activity page = pageController.get();
        // Returns only after the impression arrived, so callers start from a page that has
        // reported it.
        Loop.until(() -> events.contains("impression"));
        return page;
    }

    private void close(Activity page) {
        page.findViewById(R.id.cas_ip_close).performClick();
        // Advances the main looper's clock 250 ms so tasks the close posted with a delay come due
        // before the wait for closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Loop.until(() -> events.contains("closed"));
    }

    private static String text(Activity page, int id) {
        return text(page.findViewById(id));
    }

    private static String text(View view) {
        // String.valueOf turns null text into "null"; a view that is not a TextView throws
        // ClassCastException.
        return String.valueOf(((TextView) view).getText());
    }

    private AdCallback callback() {
        return new AdCallback() {
            @Override
            public void onAdShown(AdUnitInfo ad) {
                events.add("shown " + ad.getNetwork());
            }

            @Override
            public void onAdImpression(AdUnitInfo ad) {
                events.add("impression");
            }

            @Override
            public void onAdFailedToShow(String message) {
                events.add("failed " + message);
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdCompleted() {
                events.add("completed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
    }
}
