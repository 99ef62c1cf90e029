/*
 * Checks, through Robolectric's shadow notification manager, that a CopyMoveProcessManager with a
 * title, a maximum, an intent and setShow(true) posts a notification on process(10) with that
 * title, progress 10 of 40 and a content intent carrying the given action, and that cancel() then
 * removes every notification and leaves isRun() false.
 */
package com.oppo.contacts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.oppo.bluetooth.pbapclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A running copy/move process shown in a notice, advanced, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveProcessManagerTest {

    @Test
    public void aShownProcessHasANoticeWithItsTitleAndProgressUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notices = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        CopyMoveProcessManager process = CopyMoveProcessManager.getInstance(app);
        process.title = "Copying contacts";
        process.max = 40;
        process.setIntent(new Intent("com.oppo.contacts.proc.SHOW_PROCESS_DIALOG"));
        process.setShow(true);
        process.process(10);

        // The notification is looked up by the icon's resource id, so the manager must post under
        // that id; with no such notification the lookup gives null and the next line fails.
        Notification notice = notices.getNotification(R.drawable.notify_icon);
        assertEquals("Copying contacts", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(10, notice.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(40, notice.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // shadowOf on the PendingIntent gives back the Intent it was built from, so this checks
        // the action passed to setIntent.
        assertEquals("com.oppo.contacts.proc.SHOW_PROCESS_DIALOG",
                shadowOf(notice.contentIntent).getSavedIntent().getAction());

        process.cancel();
        assertTrue(notices.getAllNotifications().isEmpty());
        assertEquals(false, process.isRun());
    }
}
