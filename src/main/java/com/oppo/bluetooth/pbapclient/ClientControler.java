package com.oppo.bluetooth.pbapclient;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.oppo.bluetooth.obex.ObexOperation;
import com.oppo.bluetooth.obex.ObexOperationImpl;
import com.oppo.bluetooth.scoket.BlueSocketOperationImpl;
import com.oppo.bluetooth.tools.LogFactory;
import com.oppo.bluetooth.tools.LogWriter;
import com.oppo.bluetooth.tools.PerformanceHelper;
import com.oppo.file.OppoFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes the phonebook of the target device over PBAP and reports to the current activity's handler.
 */
public class ClientControler {

    static final int MSG_PHONEBOOK_SIZE = 100;
    static final int MSG_CONNECT_FAILED = 102;
    static final int MSG_TRANSPORT_FAILED = 103;
    static final int MSG_TRANSPORT_START = 1000;
    static final int MSG_TRANSPORT_PROGRESS = 1001;

    private static final String IMPORT_IPHONE_VCARD = "oppo.intent.action.importiphone_vcard";
    private static final String VCF_FILE_NAME = "pb.vcf";
    private static final String CARD_END = "END:VCARD";

    private static ClientControler instance;

    private BluetoothDevice device;
    private BaseActivity currentActivity;
    private volatile boolean transportingFlag = false;
    private volatile boolean abortFlag = false;
    private int phonebookSize = 0;
    private volatile String receivedText = "";
    private Intent importContactsIntent;
    private ObexOperationImpl obex;

    /** One long-lived thread does all socket work. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private LogWriter logWriter = LogFactory.getLogWriter();

    public static synchronized ClientControler getInstance() {
        if (instance == null) {
            instance = new ClientControler();
        }
        return instance;
    }

    public void setTarget(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public boolean isTransportingFlag() {
        return transportingFlag;
    }

    public void setTransportingFlag(boolean flag) {
        transportingFlag = flag;
    }

    public int getPhonebookSize() {
        return phonebookSize;
    }

    /** Contacts received so far. */
    public int getCurrentProgress() {
        return PerformanceHelper.StringHelper.getMatchCount(receivedText, CARD_END);
    }

    public Intent getImportContactsIntent() {
        return importContactsIntent;
    }

    public void abortWork() {
        abortFlag = true;
    }

    /** Connects to the target and asks the phonebook size: MSG_PHONEBOOK_SIZE or a failure. */
    public void getPhoneBookItemCount() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                obex = new ObexOperationImpl(new BlueSocketOperationImpl());
                obex.setTarget(device);
                if (obex.connect() != ObexOperation.OBEX_ACTION_SUCCESS) {
                    obex.close();
                    sendMessage(MSG_CONNECT_FAILED);
                    return;
                }
                int size = obex.getPhoneBookSize();
                if (size < 0) {
                    finishSession();
                    sendMessage(MSG_TRANSPORT_FAILED);
                    return;
                }
                phonebookSize = size;
                if (size == 0) {
                    finishSession();
                }
                sendMessage(MSG_PHONEBOOK_SIZE);
            }
        });
    }

    /** Pulls telecom/pb.vcf into the app's files folder, then readies the import intent. */
    public void doPullPhoneBookVCF() {
        abortFlag = false;
        receivedText = "";
        importContactsIntent = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage(MSG_TRANSPORT_START);
                final File file = new File(MyApplication.getInstance().getFilesDir(), VCF_FILE_NAME);
                final OutputStream out = OppoFileUtils.createVcardFile(file.getAbsolutePath());
                // one char a byte: a chunk may end inside a character
                final StringBuilder received = new StringBuilder();
                obex.setBodyListener(new ObexOperationImpl.BodyListener() {
                    @Override
                    public boolean onBody(byte[] body, boolean end) throws IOException {
                        out.write(body);
                        received.append(new String(body, "ISO-8859-1"));
                        // the last progress waits for the file and the intent
                        if (!end) {
                            receivedText = received.toString();
                            sendMessage(MSG_TRANSPORT_PROGRESS);
                        }
                        return !abortFlag;
                    }
                });
                int result = obex.getPhoneBookVCF();
                try {
                    out.close();
                } catch (IOException e) {
                    logWriter.writerLog(e.getMessage(), LogWriter.DEBUG);
                    result = ObexOperation.OBEX_STREAM_CLOSE_FAILED;
                }
                finishSession();
                if (result == ObexOperation.OBEX_ACTION_SUCCESS) {
                    Intent intent = new Intent(IMPORT_IPHONE_VCARD);
                    intent.putExtra(Intent.EXTRA_STREAM, file.getAbsolutePath());
                    importContactsIntent = intent;
                    receivedText = received.toString();
                    sendMessage(MSG_TRANSPORT_PROGRESS);
                } else {
                    sendMessage(MSG_TRANSPORT_FAILED);
                }
            }
        });
    }

    private void finishSession() {
        obex.disConnect();
        obex.close();
    }

    /**
     * Posted through the main thread: the work is started before setCurrentActivity is called.
     */
    private void sendMessage(final int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentActivity.getHandler().sendEmptyMessage(what);
            }
        });
    }
}
