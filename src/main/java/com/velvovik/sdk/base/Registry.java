package com.velvovik.sdk.base;

import kotlin.jvm.internal.Intrinsics;

public class Registry<T> {
    private Node<T> head;

    public static final class Node<T> {
        private Node<T> next;
        private final T value;

        public Node(T t, Node<T> node) {
            this.value = t;
            this.next = node;
        }

        public final void setNext(Node<T> node) {
            this.next = node;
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

    /**
     * Removing first keeps each value in the list at most once. Re-adding a value moves it to the
     * front, so getHead always yields the newest entry.
     */
    public final void add(T t) {
        remove(t);
        this.head = new Node<>(t, this.head);
    }

    public final void clear() {
        this.head = null;
    }

    /**
     * Unlinks only the first match, compared by equals with null handled; a value that is absent
     * leaves the list unchanged.
     */
    public final void remove(T item) {
        Node<T> node = null;
        for (Node<T> node2 = this.head; node2 != null; node2 = node2.getNext()) {
            if (Intrinsics.areEqual(node2.getValue(), item)) {
                if (node == null) {
                    this.head = node2.getNext();
                    return;
                } else {
                    node.setNext(node2.getNext());
                    return;
                }
            }
            node = node2;
        }
    }
}
