package com.velvovik.internal;

import android.content.Context;

import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.services.AdsServices;
import com.cleversolutions.ads.config.AdsConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
    private byte[] body;

    public ConfigRequest(Context context, MediationManager manager) {
        this.manager = manager;
    }

    /**
     * Builds the request. An endpoint that is not a valid URL throws.
     */
    public void send(Context context, String casId, int adTypes, String appInfo)
            throws JSONException, IOException {
        String endpoint = AdsServices.getSetting(ENDPOINT_SETTING);
        if (endpoint == null || endpoint.length() == 0) {
            endpoint = AdsServices.getMetaData(ENDPOINT_SETTING);
        }
        url = endpoint.length() == 0 ? null : new URL(endpoint);
        JSONObject json = new JSONObject()
                .put("casId", casId)
                .put("adTypes", adTypes)
                .put("appInfo", appInfo)
                .put("package", context.getPackageName())
                .put("sdk", AdsConfig.SDK_VERSION)
                .put("test", AdsServices.isTestMode());
        body = json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Runs the exchange. An unreachable server ends in "Connection failed"; a refusal ends in
     * the server's error and the current configuration.
     */
    @Override
    public void run() {
        ConsentData data = null;
        String error;
        try {
            if (url == null) throw new IOException("No configuration endpoint");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                InputStream stream = code < 400 ? connection.getInputStream()
                        : connection.getErrorStream();
                JSONObject answer = new JSONObject(readAll(stream));
                if (code == 200) {
                    data = new ConsentData(answer);
                    data.key = ErrorMapper.createKey(manager);
                    error = null;
                } else {
                    error = answer.optString("error", "Server error " + code);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            error = "Connection failed";
        } catch (JSONException e) {
            error = "Invalid configuration";
        }
        manager.applyRemoteConfig(data, error);
    }

    private static String readAll(InputStream stream) throws IOException {
        if (stream == null) return "{}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer)) > 0) out.write(buffer, 0, count);
        stream.close();
        return out.toString("UTF-8");
    }
}
