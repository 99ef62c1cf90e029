/*
 * Plain Activity base whose subclasses must each supply a Handler through getHandler.
 */
package com.oppo.bluetooth.pbapclient;

import android.app.Activity;
import android.os.Handler;

public abstract class BaseDialogActivity extends Activity{
    public abstract Handler getHandler();
}
