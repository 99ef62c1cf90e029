/*
 * Drives contact import end to end. Files or a Bluetooth phonebook reach the import service
 * through the device list activity, the service parses vCards into raw contacts in one device
 * account, and the test reads the resulting Data and RawContacts rows. A provider subclass with a
 * static latch holds every batch while the latch is closed, so a test can press dialog buttons or
 * send a second intent mid-import; tearDown opens it again. runUntil pumps the main looper and
 * hands started services and activities to their targets until a condition holds. Direct calls to
 * the importer and the encoding guesser check parsing rules without the service.
 */
package com.oppo.contacts.importcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceGroup;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.android.providers.contacts.ContactsProviderStandIn;
import com.oppo.bluetooth.phone.PbapPhoneStandIn;
import com.oppo.bluetooth.pbapclient.ClientControler;
import com.oppo.bluetooth.pbapclient.DeviceListActivity;
import com.oppo.contacts.GuessEncoding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** A phonebook file goes into Contacts through the import service. */
@RunWith(RobolectricTestRunner.class)
public class ImportContactsTest {

    /**
     * The action sent to the device list activity to import the file named in EXTRA_STREAM.
     */
    private static final String IMPORT = "oppo.intent.action.importiphone_vcard";

    /** Two vCard 2.1 cards, the first one's names in quoted-printable UTF-8. */
    private static final String V21 = "BEGIN:VCARD\r\nVERSION:2.1\r\n"
            + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0;=E4=B8=89;;;\r\n"
            + "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0=E4=B8=89\r\n"
            + "TEL;CELL:13800000001\r\nTEL;WORK;FAX:010-1234\r\n"
            + "EMAIL;INTERNET;WORK:zhang@example.com\r\n"
            + "ORG:Acme\r\nTITLE:Engineer\r\n"
            + "ADR;HOME:;;1 Main St;Springfield;IL;62701;USA\r\n"
            + "NOTE;ENCODING=QUOTED-PRINTABLE:first=0D=0Asecond\r\n"
            + "URL:http://example.com\r\nEND:VCARD\r\n"
            + "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Smith;John;;;\r\nTEL;HOME:555-0100\r\nEND:VCARD\r\n";

    /** Blocks the provider's batches while closed, so that the test can act during an import. */
    public static class GatedContactsProvider extends ContactsProviderStandIn {
        /**
         * Static so that the registered provider instance, which the test never holds, can see it.
         * Volatile because the import thread reads it while the test thread sets it.
         */
        static volatile CountDownLatch gate;

        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException {
            // Read once so the null check and the wait use the same latch, even if a test swaps it
            // in between.
            CountDownLatch latch = gate;
            try {
                if (latch != null) {
                    latch.await();
                }
            } catch (InterruptedException e) {
                // An interrupt is passed on as the batch failing, with the one checked exception
                // applyBatch declares.
                throw new OperationApplicationException(e);
            }
            return super.applyBatch(operations);
        }
    }

