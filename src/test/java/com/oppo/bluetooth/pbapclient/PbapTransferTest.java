/*
 * Robolectric tests of taking a phonebook over Bluetooth: a found device row is tapped, and a
 * PbapPhoneStandIn attached to the device's socket serves a generated vCard file. On success they
 * check the progress dialog, the notification, the saved file and the import intent. They also
 * check the toast for an empty phonebook, the connection-failed dialog on refusal and on cancel,
 * and the busy flag that blocks a second tap. waitFor drives the main looper while the transfer
 * runs on its own thread.
 */
package com.oppo.bluetooth.pbapclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.oppo.bluetooth.phone.PbapPhoneStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** A tap on a device row takes that phone's phonebook over PBAP. */
@RunWith(RobolectricTestRunner.class)
public class PbapTransferTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ClientControler controler = ClientControler.getInstance();
    private final BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
    private DeviceListActivity activity;
    /**
     * The file the latest phoneServing call wrote, compared byte for byte with what the app saved.
     */
    private File served;

    @Before
    public void setUp() {
        controler.setTransportingFlag(false); // a singleton: left from an earlier test
        // the import after the transfer is tested on its own: this test stops where the intent is handed on
        shadowOf(app).declareComponentUnbindable(new ComponentName(app,
                "com.oppo.contacts.importcontact.OppoImportContactsService"));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        shadowOf(phone).setName("Bob's phone");
        // Enabled before the activity is built; the single found broadcast then gives the list one
        // device row, which tap reaches at position 2.
        BluetoothAdapter.getDefaultAdapter().enable();
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTransfersThePhonebookIntoAFileAndHandsTheImportOn() throws Exception {
        PbapPhoneStandIn other = phoneServing(3);
        other.holdCards(); // the user there allows the access a moment later
        tap();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // While the cards are held, the dialog stays up in its waiting state for a while before
        // any data arrives.
        pause(300);
        other.release();
        // The dialog closing marks the end of the transfer.
        waitFor(() -> !dialog.isShowing());

        // Three cards were served, so the dialog's max and progress and the notification's
        // progress all equal 3.
        assertEquals(3, dialog.getMax());
        assertEquals(3, dialog.getProgress());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(3, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        // The import intent points at a .vcf in the files directory whose bytes equal the served
        // file's, so the cards are stored unchanged.
        Intent importIntent = controler.getImportContactsIntent();
        assertEquals("oppo.intent.action.importiphone_vcard", importIntent.getAction());
        File saved = new File(importIntent.getStringExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getFilesDir(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".vcf"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
        // The activity is among the bound connections even though the service cannot be bound, so
        // the bind was attempted; aborted false means the session ended normally.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(activity));
        assertFalse(other.aborted());
    }

    @Test
    public void aPhoneWithoutCardsGivesTheSizeZeroToastAndALaterTapTriesAgain() throws Exception {
        // Run twice with the Bluetooth and toast state reset, so the second pass shows that an
        // empty phonebook leaves nothing behind that blocks a new tap.
        for (int tap = 0; tap < 2; tap++) {
            ShadowBluetoothDevice.reset();
            ShadowToast.reset();
            phoneServing(0);
            tap();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Bob's phone has no contacts to transfer.", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(controler.isTransportingFlag());
    }

    @Test
    public void aFailedConnectionShowsConnectFailedWhoseRetryTransfers() throws Exception {
        phone.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the phone refuses
        tap();
        // A refused connection shows the failed dialog and clears the busy flag.
        waitFor(() -> connectFailedShown());
        assertFalse(controler.isTransportingFlag());

        // A fresh phone serving two cards is attached before the positive button is pressed, so
        // the retry runs a full transfer whose dialog opens and closes with progress 2.
        ShadowBluetoothDevice.reset();
        phoneServing(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }

    @Test
    public void cancelAbortsTheTransferAndShowsConnectFailed() throws Exception {
        // The cards are held, so the cancel lands while the transfer is still running.
        PbapPhoneStandIn other = phoneServing(2);
        other.holdCards();
        tap();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        pause(100); // the transfer's start message
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After cancel the failed dialog is up at once. The phone is then released and must see
        // the abort, with the flag cleared and no import intent stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connectFailedShown());
        other.release();
        waitFor(other::aborted);
        assertFalse(controler.isTransportingFlag());
        assertNull(controler.getImportContactsIntent());
    }

    @Test
    public void aTapWhileRunningToastsUntilCloseDialogClearsTheFlag() throws Exception {
        phoneServing(1);
        transfer(); // the import that follows keeps the flag
        // The flag left by the first transfer makes this tap only show a toast.
        tap();
        assertEquals("An import is already running", ShadowToast.getTextOfLatestToast());

        // The close_dialog broadcast clears the flag, after which a fresh phone serving one card
        // transfers again.
        app.sendBroadcast(new Intent("com.oppo.bluetooth.pbapclient.close_dialog"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controler.isTransportingFlag());
        ShadowBluetoothDevice.reset();
        phoneServing(1);
        transfer();
    }

    /** The other phone on the socket the app will get, serving count cards. */
    private PbapPhoneStandIn phoneServing(int count) throws IOException {
        // Builds count version 2.1 cards, each with the name Contact i and a mobile number ending
        // in i; count 0 gives an empty file and so an empty phonebook.
        StringBuilder cards = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            cards.append("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Contact ").append(i)
                    .append(";\r\nTEL;CELL:+4915100000").append(i).append("\r\nEND:VCARD\r\n");
        }
        // Rewritten in the cache directory on each call; served keeps the latest one for the byte
        // comparison.
        served = new File(app.getCacheDir(), "served.vcf");
        Files.write(served.toPath(), cards.toString().getBytes(StandardCharsets.UTF_8));
        PbapPhoneStandIn other = new PbapPhoneStandIn(served);
        // The socket's output sink and input feeder go to PbapPhoneStandIn, so what the app writes
        // reaches it and its replies reach the app.
        BluetoothSocket socket = phone.createRfcommSocketToServiceRecord(UUID.randomUUID());
        other.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        return other;
    }

    private void tap() {
        activity.getListView().performItemClick(null, 2, 0); // below the switch and the category
    }

    /** Taps and waits until the transfer dialog has run and is gone. */
    private ProgressDialog transfer() {
        // The dialog from before the tap is remembered, so a finished dialog from an earlier
        // transfer cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        tap();
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private boolean connectFailedShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null-checked first, since no alert dialog may have been shown yet; the title must match
        // exactly.
        return dialog != null && dialog.isShowing()
                && "Connection failed".equals(shadowOf(dialog).getTitle().toString());
    }

    private static void pause(long millis) {
        // Waits through waitFor rather than sleeping outright, so the main looper keeps handling
        // the transfer's messages during the pause.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Idles the main looper and then tests the condition, every 10 ms; messages the transfer
        // thread posts to the main looper are handled only by these idle calls. After 10 seconds
        // the assertion fails with timed out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
