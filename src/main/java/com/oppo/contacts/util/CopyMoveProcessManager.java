/*
 * Holds one process-wide state for a long contacts copy or move, made of cached id lists and an
 * ongoing progress notification. Static setters store copies of starred, group and id lists in a
 * shared map, and the getters read them back. setIntent marks a run as started and supplies the
 * notification's tap target; setShow and process then post progress, and cancel stops the worker
 * thread and removes the notification. checkProcess and setIds open a progress dialog activity
 * while work is still pending.
 */
package com.oppo.contacts.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.contacts.OppoContactsProcessThread;
import com.oppo.contacts.misc.IdRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CopyMoveProcessManager {

	private static CopyMoveProcessManager mInstance = null;
	private Intent mIntent;
	public String title;

	public Object lockObj = new Object();
	private static final int NOTICE_ID = R.drawable.notify_icon;
	private static final String CHANNEL_ID = "contacts_copy_move";
	private boolean isShowNotice = false;
	private boolean isRun = false;

	public int max = 100;
	
	private int mCurrent = 0;
	private int mPrePercent = -1;

	private static final Integer CACHE_STARRED = 1;
	private static final Integer CACHE_STARRED_OLD = 2;
	private static final Integer CACHE_GROUPS = 3;
	private static final Integer CACHE_IDS = 4;
	
	/**
	 * Shared by the static accessors, which synchronize on the class, and created lazily by the
	 * setters.
	 */
	private static Map<Integer, ArrayList<IdRecord>> mCacheList = null;
	
	private OppoContactsProcessThread mThread = null;

	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private RemoteViews mView = null;
	private PendingIntent pIntent = null;

    public Application mApplication;
    
    public static volatile boolean isImporting = false;
    
    private CopyMoveProcessManager(Application applicaion) {
    	mApplication = applicaion;
        manager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * Created on the first call; later calls ignore their argument.
     */
    public static synchronized CopyMoveProcessManager getInstance(Application applicaion) {
    	if(mInstance==null) {
    		mInstance = new CopyMoveProcessManager(applicaion);
    	}
    	return mInstance;
    }
	
    public static synchronized void setStarred(ArrayList<IdRecord> old_list, ArrayList<IdRecord> new_list) {
    	if(mCacheList==null) {
    		mCacheList = new HashMap<Integer, ArrayList<IdRecord>>(3);
    	}
    	clearCache(CACHE_STARRED_OLD);
    	clearCache(CACHE_STARRED);

		if(old_list!=null) {
			// Lists are copied when stored, so later changes to the caller's list do not reach the
			// cache.
			mCacheList.put(CACHE_STARRED_OLD, new ArrayList<IdRecord>(old_list));
		}
		if(new_list!=null) {
			mCacheList.put(CACHE_STARRED, new ArrayList<IdRecord>(new_list));
		}
    }
    
    public static synchronized void setGroups(ArrayList<IdRecord> list) {
    	if(mCacheList==null) {
    		mCacheList = new HashMap<Integer, ArrayList<IdRecord>>(3);
    	}
    	clearCache(CACHE_GROUPS);
    	
		if(list!=null) {
			mCacheList.put(CACHE_GROUPS, new ArrayList<IdRecord>(list));
		}
    }
    
    public static synchronized boolean setIds(Context context, ArrayList<IdRecord> list) {
    	
    	if(context!=null) {
    		// With a context, an unfinished id list blocks the store: the progress dialog is
    		// opened and false is returned with the cache unchanged. A null context always
    		// overwrites.
    		ArrayList<IdRecord> temp = getIds();
    		if(temp!=null&&temp.size()>0) {
    			Intent intent = new Intent("com.oppo.contacts.proc.SHOW_PROCESS_DIALOG");
    	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(intent);
    			return false;
    			
    		}
    	}
    	
    	if(mCacheList==null) {
    		mCacheList = new HashMap<Integer, ArrayList<IdRecord>>(3);
    	}
    	clearCache(CACHE_IDS);
    	
		if(list!=null) {
			mCacheList.put(CACHE_IDS, new ArrayList<IdRecord>(list));
		}
		
		return true;
    }
    
    
    private static synchronized void clearCache(Integer type) {
    	if(mCacheList!=null) {
    		ArrayList<IdRecord> ids = mCacheList.get(type);
    		if(ids!=null) {
    			// The cached list is emptied in place before removal, so a list a getter returned
    			// earlier becomes empty too.
    			ids.clear();
    			mCacheList.remove(type);
    		}
    	}
    }
    
    public static synchronized ArrayList<IdRecord> getStarredOld() {
    	return getCacheList(CACHE_STARRED_OLD);
    }
    
    public static synchronized ArrayList<IdRecord> getStarred() {
    	return getCacheList(CACHE_STARRED);
    }
    
    public static synchronized ArrayList<IdRecord> getGroups() {
    	return getCacheList(CACHE_GROUPS);
    }
    
    public static synchronized ArrayList<IdRecord> getIds() {
    	return getCacheList(CACHE_IDS);
    }
    
    private static ArrayList<IdRecord> getCacheList(Integer type) {
    	// Getters hand out the cached list itself, not a copy, or null if nothing was stored.
    	return mCacheList == null?null:mCacheList.get(type);
    }
    
	public void setShow(boolean show) {
		// Showing only takes effect after setIntent marked a run; otherwise any notification is
		// removed.
		if (show && isRun) {
			isShowNotice = true;
			show();
		} else {
			isShowNotice = false;
			clearNotice();
		}
	}

	public void process(int current) {
		mCurrent = current;
       if (isShowNotice && max != 0) {
		   // Redraws only when the whole percent changes. For max 200, current 3 gives 1 and
		   // current 4 gives 2, while current 5 also gives 2 and skips the redraw; a max of 0
		   // skips drawing.
		   int curPercent = mCurrent * 100 / max;
		   if(curPercent != mPrePercent) {
		   mPrePercent = curPercent;
           show();
		   }
       }
	}

	public void cancel() {
		// Under lockObj, the run flag, thread reference and notification are cleared together.
		synchronized (lockObj) {
			isRun = false;
			isShowNotice = false;
			if(mThread!=null&&mThread.isAlive()) {
				mThread.cancel();
			}
			mThread = null;
			clearNotice();
		}
	}
	public boolean isRun() {
		return isRun;
	}

	public boolean isShow() {
		return isShowNotice;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
		isRun = true;
	}

	public void setProcessThread(OppoContactsProcessThread thread) {
		mThread = thread;
	}
	
	public OppoContactsProcessThread getProcessThread() {
		return mThread;
	}

	private void show() {
		// Creating a channel with an existing id updates it instead of adding one, so repeating
		// this on every redraw keeps a single channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				mApplication.getString(R.string.in_processing), NotificationManager.IMPORTANCE_LOW));
		// Wraps mIntent, so setIntent must come first.
		pIntent = PendingIntent.getActivity(mApplication, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
		notification = new Notification.Builder(mApplication, CHANNEL_ID)
				.setSmallIcon(R.drawable.notify_icon)
				.setContentTitle(title)
				.setContentText(mApplication.getString(R.string.percentage, mCurrent, max))
				.setProgress(max, mCurrent, false)
				.setContentIntent(pIntent)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.build();
		manager.notify(NOTICE_ID, notification);
	}

	private void clearNotice() {
		// Resetting the last percent forces the next process call to redraw.
		mPrePercent = -1;
		manager.cancel(NOTICE_ID);
		mView = null;
		pIntent = null;
	}
	
	public static boolean checkProcess(Application application) {
		CopyMoveProcessManager processManager = getInstance(application);
		
		// A run counts as active if flagged, or if its worker thread is still alive after the flag
		// was cleared.
		if(processManager.isRun()||(processManager.getProcessThread()!=null&&processManager.getProcessThread().isAlive())) {
			Intent intent = new Intent("com.oppo.contacts.proc.SHOW_PROCESS_DIALOG");
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
			return true;
		}
		return false;
	}
}
