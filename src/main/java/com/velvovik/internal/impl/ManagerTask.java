/*
 * Runs one queued manager action, picked by an action code, so the same object can be submitted as
 * a Runnable or as a Callable. The two payload fields carry that action's arguments and are cast
 * per case: a builder for initialize, a show controller and an activity for show, an ad type and a
 * flag for enabling a type, and a listener to add. Destroy releases the loaded content, drops
 * every callback and init listener, and unregisters the manager from the shared services. Release
 * only frees the content and keeps the manager usable.
 */
package com.velvovik.internal.impl;

import android.app.Activity;

import com.velvovik.internal.content.AdShowController;
import com.velvovik.internal.mediation.BannerLoader;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.sdk.base.Registry;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.InitListener;

import java.util.concurrent.Callable;

/**
 * One action of a manager, run by the executor: 1 initialize, 2 pause, 3 resume, 4 show,
 * 7 enable a type, 15 notify the init listeners, 16 add a load listener, 17 destroy, 18 release,
 * 19 complete the initialization.
 */
final class ManagerTask implements Runnable, Callable<Object> {

    private final MediationManager manager;
    private final byte action;
    private final Object first;
    private final Object second;

    ManagerTask(MediationManager manager, byte action, Object first, Object second) {
        this.manager = manager;
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object call() {
        // call delegates to run and always returns null, so a submitted future only signals that
        // the action finished.
        run();
        return null;
    }

    @Override
    public void run() {
        // An unknown code matches no case and does nothing.
        switch (action) {
            case 1:
                manager.initialize((ManagerBuilder) first);
                break;
            case 2:
                AdsServices.setAppPaused(true);
                break;
            case 3:
                AdsServices.setAppPaused(false);
                break;
            case 4:
                ((AdShowController) first).showAd((Activity) second);
                break;
            case 7:
                MediationManager.setTypeEnabled(manager, (AdType) first, (Boolean) second);
                break;
            case 15:
                notifyInitialized();
                break;
            case 16:
                manager.getCallbacks().add(first);
                break;
            case 17:
                releaseContent();
                manager.getCallbacks().clear();
                manager.getInitListeners().clear();
                AdsServices.removeManager(manager);
                break;
            case 18:
                releaseContent();
                break;
            case 19:
                manager.completeInitialization();
                break;
        }
    }

    private void notifyInitialized() {
        Registry listeners = manager.getInitListeners();
        Registry.Node node = listeners.getHead();
        // The head is read before the clear and the walk runs over the nodes read then, so each
        // listener registered so far is called once and later registrations wait for the next
        // notification.
        listeners.clear();
        while (node != null) {
            ((InitListener) node.getValue()).onInitialized(manager.buildAdInfo());
            node = node.getNext();
        }
    }

    private void releaseContent() {
        // Interstitial, rewarded and every banner loader are released in turn; destroy and release
        // share this path.
        manager.getInterstitial().release();
        manager.getRewarded().release();
        for (Object loader : manager.getBannerLoaders()) ((BannerLoader) loader).release();
    }
}
