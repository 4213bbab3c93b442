/*
 * Immutable data for the app's own ad, handed to a manager through AdsManager.setLastPageAd. Only
 * the destination URL is normalized: a null becomes an empty string, so getDestinationUrl never
 * returns null. Headline, text and both image URLs stay null when given null.
 */
package com.cleversolutions.ads;

/**
 * The app's own ad, shown when no network ad is ready.
 */
public final class LastPageAd {

    private final String headline;
    private final String adText;
    private final String destinationUrl;
    private final String imageUrl;
    private final String iconUrl;

    public LastPageAd(String headline, String adText, String destinationUrl, String imageUrl,
                      String iconUrl) {
        this.headline = headline;
        this.adText = adText;
        this.destinationUrl = destinationUrl == null ? "" : destinationUrl;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getAdText() {
        return adText;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
