/*
 * Wraps the default thread factory and renames each thread with a shared counter, so threads from
 * one factory are numbered 1, 2, 3 in creation order.
 */
package com.velvovik.internal.impl;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class CASThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(r);
        // The atomic increment keeps names unique when threads are created concurrently.
        thread.setName("CASHandler-" + threadCounter.incrementAndGet());
        return thread;
    }

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final AtomicInteger threadCounter = new AtomicInteger(0);
}
