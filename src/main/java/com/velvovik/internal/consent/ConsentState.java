package com.velvovik.internal.consent;

/**
 * Layout state of the consent sheet. (First version: completed by the consent job.)
 */
final class ConsentState {
    int mode;
    int index;
    boolean expanded;
    boolean visible;
    boolean pending;
    int topInset;
    int bottomInset;

    static void refresh(ConsentState state) {
    }
}
