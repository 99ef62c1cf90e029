/*
 * Lists nearby Bluetooth devices found by discovery, lets the user switch Bluetooth on and off,
 * and, when a device row is tapped, pulls that device's phonebook through ClientControler and then
 * imports the contacts through a bound import service. Control passes from onPreferenceTreeClick
 * to getPhoneBookItemCount, then through the handler cases for size, transfer start and progress,
 * then to TransportProgressThread. That thread posts START_IMPORT_CONTACTS, which leads into
 * startDialogByAction, bindService and onServiceConnected, where the import is started and its
 * messages are routed to mImportHandler. newIntent carries the action currently being handled, and
 * the controller's transporting flag keeps a second transfer from starting while one is running.
 */
package com.oppo.bluetooth.pbapclient;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.oppo.btsettings.BluetoothDeviceGroup;
import com.oppo.btsettings.ProgressCategory;
import com.oppo.contacts.OppoContactsWakeLock;
import com.oppo.contacts.importcontact.OppoImportConstants;
import com.oppo.contacts.importcontact.OppoImportContactsService;
import com.oppo.contacts.importcontact.OppoImportErrorManager;
import com.oppo.contacts.importcontact.OppoImportHandler;
import com.oppo.contacts.importcontact.OppoNotificationTransImportListener;
import com.oppo.contacts.misc.OPPOContacts;
import com.oppo.contacts.util.CopyMoveManager;
import com.oppo.file.OppoFileUtils;
import com.oppo.preference.OppoSwitchPreference;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * The activity is its own ServiceConnection, so every bind and unbind of the import service passes
 * this activity; the implemented constants interface supplies the import states and message codes
 * that are used below without qualification.
 */
