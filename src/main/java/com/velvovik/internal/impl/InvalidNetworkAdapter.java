/*
 * Stands in for a network adapter that cannot be used: the constructor fixes state 52 and the
 * given error message, every version query returns "Invalid" or an empty string, prepareSettings
 * does nothing, and initMain throws NotImplementedError.
 */
package com.velvovik.internal.impl;

import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.MediationAdapter;

import kotlin.NotImplementedError;

public final class InvalidNetworkAdapter extends MediationAdapter {
    public InvalidNetworkAdapter(String net, String message) {
        super(net);
        setState$com_velvovik_sdk_android(52);
        setErrorMessage$com_velvovik_sdk_android(message);
    }

    @Override
    public final String getRequiredVersion() {
        return "";
    }

    @Override
    public final String getAdapterVersion() {
        return "Invalid";
    }

    @Override
    public final String getVerifyError() {
        return "Invalid";
    }

    @Override
    public final void prepareSettings(AdNetworkInfo info) {
    }

    @Override
    public final String getVersionAndVerify() {
        return "Invalid";
    }

    @Override
    public final void initMain() {
        throw new NotImplementedError("Invalid");
    }
}
