/*
 * Native ad view that wraps an inner FrameLayout and routes child views into it, so views added by
 * app code land inside that layout. attachContent can slot a content ViewGroup between this view
 * and the inner layout, and removeView and removeAllViews undo that nesting. It also warns about
 * WRAP_CONTENT sizes, marks itself selected 2000 ms after each attach, and keeps a weak reference
 * to a pending ad.
 */
package com.velvovik.internal.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.mediation.NativeAdContent;

import java.lang.ref.WeakReference;

public abstract class NativeAdContainer extends FrameLayout {

    private FrameLayout container;
    private WeakReference pendingAd;

    public NativeAdContainer(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // The outer view gets no attributes or style; the caller's attrs and style go only to the
        // inner container.
        super(context, null, 0);
        container = new FrameLayout(context, attrs, defStyleAttr, defStyleRes);
        // Calls super directly so the routing in the addView override is bypassed.
        super.addView(container);
    }

    /**
     * Clears the click listener and every direct child, then detaches the container from whatever
     * parent holds it, ready to be re-added elsewhere.
     */
    public final ViewGroup resetContainer() {
        setOnClickListener(null);
        super.removeAllViews();
        ErrorMapper.detachFromParent(container);
        return container;
    }

    public final void attachContent(ViewGroup contentView) {
        ErrorMapper.detachFromParent(contentView);
        ViewGroup innerContainer = resetContainer();
        // The container fills the content view, giving the chain this, then contentView, then
        // container.
        contentView.addView(innerContainer, -1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(contentView, -1, generateDefaultLayoutParams());
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When this view is empty or the child is the container itself, the child goes here; any
        // other child goes into the container.
        if (super.getChildCount() == 0 || container.equals(child)) {
            super.addView(child, index, params);
        } else {
            container.addView(child, index, params);
        }
    }

    @Override
    public final void removeView(View child) {
        // Any view other than the container is removed from the container instead.
        if (!child.equals(container)) {
            container.removeView(child);
            return;
        }
        ViewParent parent = child.getParent();
        ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (parentGroup == null) return;
        // If the container is nested in a content view, it is removed from that view and the
        // content view is removed from here.
        if (parentGroup.equals(this)) {
            super.removeView(child);
            return;
        }
        parentGroup.removeView(child);
        super.removeView(parentGroup);
    }

    @Override
    public final void removeAllViews() {
        setOnClickListener(null);
        container.removeAllViews();
        // Only when the container is no longer a direct child is everything cleared and the
        // container re-added here; addView sends it to super because the child is the container.
        int childIndex = super.indexOfChild(container);
        if (childIndex < 0) {
            super.removeAllViews();
            ErrorMapper.detachFromParent(container);
            addView(container, -1, generateDefaultLayoutParams());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only logs an Error with its stack trace; the params are still applied.
        if (params != null && (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || params.width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            Error error = new Error();
            Log.e("CAS.AI", "Native View does not support LayoutParams.WRAP_CONTENT size.: "
                            + error.getClass().getName(), error);
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppExecutor.INSTANCE.postOnMainDelayed(2000, () -> markSelected(this));
    }

    private static final void markSelected(NativeAdContainer view) {
        view.setSelected(true);
    }

    /**
     * A weak reference does not keep the ad reachable; it is null until a setter call.
     */
    public final WeakReference<NativeAdContent> getPendingAd$com_velvovik_sdk_android() {
        return pendingAd;
    }

    public final void setPendingAd$com_velvovik_sdk_android(WeakReference<NativeAdContent> weakReference) {
        this.pendingAd = weakReference;
    }
}