public class DeviceListActivity extends BaseActivity implements OppoImportConstants,
                ServiceConnection {

    private static final String LOG_TAG = "DeviceListActivity";

    private static final boolean DEBUG = true;

    /**
     * Every enable, disable, discovery and isEnabled check in this activity goes through this one
     * adapter.
     */
    private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * These action strings are always compared case-insensitively, in startDialogByAction,
     * bindService and onServiceConnected.
     */
    private static final String DO_TRANSPORT = "com.pbap.action.do_transport";

    private static final String TRANSPORT_SUCCESS = "com.pbap.action.transport_success";

    private static final String DO_IMPORT = "com.pbap.action.do_import";

    private static final String CONNECT_FAILED = "com.pbap.action.connect_failed";

    private static final String IMPORT_IPHONE_VCARD = "oppo.intent.action.importiphone_vcard";

    private BluetoothStateReceiver receiver;

    /**
     * deviceList and devices are kept index-aligned: deviceList.get(i) is the name recorded for
     * devices.get(i), and the receiver only ever appends to both or removes the same index from
     * both.
     */
    private ArrayList<String> deviceList = new ArrayList<String>();

    /**
     * Holds every address already listed, so a repeated ACTION_FOUND for the same device is not
     * appended a second time.
     */
    private HashSet<String> addressSet = new HashSet<String>();

    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    /**
     * Maps each listed address to the last name seen for it, so the receiver can detect a device
     * that has renamed itself.
     */
    private TreeMap<String,String> deviceMap = new TreeMap<String,String>();

    private ProgressCategory mProgressCategory;

    private OppoSwitchPreference bluetoothPreference;
    
    /**
     * The intent whose action is currently being processed; bindService copies its extras into the
     * service intent and onServiceConnected branches on its action, so it must be set before
     * either runs.
     */
    private Intent newIntent = null;

    /**
     * Replaced with the singleton again after each device tap, and shared by the handler, dialogs
     * and listeners to read the size, the progress and the transporting flag.
     */
    private ClientControler controler = ClientControler.getInstance();

    /**
     * Dialog for the phonebook transfer step; importProgressDialog is a separate dialog for the
     * later contact-import step.
     */
    private ProgressDialog mProgressDialog = null;

    private ProgressDialog importProgressDialog = null;

    /**
     * True from just before bindService is called until unBindService runs, so a repeated bind
     * first releases the previous connection.
     */
    private boolean mbIsBind = false;

    private OppoImportErrorManager mImportErrorManager;

    private CopyMoveManager mCopyMoveManager;

    private boolean mIsAggretion = false;

    private boolean showConnectFailed = false;

    /**
     * Posted by TransportProgressThread once its displayed count reaches the phonebook size.
     */
    private final int START_IMPORT_CONTACTS = 2;

    private OppoOptionMenuBar mMenuBar;

    /**
     * A change to the switch disables it until the receiver sees STATE_ON or STATE_OFF, so it
     * cannot be flipped again while the adapter is still changing state.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener shareprefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("pref_key_bluetooth_enable".equals(key)) {
                bluetoothPreference.setEnabled(false);
                boolean enable = prefs.getBoolean("pref_key_bluetooth_enable", false);
                if (enable) {
                    mAdapter.enable();
                } else {
                    mAdapter.disable();
                }
            }
        }
    };

    /**
     * Created on the main thread, so all the controller and thread messages below run on the UI
     * thread and can touch dialogs and preferences directly.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) Log.d(LOG_TAG, "msg.what = " + msg.what);
            switch (msg.what) {

                // The transfer is complete; the controller's import intent becomes newIntent, and
                // the action it carries selects the next step in startDialogByAction.
                case START_IMPORT_CONTACTS:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressThread = null;
                    }
                    newIntent = ClientControler.getInstance().getImportContactsIntent();
                    startDialogByAction(newIntent.getAction());
                    break;

                // A positive count opens the transfer dialog and starts the pull; a count of zero
                // clears the transporting flag so another device can be tapped, and shows a toast
                // with the device name.
                case ClientControler.MSG_PHONEBOOK_SIZE:
                    if (controler.getPhonebookSize() > 0) {
                        startDialogByAction(DO_TRANSPORT);
                    }
                    else {
                        controler.setTransportingFlag(false);
                        String tmp = String.format(getResources().getString(R.string.pbap_size_zero),
                            controler.getDevice().getName());
                        Toast.makeText(DeviceListActivity.this, tmp, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Connect and transfer failures share one path: stop the progress animation,
                // report an error in the notification, and allow new transfers.
                case ClientControler.MSG_CONNECT_FAILED:
                case ClientControler.MSG_TRANSPORT_FAILED:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (mProgressThread != null) {
                        mProgressThread.stopSelf();
                        mProgressThread = null;
                        mImportListener.dismiss(OPPOContacts.ERROR_TYPE, OPPOContacts.TRANSPORT_TYPE);
                    }
                    controler.setTransportingFlag(false);
                    // A user cancel has already shown the CONNECT_FAILED dialog from
                    // TransportCancelListener, so isCancel absorbs the failure that follows the
                    // abort instead of opening a second dialog.
                    if(!isCancel)
                        startDialogByAction(CONNECT_FAILED);
                    else
                        isCancel = false;
                    break;

                default:
                    break;

                // Starts only one animation thread per transfer; totalNumber is fixed at the
                // phonebook size when the thread is created.
                case ClientControler.MSG_TRANSPORT_START:
                    if(mProgressThread == null){
                        mProgressThread = new TransportProgressThread();
                        mProgressThread.totalNumber = controler.getPhonebookSize();
                        mProgressThread.start();
                    }
                    break;

                // Only raises the thread's target count; the thread moves the dialog toward it
                // step by step, while the notification is updated straight away.
                case ClientControler.MSG_TRANSPORT_PROGRESS:
                    if (mProgressThread != null) {
                        mProgressThread.hasGotNumber = controler.getCurrentProgress();
                        mImportListener.showImportProcess(OPPOContacts.TRANSPORT_TYPE, mProgressThread.totalNumber,
                                mProgressThread.hasGotNumber);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Registers for adapter state, device-found and discovery-finished broadcasts, sets up the
     * scan menu and the switch from the current adapter state, and begins a scan right away if
     * Bluetooth is already on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_option_menubar);
        addPreferencesFromResource(R.layout.device_list);
        MyApplication.getInstance().addActivity(this);
        receiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the application context, so onDestroy has to unregister it through
        // getApplication() as well.
        getApplication().registerReceiver(receiver, filter);
        mMenuBar = findViewById(R.id.bt_option_menubar);
        mMenuBar.setMenuItems(R.menu.bt_settings_option_menu, 1);
        mMenuBar.setOnOptionsItemSelectedListener(new OptionsMenuSelectedListener());
        boolean isBluetoothEnabled = mAdapter.isEnabled();
        bluetoothPreference = (OppoSwitchPreference) findPreference("pref_key_bluetooth_enable");
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(shareprefChangeListener);
        

        bluetoothPreference.setChecked(isBluetoothEnabled);
        bluetoothPreference.setEnabled(true);
        // The scan menu item is only usable while Bluetooth is on; the receiver toggles it on
        // later state changes.
        enableMenuScan(isBluetoothEnabled);
        mProgressCategory = (ProgressCategory) findPreference("bt_device_list");
        mImportErrorManager = new OppoImportErrorManager(this);
        mCopyMoveManager = new CopyMoveManager(this, mImportHandler);
        mCopyMoveManager.setTitle(R.string.aggretion_same_contact_import);
        if (isBluetoothEnabled) {
            startScan();
        }
    }

    /**
     * A new intent replaces newIntent and goes through the same dispatch, so transfer results and
     * import requests can reach an activity that is already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = intent;
        startDialogByAction(newIntent.getAction());
    }

    /**
     * Binds the import service with a copy of newIntent's extras. For the file-import action a
     * state-check flag is added; for DO_IMPORT the service is also started, so it keeps running
     * after unBindService releases the binding.
     */
    private void bindService() {
        if (mbIsBind) {
            unbindService(this);
        }

        if (DEBUG) Log.d(LOG_TAG, "bind service");
        Intent intent = new Intent(this, OppoImportContactsService.class);
        intent.putExtras(newIntent);
        if (IMPORT_IPHONE_VCARD.equalsIgnoreCase(newIntent.getAction())) {
            intent.putExtra(KEY_CHECK_IMPORT_STATE, true);
        } else if (DO_IMPORT.equalsIgnoreCase(newIntent.getAction())) {
            startService(intent);
        }

        // Set before the bind call so that a repeated bindService or an unBindService sees the
        // binding as held.
        mbIsBind = true;
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hands mImportHandler to the service in background mode before unbinding. This relies on
     * mImportService having been set by onServiceConnected while bound, and it clears the flag in
     * every case, so a second call does nothing.
     */
    private void unBindService() {
        if (DEBUG) Log.d(LOG_TAG, "unBindService");
        if (mbIsBind) {
            mImportService.switchToBackground(mImportHandler);
            unbindService(this);
        }
        mbIsBind = false;
    }

    /**
     * Branches on newIntent's action. The file-import action always unbinds at once: if the
     * service is busy it shows a toast, otherwise it gathers the file details and comes back
     * through DO_IMPORT. DO_IMPORT reattaches to an import that is already running, or starts a
     * new one when the state is STATE_NOT_IMPORT.
     */
    public void onServiceConnected(ComponentName className, IBinder service) {
        OppoImportContactsService.ImportServiceBinder binder = (OppoImportContactsService.ImportServiceBinder) service;
        mImportService = binder.getService();
        // Cached for mRunnable, which skips its gradual count when this is true.
        isImportToSIM = mImportService.isImportToSIM();
        int importState = binder.getImportState();

        if (DEBUG) Log.d(LOG_TAG, "onServiceConnected(), importState = " + importState);

        if (IMPORT_IPHONE_VCARD.equalsIgnoreCase(newIntent.getAction())) {
            if (STATE_NOT_IMPORT != importState) {
                unBindService();
                Toast.makeText(this, getString(R.string.oppo_taost_importing_is_running), Toast.LENGTH_LONG).show();
            } else {
                unBindService();
                startGetImportDetails();
            }
        } else if (DO_IMPORT.equalsIgnoreCase(newIntent.getAction())) {
            if (STATE_NOT_IMPORT != importState) {
                // While a cancel is in progress, a temporary handler that only drops a pending
                // MESSAGE_THREAD_FINISH once MESSAGE_THREAD_CANCELED arrives is attached instead
                // of mImportHandler, so no progress dialog is rebuilt for an import that is
                // ending.
                if (STATE_CANCELING == importState) {
                    mImportService.switchToForeground(new OppoImportHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (MESSAGE_THREAD_CANCELED == msg.what) {
                                removeMessages(MESSAGE_THREAD_FINISH);
                            }
                        }
                    });
                } else {
                    // An import is already running: mImportHandler is reattached and the count
                    // runnable is restarted, because its earlier posts stopped when the binding
                    // was released.
                    mImportService.switchToForeground(mImportHandler);
                    mImportHandler.post(mRunnable);
                }

            } else {
                mImportService.switchToForeground(mImportHandler);
                mImportService.startImport();
            }
        }
    }

    /**
     * Reads mImportService before clearing it, so it needs a prior onServiceConnected.
     */
    public void onServiceDisconnected(ComponentName className) {
        mImportService.switchToForeground(mImportHandler);
        mImportService = null;
    }

    /**
     * Guarded so it does nothing if no menu bar has been set up.
     */
    private void enableMenuScan(boolean enabled) {
        if (mMenuBar != null) {
            mMenuBar.setMenuItemEnabled(R.id.bt_scan, enabled);
            mMenuBar.invalidateOptionMenuBar();
        }
    }

    /**
     * Only device rows start a transfer. If the controller reports a transfer already running,
     * only a toast is shown; otherwise a notification listener named after the device is created,
     * the flag is set and the item count is requested, and the result comes back as
     * MSG_PHONEBOOK_SIZE. The click is always passed on to super.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (preference instanceof BluetoothDeviceGroup) {
            BluetoothDeviceGroup deviceGroup = (BluetoothDeviceGroup) preference;
            BluetoothDevice device = deviceGroup.getGroupDevice();
            ClientControler.getInstance().setTarget(device);
            controler = ClientControler.getInstance();

            if (controler.isTransportingFlag()) {
                Toast.makeText(this, getString(R.string.oppo_taost_importing_is_running), Toast.LENGTH_SHORT).show();
            } else {
                mImportListener = new OppoNotificationTransImportListener(this, controler
                        .getDevice().getName());
                controler.setTransportingFlag(true);
                controler.getPhoneBookItemCount();
                controler.setCurrentActivity(this);
            }
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    /**
     * Discovery is left alone if it is already running; the progress indicator is turned on either
     * way, and it is turned off again by ACTION_DISCOVERY_FINISHED or by Bluetooth turning off.
     */
    private void startScan() {
        if (!mAdapter.isDiscovering()) {
            mAdapter.startDiscovery();
        }
        mProgressCategory.setProgress(true);
    }

    /**
     * Drops the collections and the receiver reference during onDestroy, after the receiver has
     * been unregistered.
     */
    private void clearData() {
        deviceList = null;
        addressSet = null;
        devices = null;
        deviceMap = null;
        receiver = null;
    }

    /**
     * Rebuilds the whole category from devices on every call and skips entries whose name is null
     * at that moment; with three devices, one of them now nameless, two rows are shown.
     */
    private void refreshListAdapter() {
        mProgressCategory.removeAll();
        int count = devices.size(),i = 0;
        for (i = 0; i < count; i++) {
            BluetoothDevice device = devices.get(i);
            if (device != null && device.getName() != null) {
                BluetoothDeviceGroup deviceGroup = new BluetoothDeviceGroup(this, device);
                mProgressCategory.addPreference(deviceGroup);
            }
        }
    }

    /**
     * Runs on the main thread and keeps the four device collections and the preference list in
     * step with discovery and adapter state.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new address with a non-empty name is appended to all four collections. A nameless
            // device is not recorded at all, so a later ACTION_FOUND that carries its name still
            // counts it as new.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean isAddressNew = (!addressSet.contains(device.getAddress()));
                if (isAddressNew) {
                    if (device.getName() != null && !TextUtils.isEmpty(device.getName())) {
                        addressSet.add(device.getAddress());
                        deviceList.add(device.getName());
                        deviceMap.put(device.getAddress(), device.getName());
                        devices.add(device);
                    }
                }else if(addressSet.contains(device.getAddress())){
                	String nameInMap = deviceMap.get(device.getAddress());
                	//address is same but name is differ===>device change its name dynamically
                	if(nameInMap != null && !nameInMap.equals(device.getName())){
                		String nameToChange = deviceMap.get(device.getAddress());
                		String nameChanged = device.getName();
                		String addressChanged = device.getAddress();
                		deviceMap.put(device.getAddress(), nameChanged);
                		int length = deviceList.size();
                		for(int i = 0; i < length; i ++){
                			if(deviceList.get(i)!= null && deviceList.get(i).equals(nameToChange) && devices.get(i).getAddress().equals(addressChanged)){
                				deviceList.remove(i);
                				deviceList.add(nameChanged);
                				devices.remove(i);
                				devices.add(device);
                				break;
                			}
                		}
                	}
                	
               }
                // The rows are rebuilt after every found broadcast once any device is known, even
                // when nothing changed.
                if (devices.size() > 0) {

                    refreshListAdapter();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(intent.getAction())) {
                mProgressCategory.setProgress(false);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent
                    .getAction())) {
                // Turning off unchecks the switch, clears the rows and disables scanning; the
                // switch is only re-enabled once STATE_OFF is reached. The collections themselves
                // are kept, so the first ACTION_FOUND after Bluetooth comes back lists the earlier
                // devices again.
                Bundle extras = intent.getExtras();
                int state = extras.getInt(BluetoothAdapter.EXTRA_STATE);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothPreference.setChecked(false);
                        if (state == BluetoothAdapter.STATE_OFF)
                            bluetoothPreference.setEnabled(true);
                        mProgressCategory.setProgress(false);
                        mProgressCategory.removeAll();
                        enableMenuScan(false);
                        mProgressCategory.setNoDeviceFoundPreferenceStatus(false);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    // TURNING_ON only checks the switch; re-enabling it, the scan menu item and a
                    // new scan wait for STATE_ON.
                    case BluetoothAdapter.STATE_ON: {
                        bluetoothPreference.setChecked(true);
                        if (state == BluetoothAdapter.STATE_ON) {
                            bluetoothPreference.setEnabled(true);
                            mProgressCategory.setNoDeviceFoundPreferenceStatus(false);
                            enableMenuScan(true);
                            startScan();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the same handler that processes the controller's and the thread's messages.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before clearData sets the receiver field to null.
        getApplication().unregisterReceiver(receiver);
        MyApplication.getInstance().removeActivity(this);
        clearData();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back moves the task behind others instead of finishing the activity, so the receiver,
        // any transfer and any bound import stay alive.
        moveTaskToBack(true);
    }
       
    /**
     * Set by the transfer cancel button and cleared either by the next failure message or by a
     * successful transfer.
     */
    private boolean isCancel = false;
    /**
     * Turns an action string into the next UI step. DO_TRANSPORT shows a transfer dialog whose
     * maximum is the phonebook size and then starts the pull; the dialog cannot be cancelled by
     * back or an outside touch, so only its two buttons close it. Unknown actions do nothing.
     */
    private void startDialogByAction(String action) {
        if (DO_TRANSPORT.equalsIgnoreCase(action)) {
            TransportCancelListener listener = new TransportCancelListener();
            mProgressDialog = new ProgressDialog(DeviceListActivity.this);
            mProgressDialog.setTitle(R.string.transporting);
            mProgressDialog.setMax(controler.getPhonebookSize());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.oppo_background_import), listener);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    this.getString(R.string.cancel), listener);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            controler.doPullPhoneBookVCF();
        } else if (TRANSPORT_SUCCESS.equalsIgnoreCase(action)) {
            int count = newIntent.getIntExtra("importedcount",0);
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceListActivity.this);
            builder.setTitle(R.string.transport_iphone_pb);
            builder.setMessage(String.format(getResources().getString(R.string.transport_success_notice_text),
                controler.getDevice().getName(),count));
            builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            isCancel = false;
            controler.setTransportingFlag(false);
        } else if (DO_IMPORT.equalsIgnoreCase(action)) {
            bindService();
        } else if (IMPORT_IPHONE_VCARD.equalsIgnoreCase(action)) {
            bindService();
        }else if(CONNECT_FAILED.equalsIgnoreCase(action)){
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceListActivity.this);
            builder.setTitle(R.string.connect_failed);
            builder.setMessage(getResources().getString(R.string.authorization));
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    controler.setTransportingFlag(true);
                    controler.getPhoneBookItemCount();
                }
            });
            builder.show();
        }
    }

    private TransportProgressThread mProgressThread = null;

    /**
     * Moves the transfer dialog forward one item every 15 ms until it reaches hasGotNumber, which
     * the handler raises as progress reports arrive. With totalNumber 300 and a report of 120, it
     * walks from 1 to 120 in about 1.8 s and then waits for the next report. Once currentNumber
     * reaches totalNumber it posts START_IMPORT_CONTACTS; with totalNumber 0 it posts at once.
     */
    private class TransportProgressThread extends Thread {
        public int currentNumber = 0;

        public int totalNumber = 0;

        /**
         * Written by the main-thread handler and read by this thread, hence volatile.
         */
        public volatile int hasGotNumber = 0;

        /**
         * Cleared by stopSelf, after which run returns without posting START_IMPORT_CONTACTS, so a
         * cancelled or failed transfer never goes on to the import step.
         */
        public volatile boolean lifeFlag = true;

        public TransportProgressThread() {
            lifeFlag = true;
        }

        public void stopSelf() {
            lifeFlag = false;
        }

        @Override
        public void run() {
            if (DEBUG) Log.d(LOG_TAG, "TransportProgressThread run");
            mProgressDialog.setProgress(controler.getCurrentProgress());
            while (currentNumber < totalNumber) {
                if (!lifeFlag) {
                    return;
                }
                if (currentNumber < hasGotNumber) {
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentNumber++;
                    // Keeps the displayed count from going past the total.
                    if (currentNumber > totalNumber) {
                        currentNumber = totalNumber;
                    }
                    mProgressDialog.setProgress(currentNumber);
                }
            }
            if (DEBUG) Log.d(LOG_TAG, "START_IMPORT_CONTACTS");
            handler.sendEmptyMessage(START_IMPORT_CONTACTS);
        }
    }
    /**
     * Cancel stops the animation, marks the notification as cancelled, sets isCancel so the
     * resulting failure message does not show a second dialog, aborts the controller and offers
     * the retry dialog. The background button only closes the dialog, so the thread and the
     * notification keep running.
     */
    private class TransportCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(DialogInterface.BUTTON_NEGATIVE == which){
                if (mProgressThread != null) {
                    mProgressThread.stopSelf();
                    mProgressThread = null;
                    mImportListener.dismiss(OPPOContacts.CANCEL_TYPE, OPPOContacts.TRANSPORT_TYPE);
                }
                isCancel = true;
                controler.abortWork();
                controler.setTransportingFlag(false);
                startDialogByAction(CONNECT_FAILED);
                dialog.dismiss();
            }
            else if(DialogInterface.BUTTON_POSITIVE == which){
                dialog.dismiss();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            
        }
        
    }

    /**
     * Same-name policy used by startGetImportDetails; it is passed to the service under
     * "key_same_name_policy".
     */
    public static final int NORMAL_ADD_AS_NEW_CONTACT = 0x00;

    private ArrayList<String> mImportFiles;

    private Account mAccountImportTo;

    private String mReceivedFileName;

    private OppoNotificationTransImportListener mImportListener;

    /**
     * Receives the import service's messages while it is attached in the foreground. The start
     * message builds the dialog and takes a CPU wake lock, the max message shows the dialog and
     * starts mRunnable, and each ending message (finish, error, cancelling, aggregation) dismisses
     * the dialog, releases the wake lock and unbinds.
     */
    private OppoImportHandler mImportHandler = new OppoImportHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) Log.d(LOG_TAG, "mImportHandler msg.what=" + msg.what);
            switch (msg.what) {

                case MESSAGE_THREAD_START: {
                    ImportCancelListener listener = new ImportCancelListener();
                    importProgressDialog = new ProgressDialog(DeviceListActivity.this);
                    importProgressDialog.setTitle(R.string.importing);
                    importProgressDialog.setMax(controler.getPhonebookSize());
                    importProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    importProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.oppo_background_import), listener);
                    importProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.cancel), listener);
                    importProgressDialog.setCancelable(false);
                    importProgressDialog.setCanceledOnTouchOutside(false);
                    OppoContactsWakeLock.acquireCpuWakeLock(DeviceListActivity.this);
                    break;
                }

                // Resets the counters for a new run; the dialog is only shown once the maximum is
                // known.
                case MESSAGE_THREAD_SET_MAX:
                    mCurrent = 0;
                    mMax = msg.arg1;
                    mLastInfo = "";
                    importProgressDialog.setMax(mMax);
                    importProgressDialog.show();
                    postDelayed(mRunnable, DELAY_TIME);
                    break;

                case MESSAGE_THREAD_PROCESS:
                    mCurrent = msg.arg1;
                    mLastInfo = (String)msg.obj;
                    if (DEBUG) Log.d(LOG_TAG, "mCurrent=" + mCurrent);
                    importProgressDialog.setProgress(mCurrent);
                    mImportListener.showImportProcess(OPPOContacts.IMPORT_TYPE, mMax, mCurrent);
                    break;

                case MESSAGE_THREAD_FINISH:
                    // A queued cancel message is dropped, so a finished import is reported only as
                    // finished.
                    removeMessages(MESSAGE_THREAD_CANCELED);
                    if (importProgressDialog != null) {
                        importProgressDialog.dismiss();
                    }
                    mImportListener.dismiss(OPPOContacts.FINISH_TYPE, OPPOContacts.IMPORT_TYPE);
                    OppoContactsWakeLock.releaseCpuLock();
                    unBindService();
                    break;

                // Both queued cancel and finish messages are dropped, so the error is the only
                // outcome reported.
                case MESSAGE_THREAD_ERROR:
                    removeMessages(MESSAGE_THREAD_CANCELED);
                    removeMessages(MESSAGE_THREAD_FINISH);
                    if (importProgressDialog != null) {
                        importProgressDialog.dismiss();
                    }
                    mImportListener.dismiss(OPPOContacts.ERROR_TYPE, OPPOContacts.IMPORT_TYPE);
                    OppoContactsWakeLock.releaseCpuLock();
                    unBindService();
                    break;

                case MESSAGE_AGGRETION_COMPLETE:
                    removeMessages(MESSAGE_THREAD_CANCELED);
                    if (importProgressDialog != null) {
                        importProgressDialog.dismiss();
                    }
                    OppoContactsWakeLock.releaseCpuLock();
                    unBindService();
                    break;

                case MESSAGE_AGGRETION_SAVE:
                    mIsAggretion = true;
                    break;

                case MESSAGE_THREAD_CANCELING:
                    removeMessages(MESSAGE_THREAD_FINISH);
                    mImportListener.dismiss(OPPOContacts.CANCEL_TYPE, OPPOContacts.IMPORT_TYPE);
                    OppoContactsWakeLock.releaseCpuLock();
                    unBindService();
                    break;

                // Ends the import like a finish, then passes the service's payload to the
                // copy-move manager.
                case MESSAGE_AGGRETION:
                    mIsAggretion = true;
                    removeMessages(MESSAGE_THREAD_CANCELED);
                    if (importProgressDialog != null) {
                        importProgressDialog.dismiss();
                    }
                    OppoContactsWakeLock.releaseCpuLock();
                    unBindService();
                    if (mCopyMoveManager != null) {
                        mCopyMoveManager.setAggretionList(msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }

        // Resolves strings through the activity's resources.
        protected String getString(int resId) {
            return DeviceListActivity.this.getString(resId);
        }

    };

    /**
     * Builds a one-file import for the device account from the stream extra. The file name is
     * added to the list before it is checked, and an empty name only logs and stops; the
     * notification listener is created only if the transfer step has not already made one.
     */
    private void startGetImportDetails() {
        mImportFiles = new ArrayList<String>();

        mAccountImportTo = new Account("oppo", "com.oppo.contacts.device");
        mReceivedFileName = newIntent.getStringExtra(Intent.EXTRA_STREAM);

        mImportFiles.add(mReceivedFileName);

        if (TextUtils.isEmpty(mReceivedFileName)) {
            Log.e(LOG_TAG, "File name is null.");
        } else {
            mSameNamePolicy = NORMAL_ADD_AS_NEW_CONTACT;
            if (mImportListener == null) {
                mImportListener = new OppoNotificationTransImportListener(this,
                        OppoFileUtils.getFileName(mReceivedFileName));
            }
            startImportContacts();
        }
    }

    /**
     * The intent is never sent; it becomes newIntent so that bindService copies the account, the
     * file list and the policy into the service intent, and the new binding then takes
     * onServiceConnected's DO_IMPORT branch.
     */
    private void startImportContacts() {
        if (DEBUG) Log.d(LOG_TAG, "startImportContacts");
        Intent intent = new Intent(DO_IMPORT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("import_account", mAccountImportTo);
        intent.putStringArrayListExtra("FILE_NAME", mImportFiles);
        intent.putExtra("key_same_name_policy", mSameNamePolicy);
        newIntent = intent;
        startDialogByAction(DO_IMPORT);
    }

    private OppoImportContactsService mImportService;

    /**
     * Interval in milliseconds between mRunnable runs.
     */
    private int DELAY_TIME = 500;

    private int mCurrent = 0;

    private int mMax = 0;

    private String mLastInfo = "";

    /**
     * Smoothed import count; it is only logged here.
     */
    private int mCacheCount = 0;

    private boolean isImportToSIM = false;

    /**
     * Moves mCacheCount toward mCurrent in steps. A gap of 50 or more adds 20, a gap of 5 to 49
     * adds 5, and a smaller gap jumps straight to mCurrent; for example, with mCurrent 200 it goes
     * 100, 120, 140, 160, 180, 185, 190, 195, 200. A SIM import or a finished count snaps at once.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if(isImportToSIM || mCurrent == mMax) {
                mCacheCount = mCurrent;
            } else {
                if (mCacheCount >= mCurrent){
                    mCacheCount = Math.min(mCacheCount + 5, mCurrent);
                } else if(mCurrent - mCacheCount >= 50) {
                    mCacheCount = mCacheCount + 20;
                } else if (mCurrent - mCacheCount >= 5){
                    mCacheCount = mCacheCount + 5;
                } else {
                    mCacheCount = mCurrent;
                }
            }
            Log.i(LOG_TAG, mCurrent + "/" + mCacheCount +"///"+ mMax);

            // Reschedules only while items remain and the service still reports STATE_IMPORTTING,
            // so the loop stops by itself on completion or cancel; it needs mImportService to be
            // connected.
            if (mCurrent < mMax
                    && mImportService.mBinder.getImportState() == STATE_IMPORTTING) {
                mImportHandler.postDelayed(mRunnable, DELAY_TIME);
            }
        }
    };

    /**
     * Cancel stops the service's import and any automatic linking, unbinds and allows new
     * transfers. The background button reattaches mImportHandler to the service and closes the
     * dialog, leaving the import running.
     */
    private class ImportCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (mImportService != null) {
                    mImportService.cancel();
                }
                if (mCopyMoveManager != null) {
                    mCopyMoveManager.cancelAutoLink();
                }
                unBindService();
                controler.setTransportingFlag(false);
                dialog.dismiss();

            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                mImportService.switchToForeground(mImportHandler);
                dialog.dismiss();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

    }

    private int mSameNamePolicy = NORMAL_ADD_AS_NEW_CONTACT;

    /**
     * Scan starts discovery only while the adapter is enabled; returning false leaves the event
     * unconsumed.
     */
    class OptionsMenuSelectedListener implements OppoOptionMenuBar.OnOptionsItemSelectedListener {
        public boolean onOptionsItemSelected(OppoMenuItem item) {
            switch (item.getItemId()) {
                case R.id.bt_scan:
                    if (mAdapter.isEnabled()) {
                        startScan();
                    }
                    break;
            }
            return false;
        }
    }
    
}
