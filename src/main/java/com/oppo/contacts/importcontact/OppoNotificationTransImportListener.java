/*
 * Posts one notification for a contact transfer or import from a named device. showImportProcess
 * keeps an ongoing progress bar up to date, and dismiss replaces it with a closable notice of how
 * the run ended. Both post under one id on one low-importance channel, so each post replaces the
 * previous one. The constructor creates that channel, so it runs before either method.
 */
package com.oppo.contacts.importcontact;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.contacts.misc.OPPOContacts;

/**
 * The notification of a transfer (type 2) or an import (type 1) from one device: its
 * progress, then how it ended.
 */
public class OppoNotificationTransImportListener {

    private static final String CHANNEL_ID = "pbap_transport_import";
    /**
     * Fixed for every instance, so notifications from two instances in one app overwrite each
     * other rather than stacking.
     */
    private static final int NOTIFICATION_ID = 8889;

    private final Context mContext;
    private final String mDeviceName;
    private final NotificationManager mManager;

    public OppoNotificationTransImportListener(Context context, String deviceName) {
        mContext = context;
        mDeviceName = deviceName;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.importing), NotificationManager.IMPORTANCE_LOW));
    }

    public void showImportProcess(int type, int max, int current) {
        // Any type other than OPPOContacts.TRANSPORT_TYPE, unknown values included, gets the
        // import title.
        int title = (OPPOContacts.TRANSPORT_TYPE == type) ? R.string.notify_transport
                : R.string.notify_import;
        // For max 3 and current 2 the bar is two-thirds full, and the text formats 2 then 3 into
        // R.string.percentage; ongoing keeps the user from swiping it away, and onlyAlertOnce
        // keeps repeated updates from alerting again.
        Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(mContext.getString(title, mDeviceName))
                .setContentText(mContext.getString(R.string.percentage, current, max))
                .setProgress(max, current, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        mManager.notify(NOTIFICATION_ID, notification);
    }

    public void dismiss(int resultType, int type) {
        int title;
        // Any result other than finished or canceled, unknown codes included, shows the
        // unknown-failure title.
        if (OPPOContacts.FINISH_TYPE == resultType) {
            title = R.string.notify_import_finished;
        } else if (OPPOContacts.CANCEL_TYPE == resultType) {
            title = R.string.notify_import_canceled;
        } else {
            title = R.string.fail_reason_unknown;
        }
        // Without setOngoing this replaces the progress notification with one the user can
        // dismiss, and autoCancel removes it when tapped.
        Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(mContext.getString(title, mDeviceName))
                .setAutoCancel(true)
                .build();
        mManager.notify(NOTIFICATION_ID, notification);
    }

}
