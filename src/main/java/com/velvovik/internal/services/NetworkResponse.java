/*
 * Performs one blocking HTTP call and folds every outcome into an immutable value: status code,
 * optional JSON object body, optional error text. exchange never throws. Transport and parse
 * failures come back as code 0 with the exception text, and non-2xx statuses come back with an
 * "HTTP <code>" error alongside any JSON body the server sent. read drains a stream fully as
 * UTF-8.
 */
package com.velvovik.internal.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Answer of an HTTP exchange: the status code, the JSON body when there is one, or an error.
 */
public final class NetworkResponse {

    /**
     * 0 when no HTTP status was obtained because the exchange threw.
     */
    private final int code;
    private final JSONObject body;
    private final String error;

    public NetworkResponse(int code, JSONObject body, String error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getBody() {
        return body;
    }

    public String getError() {
        return error;
    }

    /** One HTTP exchange: a POST of the JSON body, or a GET without one. */
    public static NetworkResponse exchange(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Up to 10 seconds to connect and 10 more per read, so the caller's thread can
                // block for a while.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // A null body leaves the default GET method and sends no payload.
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Statuses of 400 and above carry their text in the error stream, which may be
                // null; read turns that into "".
                String text = read(code < 400 ? connection.getInputStream()
                        : connection.getErrorStream()).trim();
                // Only a JSON object is parsed. An array or plain text gives a null body, and
                // malformed JSON throws into the outer catch and returns code 0.
                JSONObject json = text.startsWith("{") ? new JSONObject(text) : null;
                // For example 200 gives no error, 204 gives no error and a null body, and 404
                // gives "HTTP 404".
                return new NetworkResponse(code, json, code / 100 == 2 ? null : "HTTP " + code);
            } finally {
                // The connection is disconnected even when writing, reading or parsing throws.
                connection.disconnect();
            }
        } catch (Throwable e) {
            return new NetworkResponse(0, null, e.toString());
        }
    }

    private static String read(InputStream stream) throws IOException {
        if (stream == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer)) > 0) out.write(buffer, 0, count);
        stream.close();
        return out.toString("UTF-8");
    }
}
