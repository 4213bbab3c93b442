/*
 * Base adapter for test networks: initMain reports success at once through onInitialized(null, 0),
 * and the version methods return fixed values.
 */
package com.velvovik.testing;

import com.velvovik.mediation.MediationAdapter;

/**
 * A network written in a test: it initializes at once; subclasses override what they serve.
 */
public abstract class TestNetwork extends MediationAdapter {

    protected TestNetwork(String net) {
        super(net);
    }

    @Override
    public void initMain() {
        onInitialized(null, 0);
    }

    @Override
    public String getVersionAndVerify() {
        return "1";
    }

    @Override
    public String getRequiredVersion() {
        return "";
    }
}
