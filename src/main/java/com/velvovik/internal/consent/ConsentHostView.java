package com.velvovik.internal.consent;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Host of the consent sheet. (First version: completed by the consent job.)
 */
final class ConsentHostView extends FrameLayout implements InsetsHost {

    final ConsentState layout = new ConsentState();
    boolean edgeToEdge;

    ConsentHostView(Context context) {
        super(context);
    }
}
