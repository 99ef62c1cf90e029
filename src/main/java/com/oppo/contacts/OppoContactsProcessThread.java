/*
 * Base worker thread for bulk contact operations. run sends THREAD_PREPARE and calls the
 * subclass's processContacts. In a finally block it then sends one of THREAD_ERROR,
 * THREAD_CANCELED or THREAD_FINISH, followed by THREAD_OVERED, even if processContacts throws.
 * Subclasses report progress with setTotal, setCurrent and addProcessed, then notify the handler.
 * cancel sets mCanceled under lockObj and interrupts the thread. setBackGroup turns on per-step
 * sleeping and changes mBatchSize. Shared helpers apply ContentProviderOperation batches, cut id
 * arrays into SQL id strings, and list the raw contacts of an aggregate contact.
 */
package com.oppo.contacts;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.util.OppoContactsQueryHelper;

import java.util.ArrayList;

abstract public class OppoContactsProcessThread extends Thread implements DialogInterface.OnCancelListener
{
    /**
     * Volatile, so worker loops that test it in their condition see a cancel made from another
     * thread.
     */
    protected volatile boolean mCanceled = false;
    /**
     * Read by sleepTime under lockObj. Only when it is true does a step pause at all.
     */
    protected volatile boolean mIsBackGroup = false;
    protected boolean mShowCancelToast = true;
    /**
     * Starts equal to BATCH_SIZE_MAX. setBackGroup switches it between BATCH_SIZE (20) and
     * BATCH_SIZE_MAX (100).
     */
    protected int mBatchSize = 100;
    protected int mTotal = 0;
    protected int mCurrent = 0;
    /**
     * Size of the most recent progress step. It stays 1 unless a subclass sets it, as batch
     * deletion does.
     */
    protected int mIncreasedBy = 1;
    protected int mProcessedCount = 0;
    protected int mErrorCode = 0;
    protected int mDialogStyle = ProgressDialog.STYLE_SPINNER;
    protected final Application mContext;
    /**
     * A do-nothing default, so handle can always be called without a null check.
     */
    protected MessageHandler mHandler = new NullMessageHandler();
    protected static final String TAG = "Pbap_OppoContactsProcessThread";
    protected static final boolean DEBUG = false;
    protected static final boolean TEST = false;
    // Error code;
    static final int NO_ERROR = 0;
    static final int ERROR_UNKNOW = 1;
    static final int ERROR_NO_CONTACTS = 2;
    static final int ERROR_SET_RINGTONE = 3;    
    static final int ERROR_SIMCARD_FULL = 4;
    static final int ERROR_DB_DELETE = 5;
    static final int ERROR_SIMCARD_DELETE = 6;
    static final int ERROR_DELETE_CONTACTS = 7;
    static final int ERROR_SIMCARD_INSERT = 8;
    static final int ERROR_CONTACT_COPY = 9;
    static final int ERROR_CONTACT_MOVE = 10;
    static final int ERROR_SIMCONTACT_MOVE = 11;
    static final int ERROR_DELETE_GROUP = 12;
    static final int ERROR_SET_STARRED = 13;
    
    // for handler;
    static final int THREAD_PREPARE = 0;
    static final int THREAD_START = 1;
    static final int THREAD_PROCESS = 2;
    static final int THREAD_FINISH = 3;
    static final int THREAD_ERROR = 4;
    static final int THREAD_CANCELED = 5;
    static final int THREAD_OVERED = 6;
    public static final int THREAD_AGGRETION = 7;
    public static final int THREAD_AGGRETION_CANCEL = 8;

    public static final int BATCH_SIZE = 20;
    public static final int BATCH_SIZE_MAX = 100;
    
    
    /**
     * Guards the writes to mCanceled, mIsBackGroup and mBatchSize, and is held for the whole of
     * each background sleep.
     */
    public Object lockObj = new Object();
    
