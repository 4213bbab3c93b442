/*
 * Writes OpenRTB-style bid request JSON through a JSONStringer, filling device, regulation, app,
 * user, impression and floor data from DeviceInfo, AdsServices privacy settings and AdsConfig
 * targeting. The methods write into one open stringer in turn, so they must be called in an order
 * that keeps the JSON valid. buildRequest opens the top-level object and leaves it open,
 * addImpression opens the imp array and its object, and finishRequest closes those two. requestBid
 * stores the floor price and hands the unit its request id and this builder; reading a positive
 * floor afterwards locks the unit's request.
 */
package com.velvovik.internal.bidding;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.ErrorLogger;
import com.velvovik.internal.mediation.RequestTimeoutTask;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.DeviceInfo;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.bidding.BidRequest;
import com.velvovik.mediation.bidding.BiddingUnit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONStringer;

public final class OpenRtbRequestBuilder extends RequestTimeoutTask implements BidRequest {
    /**
     * Source of display metrics and of the package name.
     */
    private final Context context;
    /**
     * Random per builder and reused for every request it makes, both as the top-level id and as
     * the impression id.
     */
    private final String requestId;
    private final AdFormat adFormat;
    private final DeviceInfo deviceInfo;
    /**
     * Floor stored by requestBid and returned by getBidFloor.
     */
    private double price;

