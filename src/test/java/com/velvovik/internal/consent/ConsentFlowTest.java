/*
 * Tests ConsentFlow against test-mode managers whose configuration sets the consent flow mode,
 * checking the dismiss status each flow reports. setUp clears the ConsentPreferences cache and the
 * stored GDPR consent before building a fresh activity. start builds a manager under a new casId
 * with a flow that does not show itself and waits for init. flow attaches a dismiss listener that
 * appends to statuses, and nextStatus waits for and removes the oldest, so assertions consume
 * statuses in the order flows ended. In these tests mode 1 shows ConsentDialogView, mode 2 an
 * AlertDialog form, and mode 0 no dialog.
 */
package com.velvovik.internal.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    /**
     * Static so the counter keeps rising across test instances, giving every start a casId no
     * earlier start used.
     */
    private static int managers;

    private final List<Integer> statuses = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test has a new application: drop the preferences cached from the last one.
        Field cache = ConsentPreferences.class.getDeclaredField("cachedPreferences");
        // The static field is opened by reflection and set to null, which needs no instance.
        cache.setAccessible(true);
        cache.set(null, null);
        // Resets the stored GDPR consent to 0, the value the geography case later expects to find
        // untouched.
        AdsConfig.settings.setGdprConsent(0);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        Globals.reset();
    }

    /** Starts a manager whose configuration sets the consent flow mode; no flow shows itself. */
    private void start(int mode) throws Exception {
        boolean[] ready = new boolean[1];
        AdsConfig.buildManager().setCasId("consentflow" + managers++).setTestMode(true)
                .putExtra("testMediationData", "{\"consentFlow\":" + mode + "}")
                .setFlow(new ConsentFlow(false))
                .setListener(result -> ready[0] = true)
                .build(new ActivityTracker(activity));
        Loop.until(() -> ready[0]);
    }

    private ConsentFlow flow() {
        return new ConsentFlow().setDismissListener(statuses::add);
    }

    private int nextStatus() {
        Loop.until(() -> !statuses.isEmpty());
        return statuses.remove(0);
    }

    private static Dialog shownDialog() {
        // A dialog counts only if it is both the latest and showing, so one created but not yet
        // shown is not returned.
        Loop.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void putPreferences(String key, String value) {
        // commit writes synchronously, so the flow started next sees the value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, value).commit();
    }

    @Test
    public void dialogAnswerIsReportedAsObtainedAndStored() throws Exception {
        start(1);

        flow().show();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof ConsentDialogView);
        dialog.findViewById(R.id.cas_consent_accept).performClick();
        // Accept and decline both end the flow with 3; they differ only in the consent stored, 1
        // versus 2.
        assertEquals(3, nextStatus());
        assertEquals(1, AdsConfig.settings.getGdprConsent());
        assertFalse(dialog.isShowing());

        flow().show();
        shownDialog().findViewById(R.id.cas_consent_decline).performClick();
        assertEquals(3, nextStatus());
        assertEquals(2, AdsConfig.settings.getGdprConsent());
    }

    @Test
    public void aSecondFlowWhileOneIsShowingGets13() throws Exception {
        start(1);
        flow().show();
        Dialog dialog = shownDialog();

        // The second flow ends at once with 13, while the first dialog stays up and still answers
        // with 3.
        flow().showIfRequired();
        assertEquals(13, nextStatus());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cas_consent_accept).performClick();
        assertEquals(3, nextStatus());
    }

    @Test
    public void showIfRequiredAnswersFromStoredChoicesWithoutADialog() throws Exception {
        start(1);

        // Outside the debug EEA geography consent is not required, and nothing is stored.
        flow().setDebugGeography(2).showIfRequired();
        assertEquals(4, nextStatus());
        assertEquals(0, AdsConfig.settings.getGdprConsent());

        // A CMP's purpose consents: only the first purpose counts.
        putPreferences("IABTCF_PurposeConsents", "0111");
        flow().showIfRequired();
        // The first purpose character is 0, so the stored choice becomes consent 2 without any
        // dialog.
        assertEquals(3, nextStatus());
        assertEquals(2, AdsConfig.settings.getGdprConsent());

        // The user opted out of sale under US privacy: the form is unavailable.
        putPreferences("IABUSPrivacy_String", "1YYN");
        flow().showIfRequired();
        assertEquals(5, nextStatus());
        // No dialog was created anywhere in this test, as the null latest dialog shows.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void modeOffReportsWhetherConsentIsRequired() throws Exception {
        start(0);
        flow().show();
        assertEquals(4, nextStatus());

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).commit();
        // With gdprApplies stored as 1, the same mode-0 flow reports 5 instead of 4 and still
        // shows no dialog.
        flow().show();
        assertEquals(5, nextStatus());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLostOrDestroyedActivityEndsTheFlowWith12() throws Exception {
        start(1);
        flow().setActivity(activity).show();
        Dialog dialog = shownDialog();

        // Destroying the activity the flow was bound to ends it with 12 and dismisses the dialog.
        controller.pause().stop().destroy();
        assertEquals(12, nextStatus());
        assertFalse(dialog.isShowing());

        // Presenting on an activity already destroyed.
        flow().setActivity(activity).show();
        assertEquals(12, nextStatus());
    }

    @Test
    public void umpFormAnswerIsStoredAndOutsideTheEeaNoFormShows() throws Exception {
        start(2);
        // With force testing set, the form appears as an AlertDialog; its positive button reports
        // 3 and stores consent 1.
        flow().setForceTesting(true).show();
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, nextStatus());
        assertEquals(1, AdsConfig.settings.getGdprConsent());

        // Outside the EEA no form is needed.
        flow().setForceTesting(true).setDebugGeography(2).show();
        assertEquals(4, nextStatus());
        // assertSame shows no new AlertDialog was created, and the stored consent stays 1.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, AdsConfig.settings.getGdprConsent());
    }
}
