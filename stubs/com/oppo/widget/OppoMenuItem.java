// Stand-in for the phone maker's UI framework: an item of an option menu bar.
package com.oppo.widget;

public class OppoMenuItem {

    private final int mItemId;

    public OppoMenuItem(int itemId) {
        mItemId = itemId;
    }

    public int getItemId() {
        return mItemId;
    }
}
