package com.velvovik.mediation;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.WeakListenerHolder;
import com.velvovik.internal.mediation.AdRequestHost;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.internal.services.AdsServices;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.config.AdsConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * The base implementation for advertisement units.
 * The network agent must be inherit from this type.
 */
public abstract class BaseMediationAd implements AdUnitInfo {

    private String placementId;
    private AdNetworkInfo networkInfo;

    private int statusCode;

    private int priceAccuracy;

    private long requestTime;  // start time of the last request, or the time after which the next request is allowed
    /**
     * Delay in ms used after a failure with a negative retry. It grows by a third each time,
     * capped at 500000.
     */
    private int retryDelay;
    /**
     * Holds the manager weakly, so a unit does not keep it alive.
     */
    private final WeakListenerHolder managerRef;
    private String error;

    // Identifier of the effective creative used to populate an ad.
    private String creativeIdentifier;

    @Override
    public String getNetwork() {
        // Throws if networkInfo has been set to null.
        return networkInfo.getNetworkName();
    }

    public final AdNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public final void setNetworkInfo(AdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode$com_velvovik_sdk_android(int value) {
        this.statusCode = value;
    }

    @Override
    public final int getPriceAccuracy() {
        return priceAccuracy;
    }

    public final void setPriceAccuracy(int priceAccuracy) {
        this.priceAccuracy = priceAccuracy;
    }

    /**
     * Specialized value identifier of the effective creative used to populate an ad.
     */
    @Override
    public final String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public final void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    @Override
    public String getIdentifier() {
        return placementId;
    }

    /**
     * Returns true if demo mode is enabled.
     */
    public final boolean isDemo() {
        return AdsServices.isTestMode();
    }

    public final AdsSettings getAdSettings() {
        return AdsConfig.settings;
    }

    @Override
    public AdType getAdType() {
        AdType adType;
        AdRequestHost manager = this.getManager$com_velvovik_sdk_android();
        if (manager != null) {
            adType = manager.getAdType();
            if (adType == null) {
                adType = AdType.None;
            }
        } else {
            adType = AdType.None;
        }
        return adType;
    }

    /**
     * Returns the total lifetime revenue.
     */
    @Override
    public final double getLifetimeRevenue() {
        // Converts from millionths, so a stored 2500000 gives 2.5.
        return (double) AdsServices.getLifetimeRevenueMicros() / 1E6D;
    }

    /**
     * The total count of user impressions.
     */
    @Override
    public final int getImpressionDepth() {
        return AdsServices.getImpressionDepth();
    }

    /**
     * Returns the user identifier.
     */
    public final String getUserID() {
        return AdsServices.getUserId();
    }

    /**
     * The error message of the error that occurred since the last successful ad loading.
     * If the ad was loaded successfully, returns an empty string.
     */
    public final String getError() {
        return error;
    }

    public final void setError(String error) {
        this.error = error;
    }

    /**
     * Returns the placement identifier of the network unit.
     */
    public final String getPlacementId() {
        return placementId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Context provider.
     */
    public final ContextProvider getContextService() {
        return AdsServices.getContextService();
    }

    /**
     * Returns the adapter version of the network, or an empty string if not available.
     */
    public final String getVersionInfo() {
        String version = "";

        // Any failure while looking up the adapter yields the empty string.
        try {
            MediationAdapter adapter = AdsServices.getMediation().getAdapter(getNetwork());
            if (adapter != null) {
                String info = adapter.getAdapterVersion();
                if (info != null) {
                    version = info;
                }
            }
        } catch (Throwable ignored) {
        }

        return version;
    }

    /**
     * Returns the collection of privacy settings.
     */
    public final PrivacySettings getPrivacySettings() {
        return AdsServices.getPrivacy();
    }

    public final String getStatus() {
        String status;
        // Codes not listed, including 0 and the loaded status 3, map to an empty string.
        switch (this.statusCode) {
            case 1:
                status = "Pending";
                break;
            case 2:
                status = "Loading";
                break;
            case 30:
                status = "Internal error";
                break;
            case 32:
                status = "No internet connection detected";
                break;
            case 33:
                status = "No Fill";
                break;
            case 35:
                status = "Reached cap for user";
                break;
            case 36:
                status = "Invalid configuration";
                break;
            case 40:
                status = "Timeout";
                break;
            case 41:
                status = "Below Floor";
                break;
            case 51:
                status = "Not supported";
                break;
            case 52:
                status = "Init failed";
                break;
            case 71:
            case 72:
            case 73:
                status = "Ignored";
                break;
            default:
                status = "";
        }

        return status;
    }

    public String getLogTag() {
        return getPlacementId();
    }

    public final AdRequestHost getManager$com_velvovik_sdk_android() {
        Reference reference = managerRef.reference;
        return (AdRequestHost) (reference != null ? reference.get() : null);
    }

    public final void setManager$com_velvovik_sdk_android(AdRequestHost manager) {
        // A null manager clears the reference instead of wrapping null.
        managerRef.reference = manager != null ? new WeakReference<>(manager) : null;
    }

    public final int getPenaltyTimeLeft() {
        // Positive only while requestTime lies in the future. If requestTime is now+2000, the
        // result is 2000. Otherwise the result is -1, which includes a request that has already
        // started.
        if (this.requestTime > 0L) {
            long delayMillis = this.requestTime - System.currentTimeMillis();
            if (delayMillis >= 0L) {
                return (int) delayMillis;
            }
        }
        return -1;
    }

    public boolean isRequestAllowed$com_velvovik_sdk_android() {
        // Statuses 40 and above block requests until the status changes. Below 40, a request only
        // waits for requestTime to pass; 0 always passes.
        return this.statusCode < 40 &&
                this.requestTime < System.currentTimeMillis();
    }

    public final long getLastResponseTime$com_velvovik_sdk_android() {
        // Elapsed ms since requestTime, or 0 when unset. The result is negative while requestTime
        // holds a future retry time.
        return this.requestTime > 0L ? System.currentTimeMillis() - this.requestTime : 0L;
    }

    public void disposeAd() {
        creativeIdentifier = null;
        // Only a loaded unit (3) returns to 0; other statuses, such as 73, are kept.
        if (statusCode == 3) statusCode = 0;
    }

    /**
     * Sets the exception data to current ad.
     *
     * @param message   The message that can be set to humans
     * @param status    The status code is to be set as a an unit status
     * @param nextRetry the time in milliseconds after the next ad request can be made.
     *                  Negative: the current retry delay is used and then increased.
     *                  0: Request can be repeated immediately
     */
    public void setErrorDelay$com_velvovik_sdk_android(String message, int status, int nextRetry) {
        // Zero clears the delay. Status 71 is never overwritten, and in this branch its error
        // message is kept too.
        if (nextRetry == 0) {
            if (statusCode != 71) {
                statusCode = 0;
                error = message;
            }
            requestTime = 0L;
        } else {
            error = message;
            if (statusCode != 71) {
                statusCode = status;
            }
            if (nextRetry < 0) {
                requestTime = System.currentTimeMillis() + retryDelay;
                // Grows by a third with integer division, capped at 500000: 30000 becomes 40000,
                // then 53333.
                retryDelay = Math.min(retryDelay / 3 + retryDelay, 500000);
            } else {
                requestTime = System.currentTimeMillis() + nextRetry;
                // An explicit delay resets the growing delay to the configured default.
                retryDelay = ErrorMapper.getDefaultRetryDelay(AdsConfig.settings);
            }
        }
    }

    public void onRequestSuccess() {
        if (statusCode != 71) {
            // Status 3 marks the unit loaded; a unit in status 71 stays 71.
            statusCode = 3;
            error = "";
        }
        retryDelay = ErrorMapper.getDefaultRetryDelay(AdsConfig.settings);
        requestTime = 0L;
    }

    public void beginRequest() throws JSONException {
        error = "";
        statusCode = 2;
        // requestTime now marks the request start, which getLastResponseTime measures from.
        requestTime = System.currentTimeMillis();
    }

    public void onRequestFailed(String message, int code, int nextRetry) {
        switch (code) {
            case 2:
                // No network
                setErrorDelay$com_velvovik_sdk_android(message, 32, 10000);
                break;
            case 6:
                // Invalid configuration
                setErrorDelay$com_velvovik_sdk_android(message, 36, 500000);
                break;
            case 1001:
                // Repeatable at once with no penalty; the status resets to 0.
                setErrorDelay$com_velvovik_sdk_android(message, 0, 0);
                break;
            case 1004:
                // Reached cap for user
                setErrorDelay$com_velvovik_sdk_android(message, 35, 500000);
                break;
            default:
                // Remaining codes up to 6 map to 30 plus the code, so 3 gives 33 No Fill. Codes
                // above 6 give 30 Internal error.
                if (code > 6) code = 0;
                code += 30;
                setErrorDelay$com_velvovik_sdk_android(message, code, nextRetry);
        }
    }

    public void onRequestTimeout$com_velvovik_sdk_android() {
        if (statusCode != 71) {
            statusCode = 40;
        }
    }

    /**
     * Switches the unit between the ignored and the normal states.
     */
    public void toggleIgnoreMode() {
        // Statuses 1 and 3 move to 71 and 73 and back, so the prior state is recoverable. Any
        // other state becomes 72, which clears to 0 with no delay when toggled again.
        switch (statusCode) {
            case 1:
                statusCode = 71;
                break;
            case 3:
                statusCode = 73;
                break;
            case 71:
                statusCode = 1;
                break;
            case 72:
                setErrorDelay$com_velvovik_sdk_android("", 0, 0);
                break;
            case 73:
                statusCode = 3;
                break;
            default:
                statusCode = 72;
        }

        // The manager, if still alive, is given the unit again after every toggle.
        AdRequestHost manager = this.getManager$com_velvovik_sdk_android();
        if (manager != null) {
            manager.attachUnit(this);
        }
    }

    public BaseMediationAd(String placementId, String net) {
        this(placementId, new NetworkInfo(net, null, 14));
    }

    public BaseMediationAd(String placementId, AdNetworkInfo networkInfo) {
        super();
        this.placementId = placementId;
        this.networkInfo = networkInfo;
        // The retry delay starts from the configured default and returns to it after a success or
        // an explicit delay.
        this.retryDelay = ErrorMapper.getDefaultRetryDelay(AdsConfig.settings);
        this.managerRef = new WeakListenerHolder(null);
        // Empty rather than null, so getError reports no error from the start.
        this.error = "";
    }
}
