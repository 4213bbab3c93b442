// Stand-in for androidx.core (stubs/): delegates to the platform API.
package androidx.core.view;

import android.view.View;

/** Compat form of View.OnApplyWindowInsetsListener. */
public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
