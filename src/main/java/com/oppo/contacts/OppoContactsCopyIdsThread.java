/*
 * Copies a chosen set of aggregate contacts into a destination account, one contact per step. For
 * each chosen record, getIds finds the raw contacts joined to it, and each one whose account name
 * or type differs from the destination is copied with OppoContactsEntity.copyRawContact. Progress
 * goes to the handler after every contact. The first contact with a failed copy ends the run with
 * ERROR_CONTACT_COPY. Once copyContacts returns, whether it finished, failed or was canceled,
 * CopyMoveProcessManager.setIds is handed nulls.
 */
package com.oppo.contacts;

import android.accounts.Account;
import android.app.Application;
import android.app.ProgressDialog;

import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.misc.OppoContactsEntity;
import com.oppo.contacts.util.CopyMoveProcessManager;

import java.util.ArrayList;

class OppoContactsCopyIdsThread extends OppoContactsProcessThread
{
    private ArrayList<IdRecord> mList;
    private Account mDest;
    private int mSameNamePolicy = 0;
     
    public OppoContactsCopyIdsThread(Application context, 
                                     ArrayList<IdRecord> list, 
                                     Account dest,
                                     int samenamepolicy)
    {
        super(context);
        mList = list;
        mDest = dest;
        mSameNamePolicy = samenamepolicy;
        // A horizontal dialog fits this thread because it sets a total and a per-contact current
        // position.
        mDialogStyle = ProgressDialog.STYLE_HORIZONTAL;
    }
    

    @Override
    public void processContacts()
    {
        copyContacts(mList, mDest);
        // This call runs after every exit path of copyContacts, because copyContacts reports
        // failure through the error code and never throws.
        CopyMoveProcessManager.setIds(null, null);
    }
    
    @Override
    protected boolean isAutoLink()
    {
        return true;
    }

    private void copyContacts(ArrayList<IdRecord> list,
                              final Account dest)
    {
        // With no records the method returns before THREAD_START, so the handler receives only
        // THREAD_PREPARE, THREAD_ERROR and THREAD_OVERED from run.
        if (list == null || list.isEmpty()) {
            setErrorCode(ERROR_NO_CONTACTS);
            return;
        }
        
        final int size = list.size();        
        setTotal(size);
        mHandler.handle(THREAD_START, null, null);
        
        // One two-element result array is shared by every iteration and passed to each copy call.
        // The loop also stops as soon as mCanceled is set.
        for (int i = 0, result[] = new int[2]; 
                i != size && !mCanceled; i++) {
            
            sleepTime();
            
            // setCurrent stores i + 1, so the first contact reports as 1.
            setCurrent(i);  

            boolean success = true;
            
            final long contact_id = list.get(i).getContactId();
            // getIds returns null when the query fails or finds no rows. In that case nothing is
            // copied, success stays true, and the contact still counts as processed.
            final ArrayList<ContactIds> ids = getIds(contact_id);

            if (ids != null) {
                for (ContactIds contactIds : ids) {

                    // raw contacts already in the destination account are skipped
                    if (!contactIds.account_name.equals(dest.name) ||
                        !contactIds.account_type.equals(dest.type)) {

                        // The &= keeps the loop going after a failed raw contact, so every other
                        // raw contact of this contact is still tried before the error is raised.
                        success &= OppoContactsEntity.copyRawContact(mContext, 
                                                                    contactIds.id, 
                                                                    mDest, 
                                                                    mSameNamePolicy,
                                                                    false,
                                                                    result);
                    }
                }
            }    

            if (!success) {                
                setErrorCode(ERROR_CONTACT_COPY);
                return;
            }

            // Progress grows by whatever copyRawContact left in result[1] for this contact, not by
            // 1. The reset below makes the next contact start from zero.
            addProcessed(result[1]);
            mHandler.handle(THREAD_PROCESS, null, null);
            result[1] = 0;
        }        
        
    }

}
