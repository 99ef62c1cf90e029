/*
 * Deletes one or more contact groups by id through the ContentResolver. isDefaultSystemGroup
 * checks each id by reading the group's account name and type and comparing them to two string
 * resources. A group that matches is deleted through a "groups_del" path under the contacts
 * authority; any other group is deleted through its Groups URI. Processing stops at the first id
 * whose delete does not remove exactly one row, and the run ends with ERROR_DELETE_GROUP. No total
 * or current position is set, so the handler gets start and end events but no counted progress.
 */
package com.oppo.contacts;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;

import com.oppo.bluetooth.pbapclient.R;

class OppoContactsDeleteGroupThread extends OppoContactsProcessThread
{
    /**
     * Holds the ids to delete. The single-id constructor wraps its id in a one-element array.
     */
    private long mGroupId[] = null;
    
    public OppoContactsDeleteGroupThread(Application context, long groupId)
    {
        super(context);
        mGroupId = new long[1];
        mGroupId[0] = groupId;
    }
    
    public OppoContactsDeleteGroupThread(Application context, long groupId[])
    {
        super(context);
        // The caller's array is stored as given, not copied, so later changes to it affect which
        // groups get deleted.
        mGroupId = groupId;
    }
    
    public static boolean isDefaultSystemGroup(Context context, long groupId)
    {
        // Ids of zero or below return false without a query.
        if (groupId <= 0) {
            return false;
        }
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = ContentUris.withAppendedId(Groups.CONTENT_URI, groupId);
        // The DELETED=0 filter means a group already marked deleted reads as not a system group.
        Cursor cursor = resolver.query(uri, 
                new String[] {Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE},
                Groups.DELETED + "=0", null, null);
        if (cursor == null) {
            return false;
        }
        if (!cursor.moveToFirst()) {
            cursor.close(); 
            return false;
        }
        String name = cursor.getString(0);
        String type = cursor.getString(1);
        
        cursor.close();
        
        String sysname = context.getString(R.string.oppo_sys_group_account_name);
        String systype = context.getString(R.string.oppo_sys_group_account_type);
        
        // Calling equals on the resource strings gives false instead of an exception when the
        // cursor returned a null name or type.
        return (sysname.equals(name) && systype.equals(type));
    }

    @Override
    public void processContacts()
    {
        // A null or empty id array returns without THREAD_START or an error code, so run still
        // reports THREAD_FINISH unless the thread was canceled.
        if (mGroupId == null || mGroupId.length == 0) {
            return;
        }
        
        mHandler.handle(THREAD_START, null, null);
        
        boolean success = false;
        
        final ContentResolver resolver = mContext.getContentResolver();
        
        for (long id : mGroupId) {
            Uri uri;
            sleepTime();
            // success is reset for each id, so after the loop it describes only the last id tried.
            success = false;
            if (isDefaultSystemGroup(mContext, id)) {
                // system groups are removed through a dedicated provider path
                uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "groups_del");
                uri = ContentUris.withAppendedId(uri, id);
            }
            else {
                uri = ContentUris.withAppendedId(Groups.CONTENT_URI, id);
            }
            // Exactly one deleted row counts as success. A group that no longer exists returns 0
            // and is treated as a failure.
            if (resolver.delete(uri, null, null) == 1) {
                success = true;
            }
            
            if (!success) {
                // Ids after the failed one are not tried. The loop does not check mCanceled, so it
                // runs until the array ends or an id fails.
                break;
            }
        }
        
        if (!success) {
            setErrorCode(ERROR_DELETE_GROUP);
        }    
    }
}
