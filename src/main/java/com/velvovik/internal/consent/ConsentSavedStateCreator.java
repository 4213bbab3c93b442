/*
 * Parcelable creator for ConsentSavedState. Both read paths go to its parcel constructor, and the
 * one without a loader passes null. newArray returns an array of nulls of the given size.
 */
package com.velvovik.internal.consent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ConsentSavedState back from a parcel.
 */
final class ConsentSavedStateCreator implements Parcelable.ClassLoaderCreator<ConsentSavedState> {

    @Override
    public ConsentSavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new ConsentSavedState(source, loader);
    }

    @Override
    public ConsentSavedState createFromParcel(Parcel source) {
        return new ConsentSavedState(source, null);
    }

    @Override
    public ConsentSavedState[] newArray(int size) {
        return new ConsentSavedState[size];
    }
}
