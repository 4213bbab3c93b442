/*
 * Forwards the full-screen events of a shown app open ad to the AdCallback given to
 * AppOpenAdapter.show, which creates one per show. The shown event passes the adapter along, and a
 * show failure passes only the message. Impressions are not reported here, because the adapter's
 * paid listener reports them.
 */
package com.velvovik.adapters.admob;

import com.cleversolutions.ads.AdCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AppOpenContentCallback extends FullScreenContentCallback {
   final AdCallback adCallback;
   final AppOpenAdapter adapter;

   AppOpenContentCallback(AdCallback adCallback, AppOpenAdapter adapter) {
      this.adCallback = adCallback;
      this.adapter = adapter;
   }

   @Override
   public void onAdClicked() {
      this.adCallback.onAdClicked();
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      this.adCallback.onAdClosed();
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError error) {
      this.adCallback.onAdFailedToShow(error.getMessage());
   }

   @Override
   public void onAdShowedFullScreenContent() {
      this.adCallback.onAdShown(this.adapter);
   }
}
