/*
 * Turns AdMob full-screen content events and paid events into calls on a BaseMediationAgent.
 * InterstitialAdapter creates one per show and sets it as both the content callback and the paid
 * listener.
 */
package com.velvovik.adapters.admob;

import com.velvovik.mediation.BaseMediationAgent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public final class FullScreenAdCallback extends FullScreenContentCallback implements OnPaidEventListener {
   private final BaseMediationAgent agent;

   public FullScreenAdCallback(BaseMediationAgent agent) {
      super();
      this.agent = agent;
   }

   @Override
   public void onAdClicked() {
      this.agent.onAdClicked();
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      // For placement ids that contain a slash, revenue is marked as paid on dismiss, before
      // onAdClosed.
      if (AdMobExtensions.hasSlashInPlacementId(this.agent)) {
         this.agent.onAdRevenuePaid();
      }

      this.agent.onAdClosed();
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError error) {
      int code = error.getCode();
      Throwable failure;
      // Codes 1, 2 and 3 are wrapped as Error and any other code as Exception; for example, code 1
      // gives an Error and code 0 gives an Exception.
      if (code != 1 && code != 2 && code != 3) {
         failure = new Exception(error.getMessage());
      } else {
         failure = new Error(error.getMessage());
      }

      this.agent.onAdFailedToShow(failure);
   }

   @Override
   public void onAdImpression() {
      // The agent's shown event comes from the SDK impression, not from the content-shown event.
      this.agent.onAdShown();
   }

   @Override
   public void onPaidEvent(AdValue value) {
      AdMobExtensions.reportRevenue(this.agent, value);
   }
}
