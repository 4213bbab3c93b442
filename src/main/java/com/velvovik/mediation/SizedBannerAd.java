package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velvovik.internal.mediation.AdRequestHost;
import com.cleversolutions.ads.AdFormat;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

/**
 * The banner ad implementation for Adapter.
 * Implement it if you need to provide banner ad.
 * Must be overriden getView() function.
 */
public abstract class SizedBannerAd extends BaseMediationAgent {

    /**
     * Set true if refresh ad for this instance is paused.
     * Changed by {@link #setRefreshTimerPause(boolean)}.
     */
    private AtomicBoolean refreshPaused = new AtomicBoolean(false);

    /**
     * Cached size Id of the base size: 0, 1, 2 or -1 for other sizes.
     */
    private int sizeId = -1;
    private AdFormat size = AdFormat.SMART_BANNER;

    /**
     * Specify with what size the banner was loaded.
     */
    public final AdFormat getSize() {
        return size;
    }

    public final void setSize(AdFormat value) {
        size = value;
        AdFormat base = value.getBaseSize();
        // Caches the base size as an id: 0 smart, 1 medium rectangle, 2 leaderboard, -1 any other.
        // createLayoutParams reads this id rather than the size.
        sizeId = Intrinsics.areEqual(base, AdFormat.SMART_BANNER) ? 0
                : Intrinsics.areEqual(base, AdFormat.MEDIUM_RECTANGLE) ? 1
                : Intrinsics.areEqual(base, AdFormat.LEADERBOARD) ? 2 : -1;
    }

    /**
     * Specify with what size the banner was loaded.
     * <ul>
     * <li>0 - {@link AdFormat#SMART_BANNER}</li>
     * <li>1 - {@link AdFormat#MEDIUM_RECTANGLE}</li>
     * <li>2 - {@link AdFormat#LEADERBOARD}</li>
     * </ul>
     */
    public final int getSizeId() {
        return sizeId;
    }

    /**
     * Overrides the id derived by setSize without changing the size; the next setSize call
     * replaces it again.
     */
    public final void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * Create ad layout params for the current size.
     * Sizes wider than 250 use the height of {@link AdFormat#LEADERBOARD}.
     */
    public final ViewGroup.LayoutParams createAdaptiveLayout() {
        Context context = getContext();
        AdFormat currentSize = getSize();
        // Width follows the size. Height switches to the leaderboard height when the width exceeds
        // 250: width 300 uses the leaderboard height, while width 250 keeps its own.
        return new ViewGroup.LayoutParams(
                currentSize.getWidthPixels(context),
                currentSize.getWidth() > 250
                        ? AdFormat.LEADERBOARD.getHeightPixels(context) : currentSize.getHeightPixels(context));
    }

    /**
     * Create ad layout params for current ad unit.
     * Parameters depend of {@link #getSizeId()} or {@link #getSize()}
     */
    public final ViewGroup.LayoutParams createLayoutParams() {
        Context context = getContext();
        AdFormat currentSize;
        // Ids 0 to 2 use the standard format, so a variant of that base gets the standard
        // dimensions. Id -1 falls back to the loaded size.
        switch (sizeId) {
            case 0:
                currentSize = AdFormat.SMART_BANNER;
                break;
            case 1:
                currentSize = AdFormat.MEDIUM_RECTANGLE;
                break;
            case 2:
                currentSize = AdFormat.LEADERBOARD;
                break;
            default:
                currentSize = getSize();
        }
        return new ViewGroup.LayoutParams(currentSize.getWidthPixels(context), currentSize.getHeightPixels(context));
    }

    /**
     * Return the banner view.
     * null if banner not loaded.
     */
    public abstract View getView();

    public final ViewGroup.LayoutParams createWrapContentParams() {
        return createLayoutParams();
    }

    /**
     * Return true while banner has set up view to container.
     * If {@link #getView()} is null it return false.
     */
    @Override
    public boolean isAdCached() {
        // Cached only when the base state agrees and a view exists.
        return super.isAdCached() && getView() != null;
    }

    /**
     * Return true if the current ad suited for auto refresh.
     */
    public final boolean getRefreshable() {
        return true;
    }

    public final void setRefreshable(boolean value) {
        // Banners are always refreshable.
    }

    /**
     * Holds the paused state of auto refresh.
     * Initially ad is not paused.
     */
    public final AtomicBoolean getRefreshPaused$com_velvovik_sdk_android() {
        return refreshPaused;
    }

    /**
     * Replaces the flag object itself; setRefreshTimerPause writes to whichever object is set at
     * that time.
     */
    public final void setRefreshPaused$com_velvovik_sdk_android(AtomicBoolean refreshPaused) {
        this.refreshPaused = refreshPaused;
    }

    /**
     * Set true if refresh ad for this instance is paused.
     */
    public final void setRefreshTimerPause(boolean paused) {
        refreshPaused.set(paused);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void impressionComplete() {
    }

    /**
     * Call if the current unit is destroyed.
     */
    @Override
    protected void onDestroyMainThread(Object target) {
        // Removal happens only for a View target whose parent is a ViewGroup. The view removed
        // from that parent is getView().
        if (target instanceof View) {
            ViewParent parent = ((View) target).getParent();
            ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (parentGroup != null) {
                parentGroup.removeView(getView());
                log("View removed from parent on Destroy");
            }
        }
    }

    @Override
    public final void initManager$com_velvovik_sdk_android(AdRequestHost manager,
                                                                     double cpm,
                                                                     AdNetworkInfo netInfo) {
        // Base initialization runs first. Then the manager's requested format, if any, replaces
        // the size and its cached id.
        super.initManager$com_velvovik_sdk_android(manager, cpm, netInfo);
        // Setup ad size if it was requested.
        AdFormat format = manager.getAdFormat();
        if (format != null) {
            setSize(format);
        }
    }

    @Override
    public final void showFailed(String error) {
        // A show failure is reported as a load failure with code 0 and retry -1.
        onAdFailedToLoad(error, 0, -1);
    }

    /**
     * Banners that do not track their impression automatically report it here.
     */
    @Override
    public void onAdShown() {
        if (!trackAutoImpression) super.onAdShown();
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void showAd(Activity activity) {
    }

    @Override
    public void requestAd() {
        // The default reports a successful load immediately.
        onAdLoaded();
    }

    /**
     * Called when the instance is being created.
     */
    public void create() {
    }

    private final boolean trackAutoImpression;

    /**
     * True when the impression is tracked once the view is shown; false when the network
     * reports it through onAdShown.
     */
    public final boolean getTrackAutoImpression() {
        return trackAutoImpression;
    }

    public SizedBannerAd(String placementId, boolean trackAutoImpression) {
        super(placementId);
        this.trackAutoImpression = trackAutoImpression;
        // Banners may be shown without a network connection.
        setShowWithoutNetwork(true);
    }

    public SizedBannerAd(String placementId) {
        // Delegates with trackAutoImpression set to true.
        this(placementId, true);
    }
}
