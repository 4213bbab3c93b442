/*
 * Frame that hosts the consent layout and keeps its ConsentState in step with window insets and
 * saved instance state. The constructor hands the starting padding to a WindowInsetsListener and
 * adds an attach listener. ConsentDialogView sets edgeToEdge from API 30.
 */
package com.velvovik.internal.consent;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * Host of the consent sheet: takes the window insets into its ConsentState (the bottom one only
 * when edgeToEdge, that is when the window draws behind the system bars) and saves that state with
 * the view hierarchy.
 */
final class ConsentHostView extends FrameLayout implements InsetsHost {

    final ConsentState layout = new ConsentState(this);
    boolean edgeToEdge;

    ConsentHostView(Context context) {
        super(context);
        // The padding read here is the padding before any insets are applied.
        ViewCompat.setOnApplyWindowInsetsListener(this, new WindowInsetsListener(this,
                new PaddingState(getPaddingTop(), getPaddingLeft(), getPaddingRight(),
                        getPaddingBottom())));
        // Not attached yet: the listener asks for the insets once the view is in a window.
        addOnAttachStateChangeListener(new AttachStateListener());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new ConsentSavedState(super.onSaveInstanceState(), layout);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes to the superclass unchanged.
        if (!(state instanceof ConsentSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ConsentSavedState saved = (ConsentSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Only these five fields are restored; topInset and bottomInset are left as they are.
        layout.mode = saved.mode;
        layout.index = saved.index;
        layout.expanded = saved.expanded;
        layout.visible = saved.visible;
        layout.pending = saved.pending;
    }
}
