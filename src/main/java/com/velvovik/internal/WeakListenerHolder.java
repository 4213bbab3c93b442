/*
 * One mutable Reference slot: callers read and replace the public field directly, and the
 * constructor accepts null to start empty.
 */
package com.velvovik.internal;

import java.lang.ref.Reference;

/**
 * A replaceable weak reference; null means nothing is held.
 */
public final class WeakListenerHolder {

    public Reference reference;

    public WeakListenerHolder(Reference reference) {
        this.reference = reference;
    }
}
