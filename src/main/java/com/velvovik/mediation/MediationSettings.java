/*
 * Parses a network's settings text into a JSON object. Null or empty text becomes an empty object,
 * and any other text is parsed as given, throwing JSONException when malformed.
 */
package com.velvovik.mediation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network's settings from the configuration: a JSON object, empty when none are given.
 */
public final class MediationSettings extends JSONObject {

    public MediationSettings(String json) throws JSONException {
        super(json == null || json.length() == 0 ? "{}" : json);
    }
}
