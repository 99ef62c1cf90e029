/*
 * Preference category base whose subclasses decide how a busy indicator is shown or hidden through
 * setProgress.
 */
package com.oppo.btsettings;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public abstract class ProgressCategoryBase extends PreferenceCategory {

    public ProgressCategoryBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setProgress(boolean progressOn);
}
