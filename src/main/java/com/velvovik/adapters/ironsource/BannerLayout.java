/*
 * Banner container handed to the LevelPlay SDK. It looks up its activity through the mediation
 * context provider and can report itself as invisible when a flag is set.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.velvovik.mediation.ContextProvider;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

public final class BannerLayout extends IronSourceBannerLayout {

    /**
     * Used by getActivity and passed on to copies made in b(), so copies resolve the same top
     * activity.
     */
    private final ContextProvider contextService;

    private boolean disableAutoRefresh;

    public BannerLayout(@NonNull Context context, @NonNull ContextProvider contextService) {
        super(context);
        this.contextService = contextService;
    }

    @Override
    protected IronSourceBannerLayout b() {
        // The copy is another BannerLayout that shares the context provider and keeps the banner
        // size and placement name. It does not copy the auto-refresh flag, which starts false.
        IronSourceBannerLayout copy = new BannerLayout(getContext(), contextService);
        copy.setBannerSize(getSize());
        copy.setPlacementName(getPlacementName());
        return copy;
    }

    @Override
    public Activity getActivity() {
        return contextService.getTopActivity();
    }

    public final boolean getFlagToDisableAutoRefreshByISMediation() {
        return disableAutoRefresh;
    }

    public final void setFlagToDisableAutoRefreshByISMediation(boolean value) {
        disableAutoRefresh = value;
    }

    // Reports the banner as not visible while auto refresh is disabled
    @Override
    public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
        // In this case r and globalOffset are left untouched.
        if (disableAutoRefresh) return false;
        return super.getGlobalVisibleRect(r, globalOffset);
    }
}
