/*
 * Tests how the AdsConfig builder starts managers. It checks the InitResult given to the listener,
 * the reuse of one manager per casId, which ActivityTracker follows activities, and what an empty
 * casId yields outside test mode. build wires the listener into an AtomicReference that the tests
 * poll or read directly.
 */
package com.velvovik.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.ContextProvider;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ManagerStartTest {

    private static AdsManager build(String casId, boolean testMode,
                                    AtomicReference<InitResult> result) throws Exception {
        return AdsConfig.buildManager()
                .setCasId(casId)
                .setTestMode(testMode)
                .setListener(result::set)
                .build(new ActivityTracker(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startsInTestModeAndReusesTheManagerOfACasId() throws Exception {
        AtomicReference<InitResult> first = new AtomicReference<>();
        // An empty casId is accepted in test mode, and the manager takes the id "demo".
        AdsManager manager = build("", true, first);
        Loop.until(() -> first.get() != null);

        assertNull(first.get().getError());
        assertSame(manager, first.get().getManager());
        assertEquals("demo", manager.getManagerId());
        assertTrue(manager.isTestMode());

        AtomicReference<InitResult> second = new AtomicReference<>();
        // Building with the same casId returns the existing manager. second is read without
        // waiting, so its result is delivered during build.
        assertSame(manager, build("demo", true, second));
        assertSame(manager, second.get().getManager());
    }

    @Test
    public void onlyTheTrackerOfTheLastBuiltManagerFollowsTheActivities() throws Exception {
        AtomicReference<InitResult> result = new AtomicReference<>();
        AdsManager first = build("tracker-1", true, result);
        Loop.until(() -> result.get() != null);
        // The service installed by the first build, kept to check that it stops following
        // activities.
        ContextProvider replaced = AdsServices.getContextService();
        result.set(null);
        AdsManager second = build("tracker-2", true, result);
        Loop.until(() -> result.get() != null);

        // Built after both managers, so only the current context service sees this activity.
        Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(resumed, AdsServices.getContextService().getActivityOrNull());
        assertNull(replaced.getActivityOrNull());
        first.destroy();
        second.destroy();
    }

    @Test
    public void emptyCasIdOutsideTestModeIsNotRegistered() throws Exception {
        AtomicReference<InitResult> result = new AtomicReference<>();
        AdsManager manager = build("", false, result);

        // Read without waiting: outside test mode the empty casId fails during build, and the
        // returned manager is a StubAdsManager.
        assertEquals("Not registered ID", result.get().getError());
        assertTrue(manager instanceof StubAdsManager);
    }
}
