/*
 * Keeps a singly linked list of distinct values, with the most recently added first. Callers walk
 * it from getHead through getNext.
 */
package com.velvovik.sdk.base;

import kotlin.jvm.internal.Intrinsics;

public class Registry<T> {
    private Node<T> head;

    public static final class Node<T> {
        private Node<T> next;
        private final T value;

        public Node(T value, Node<T> next) {
            this.value = value;
            this.next = next;
        }

        public final void setNext(Node<T> next) {
            this.next = next;
        }

        public final T getValue() {
            return this.value;
        }

        public final Node<T> getNext() {
            return this.next;
        }
    }

    public final Node<T> getHead() {
        return this.head;
    }

    public final void add(T value) {
        // Removing first keeps values unique, so adding an existing value moves it to the front.
        // For example, list B, A followed by add A gives A, B.
        remove(value);
        this.head = new Node<>(value, this.head);
    }

    public final void clear() {
        this.head = null;
    }

    public final void remove(T item) {
        Node<T> previous = null;
        for (Node<T> current = this.head; current != null; current = current.getNext()) {
            // Comparison uses equals and is null-safe, and only the first matching node is
            // unlinked. An absent item leaves the list unchanged.
            if (Intrinsics.areEqual(current.getValue(), item)) {
                if (previous == null) {
                    this.head = current.getNext();
                    return;
                } else {
                    previous.setNext(current.getNext());
                    return;
                }
            }
            previous = current;
        }
    }
}
