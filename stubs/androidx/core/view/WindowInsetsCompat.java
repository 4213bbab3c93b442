// Stand-in for androidx.core (stubs/): delegates to the platform API.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

import java.util.Objects;

/** Thin wrapper around the platform WindowInsets (API 30+). */
public final class WindowInsetsCompat {

    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(Objects.requireNonNull(insets, "insets"));
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    /** Inset type masks, the same values as android.view.WindowInsets.Type. */
    public static final class Type {
        private Type() {}

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int mandatorySystemGestures() {
            return WindowInsets.Type.mandatorySystemGestures();
        }
    }
}