    /**
     * The column order must match IDS_ID_INDEX, IDS_ACCOUNT_TYPE_INDEX and IDS_ACCOUNT_NAME_INDEX,
     * which ContactIds uses to read a row.
     */
    static final String[] IDS_COLUMN = { 
        RawContacts._ID , 
        RawContacts.ACCOUNT_TYPE, 
        RawContacts.ACCOUNT_NAME };

    static final int IDS_ID_INDEX = 0;
    static final int IDS_ACCOUNT_TYPE_INDEX = 1;
    static final int IDS_ACCOUNT_NAME_INDEX = 2;
    
    /**
     * Pause length in milliseconds for each step. It applies only in background mode.
     */
    protected int SLEEP_TIME = 100;
    
    protected boolean isAutoLink()
    {
        return false;
    }
    
    protected OppoContactsProcessThread(Application context)
    {
        mContext = context;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        mHandler.handle(THREAD_PREPARE, null, null);
        try {     
            processContacts();
        } finally {
            // An error takes precedence over a cancel: a canceled run that also set an error code
            // reports THREAD_ERROR. When mShowCancelToast is false, a cancel sends nothing here.
            if (isErrorOccured()) {
            mHandler.handle(THREAD_ERROR, null, null);   
            } else {
                if (mCanceled){
                	if(mShowCancelToast) {
                		mHandler.handle(THREAD_CANCELED, null, null);
                	}
                } else {
                    mHandler.handle(THREAD_FINISH, null, null);
                }
            }
            // THREAD_OVERED is always the last message, whatever the outcome.
            mHandler.handle(THREAD_OVERED, null, null);
        }
    }
    
    public void setMessageHandler(MessageHandler handler)
    {
        // A null handler is ignored and the current one is kept.
        if (handler != null) {
            mHandler = handler;
        }
    }
    
    public void setShowCancelToast(boolean show) {
    	mShowCancelToast = show;
    }
    
    public void onCancel(DialogInterface dialog) {
        cancel();
    }
    
    public void cancel() {
        synchronized(lockObj) {
             // cancel must wait for lockObj, and sleepTime holds that lock while sleeping, so a
             // cancel made during a background pause waits for the pause to end.
             mCanceled = true;
        }
        // interrupt wakes a thread blocked in Thread.sleep, and sleepTime swallows the resulting
        // exception.
        interrupt();
    }
    
    abstract public void processContacts();

    public void setBackGroup(boolean backGroud)
    {
        synchronized (lockObj) {
            mIsBackGroup = backGroud;
            // smaller batches while running in the background
            mBatchSize = backGroud ? BATCH_SIZE : BATCH_SIZE_MAX;
        }
    }
    
    protected void sleepTime()
    {
        sleepTime(SLEEP_TIME);
    }
    
    protected void sleepTime(long t)
    {
        // The pause happens only in background mode. Because the lock is held while sleeping,
        // setBackGroup and cancel block for up to t milliseconds.
        synchronized (lockObj) {
            if (mIsBackGroup) {
                try {
                    // Any exception from sleep is swallowed, including InterruptedException, which
                    // also clears the interrupt status.
                    sleep(t);
                } catch (Exception e) {
                }
            }
        }
    }    
    
    public boolean isErrorOccured()
    {
        return mErrorCode != NO_ERROR;        
    }
   
    /**
     * A snapshot of one raw contact row, read through the IDS_* column indexes.
     */
    class ContactIds 
    {
        public long id;
        public String account_type;
        public String account_name;
        
        public ContactIds(Cursor cursor)
        {
            id = cursor.getLong(IDS_ID_INDEX);
            account_type = cursor.getString(IDS_ACCOUNT_TYPE_INDEX);
            account_name = cursor.getString(IDS_ACCOUNT_NAME_INDEX);   
        }
    }

    public void setCurrent(int current)
    {
        // Stores a one-based position, so passing 0 records 1.
        mCurrent = current + 1;
    }
    
    public int getCurrent()
    {
        return mCurrent;
    }
    
