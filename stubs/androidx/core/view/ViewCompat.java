// Stand-in for androidx.core (stubs/): delegates to the platform API.
package androidx.core.view;

import android.view.View;

/** View helpers, forwarded to the platform (API 30+). */
public final class ViewCompat {

    private ViewCompat() {}

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    /** Wraps the compat listener as a platform listener; null clears it. */
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            WindowInsetsCompat result =
                    listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets));
            return result != null ? result.toWindowInsets() : null;
        });
    }
}
