/*
 * Brings the starred flag of contacts from an old selection to a new one on a worker thread.
 * starredContacts compares the two lists and builds Contacts updates: STARRED goes to 0 for ids
 * only in the old list and to 1 for ids only in the new list. It applies them one at a time with a
 * 20 ms pause, checking interrupt and mCanceled between steps. processContacts calls
 * CopyMoveProcessManager.setStarred with nulls once starredContacts returns, however it returns.
 */
package com.oppo.contacts;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.util.Log;

import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.util.CopyMoveProcessManager;

import java.util.ArrayList;

class OppoContactsStarredThread extends OppoContactsProcessThread {

  private ArrayList<IdRecord> mNewStarredList;
  private ArrayList<IdRecord> mOldStarredList;

  public OppoContactsStarredThread(Application app,
      ArrayList<IdRecord> oldlist, ArrayList<IdRecord> newlist) {
    super(app);
    mOldStarredList = oldlist;
    mNewStarredList = newlist;
  }

  @Override
  public void processContacts() {
    starredContacts(mOldStarredList, mNewStarredList);
    CopyMoveProcessManager.setStarred(null, null);
  }

  /**
   * Linear search by contact id that also removes the first match from list, so the caller's new
   * list shrinks as matches are found; a second copy of the same id in the old list then finds no
   * match and is queued for clearing.
   */
  private boolean isRecContained(ArrayList<IdRecord> list, long id) {
    if (list.isEmpty()) {
      return false;
    }

    IdRecord rec;
    int size = list.size();
    for (int i = 0; i != size; i++) {
      rec = list.get(i);
      if (id == rec.getContactId()) {
        Log.i(TAG, "New list remove : " + id);
        list.remove(i);
        return true;
      }
    }
    return false;
  }

  private void starredContacts(ArrayList<IdRecord> oldlist,
      ArrayList<IdRecord> newlist) {
    // A null new list counts as empty, so every contact in the old list is cleared; the old list
    // itself must not be null, since its size is read below.
    if (newlist == null) {
      newlist = new ArrayList<IdRecord>();
    }

    mHandler.handle(THREAD_START, null, null);

    ArrayList<IdRecord> clearList = new ArrayList<IdRecord>();
    int size = oldlist.size();
    IdRecord rec;
    for (int i = 0; i != size; i++) {
      synchronized (lockObj) {
        if (mCanceled) {
          lockObj.notifyAll();
          return;
        }
      }
      rec = oldlist.get(i);
      // Example: old {1,2,3}, new {2,4}: 2 is removed from the new list, clearList becomes {1,3},
      // the new list is left as {4}, and contact 2 is not written at all.
      if (isRecContained(newlist, rec.getContactId()) == false) {
        clearList.add(rec);
      }
      /* 删除starred等于0时，把此记录从新联系人中删除，最后再设置starred为1 */
    }

    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
    if (!clearList.isEmpty()) {

      // Clearing updates are queued before starring updates; both calls sit behind non-empty
      // checks because getOperationList returns null for an empty list and addAll would throw on
      // it.
      operationList.addAll(getOperationList(clearList, 0, 10));
    }

    if (!newlist.isEmpty()) {
      operationList.addAll(getOperationList(newlist, 1, 10));
    }

    if (operationList.isEmpty()) {
      return;
    }

    size = operationList.size();
    ArrayList<ContentProviderOperation> oplist = new ArrayList<ContentProviderOperation>();
    for (int i = 0; i != size; i++) {
      if (isInterrupted()) {
        return;
      }

      oplist.clear();
      oplist.add(operationList.get(i));
      if (!this.execDbOperation(oplist)) {
        // The first failed write sets ERROR_SET_STARRED and stops the run; updates applied before
        // it are kept.
        setErrorCode(ERROR_SET_STARRED);
        return;
      }

      try {
        sleep(20L);
      } catch (InterruptedException e) {
        return;
      }

      synchronized (this.lockObj) {
        if (this.mCanceled) {
          lockObj.notifyAll();
          return;
        }
      }
    }

  }

  private ArrayList<ContentProviderOperation> getOperationList(
      ArrayList<IdRecord> list, long starred, int eachprocess) {

    if ((list == null) || list.isEmpty()) {
      return null;
    }

    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
    ArrayList<String> idslist = this.getIdsList(list, eachprocess);
    int size = idslist.size();

    String selection;
    for (int i = 0; i != size; i++) {
      selection = ContactsContract.Contacts._ID + " IN " + idslist.get(i);
      ContentProviderOperation.Builder builder = ContentProviderOperation
          .newUpdate(ContactsContract.Contacts.CONTENT_URI);
      builder.withValue(ContactsContract.Contacts.STARRED, starred);
      builder.withSelection(selection, null);
      operationList.add(builder.build());
    }

    return operationList;
  }
}
