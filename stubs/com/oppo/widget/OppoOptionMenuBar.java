// Stand-in for the phone maker's UI framework: a bar of buttons made from a menu resource.
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.HashMap;
import java.util.Map;

public class OppoOptionMenuBar extends LinearLayout {

    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(OppoMenuItem item);
    }

    private OnOptionsItemSelectedListener mListener;

    private final Map<Integer, Boolean> mEnabled = new HashMap<Integer, Boolean>();

    public OppoOptionMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes a button for each of the first count items of the menu resource. */
    public void setMenuItems(int menuRes, int count) {
        removeAllViews();
        Menu menu = new PopupMenu(getContext(), this).getMenu(); // an empty menu to inflate into
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < count && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final int id = item.getItemId();
            Button button = new Button(getContext());
            button.setId(id);
            button.setText(item.getTitle());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionsItemSelected(new OppoMenuItem(id));
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnOptionsItemSelectedListener(OnOptionsItemSelectedListener listener) {
        mListener = listener;
    }

    /** Takes effect on the next invalidateOptionMenuBar(). */
    public void setMenuItemEnabled(int itemId, boolean enabled) {
        mEnabled.put(itemId, enabled);
    }

    public void invalidateOptionMenuBar() {
        for (Map.Entry<Integer, Boolean> e : mEnabled.entrySet()) {
            View button = findViewById(e.getKey());
            if (button != null) {
                button.setEnabled(e.getValue());
            }
        }
    }
}
