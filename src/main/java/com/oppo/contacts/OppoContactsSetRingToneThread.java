/*
 * Sets one custom ringtone URI on a list of contacts from a worker thread. processContacts checks
 * the inputs, reports THREAD_START through mHandler, and turns the ids into Contacts update
 * operations with getOperationList. It then applies them one at a time through execDbOperation
 * with a 20 ms pause between them. It stops early on interrupt, on cancel (mCanceled is read under
 * lockObj and waiters are woken), or on the first failed write, which sets ERROR_SET_RINGTONE.
 */
package com.oppo.contacts;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.oppo.contacts.misc.IdRecord;

import java.util.ArrayList;

class OppoContactsSetRingToneThread extends OppoContactsProcessThread {

  private ArrayList<IdRecord> mList;
  private String mRingUri;

  public OppoContactsSetRingToneThread(Application app,
      ArrayList<IdRecord> list, String pathuri) {
    super(app);
    mList = list;
    mRingUri = pathuri;
  }

  @Override
  public void processContacts() {
    setRingTone();
  }

  private void setRingTone() {
    if ((mList == null) || mList.isEmpty()) {
      setErrorCode(ERROR_NO_CONTACTS);
      return;
    }

    if (TextUtils.isEmpty(mRingUri)) {
      setErrorCode(ERROR_SET_RINGTONE);
      return;
    }

    mHandler.handle(THREAD_START, null, null);

    // getOperationList returns null only for an empty list, which the check above has already
    // ruled out, so isEmpty here cannot fail; 10 is the group size handed to getIdsList.
    ArrayList<ContentProviderOperation> operationList = getOperationList(
        mList, mRingUri, 10);
    if (operationList.isEmpty()) {
      return;
    }

    int size = operationList.size();
    ArrayList<ContentProviderOperation> oplist = new ArrayList<ContentProviderOperation>();
    // Operations go one per execDbOperation call so that interrupt and cancel are seen between
    // groups; groups already written stay written.
    for (int i = 0; i != size; i++) {
      if (isInterrupted()) {
        return;
      }

      oplist.clear();
      oplist.add(operationList.get(i));
      if (!this.execDbOperation(oplist)) {
        setErrorCode(ERROR_SET_RINGTONE);
        return;
      }

      try {
        sleep(20L);
      } catch (Exception e) {
        // An interrupted sleep ends the run without setting an error code.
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
      ArrayList<IdRecord> list, String ring, int eachprocess) {

    if ((list == null) || list.isEmpty()) {
      return null;
    }

    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
    ArrayList<String> idslist = this.getIdsList(list, eachprocess);
    int size = idslist.size();

    String selection;
    for (int i = 0; i != size; i++) {
      // Each string from getIdsList is appended right after IN, so it must already be a bracketed
      // id list; the ringtone is set on every row it matches.
      selection = ContactsContract.Contacts._ID + " IN " + idslist.get(i);
      ContentProviderOperation.Builder builder = ContentProviderOperation
          .newUpdate(ContactsContract.Contacts.CONTENT_URI);
      builder.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, this.mRingUri);
      builder.withSelection(selection, null);
      operationList.add(builder.build());
    }

    return operationList;
  }

}
