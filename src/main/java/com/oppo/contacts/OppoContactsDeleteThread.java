/*
 * Deletes contacts in one of two modes, chosen by the constructor. The account constructor sets
 * mDeleteAll. That mode gathers every raw contact id of the account with
 * getRawContactsIdsOfAccount and deletes them in slices through
 * OppoSimContactsSupport.deletePhoneContactsByRawIds. Each slice is turned into an SQL id string
 * by buildIds, and the slice size is re-read from mBatchSize so setBackGroup can change it
 * mid-run. The list constructor deletes the chosen contacts one at a time through
 * deleteOppoContact and then hands nulls to CopyMoveProcessManager.setIds. In both modes the first
 * failure sets an error code and stops the run.
 */
package com.oppo.contacts;

import android.accounts.Account;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.misc.OPPOContacts;
import com.oppo.contacts.util.CopyMoveProcessManager;
import com.oppo.contacts.util.OppoContactsQueryHelper;

import java.util.ArrayList;

class OppoContactsDeleteThread extends OppoContactsProcessThread
{
    private ArrayList<IdRecord> mList;
    private Account mAccount;
    /**
     * This flag is true only when the account constructor was used. In that case mList stays null.
     */
    private boolean mDeleteAll = false;
    
    public OppoContactsDeleteThread(Application context, Account account)
    {
        super(context);
        mDeleteAll = true;
        mAccount = account;
        mDialogStyle = ProgressDialog.STYLE_HORIZONTAL;
    }
    
    public OppoContactsDeleteThread(Application context, ArrayList<IdRecord> list)
    {
        super(context);
        mList = list;
        mDialogStyle = ProgressDialog.STYLE_HORIZONTAL;
    }
    
    @Override
    public void processContacts()
    {
        if (mDeleteAll) {
            deleteAllContacts();
        }
        else {
            deleteSelectedContacts();
            CopyMoveProcessManager.setIds(null, null);
        }
    }

    /**
     * Builds the id string for ids[from, min(to, ids.length)) and writes that slice length into
     * newlen[0]. Example: with 250 ids, from 200 and to 300, to is cut to 250 and newlen[0]
     * becomes 50.
     */
    private String buildIds(long[] ids, int from, int to, int[] newlen /*output*/)
    {
        if (to  > ids.length) {
            to = ids.length;
        }
        
        long[] inputIds = new long[to - from];
        
        // build new array ids
        for (int i = 0; i != inputIds.length; ++i) {
            inputIds[i] = ids[i + from];
        }
        
        newlen[0] = to - from;
        
        return OppoContactsQueryHelper.buildIdsStringForSQLQuery(inputIds);
    }
    
    public static long[] getRawContactsIdsOfAccount(Context context, Account account)
    {
        long ids[] = null;
        final ContentResolver resolver = context.getContentResolver(); 
        // Non-SIM accounts match on both account name and account type, with deleted rows left
        // out.
        String where = RawContacts.DELETED + "=" + 0;
        where += " AND " + RawContacts.ACCOUNT_NAME + "=?";     
        where += " AND " + RawContacts.ACCOUNT_TYPE + "=?";  
        String[] whereArgs = new String[]{ account.name, account.type };
		
		// For SIM accounts the name condition is dropped, so raw contacts of every account with
		// that type are returned.
		if (OPPOContacts.isSimAccount(account)) {
    		where = RawContacts.DELETED + "=0";
        	where += " AND " + RawContacts.ACCOUNT_TYPE + "=?";  
        	whereArgs = new String[]{ account.type };
    	}
        
        final String[] projection = new String[]{ RawContacts._ID };
        
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI,
                projection, 
                where, 
                whereArgs,
                null);
        
        if (cursor != null) {

            // The array is sized from the row count. If the cursor is null or has no rows, null is
            // returned instead of an empty array.
            final int total = cursor.getCount();
            if (total > 0) {
                ids = new long[total];

                for (int i = 0; cursor.moveToNext(); ++i) {
                    ids[i] = cursor.getLong(0);
                } 
            }
            cursor.close();
        }
        
        return ids;
    }
    
    private void deleteAllContacts()
    {

        // SIM accounts return without an error code or THREAD_START, so run reports THREAD_FINISH
        // and nothing is deleted.
        if (OPPOContacts.isSimAccount(mAccount)) {
            return;
        }

        long[] ids = getRawContactsIdsOfAccount(mContext, mAccount);
        if (ids == null || ids.length == 0) {
            setErrorCode(ERROR_NO_CONTACTS);
            return;
        }
        final int size = ids.length;
        setTotal(size);
        mHandler.handle(THREAD_START, null, null);
        
        int from = 0;
        // The batch size is captured before each slice. The loop update adds the size that was
        // actually used before it reads mBatchSize again.
        int batch_size = mBatchSize; 
        
        // the batch size is re-read after each batch, since it may change when going to background
        for (int newlen[] = new int[1]; 
                from < size  && !mCanceled; from += batch_size, batch_size = mBatchSize) {
            
            sleepTime();
            
            final String idsel = buildIds(ids, from, from + batch_size, newlen);

            // Current is set to the count of ids covered once this slice is done. Example: from 0
            // with newlen[0] 100 gives 100.
            setCurrent(from + newlen[0] - 1);
            // delete records;
            boolean result = OppoSimContactsSupport.deletePhoneContactsByRawIds(mContext, idsel);
            
            if (!result) {
                
                setErrorCode(ERROR_DB_DELETE);
                return;
            }
            
            // The last slice may be short. Example: size 250, from 200, batch 100 gives an
            // increase of 50, which matches the slice buildIds produced.
            int increaseby = from + batch_size > size ? size - from : batch_size;            
            // The step size is stored so the handler can see how far this batch moved the
            // progress.
            setIncreasedBy(increaseby);
            addProcessed(increaseby);    
            mHandler.handle(THREAD_PROCESS, null, null);
        }
    }
    
    private void deleteSelectedContacts()
    {
        if (mList == null || mList.isEmpty()) {
            setErrorCode(ERROR_NO_CONTACTS);
            return;
        }
        final int size = mList.size();
        setTotal(size);
        mHandler.handle(THREAD_START, null, null);
        
        // One contact is deleted per step. The loop condition also stops on cancel.
        for (int i = 0; i != size && !mCanceled; ++i) {
            
            sleepTime();
            
            setCurrent(i);
            final IdRecord rec = mList.get(i);
            final long contactid = rec.getContactId();
            
            // delete contact;          
            if (!OppoSimContactsSupport.deleteOppoContact(
                    mContext, 
                    contactid /*Contact id */) ) {
                    
                setErrorCode(ERROR_DELETE_CONTACTS);
                return;  
            }
            
            addProcessed(1);
            mHandler.handle(THREAD_PROCESS, null, null);
            
            // Cancellation is checked again under lockObj after the progress message, so a cancel
            // made during this step stops the loop before the next sleep and delete.
            synchronized (lockObj) {
                if (mCanceled) {
                    break;
                }
            }
        }       
    }
}
