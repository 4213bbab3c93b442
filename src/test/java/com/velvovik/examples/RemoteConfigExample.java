/*
 * Starts three managers outside test mode against a local ConfigServer and prints what each start
 * reports. The first start reads the configuration the server holds for com.example.game. That
 * manager is then destroyed and the server stopped, so the second start, under the same casId, can
 * only get its configuration from what the library kept. The third start uses a casId the server
 * never held, so it has neither source. Each start blocks until the init listener fires, then
 * reads the config id and version through a cast to MediationManager.
 */
package com.velvovik.examples;

import android.app.Application;

import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.standin.ConfigServer;
import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts managers outside test mode against the configuration server stand-in: from the server,
 * then from the cache with the server stopped, then with neither.
 * Run with: mvn test -Dtest=RemoteConfigExample
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigExample {

    /**
     * Configuration the server returns for com.example.game; its id and version fields are what
     * each start prints as config id and version.
     */
    private static final String CONFIG = "{\"id\":\"cfg-7781\",\"version\":\"12\","
            + "\"source\":\"remote\",\"appId\":\"ca-app-pub-3940256099942544~3347511713\","
            + "\"networks\":[{\"net\":\"AdMob\",\"label\":\"23.6.0\",\"lvl\":1,"
            + "\"settings\":{\"inter_Id\":\"ca-app-pub-3940256099942544/1033173712\","
            + "\"banner_Id\":\"ca-app-pub-3940256099942544/6300978111\"}}],"
            + "\"banner\":[0.35],\"inter\":[1.2],\"reward\":[2.5],"
            + "\"bannerInterval\":30,\"interInterval\":60,\"trialInterval\":0}";

    @Test
    public void start() throws Exception {
        ConfigServer server = new ConfigServer();
        server.put("com.example.game", CONFIG);
        System.out.println("Config server at " + server.getUrl());

        AdsManager first = start("com.example.game", server.getUrl());
        // The server stops before the first manager is destroyed, so no later start can reach it.
        server.stop();
        System.out.println("Server stopped; manager destroyed; a new start with the same storage:");
        first.destroy();
        // Waits until the registry no longer lists the casId before the second start builds under
        // it.
        Loop.until(() -> AdsServices.findManager("com.example.game") == null);
        start("com.example.game", server.getUrl());

        System.out.println("Server stopped, no cache (another casId):");
        start("com.example.puzzle", server.getUrl());
    }

    private static AdsManager start(String casId, String endpoint) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<InitResult> result = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager()
                .setCasId(casId)
                .setTestMode(false)
                .putExtra("configEndpoint", endpoint)
                .setListener(result::set)
                .build(new ActivityTracker(app));
        // Blocks until the listener has stored an InitResult, so every start is read only after it
        // has succeeded or failed.
        Loop.until(() -> result.get() != null);
        InitResult init = result.get();
        MediationManager mediation = (MediationManager) manager;
        System.out.println("  " + casId + ": InitResult error=" + init.getError()
                + " source=" + init.getSource() + " | initialized=" + mediation.isInitialized()
                + " config id=" + mediation.getConfigId()
                + " version=" + mediation.getConfigVersion());
        return manager;
    }
}
