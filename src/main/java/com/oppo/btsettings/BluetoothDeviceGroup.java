/*
 * Wraps one BluetoothDevice as a settings row titled with the device name, optionally followed on
 * a second line by a localized connecting label. The icon is set each time the row's view is
 * bound.
 */
package com.oppo.btsettings;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.oppo.bluetooth.pbapclient.R;

public class BluetoothDeviceGroup extends Preference {
    public BluetoothDevice mGroup;
    public Context mContext;

    public BluetoothDeviceGroup(Context context, BluetoothDevice group) {
        super(context);
        mContext = context;
        mGroup = group;
        // The title is read once here; a later device name change shows only after setDeviceTitle
        // or setDeviceConnectTitle runs.
        setTitle(mGroup.getName());
    }

    @Override
    protected void onBindView(View view) {
        setIcon(R.drawable.ic_bt_cellphone);
        super.onBindView(view);
    }

    public String getAddress() {
        return mGroup.getAddress();
    }

    public String getGroupName() {
        return mGroup.getName();
    }

    public BluetoothDevice getGroupDevice() {
        return mGroup;
    }

    public void setDeviceTitle() {
        setTitle(mGroup.getName());
    }

    public void setDeviceConnectTitle() {

        // The newline puts the connecting text on its own title line under the name.
        setTitle(mGroup.getName() + "\n" + mContext.getString(R.string.connecting));
    }
}
