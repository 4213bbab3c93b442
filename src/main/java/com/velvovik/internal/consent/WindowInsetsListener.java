/*
 * Feeds window insets into the consent host's layout state. It always records the system-bar top
 * inset. Only in edge-to-edge mode does it record the mandatory-gesture bottom inset and call
 * ConsentState.refresh on the layout. The insets are returned unchanged, so views further down
 * still receive them.
 */
package com.velvovik.internal.consent;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

final class WindowInsetsListener implements OnApplyWindowInsetsListener {

    final PaddingState padding;
    final InsetsHost host;

    /**
     * Only a ConsentHostView can be passed in, so the cast in onApplyWindowInsets always holds.
     */
    WindowInsetsListener(ConsentHostView host, PaddingState paddingState) {
        this.host = host;
        padding = paddingState;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int basePadding = padding.top;
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets gestureInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());

        ConsentHostView host = (ConsentHostView) this.host;
        // The top inset is stored whether or not edge-to-edge is on.
        host.layout.topInset = systemInsets.top;

        ViewCompat.getLayoutDirection(v);
        int oldPaddingBottom = v.getPaddingBottom();
        int oldPaddingLeft = v.getPaddingLeft();
        int oldPaddingRight = v.getPaddingRight();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        // The existing padding is kept as is.
        v.setPadding(
            oldPaddingLeft,
            v.getPaddingTop(),
            oldPaddingRight,
            oldPaddingBottom);

        // Outside edge-to-edge mode, bottomInset keeps its last value and the layout is not
        // refreshed.
        if (host.edgeToEdge) {
            host.layout.bottomInset = gestureInsets.bottom;
        }
        if (host.edgeToEdge) {
            ConsentState.refresh(host.layout);
        }
        // Returning the same insets object leaves them unconsumed.
        return insets;
    }
}
