/*
 * Recreates contact aggregation links through the contacts provider and sends refresh broadcasts
 * to other screens. The static path reads contact ids from the provider's aggregation id path,
 * expands each id into up to four partner contacts, and asks the provider to join each pair.
 * autoLink runs the stored pair list on a background thread and reports start, progress,
 * cancellation and completion as messages to the handler given at construction. cancelAutoLink
 * stops that thread between pairs through a flag both sides touch under a lock. updateStart and
 * updateEnd send refresh broadcasts, and RefreshReceiver passes the end broadcast to a callback.
 */
package com.oppo.contacts.util;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.contacts.importcontact.OppoImportConstants;
import com.oppo.contacts.misc.IdRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class CopyMoveManager {
    private static final int SUBACTIVITY_COPY_FINISH = 0;
    public static final int MORE_COPY = 1;
    public static final int MORE_MOVE = 2;
    
    public static final int LIMIT_NO = 0;
    public static final int LIMIT_YES = 1;
    
    public static final String AGGREGATION_IDS = "aggretion_ids";
    public static final String AGGREGATION_ALLLIST = "aggretion_list";
    
    
    private static final String ACTION_REFRESH_END = "com.oppo.contacts.update.end";
    
    private static final String ACTION_REFRESH_START = "com.oppo.contacts.update.start";

	public static final int DIALOG_DEST_ACCOUNTS = 100;

	public static final int DIALOG_DATA_DISCARD_WARNING = 101;
	
	public static final int DIALOG_SAME_NAME_POLICY_SELECT = 102;
	
    private Activity mContext;

    private Account mSrcAccount;

    private Account mDestAccount;
    
    public int mSameNamePolicy;

    private ArrayList<Account> mDestAccounts = null;
    
    private IProcess mProcess;
    
    private int mTitleRes;
    
    private int mMoreType;
    
    private int mLimitType;
    
    private ArrayList<IdRecord> arrayIds;
    /**
     * Pairs consumed by autoLink, set through setAggretionList.
     */
    private ArrayList<AggretionList> mAggretionList;
    
    private Handler mHander;
    private Toast mToast;
    
    /**
     * Read by the worker thread and written by cancelAutoLink, always under lockObj.
     */
    private boolean mCanceled = false;
    private Object lockObj = new Object();
    
    public void setProcess(IProcess process) {
    	mProcess = process;
    }
    
    public void setTitle(int resId) {
    	mTitleRes = resId;
    }
    
    public int getTitle() {
    	// A resource id of zero or below, including the unset default, falls back to the default
    	// aggregation title.
    	return mTitleRes>0?mTitleRes:R.string.aggretion_same_contact_import;
    }
    
    public CopyMoveManager(Activity context, int more) {
        mProcess = null;
        mContext = context;
        mLimitType = more;
        // Bound to the activity's main looper, so messages posted by the autoLink worker are
        // handled on the UI thread.
        mHander = new Handler(context.getMainLooper());
        
    }
    
    public void setMode(int moreType) {
    	mMoreType = moreType;
    }
    public void setSrcAccount(Account account) {
    	
    }
    
    public void setAggretionList(Object obj) {
    	if(obj!=null) {
    		// The object is cast without a check and kept by reference, so later changes to the
    		// caller's list are seen by autoLink.
    		mAggretionList = (ArrayList<AggretionList>)obj;
    	}else {
    		mAggretionList = null;
    	}
    }
    
    public void setIds(ArrayList<IdRecord> list) {
    	arrayIds = list;
    }
    
    /**
     * Links up to four other contacts of the aggregation list with the given contact.
     * @param resolver
     * @param contactId
     */
    public static void autoLinkId(ContentResolver resolver, long contactId) {
    	// Builds the aggretion_list path under the contacts authority with contactId appended and
    	// reads its contact_id column.
    	Uri uri = ContactsContract.AUTHORITY_URI.buildUpon().appendPath(AGGREGATION_ALLLIST).build();
    	uri = ContentUris.withAppendedId(uri, contactId);
    	Cursor cursor = resolver.query(uri, new String[]{"contact_id"}, null, null, null);
    	if(cursor != null) {
    		int count = cursor.getCount();
    		if(count==0) {
                cursor.close();
    		}else{

        		ArrayList<CopyMoveManager.AggretionList> list = new ArrayList<CopyMoveManager.AggretionList>(Math.min(4, cursor.getCount()));
        		int index = 0;
        		// Stops after four partners, and rows equal to contactId are skipped without
        		// counting; for example, rows 7, 5 and 9 for contactId 5 give the pairs (7,5) and
        		// (9,5).
        		while(index<4&&cursor.moveToNext()) {
        			long id = cursor.getLong(0);
        			if(id!=contactId) {
    	    			CopyMoveManager.AggretionList item = new CopyMoveManager.AggretionList(id, contactId);
    	    			list.add(item);
    	    			index++;
        			}
        		}
                cursor.close();
                // Joins run only after the cursor is closed. Negative ids are skipped below, so
                // the second id is never -1 in the three-argument call, which joins directly
                // instead of looking up again.
                for(CopyMoveManager.AggretionList aggretion : list) {
                	if(aggretion.contact_id1<0||aggretion.contact_id2<0) {
                		//The contact is invalid. Don't do anything
                		continue;
                	}
                	
                	CopyMoveManager.autoLinkId(resolver, aggretion.contact_id1, aggretion.contact_id2);
                }
    		}
    	}
    }
    
    public static void autoLinkId(ContentResolver resolver, long currentContactId, long otherContactId) {
    	// -1 marks an entry from autolink(resolver, last) that has no partner yet, so that contact
    	// is expanded through the aggregation list lookup instead of joined.
    	if(otherContactId==-1) {
    		autoLinkId(resolver, currentContactId);
    	}else {
    		//link these contacts
        	try {
    			// Asks the provider to join the two contacts by an update on the join_contact
    			// path. Failures are printed and swallowed, so one bad pair does not stop a batch.
    			Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "join_contact");
    			ContentValues values = new ContentValues();
    			values.put("raw_contact_id1", currentContactId);
    			values.put("raw_contact_id2", otherContactId);
    			resolver.update(uri, values, null, null);
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Automatic recover link id of contacts.
     */
    public void autoLink() {
    	// Resets cancellation before starting, so a cancel from an earlier run does not stop this
    	// one.
    	synchronized(lockObj) {
    		mCanceled = false;
    	}
    	Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				// A null or empty list ends the thread without any message, so the handler gets no
				// start or completion signal.
				if(mAggretionList==null||mAggretionList.isEmpty()) {
					return;
				}

 
		    	int count = mAggretionList.size();
		    	int progress = 1;
		    	// The start message carries the total pair count in arg1 for sizing progress.
		    	Message msg = mHander.obtainMessage();
        		msg.what = OppoImportConstants.MESSAGE_AGGRETION_SAVE;
        		msg.arg1 = count;
        		msg.sendToTarget();
		    	for(CopyMoveManager.AggretionList aggretion : mAggretionList) {
		    		synchronized(lockObj) {
		    			// Cancellation is checked between pairs only, so a join already in
		    			// progress finishes first.
		    			if(mCanceled) {
		    				msg = mHander.obtainMessage();
		    				msg.what = OppoImportConstants.MESSAGE_THREAD_CANCELED;
		    				msg.arg1 = count;
		    				msg.sendToTarget();
		    				break;
		    			}
					}
		    		
		    		CopyMoveManager.autoLinkId(mContext.getContentResolver(), aggretion.contact_id1, aggretion.contact_id2);
		    		
		    		msg = mHander.obtainMessage();
		    		msg.what = OppoImportConstants.MESSAGE_AGGRETION_INCREASE;
		    		// arg1 counts finished pairs from 1; for example, 3 pairs send 1, 2 and 3.
		    		msg.arg1 = progress++;
		    		msg.sendToTarget();
                    
                }
		    	// Completion is sent whether the loop finished or broke on cancel; for example, 3
		    	// pairs canceled after the first send save(3), increase(1), canceled(3), then
		    	// complete.
		    	msg = mHander.obtainMessage();
	    		msg.what = OppoImportConstants.MESSAGE_AGGRETION_COMPLETE;
		        msg.sendToTarget();
			}
    	});
    	thread.start();
    }
    
    public void cancelAutoLink() {
    	synchronized(lockObj) {
			mCanceled = true;
		}
    }
    
    public static class AggretionList implements Serializable {
    	private static final long serialVersionUID = 10001;
    	
    	public AggretionList(long value1, long value2) {
    		contact_id1 = value1;
    		contact_id2 = value2;
    	}
    	public long contact_id1;
    	public long contact_id2;
    }
    
    /**
     * The first column represents the id of contact
     * @param resolver
     * @return
     */
    public static ArrayList<AggretionList> autolink(ContentResolver resolver, long last) {
    	String selection = null;
    	if(last>0) {
    		// Restricts the query to higher contact ids; for example, last 50 gives the selection
    		// contact_id >50, and a last of 0 or below selects every row.
    		selection = " contact_id >"+last;
    	}
    	Uri uri = ContactsContract.AUTHORITY_URI.buildUpon().appendPath(AGGREGATION_IDS).build();
    	Cursor cursor = resolver.query(uri, new String[]{"contact_id"}, selection, null, null);
    	if(cursor == null) {
    		return null;
    	}
    	
    	// Returns null, not an empty list, when nothing matches or reading fails.
    	ArrayList<AggretionList> list = null;
    	try {
    		int count = cursor.getCount();
    		if(count==0) {
    			cursor.close();
    			return null;
    		}else {
    			list = new ArrayList<AggretionList>(count);
	        	while(cursor.moveToNext()) {
	        		// A partner of -1 makes the three-argument autoLinkId expand this id through
	        		// the aggregation list.
	        		AggretionList item = new AggretionList(cursor.getLong(0), -1);
	    			list.add(item);
	            }
	        	cursor.close();
    		}
    	}catch(Exception e) {
    		e.printStackTrace();
    		list = null;
    	}finally {
    		// Closes the cursor when an exception skipped the close in the try block.
    		if(cursor!=null&&!cursor.isClosed()) {
        		cursor.close();
        	}
    	}
    	return list;
    }
    
    
    /**
     * The list must not be null; each entry is linked in order on the calling thread.
     */
    public static void autoLinkId(ContentResolver resolver, ArrayList<AggretionList> list) {
    	for(AggretionList aggretion : list) {
    		autoLinkId(resolver, aggretion.contact_id1, aggretion.contact_id2);
    	}
    }
    
    /**
     * Get current id
     * @param resolver
     * @return
     */
    public static long getCurrentId(ContentResolver resolver) {
        // 0 is returned when no contact exists or the query returns no cursor.
        long id = 0;
    	android.net.Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
    	// limit=1 with the _id DESC sort yields only the highest contact id, which fits as the
    	// last argument of autolink so that only higher ids are selected.
    	builder.appendQueryParameter("limit", "1");
    	Uri uri = builder.build();
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, "_id DESC ");
        if(cursor!=null) {
        	if(cursor.moveToFirst()) {
        		id = cursor.getLong(0);
        	}
            cursor.close();
        }
        return id;
    }
    
    public static class RefreshReceiver extends BroadcastReceiver{

    	private IRefresh mRefresh = null;
    	public void setIRefresh(IRefresh refresh) {
    		mRefresh = refresh;
    	}
    	
    	/**
    	 * With the callback dropped, later broadcasts do nothing; unRegRefreshReceiver does this
    	 * before unregistering.
    	 */
    	public void clear() {
    		if(mRefresh!=null) {
    			mRefresh = null;
    		}
    	}
    	
		/**
		 * Any broadcast matching the registered filter triggers one refresh, and the intent is not
		 * inspected.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mRefresh!=null) {
				mRefresh.doRefresh();
			}
		}
    }
    
    public static RefreshReceiver regRefreshReceiver(Context context, IRefresh refresh) {
    	RefreshReceiver receiver = new RefreshReceiver();
    	receiver.setIRefresh(refresh);
    	IntentFilter filter = new IntentFilter();
    	// Only the end action is registered, so updateStart broadcasts do not reach this receiver.
    	filter.addAction(ACTION_REFRESH_END);
    	try {
    		context.registerReceiver(receiver, filter);
    	}catch(Exception e) {
    		// A failed registration returns null, which unRegRefreshReceiver accepts.
    		receiver = null;
    		e.printStackTrace();
    	}
    	
    	return receiver;
    }
    
    public static void unRegRefreshReceiver(Context context, RefreshReceiver receiver) {
    	if(receiver!=null) {
    		receiver.clear();
    		context.unregisterReceiver(receiver);
    	}
    }
    
    public static void updateEnd(Context context) {
    	Intent intent = new Intent(ACTION_REFRESH_END);
    	context.sendBroadcast(intent);
    }
    
    public static void updateStart(Context context) {
    	Intent intent = new Intent(ACTION_REFRESH_START);
    	context.sendBroadcast(intent);
    }
    
    public interface IProcess {
    	void doStart();
    }
    
    public interface IRefresh {
    	void doRefresh();
    }

	/**
	 * Uses the caller's handler as given, so autoLink messages run on that handler's thread; the
	 * limit type stays at its default.
	 */
	public CopyMoveManager(Activity context, Handler hander) {
        mProcess = null;
        mContext = context;
        mHander = hander;
	}
}
