package com.android.contacts;

/**
 * Collapses list items that stand for the same thing.
 */
public final class Collapser {

    private Collapser() {
    }

    /**
     * An item that can be collapsed with another item of its kind.
     */
    public interface Collapsible<T> {
        /** Takes the other item into this one; returns whether it was taken. */
        public boolean collapseWith(T t);

        /** Whether the other item stands for the same thing as this one. */
        public boolean shouldCollapseWith(T t);
    }
}
