package com.oppo.contacts.importcontact;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.oppo.bluetooth.pbapclient.DeviceListActivity;
import com.oppo.contacts.misc.OPPOContacts;
import com.oppo.contacts.util.CopyMoveManager;

import java.util.ArrayList;

/**
 * Runs the import asked by the DO_IMPORT intent (account "import_account", files
 * "FILE_NAME", "key_same_name_policy") on a thread of its own. Its progress goes as
 * MESSAGE_* messages to the handler in the foreground; at the end of an import of a
 * transferred phonebook (a file of this app's files folder) the device list is told the count.
 */
public class OppoImportContactsService extends Service implements OppoImportConstants {
    private static final String TAG = "Pbap_OppoImportContactsService";

    private static final String TRANSPORT_SUCCESS = "com.pbap.action.transport_success";

    public final ImportServiceBinder mBinder = new ImportServiceBinder();

    private OppoImportContactsCounter mImportCounter;
    private OppoContactImporter mImporter;
    private Account mAccount;
    private ArrayList<String> mFileList;
    private int mSameNamePolicy;
    private volatile OppoImportHandler mHandler;
    private volatile boolean mCanceled;

    public class ImportServiceBinder extends Binder {
        public OppoImportContactsService getService() {
            return OppoImportContactsService.this;
        }

        public int getImportState() {
            return mImportCounter.getImportState();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mImportCounter = new OppoImportContactsCounter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("FILE_NAME")) {
            mAccount = intent.getParcelableExtra("import_account");
            mFileList = intent.getStringArrayListExtra("FILE_NAME");
            mSameNamePolicy = intent.getIntExtra("key_same_name_policy", 0);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean isImportToSIM() {
        return mAccount != null && OPPOContacts.isSimAccount(mAccount);
    }

    public void startImport() {
        Log.d(TAG, "startImport " + mFileList);
        mImportCounter.setImportState(STATE_PRASEING);
        mImporter = new OppoContactImporter(this, mFileList, mAccount, mImportCounter);
        mImporter.setSameNamePolicy(mSameNamePolicy);
        mCanceled = false;
        if (mHandler != null) {
            mImporter.resgisterImportListener(mHandlerListener);
        }
        final OppoContactImporter importer = mImporter;
        new Thread(importer.getThreadName()) {
            @Override
            public void run() {
                importer.run();
                if (!mCanceled && NO_ERROR == mImportCounter.getErrorCode()) {
                    onImportEnd(mImportCounter.getImportedCount());
                }
                stopSelf();
            }
        }.start();
    }

    public void cancel() {
        if (mImporter != null) {
            mCanceled = true;
            mImporter.cancel();
        }
    }

    public void switchToForeground(OppoImportHandler handler) {
        mHandler = handler;
        if (mImporter != null) {
            mImporter.resgisterImportListener(mHandlerListener);
        }
    }

    public void switchToBackground(OppoImportHandler handler) {
        if (mHandler == handler) {
            mHandler = null;
        }
        if (mImporter != null) {
            mImporter.unResgisterImportListener(mHandlerListener);
        }
    }

    /** Shows the device list the count when the file was a transferred phonebook. */
    private void onImportEnd(int importedCount) {
        String fileName = mFileList.get(0);
        if (fileName != null && fileName.startsWith(getFilesDir().getPath())) {
            Intent intent = new Intent(this, DeviceListActivity.class);
            intent.setAction(TRANSPORT_SUCCESS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("importedcount", importedCount);
            startActivity(intent);
        }
    }

    /** Hands the import's progress to the foreground handler as MESSAGE_* messages. */
    private final OppoImportListener mHandlerListener = new OppoImportListener() {
        private void send(int what, int arg1, int arg2, Object obj) {
            OppoImportHandler handler = mHandler;
            if (handler != null) {
                Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
            }
        }

        @Override
        public void onStart() {
            send(MESSAGE_THREAD_START, 0, 0, null);
        }

        @Override
        public void onOneEntryStart(String fileName, String message) {
            send(MESSAGE_THRRAD_START_ONE, 0, 0, fileName);
        }

        @Override
        public void onGetContactCount(int contactCount) {
            send(MESSAGE_THREAD_SET_MAX, contactCount, 0, null);
        }

        @Override
        public void onProgressMsg(String message, int step) {
            send(MESSAGE_THREAD_PROCESS, step, 0, message);
        }

        @Override
        public void onIncreaseImportedCountMsg(int count) {
            send(MESSAGE_INCREASE_COUNT, count, 0, null);
        }

        @Override
        public void onOneEntryEnd() {
            send(MESSAGE_THRRAD_END_ONE, 0, 0, null);
        }

        @Override
        public void onEnd(int importedCount) {
            send(MESSAGE_THREAD_FINISH, importedCount, 0, null);
        }

        @Override
        public void onError(int errorCode, int importedCount) {
            send(MESSAGE_THREAD_ERROR, errorCode, importedCount, null);
        }

        @Override
        public void onStartCanceling() {
            send(MESSAGE_THREAD_CANCELING, 0, 0, null);
        }

        @Override
        public void onCanceled(int importedCount) {
            send(MESSAGE_THREAD_CANCELED, importedCount, 0, null);
        }

        @Override
        public void onShowDialog(int importedCount,
                ArrayList<CopyMoveManager.AggretionList> autolink) {
            send(MESSAGE_AGGRETION, importedCount, 0, autolink);
        }
    };

}
