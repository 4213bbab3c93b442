package com.velvovik.internal.services;

import org.json.JSONObject;

/**
 * Answer of an HTTP exchange: the status code, the JSON body when there is one, or an error.
 */
public final class NetworkResponse {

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
}
