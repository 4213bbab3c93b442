/*
 * Plain holder of the consent sheet's layout fields, tied to one host view for its whole life.
 * refresh applies the two inset fields to that host and leaves the other fields to their readers.
 */
package com.velvovik.internal.consent;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout state of the consent sheet. mode, index, expanded, visible and pending travel through
 * ConsentSavedState when the view hierarchy is saved; the insets come from WindowInsetsListener.
 */
final class ConsentState {
    final View host;
    int mode;
    int index;
    boolean expanded;
    boolean visible;
    boolean pending;
    int topInset;
    int bottomInset;

    ConsentState(View host) {
        this.host = host;
    }

    /**
     * Keeps the sheet below the status bar (top margin = top inset) and its buttons above the
     * gesture area (bottom padding = bottom inset).
     */
    static void refresh(ConsentState state) {
        View host = state.host;
        ViewGroup.LayoutParams params = host.getLayoutParams();
        // Layout params without margins, or no params at all, leave the top margin unset; the
        // bottom padding is still applied.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = state.topInset;
        }
        host.setPadding(host.getPaddingLeft(), host.getPaddingTop(), host.getPaddingRight(),
                state.bottomInset);
        // Changing the margin field in place does not trigger a layout by itself.
        host.requestLayout();
    }
}
