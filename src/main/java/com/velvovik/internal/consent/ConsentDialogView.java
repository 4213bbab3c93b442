/*
 * Builds the consent dialog once, in the constructor. The consent layout goes into a
 * ConsentHostView, which is placed bottom-aligned in the coordinator of the bottom-sheet
 * container, and the container becomes the dialog's content. onCreate then makes the window
 * transparent and full-screen, and from API 30 switches both the window and the host to
 * edge-to-edge.
 */
package com.velvovik.internal.consent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.velvovik.sdk.android.R;

/**
 * The consent dialog, bottom-sheet style: cas_design_bottom_sheet_dialog fills the window and its
 * coordinator holds a ConsentHostView with cas_consent_layout at the bottom. A tap on
 * touch_outside cancels through DialogCancelListener. The dialog starts not cancelable: only the
 * accept and decline answers close it, so a flow always ends with a result.
 */
final class ConsentDialogView extends Dialog {

    /** Whether a tap outside the sheet may cancel. */
    boolean cancelable = true;
    /** Mirrors setCancelable. */
    private boolean dialogCancelable = true;
    private final ConsentHostView host;

    ConsentDialogView(Context context) {
        super(context);
        // Window features must be requested before setContentView, which comes at the end of this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This goes through the override below. Field initializers have already run by now, so
        // dialogCancelable ends up false.
        setCancelable(false);
        host = new ConsentHostView(context);
        // A view hierarchy only saves the state of views that have an id, so the host needs one
        // for its saved state to work.
        host.setId(R.id.cas_container);
        View.inflate(context, R.layout.cas_consent_layout, host);
        // Inflated with no parent; setContentView attaches it.
        View container = View.inflate(context, R.layout.cas_design_bottom_sheet_dialog, null);
        ViewGroup coordinator = container.findViewById(R.id.coordinator);
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new DialogCancelListener(this));
        coordinator.addView(host, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window, the dialog keeps its default background and size.
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // From API 30 the sheet draws behind the system bars and pads itself by their insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            host.edgeToEdge = true;
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        dialogCancelable = flag;
    }

    /** The dialog's own setting: false while only the answers may close it. */
    boolean isCancelable() {
        return dialogCancelable;
    }
}
