/*
 * Saves and restores consent UI state across view state saving. It holds the mode, index and the
 * expanded, visible and pending flags copied from a ConsentState. writeToParcel and the Parcel
 * constructor must keep the same order, with booleans as 1 or 0. The static CREATOR is what
 * Android uses to rebuild the object from a Parcel.
 */
package com.velvovik.internal.consent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ConsentSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ConsentSavedState> CREATOR = new ConsentSavedStateCreator();

    final int mode;
    int index;
    boolean pending, visible, expanded;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first so the constructor's super(source, loader) reads
        // it back before these fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mode);
        dest.writeInt(this.index);
        dest.writeInt(this.expanded ? 1 : 0);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeInt(this.pending ? 1 : 0);
    }

    public ConsentSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.mode = source.readInt();
        this.index = source.readInt();
        // Reads must mirror the write order exactly: mode, index, expanded, visible, pending.
        this.expanded = source.readInt() == 1;
        this.visible = source.readInt() == 1;
        this.pending = source.readInt() == 1;
    }

    public ConsentSavedState(Parcelable superState, ConsentState state) {
        super(superState);
        this.mode = state.mode;
        this.index = state.index;
        this.expanded = state.expanded;
        this.visible = state.visible;
        this.pending = state.pending;
    }
}
