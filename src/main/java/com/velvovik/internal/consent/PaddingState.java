/*
 * Holds a top padding value read by WindowInsetsListener.
 */
package com.velvovik.internal.consent;

final class PaddingState {

    public int top;
    PaddingState(int top, int left, int right, int bottom) {
        this.top = top;
    }
}
