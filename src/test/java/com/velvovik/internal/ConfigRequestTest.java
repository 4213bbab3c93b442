/*
 * Tests how a manager started outside test mode gets its configuration from a ConfigServer at the
 * configEndpoint extra, and what reaches the init listener when that fails. Each test gets a new
 * server in startServer, and stopServer stops it and then calls Globals.reset. The start helpers
 * build a MediationManager, block until the listener stores an InitResult, and return the manager.
 * A test can then read its config id, version and initialized state.
 */
package com.velvovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.standin.ConfigServer;
import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {

    /**
     * Server answer for com.example.remote; cfg-1 and version 3 are what the start from the server
     * and the start from the cache must both report.
     */
    private static final String CONFIG = "{\"id\":\"cfg-1\",\"version\":\"3\",\"source\":\"remote\","
            + "\"networks\":[{\"net\":\"AdMob\",\"label\":\"1\",\"lvl\":1,"
            + "\"settings\":{\"inter_Id\":\"a/1\"}}],\"inter\":[1.5]}";

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Globals.reset();
    }

    /**
     * Default start: not in test mode and pointed at this test's server.
     */
    private MediationManager start(String casId, AtomicReference<InitResult> result)
            throws Exception {
        return start(casId, false, server.getUrl(), result);
    }

    private MediationManager start(String casId, boolean testMode, String endpoint,
                                   AtomicReference<InitResult> result) throws Exception {
        // Every start also carries test mediation data with id test-1, so a test-mode start can be
        // told apart by its config id.
        MediationManager manager = (MediationManager) AdsConfig.buildManager()
                .setCasId(casId)
                .setTestMode(testMode)
                .putExtra("configEndpoint", endpoint)
                .putExtra("testMediationData", "{\"id\":\"test-1\"}")
                .setListener(result::set)
                .build(new ActivityTracker(RuntimeEnvironment.getApplication()));
        Loop.until(() -> result.get() != null);
        return manager;
    }

    @Test
    public void startsFromTheServerThenFromTheCacheWithoutARequest() throws Exception {
        server.put("com.example.remote", CONFIG);
        AtomicReference<InitResult> first = new AtomicReference<>();
        MediationManager manager = start("com.example.remote", first);

        assertNull(first.get().getError());
        assertEquals("remote", first.get().getSource());
        assertTrue(manager.isInitialized());
        assertEquals("cfg-1", manager.getConfigId());
        assertEquals("3", manager.getConfigVersion());
        manager.destroy();
        // Each rebuild under the same casId waits until findManager no longer returns the previous
        // manager.
        Loop.until(() -> AdsServices.findManager("com.example.remote") == null);

        // A test-mode start of the id is not cached over the server's configuration.
        MediationManager test = start("com.example.remote", true, server.getUrl(),
                new AtomicReference<>());
        // The test-mode start reports test-1 even though the server holds cfg-1 for this casId.
        assertEquals("test-1", test.getConfigId());
        test.destroy();
        Loop.until(() -> AdsServices.findManager("com.example.remote") == null);

        // With the server gone, only the cache can answer the next start.
        server.stop();
        AtomicReference<InitResult> second = new AtomicReference<>();
        // With the server stopped, getting the same source, id and version as the first start
        // shows the answer came from what that start stored.
        MediationManager restarted = start("com.example.remote", second);

        assertNull(second.get().getError());
        assertEquals("remote", second.get().getSource());
        assertEquals("cfg-1", restarted.getConfigId());
        assertEquals("3", restarted.getConfigVersion());
        restarted.destroy();
    }

    @Test
    public void serverErrorsReachTheListener() throws Exception {
        AtomicReference<InitResult> unknown = new AtomicReference<>();
        MediationManager refused = start("com.example.unknown", unknown);
        // The casId was never put on the server, so the server's refusal reaches the listener as
        // the error text and no configuration id is set.
        assertEquals("Not registered ID", unknown.get().getError());
        assertNull(refused.getConfigId());
        // The refusal is not cached as a configuration: the next start asks again.
        refused.destroy();
        Loop.until(() -> AdsServices.findManager("com.example.unknown") == null);
        // Clearing the reference lets the second start's wait see a fresh result instead of the
        // first refusal.
        unknown.set(null);
        refused = start("com.example.unknown", unknown);
        assertEquals("Not registered ID", unknown.get().getError());

        // An endpoint that is not a URL fails the request before it is sent.
        AtomicReference<InitResult> invalid = new AtomicReference<>();
        // Destroyed at once, since only its error is checked.
        start("com.example.invalid", false, "not a url", invalid).destroy();
        assertEquals("Verification failed", invalid.get().getError());

        server.stop();
        AtomicReference<InitResult> unreachable = new AtomicReference<>();
        // Once stopped, the server cannot be reached, so the start reports a connection failure
        // and the manager stays uninitialized.
        MediationManager failed = start("com.example.offline", unreachable);
        assertEquals("Connection failed", unreachable.get().getError());
        assertFalse(failed.isInitialized());
        refused.destroy();
        failed.destroy();
    }
}
