/*
 * send must run before run. send resolves the endpoint and stores the URL and the JSON body, and
 * run posts that body through NetworkResponse.exchange. run ends by passing either a keyed
 * ConsentData with a null error, or null data with an error message, to manager.applyRemoteConfig.
 */
package com.velvovik.internal;

import android.content.Context;

import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.NetworkResponse;
import com.cleversolutions.ads.config.AdsConfig;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the configuration server for a manager's configuration and hands the answer to the
 * manager. The server address is the setting "configEndpoint" (a builder extra or manifest
 * meta-data).
 */
public final class ConfigRequest implements Runnable {

    public static final String ENDPOINT_SETTING = "configEndpoint";

    private final MediationManager manager;
    private URL url;
    private String body;

    public ConfigRequest(Context context, MediationManager manager) {
        this.manager = manager;
    }

    /**
     * Builds the request. An endpoint that is not a valid URL throws.
     */
    public void send(Context context, String casId, int adTypes, String appInfo)
            throws JSONException, IOException {
        String endpoint = AdsServices.getSetting(ENDPOINT_SETTING);
        // A builder extra wins. The manifest meta-data is read only when the extra is missing or
        // empty.
        if (endpoint == null || endpoint.length() == 0) {
            endpoint = AdsServices.getMetaData(ENDPOINT_SETTING);
        }
        // An empty endpoint leaves url null, which run reports as "Connection failed". A malformed
        // endpoint throws MalformedURLException, an IOException, from here.
        url = endpoint.length() == 0 ? null : new URL(endpoint);
        JSONObject json = new JSONObject()
                .put("casId", casId)
                .put("adTypes", adTypes)
                .put("appInfo", appInfo)
                .put("package", context.getPackageName())
                .put("sdk", AdsConfig.SDK_VERSION)
                .put("test", AdsServices.isTestMode());
        body = json.toString();
    }

    /**
     * Runs the exchange. An unreachable server ends in "Connection failed"; a refusal ends in
     * the server's error and the current configuration.
     */
    @Override
    public void run() {
        ConsentData data = null;
        String error;
        // A missing URL is modeled as a code-0 response, so it takes the same path as an
        // unreachable server.
        NetworkResponse response = url == null
                ? new NetworkResponse(0, null, "No configuration endpoint")
                : NetworkResponse.exchange(url.toString(), body);
        JSONObject answer = response.getBody();
        if (response.getCode() == 0) {
            error = "Connection failed";
        } else if (response.getCode() != 200 || answer == null) {
            error = answer != null ? answer.optString("error", "Server error " + response.getCode())
                    : "Server error " + response.getCode();
        } else {
            try {
                data = new ConsentData(answer);
                // The key is what lets ConfigCache.saveConfig store this configuration.
                data.key = ErrorMapper.createKey(manager);
                error = null;
            } catch (JSONException e) {
                error = "Invalid configuration";
            }
        }
        manager.applyRemoteConfig(data, error);
    }
}