    private Application app;
    private OppoImportContactsService service;
    private ActivityController<DeviceListActivity> list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The latch is static and outlives a test, so it is cleared before the provider is
        // registered.
        GatedContactsProvider.gate = null;
        Robolectric.setupContentProvider(GatedContactsProvider.class, ContactsContract.AUTHORITY);
        // The service is created here and its binder is registered for its component, so a
        // bindService from the activity connects to this instance.
        service = Robolectric.buildService(OppoImportContactsService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OppoImportContactsService.class), service.mBinder);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as the host does
        // setup() takes the device list through create, start and resume before any test sends it
        // intents.
        list = Robolectric.buildActivity(DeviceListActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Opens a still-closed gate so a held import can finish, then waits for the service to
        // report no import. The next test then starts with none running.
        if (GatedContactsProvider.gate != null) {
            GatedContactsProvider.gate.countDown();
        }
        runUntil(() -> service.mBinder.getImportState() == OppoImportConstants.STATE_NOT_IMPORT);
    }

    @Test
    public void tappedPhoneBookIsTransferredAndImported() throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Phone X");
        // The phonebook served to the client is the two-card vCard 2.1 text, written as ASCII
        // because its non-ASCII names are quoted-printable.
        PbapPhoneStandIn phone = new PbapPhoneStandIn(write("pb21.vcf", V21, "US-ASCII"));
        android.bluetooth.BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("0000112f-0000-1000-8000-00805f9b34fb"));
        // The phone side reads what the client writes to the socket and feeds its replies into the
        // socket's input.
        phone.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        // Announcing the device lets the list activity add it as a preference once the main looper
        // has run.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceGroup devices = (PreferenceGroup) list.get().findPreference("bt_device_list");
        ListView rows = list.get().getListView();
        // Finds the list row whose adapter item is the first device preference and clicks it,
        // which starts the transfer.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == devices.getPreference(0)) {
                rows.performItemClick(null, i, 0);
            }
        }

        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("imported"));
        assertEquals("2 contacts of Phone X were imported.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ProgressDialog importDialog = lastProgressDialog();
        // The progress dialog counts cards, so for this two-card file its maximum and progress are
        // both 2.
        assertEquals(2, importDialog.getMax());
        assertEquals(2, importDialog.getProgress());
        assertEquals("Import from Phone X finished", notificationTitle());
        // The transfer flag must be cleared once the import is done.
        assertFalse(ClientControler.getInstance().isTransportingFlag());

        // Values come back in data-row id order, so the first card's values come before the
        // second's; the first card's quoted-printable UTF-8 names come out decoded.
        assertEquals(Arrays.asList("张三", "John Smith"), column(StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.DISPLAY_NAME));
        assertEquals(Arrays.asList("三", "John"), column(StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.GIVEN_NAME));
        // Type parameters map CELL to mobile, WORK with FAX to work fax and HOME to home. Number
        // and type are joined in SQL so one list checks both.
        assertEquals(Arrays.asList("13800000001/" + Phone.TYPE_MOBILE,
                "010-1234/" + Phone.TYPE_FAX_WORK, "555-0100/" + Phone.TYPE_HOME),
                column(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER + "||'/'||" + Phone.TYPE));
        assertEquals(Arrays.asList("zhang@example.com/" + Email.TYPE_WORK),
                column(Email.CONTENT_ITEM_TYPE, Email.ADDRESS + "||'/'||" + Email.TYPE));
        assertEquals(Arrays.asList("Acme/Engineer"), column(Organization.CONTENT_ITEM_TYPE,
                Organization.COMPANY + "||'/'||" + Organization.TITLE));
        // Of the ADR parts, only street, city and postcode are checked, together with the HOME
        // type.
        assertEquals(Arrays.asList("1 Main St/Springfield/62701/" + StructuredPostal.TYPE_HOME),
                column(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET + "||'/'||"
                        + StructuredPostal.CITY + "||'/'||" + StructuredPostal.POSTCODE + "||'/'||"
                        + StructuredPostal.TYPE));
        // The note's quoted-printable line break is expected to come out as CR LF, as asserted.
        assertEquals(Arrays.asList("first\r\nsecond"), column(Note.CONTENT_ITEM_TYPE, Note.NOTE));
        assertEquals(Arrays.asList("http://example.com"),
                column(Website.CONTENT_ITEM_TYPE, Website.URL));
        // Both cards become raw contacts in the one device account.
        assertEquals(Collections.nCopies(2, "oppo/com.oppo.contacts.device"), accounts());
    }

    @Test
    public void handedInFileIsImportedInTheBackgroundWhileASecondOneIsRefused() throws Exception {
        // vCard 3.0 in GBK: the 2.1 parser refuses it, the 3.0 one reads it
        File file = write("gbk30.vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nN:李;四;;;\r\nFN:李四\r\n"
                + "TEL;TYPE=CELL:139\r\nEND:VCARD\r\nBEGIN:VCARD\r\nVERSION:3.0\r\nFN:王五\r\n"
                + "END:VCARD\r\n", "GBK");
        // Closing the gate holds the import at its first batch. The progress dialog therefore
        // stays up, and the second intent arrives while the first import is still running.
        GatedContactsProvider.gate = new CountDownLatch(1);
        list.newIntent(new Intent(IMPORT).putExtra(Intent.EXTRA_STREAM, file.getPath()));
        runUntil(() -> lastProgressDialog() != null && lastProgressDialog().isShowing());
        // The positive button is pressed while the import is held. The import must carry on
        // afterwards, as the later name check shows.
        lastProgressDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The same file is sent again and is refused with a toast while the first import is still
        // held.
        list.newIntent(new Intent(IMPORT).putExtra(Intent.EXTRA_STREAM, file.getPath()));
        runUntil(() -> "An import is already running".equals(ShadowToast.getTextOfLatestToast()));
        GatedContactsProvider.gate.countDown();
        runUntil(this::importEnded);
        assertEquals(Arrays.asList("李四", "王五"),
                column(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));

        // A file that doesn't exist ends the import without adding raw contacts, so the count
        // stays at the two from the first import.
        list.newIntent(new Intent(IMPORT).putExtra(Intent.EXTRA_STREAM,
                new File(file.getParent(), "missing.vcf").getPath()));
        runUntil(this::importEnded);
        assertEquals(2, accounts().size());
    }

    @Test
    public void cancelStopsTheImportBeforeTheLastCards() throws Exception {
        StringBuilder cards = new StringBuilder();
        // Many small cards, so a cancel made while the first batch is held is expected to leave
        // some of them unimported.
        for (int i = 0; i < 150; i++) {
            cards.append("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Card ").append(i).append("\r\nEND:VCARD\r\n");
        }
        File file = write("long.vcf", cards.toString(), "US-ASCII");
        GatedContactsProvider.gate = new CountDownLatch(1);
        list.newIntent(new Intent(IMPORT).putExtra(Intent.EXTRA_STREAM, file.getPath()));
        runUntil(() -> lastProgressDialog() != null && lastProgressDialog().isShowing());
        // The negative button cancels. Waiting for CANCELING before opening the gate makes sure
        // the cancel is registered before any further batch runs.
        lastProgressDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runUntil(() -> service.mBinder.getImportState() == OppoImportConstants.STATE_CANCELING);
        GatedContactsProvider.gate.countDown();
        runUntil(this::importEnded);

        int imported = accounts().size();
        // The test asserts only that fewer than all cards land, since how many get in before the
        // cancel takes effect depends on batching.
        assertTrue(imported + " of 150", imported < 150);
        assertTrue(notificationTitle(), notificationTitle().endsWith("cancelled"));
    }

    @Test
    public void importRefusesOtherVersionsAndNestedCardsAndDecodesWithTheFileCharset()
            throws Exception {
        // quoted-printable and plain GBK without a CHARSET take the file's charset
        String gbk = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:赵;六;;;\r\n"
                + "FN;ENCODING=QUOTED-PRINTABLE:=D5=D4=C1=F9\r\nEND:VCARD\r\n";
        // importFile runs the importer on the test thread, bypassing the service; the gate is null
        // here, so batches are not held.
        assertEquals(1, importFile(write("gbk21.vcf", gbk, "GBK")));
        assertEquals(Arrays.asList("赵六/六"), column(StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.DISPLAY_NAME + "||'/'||" + StructuredName.GIVEN_NAME));

        // A 4.0 card and a card nested inside another are both refused and import nothing, so only
        // the GBK contact is in the provider.
        assertEquals(0, importFile(write("v40.vcf",
                "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Four\r\nEND:VCARD\r\n", "US-ASCII")));
        assertEquals(0, importFile(write("nested.vcf", "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Outer\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Inner\r\nEND:VCARD\r\nEND:VCARD\r\n", "US-ASCII")));
        assertEquals(1, accounts().size());
    }

    @Test
    public void encodingIsTheByteOrderMarksElseUtf8WhenValidElseGbk() throws Exception {
        // Valid UTF-8 without a byte order mark gives UTF-8, the same text in GBK gives GBK, and
        // text starting with a byte order mark written in UTF-16LE gives UTF-16LE.
        assertEquals("UTF-8", GuessEncoding.getEncodingForTXT(write("u.vcf", "FN:王五", "UTF-8").getPath()));
        assertEquals("GBK", GuessEncoding.getEncodingForTXT(write("g.vcf", "FN:王五", "GBK").getPath()));
        assertEquals("UTF-16LE", GuessEncoding.getEncodingForTXT(
                write("b.vcf", "\uFEFFFN", "UTF-16LE").getPath()));
    }

    private int importFile(File file) {
        // The importer runs synchronously with the one path and the device account, so the
        // counter's total is final when run returns.
        OppoImportContactsCounter counter = new OppoImportContactsCounter(app);
        new OppoContactImporter(app, new ArrayList<String>(Arrays.asList(file.getPath())),
                new Account("oppo", "com.oppo.contacts.device"), counter).run();
        return counter.getImportedCount();
    }

    private File write(String name, String text, String charset) throws Exception {
        // Each file gets its own temporary directory, so names reused across tests don't collide.
        File file = new File(Files.createTempDirectory("vcf").toFile(), name);
        // The text is encoded with the given charset, which is what the charset detection and the
        // parsers then read.
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }

    /**
     * Plays the main thread and the system's part: a started service gets its intent before
     * the queued connection, the singleTask device list gets an activity started after the
     * messages queued before it.
     */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A 20-second deadline fails the test instead of letting it loop forever.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Pending started-service intents are handed straight to the service instance, with
            // start id 1.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                service.onStartCommand(started, 0, 1);
            }
            // Running one task at a time re-checks the condition after each. When nothing is
            // queued or started, a 2 ms sleep lets the import's background work advance.
            if (!main.isIdle()) {
                main.runOneTask();
            } else if (shadowOf(app).peekNextStartedActivity() != null) {
                list.newIntent(shadowOf(app).getNextStartedActivity());
            } else {
                Thread.sleep(2);
            }
        }
    }

    private boolean importEnded() {
        // An import counts as ended only when no bound connection remains and the service reports
        // NOT_IMPORT.
        return shadowOf(app).getBoundServiceConnections().isEmpty()
                && service.mBinder.getImportState() == OppoImportConstants.STATE_NOT_IMPORT;
    }

    private static ProgressDialog lastProgressDialog() {
        // Keeps the last ProgressDialog in shown order; the result is null when none has been
        // shown.
        ProgressDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                last = (ProgressDialog) dialog;
            }
        }
        return last;
    }

    private String notificationTitle() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Takes the most recently posted notification; with none posted, get(-1) throws.
        return all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private List<String> column(String mimeType, String expression) {
        // The projection is an SQL expression, so several columns can be joined into one string
        // per row.
        return query(Data.CONTENT_URI, expression, Data.MIMETYPE + "=?", mimeType);
    }

    private List<String> accounts() {
        return query(RawContacts.CONTENT_URI,
                RawContacts.ACCOUNT_NAME + "||'/'||" + RawContacts.ACCOUNT_TYPE, null);
    }

    private List<String> query(android.net.Uri uri, String expression, String selection,
            String... args) {
        List<String> values = new ArrayList<String>();
        try (Cursor c = app.getContentResolver().query(uri, new String[] { expression }, selection,
                args.length == 0 ? null : args, RawContacts._ID)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }
}
