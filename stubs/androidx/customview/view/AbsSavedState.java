// Stand-in for androidx.customview (stubs/): a plain local replacement.
package androidx.customview.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base for view saved states that keep the parent's state. The super state is never null:
 * EMPTY_STATE stands for "none" and travels through a Parcel as null.
 */
public abstract class AbsSavedState implements Parcelable {

    public static final AbsSavedState EMPTY_STATE = new AbsSavedState() {};

    private final Parcelable superState;

    /** Only for EMPTY_STATE, which itself has no super state. */
    private AbsSavedState() {
        superState = null;
    }

    protected AbsSavedState(Parcelable superState) {
        if (superState == null) throw new IllegalArgumentException("superState must not be null");
        this.superState = superState;
    }

    protected AbsSavedState(Parcel source, ClassLoader loader) {
        Parcelable state = source.readParcelable(loader);
        superState = state != null ? state : EMPTY_STATE;
    }

    public final Parcelable getSuperState() {
        return superState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState == EMPTY_STATE ? null : superState, flags);
    }
}
