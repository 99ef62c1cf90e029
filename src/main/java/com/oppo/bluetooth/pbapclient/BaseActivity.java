/*
 * Preference-screen base whose subclasses must each supply a Handler through getHandler.
 */
package com.oppo.bluetooth.pbapclient;

import android.os.Handler;
import android.preference.PreferenceActivity;

public abstract class BaseActivity extends PreferenceActivity
{
    public abstract Handler getHandler();
}
