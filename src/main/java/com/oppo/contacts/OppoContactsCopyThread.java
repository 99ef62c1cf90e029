/*
 * Copies every raw contact of a source account into a destination account.
 * OppoSimContactsSupport.getRawContactsList supplies the list. Each entry's id goes straight to
 * OppoContactsEntity.copyRawContact with the move flag false. Unlike the selection-based copy,
 * entries are not checked against the destination account, and CopyMoveProcessManager is never
 * called. The first failed copy ends the run with ERROR_CONTACT_COPY.
 */
package com.oppo.contacts;

import android.accounts.Account;
import android.app.Application;
import android.app.ProgressDialog;

import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.misc.OppoContactsEntity;

import java.util.ArrayList;

class OppoContactsCopyThread extends OppoContactsProcessThread
{
    private Account mSrc;
    private Account mDest;
    private int mSameNamePolicy = 0;
    
    public OppoContactsCopyThread(Application context,
                                  Account src,
                                  Account dest, 
					              int samenamepolicy) 
    {
        super(context);
        mSrc = src;
        mDest = dest;
		mSameNamePolicy = samenamepolicy;
        mDialogStyle = ProgressDialog.STYLE_HORIZONTAL;
    }
    
    @Override
    protected boolean isAutoLink()
    {
        return true;
    }
    
    @Override
    public void processContacts()
    {
        copyContacts(mSrc, mDest);
    }
    
    private void copyContacts(Account src,
                              Account dest)
    {
        // An empty or null list from the source account ends the run with ERROR_NO_CONTACTS before
        // THREAD_START is sent.
        ArrayList<IdRecord> list = OppoSimContactsSupport.getRawContactsList(mContext, src);
        if (list == null || list.isEmpty()) {
            setErrorCode(ERROR_NO_CONTACTS);
            return;
        }
        
        final int size = list.size();        
        setTotal(size);
        mHandler.handle(THREAD_START, null, null);
        
        // result is reused for every entry. Its second element is read and then cleared once per
        // entry, while the loop also watches mCanceled.
        for (int i = 0, result[] = new int[2]; 
                i != size && !mCanceled; i++) {
            
            sleepTime();
            
            setCurrent(i);  
         
            // The id comes from the source account's raw contact list and is passed to
            // copyRawContact as a raw contact id.
            final long raw_contact_id = list.get(i).getContactId();
            
            boolean success;
            
            success = OppoContactsEntity.copyRawContact(mContext, 
                                                        raw_contact_id, 
                                                        mDest, 
                                                        mSameNamePolicy,
                                                        false,
                                                        result);
            
            if (!success) {                
                setErrorCode(ERROR_CONTACT_COPY);
                return;
            }
            // Progress grows by the count copyRawContact left in result[1], for example 1 per
            // copied entry if it writes 1. The reset keeps counts from adding up across entries.
            addProcessed(result[1]);
            mHandler.handle(THREAD_PROCESS, null, null);
            result[1] = 0;
        }        
        
    }
}