    public void setErrorCode(int err)
    {
        mErrorCode = err;
    }
    
    public int getErrorCode()
    {
       return mErrorCode;
    }
    
    public void setTotal(int total)
    {
        mTotal = total;
    }
    
    public int getTotal()
    {
        return mTotal;
    }
    
    public void setProcessed(int processed)
    {
        mProcessedCount = processed;
    }
    
    public void addProcessed(int processed)
    {
        // Adds to the running count, unlike setProcessed, which replaces it.
        mProcessedCount += processed;
    }
    
    public int getProcessed()
    {
        return mProcessedCount;
    }
    
    public void setDialogStyle(int style)
    {
        mDialogStyle = style;
    }
    
    public int getDialogStyle()
    {
        return mDialogStyle;
    }
    
    public void setIncreasedBy(int increaseby)
    {
        mIncreasedBy = increaseby;
    }
    
    public int getIncreasedBy()
    {
        return mIncreasedBy;
    }
    
    /**
     * An empty list skips applyBatch and returns true. RemoteException and
     * OperationApplicationException return false. Other exceptions propagate to the caller.
     */
    protected boolean execDbOperation(ArrayList<ContentProviderOperation> operationList)
    {
        boolean success = true;
        
        try {
            if (operationList.size() > 0) {
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            }

        } catch (RemoteException e) {            
            success = false;
        } catch (OperationApplicationException e) {            
            success = false;
        }
        
        return success;
    }
    
    /**
     * Cuts the records' ids into consecutive id strings of `each` ids. Example: 250 records with
     * each = 100 give three strings of 100, 100 and 50 ids. A null or empty list returns null.
     */
    protected ArrayList<String> getIdsList(ArrayList<IdRecord> list, int each)
    {
        if (list == null || list.isEmpty()) {
            return null;
        }

        final int size = list.size();
        final long[] ids = new long[size];
        
        // get ids;
        for (int i = 0; i != size; ++i) {
            ids[i] = list.get(i).getContactId();
        }
        
        ArrayList<String> newlist = new ArrayList<String>();
        
        for (int i = 0; i < size; i += each) {
            String idsel = buildIds(ids, i, i + each);
                newlist.add(idsel);
            }

        return newlist;
    }
    
    protected String buildIds(long[] ids, int from, int to)
    {
        // The end is clamped to the array length, so the last slice may be shorter than requested.
        if (to  > ids.length) {
            to = ids.length;
        }
        
        long[] inputIds = new long[to - from];
        
        // build new array ids
        for (int i = 0; i != inputIds.length; ++i) {
            inputIds[i] = ids[i + from];
        }
        
        return OppoContactsQueryHelper.buildIdsStringForSQLQuery(inputIds);
    }

    // get connected ids;
    protected ArrayList<ContactIds> getIds(long contactid)
    {
        final ContentResolver resolver = mContext.getContentResolver();
        // The aggregate contact id is written straight into the selection, so every raw contact
        // joined to it is returned, whatever its account.
        final String where = RawContacts.CONTACT_ID + "=" + contactid;
        
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, IDS_COLUMN, where, null, null);
        
        ArrayList<ContactIds> list = null;
        
        if (cursor == null) {
            return list;
        }
        
        // A query with no rows returns null, not an empty list. Callers treat null as having
        // nothing to process.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
    
        final int total = cursor.getCount();
        
        // Rewinding to before the first row lets the loop's moveToNext start at row 0 after the
        // moveToFirst check.
        cursor.moveToPosition(-1);
        
        list = new ArrayList<ContactIds>(total);
        
        // The loop is bounded by both the row count and moveToNext, so it cannot read past the
        // last row.
        for (int i = 0; i < total; i++) {
            if (cursor.moveToNext()) {
                ContactIds ids = new ContactIds(cursor);
                list.add(ids);
            }
        }
        
        cursor.close();
        
        return list;
    }

}
