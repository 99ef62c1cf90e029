package com.oppo.btsettings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.oppo.bluetooth.pbapclient.R;

public class ProgressCategory extends ProgressCategoryBase {

    private boolean mProgress = false;

    private Preference mNoDeviceFoundPreference;

    public ProgressCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_progress_category);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.scanning_progress).setVisibility(mProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgress(boolean progressOn) {
        mProgress = progressOn;
        notifyChanged();
    }

    public void setNoDeviceFoundPreferenceStatus(boolean show) {
        if (mNoDeviceFoundPreference == null) {
            mNoDeviceFoundPreference = new Preference(getContext());
            mNoDeviceFoundPreference.setLayoutResource(R.layout.preference_empty_list);
            mNoDeviceFoundPreference.setTitle(R.string.bluetooth_no_devices_found);
            mNoDeviceFoundPreference.setSelectable(false);
        }
        if (show) {
            addPreference(mNoDeviceFoundPreference);
        } else {
            removePreference(mNoDeviceFoundPreference);
        }
    }
}
