/*
 * Called when a manager's initialization ends, with an InitResult whose null error means success.
 */
package com.cleversolutions.ads;

public interface InitListener {
    void onInitialized(InitResult result);
}