    public OpenRtbRequestBuilder(Context context, AdFormat format) {
        this.context = context;
        this.adFormat = format;
        this.requestId = UUID.randomUUID().toString();
        this.deviceInfo = AdsServices.getDeviceInfo();
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public JSONStringer buildRequest(int auctionType) throws JSONException {
        JSONStringer source = new JSONStringer()
        .object()
        .key("id").value(this.requestId);
        // The auction type is written only when positive; zero or a negative value omits at.
        if (auctionType > 0) source.key("at").value(auctionType);
        source.key("device")
        .object();
        addDeviceInfo(source);
        source.endObject()
        .key("regs")
        .object();
        addRegs(source);
        source.endObject();
        addAuctionDefaults(source);
        return source;
    }

    @Override
    public JSONStringer addImpression(String placementId, String displayManager, String displayManagerVersion, JSONStringer source) throws JSONException {
        source.key("imp")
        .array()
        .object()
        .key("id").value(this.requestId)
        .key("tagid").value(placementId);
        // A null display manager or version omits its key.
        if (displayManager != null) source.key("displaymanager").value(displayManager);
        if (displayManagerVersion != null) source.key("displaymanagerver").value(displayManagerVersion);
        addBidFloor(source);
        return source;
    }

    @Override
    public JSONStringer addApp(String id, String publisherId, JSONStringer source) throws JSONException {
        source.key("app")
        .object()
        .key("id").value(id);
        // The publisher object is written only for a non-empty publisher id.
        if (publisherId.length() > 0) {
            source.key("publisher")
            .object()
            .key("id").value(publisherId)
            .endObject();
        }
        addAppInfo(source);
        return source;
    }

    @Override
    public JSONStringer finishRequest(JSONStringer source) throws JSONException {
        // Closes the impression object first, then the imp array, both opened by addImpression.
        return source.endObject()
        .endArray();
    }

    // Opens the "user" object; it is left open for the caller to close.
    @Override
    public JSONStringer addUser(JSONStringer source, Pair... ext) throws JSONException {
        source.key("user")
        .object()
        .key("id");
        // The user id falls back in order: the AdsServices user id when non-empty, then the
        // advertising id, the vendor id and the device id hash; if all are null, JSON null is
        // written.
        if (AdsServices.getUserId().length() > 0) source.value(AdsServices.getUserId());
        else {
            String userId = deviceInfo.getAdvertisingId();
            if (userId == null) userId = deviceInfo.getVendorId();
            if (userId == null) userId = deviceInfo.getDeviceIdMd5();
            source.value(userId);
        }

        addUserDemographics(source);

        source.key("ext").object();
        // Consent goes into user.ext only under the gdpr regulation and only when the consent
        // answer is known, written as 1 or 0.
        if (Intrinsics.areEqual(AdsServices.getPrivacy().getPrivacyRegulation(), "gdpr")) {
            Boolean consent = AdsServices.getPrivacy().getUserConsent("");
            if (consent != null) source.key("consent").value(consent ? "1" : "0");
        }
        // Extra pairs are written after consent; each first element is cast to String as the key.
        for (Pair pair : ext) {
            source.key((String) pair.getFirst()).value(pair.getSecond());
        }
        source.endObject();
        return source;
    }

    public void requestBid(BiddingUnit unit, double price) throws JSONException {
        this.price = price;
        // Unlocks the request before scheduling; getBidFloor locks it again once a positive floor
        // is read.
        unit.setRequestLocked(false);
        scheduleRequest(unit);
        unit.setRequestId(requestId);
        unit.setBidRequest(this);
    }

    @Override
    public AdFormat getAdFormat() {
        return this.adFormat;
    }

    public final JSONStringer addBidFloor(JSONStringer source) throws JSONException {
        // The floor is cut down to cents, not rounded: 1.239 becomes floor(123.9) = 123, then
        // 1.23.
        return source
        .key("bidfloor").value(Math.floor(getBidFloor() * 100.0) / 100.0)
        .key("bidfloorcur").value("USD")
        .key("secure").value(deviceInfo.getSecureRequest());
    }

    @Override
    public double getBidFloor() {
        // Reading a positive floor locks the current unit's request, so both addBidFloor and
        // formatPrice have this effect; a floor of zero or less leaves the lock as is.
        if (price > 0) {
            BaseMediationAd unit = getUnit();
            if (unit != null) ((BiddingUnit) unit).setRequestLocked(true);
        }
        return price;
    }

    @Override
    public final JSONStringer addScreenSize(JSONStringer source) throws JSONException {
        final DisplayMetrics size = context.getResources().getDisplayMetrics();
        // Writes the same width and height that addDeviceInfo also writes.
        source.key("w").value(size.widthPixels);
        source.key("h").value(size.heightPixels);
        return source;
    }

    @Override
    public final String formatPrice() {
        // English symbols keep the decimal separator a dot. DecimalFormat rounds half-even, so
        // 1.239 becomes 1.24 here while addBidFloor writes 1.23, and trailing zeros are dropped,
        // so 2.50 gives 2.5.
        DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(getBidFloor());
    }

    public final JSONStringer addAppInfo(JSONStringer source) throws JSONException {
        final String packageName = context.getApplicationContext().getPackageName();
        source.key("bundle").value(packageName);

        final String storeUrl = deviceInfo.getStoreUrl();
        if (storeUrl != null) source.key("storeurl").value(storeUrl);
        // privacypolicy is always written as 1; the store URL, name and version are written only
        // when known.
        source.key("privacypolicy").value(1);

        final String appName = deviceInfo.getAppName();
        if (appName != null) source.key("name").value(appName);

        final String versionName = deviceInfo.getAppVersion();
        if (versionName != null) source.key("ver").value(versionName);
        return source;
    }

    public final JSONStringer addDeviceInfo(JSONStringer source) throws JSONException {
        // Geo type: a known country sets 2, and a targeting location then overrides it with 1.
        // Country only gives 2, country and location give 1, and with neither the type key is
        // omitted.
        int type = 0;
        source.key("geo")
        .object();
        String country = deviceInfo.getCountry();
        if (country != null) {
            source.key("country").value(country);
            type = 2;
        }
        Location location = AdsConfig.targeting.getLocation();
        if (location != null) {
            source.key("lat").value(location.getLatitude());
            source.key("lon").value(location.getLongitude());
            source.key("accuracy").value(Float.valueOf(location.getAccuracy()));
            type = 1;
        }
        if (type > 0) source.key("type").value(type);

        source.endObject()
        .key("ua").value(deviceInfo.getUserAgent())
        .key("dnt").value(0)
        .key("lmt").value(deviceInfo.getLimitAdTracking());

        String ip = deviceInfo.getIp();
        if (ip != null) source.key("ip").value(ip);

        String ipv6 = deviceInfo.getIpv6();
        if (ipv6 != null) source.key("ipv6").value(ipv6);

        String aid = deviceInfo.getAdvertisingId();
        if (aid != null) source.key("ifa").value(aid);

        source
        .key("devicetype").value(deviceInfo.getDeviceType())
        .key("make").value(Build.MANUFACTURER)
        .key("model").value(Build.MODEL)
        .key("os").value("Android")
        .key("osv").value(Build.VERSION.RELEASE)
        .key("language").value(Locale.getDefault().getLanguage())
        .key("carrier").value(deviceInfo.getCarrier())
        .key("connectiontype").value(AdsServices.getNetworkState().getTypeId());

        // The device id hash is left out only when the device id policy equals 1.
        if (AdsServices.getPrivacy().getDeviceIdPolicy() != 1) {
            String dpidmd5 = deviceInfo.getDeviceIdMd5();
            if (dpidmd5 != null) source.key("dpidmd5").value(dpidmd5);
        }

        DisplayMetrics size = context.getResources().getDisplayMetrics();
        source.key("w").value(size.widthPixels)
        .key("h").value(size.heightPixels)
        .key("pxratio").value(Float.valueOf(size.density))
        .key("ppi").value(size.densityDpi);

        // The vendor id goes under device.ext; the ext object is written even when it ends up
        // empty.
        source.key("ext")
        .object();
        String ifv = deviceInfo.getVendorId();
        if (ifv != null) source.key("ifv").value(ifv);
        source.endObject();
        return source;
    }

    public final JSONStringer addRegs(JSONStringer source) throws JSONException {
        Boolean coppa = AdsServices.getPrivacy().getChildDirected("");
        // coppa appears only when the child-directed setting is known; gdpr is always written as 1
        // or 0, and us_privacy is always written.
        if (coppa != null) source.key("coppa").value(coppa ? 1 : 0);
        return source.key("ext")
        .object()
        .key("gdpr").value(AdsServices.getPrivacy().isGdprApplicable() ? 1 : 0)
        .key("us_privacy").value(AdsServices.getPrivacy().getUsPrivacyString(""))
        .endObject();
    }

    public final JSONStringer addAuctionDefaults(JSONStringer source) throws JSONException {
        // The currency list and tmax are constant; test is added only in test mode.
        source.key("cur")
        .array()
        .value("USD")
        .endArray()
        .key("tmax").value(4000);

        if (AdsServices.isTestMode()) source.key("test").value(1);

        Set<String> categories = deviceInfo.getBlockedCategories();
        // Each block list is written only when its set is non-null; an empty set gives an empty
        // array.
        if (categories != null) {
            source.key("bcat")
            .array();
            for (String category : categories) source.value(category);
            source.endArray();
        }

        Set<String> advertisers = deviceInfo.getBlockedAdvertisers();
        if (advertisers != null) {
            source.key("badv")
            .array();
            for (String badv : advertisers) source.value(badv);
            source.endArray();
        }

        Set<String> apps = deviceInfo.getBlockedApps();
        if (apps != null) {
            source.key("bapp")
            .array();
            for (String app : apps) source.value(app);
            source.endArray();
        }
        return source;
    }

    private static void addUserDemographics(JSONStringer source) throws JSONException {
        TargetingOptions userInfo = AdsConfig.targeting;
        // Gender is written only for the male or female constants; any other value omits the key.
        if (userInfo.getGender() == TargetingOptions.GENDER_MALE) source.key("gender").value("M");
        else if (userInfo.getGender() == TargetingOptions.GENDER_FEMALE) source.key("gender").value("F");

        if (userInfo.getAge() > 0) {
            try {
                // Year of birth is the current calendar year minus the age, so an age of 30 gives
                // the current year minus 30. Ages of zero or less write nothing, and a failure
                // here is logged instead of thrown.
                source.key("yob").value(Calendar.getInstance().get(Calendar.YEAR) - userInfo.getAge());
            } catch (Throwable e) {
                ErrorLogger.logError(e, "Calculate User year of birth failed: ", "CAS.AI", e);
            }
        }
    }
}
