/*
 * Receiver that clears the controller singleton's transporting flag when the close-dialog
 * broadcast arrives.
 */
package com.oppo.bluetooth.pbapclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseDialogReceiver extends BroadcastReceiver
{
    private final String ACTION = "com.oppo.bluetooth.pbapclient.close_dialog";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Action matching ignores case, and any other action is ignored.
        if (ACTION.equalsIgnoreCase(intent.getAction()))
        {
            ClientControler.getInstance().setTransportingFlag(false);
        }
    }

}
