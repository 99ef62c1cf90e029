/*
 * Static helpers that read, insert, delete and copy SIM-card contacts in the contacts provider.
 * Lookups query OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI and read columns by the index constants
 * that follow NEW_CONTACT_PROJECTION. They fill SimContactInfo holders with name, phone, SIM
 * source index and the account name as IMSI. mapSimContactToTable writes a SIM contact as one raw
 * contact with name, mobile number and group rows in a single applyBatch. moveSimContactToPhone
 * copies one into another account through OppoContactsEntity.copyRawContact under a same-name
 * policy. SIM rows carry account type com.oppo.contacts.sim.
 */
package com.oppo.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.misc.OPPOContacts;
import com.oppo.contacts.misc.OppoContactsEntity;

import java.util.ArrayList;

public class OppoSimContactsSupport {
	private static final String TAG = "Pbap_OppoSimContactsSupport";
	private static final boolean DEBUG = true;
	public static final String FIELD_SIM_CARD_NAME = "data2";

	/**
	 * Column positions in NEW_CONTACT_PROJECTION; reordering that array without updating these
	 * breaks every lookup that reads by index.
	 */
	private static final int CONTACT_ID_INDEX = 0;
	private static final int CONTACT_NAME_INDEX = 1;
	private static final int CONTACT_PHONE_INDEX = 2;
	private static final int CONTACT_SOURCEID_INDEX = 3;
	private static final int ACCOUNT_NAME_INDEX = 4;
	private static final int ACCOUNT_TYPE_INDEX = 5;

	/**
	 * The account name takes part only when OPPOContacts.isSimAccount rejects the account;
	 * otherwise getRawContactsList matches on the account type alone.
	 */
	public static ArrayList<IdRecord> getAllSimContactsList(Context context) {
		Account account = new Account("simcard", "com.oppo.contacts.sim");
		return getRawContactsList(context, account);
	}
	
	/**
	 * Returns null when the query gives no cursor or no row.
	 */
	public static String getRawContactDisplayName(Context context, long rawid) {
		final ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawid);
		Cursor cursor = resolver.query(uri,
				new String[] { ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY }, null, null, null);

		String name = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
    }

	/**
	 * Matches on account type alone for accounts isSimAccount accepts, and on type and name for
	 * any other; returns an empty list rather than null when nothing matches.
	 */
	public static ArrayList<IdRecord> getRawContactsList(Context context,
			Account account) {

		String where = ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
		String[] whereArgs = new String[] { account.type };
		if (!OPPOContacts.isSimAccount(account)) {
			where += (" AND " + ContactsContract.RawContacts.ACCOUNT_NAME + "=?");
			whereArgs = new String[] { account.type, account.name };
		}
		ArrayList<IdRecord> list = new ArrayList<IdRecord>();

		final ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID }, where, whereArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(new IdRecord(cursor.getLong(0)));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns the same rows as getAllSimContactsList plus name, phone, SIM source index and
	 * account name, which is kept as the IMSI; the filter is a fixed SQL literal rather than a
	 * bound argument.
	 */
	public static ArrayList<SimContactInfo> getAllSimContactsList2(Context context){
		ArrayList<SimContactInfo> infolist = new ArrayList<SimContactInfo>();
		String where = "account_type='com.oppo.contacts.sim'";
				
		final ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(
				OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI,
				NEW_CONTACT_PROJECTION, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(CONTACT_ID_INDEX);
				String name = cursor.getString(CONTACT_NAME_INDEX);
				String phone = cursor.getString(CONTACT_PHONE_INDEX);
				long sourceid = cursor.getLong(CONTACT_SOURCEID_INDEX);
				
				SimContactInfo simcontact = new SimContactInfo(id, name, phone);
				simcontact.setSimIndex(sourceid);
				simcontact.setImsi(cursor.getString(ACCOUNT_NAME_INDEX));
				infolist.add(simcontact);
			}
			cursor.close();
		}
		return infolist;
	}
	
	/**
	 * Maps one contact's details to SIM-sized records: one SimContactInfo per phone number, each
	 * with the contact's name, starred flag and groups, or a single record without a phone when
	 * there is a name but no number. Example: a contact with two numbers yields two records with
	 * the same name. Returns null when no details are found or when there is neither a number nor
	 * a name.
	 */
	private static ArrayList<SimContactInfo> getPhoneContactMappedList2(
			Context context, long raw_contact_id) {
		OppoContactDetails details = OppoContactDetails.getContactDetailsById(
				context, raw_contact_id, 0, 0);
		if (details == null) {
			return null;
		}

		ArrayList<SimContactInfo> list = new ArrayList<SimContactInfo>();
		long starred = details.getStarred();
		SimContactInfo simcontact = null;
		String name = details.getName();
		ArrayList<OppoContactDetails.OppoEntry> phones = details.getPhones();
		if ((phones == null) || (phones.size() == 0)) {
			if (!TextUtils.isEmpty(name)) {
				simcontact = new SimContactInfo();
				simcontact.setName(name);
				simcontact.setStarred(starred);
				simcontact.setGroups(details.getGroups());
				list.add(simcontact);
				return list;
			}
		} else {
			int size = phones.size();
			for (int i = 0; i != size; i++) {
				OppoContactDetails.OppoEntry entry = phones.get(i);
				String number = entry.getData();
				simcontact = new SimContactInfo();
				simcontact.setName(name);
				simcontact.setPhone(number);
				simcontact.setStarred(starred);
				simcontact.setGroups(details.getGroups());
				list.add(simcontact);
			}
			return list;
		}

		return null;
	}
	
	/**
	 * Returns the _ID of the first non-deleted row in the account whose display_name equals name,
	 * or -1. phone and simSourceid take no part in the match. An empty name returns -1 without a
	 * query.
	 */
	public static long getSameNameContactRawidInAccount(Context context,
			Account account, String name, String phone, long simSourceid) {

		if (TextUtils.isEmpty(name)) {
			return -1;
		}

		final ContentResolver resolver = context.getContentResolver();
		long rawid = -1;

		Uri uri = OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI;
		String where = "deleted = 0 AND display_name = ? AND account_type = ?";
		String[] whereArgs = new String[] { name, account.type };
		if (!OPPOContacts.isSimAccount(account)) {
			where += " AND account_name = ?";
			whereArgs = new String[] { name, account.type, account.name };
		}

		Cursor cursor = resolver.query(uri, new String[] { ContactsContract.Contacts._ID },
				where, whereArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rawid = cursor.getLong(0);
			}
			cursor.close();
		}

		return rawid;
	}
	
	/**
	 * Looks up the contact's first row to read its account type, but the result depends only on
	 * deleteContact, which is true when exactly one contact row is deleted.
	 */
	public static boolean deleteOppoContact(Context context, long contactid) {
		Uri uri = OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI;
		String where = "contact_id = " + contactid;

		final ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(uri, NEW_CONTACT_PROJECTION, where,
				null, null);
		String account_type = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				account_type = cursor.getString(ACCOUNT_TYPE_INDEX);
				if ("com.oppo.contacts.sim".equals(account_type)) {
					cursor.getInt(CONTACT_SOURCEID_INDEX);
					cursor.getLong(CONTACT_ID_INDEX);
				}
			}

			cursor.close();
		}
		return deleteContact(context, contactid);
	}

	/**
	 * Reads the raw contact's SIM columns first, then deletes it as a normal caller, not as a sync
	 * adapter; true only when one row is deleted.
	 */
	public static boolean deleteRawContactByRawId(Context context, long rawid) {
		final ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(
				OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI, rawid);
		Cursor cursor = resolver
				.query(uri,
						new String[] {
								"oppo_sim_sourceid",
								"account_name",
								"account_type" },
						null, null, null);

		String account_type = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				account_type = cursor.getString(2);
				if ("com.oppo.contacts.sim".equals(account_type)) {
					cursor.getInt(0);
				}
			}

			cursor.close();
		}

		return deleteRawContact(context, rawid, false);
	}

	private static boolean deleteContact(Context context, long contactid) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
		final ContentResolver resolver = context.getContentResolver();
		int result = resolver.delete(uri, null, null);
		if (1 == result) {
			return true;
		}

		return false;
	}

	/**
	 * rawidsstr is appended after IN, so it must be a bracketed id list; the method returns true
	 * whatever number of rows is deleted.
	 */
	public static boolean deletePhoneContactsByRawIds(Context context,
			String rawidsstr) {
		final ContentResolver resolver = context.getContentResolver();
		String where = ContactsContract.RawContacts._ID + " IN " + rawidsstr;
		resolver.delete(ContactsContract.RawContacts.CONTENT_URI, where,
				null);

		return true;
	}

	/**
	 * With isSync the URI carries CALLER_IS_SYNCADAPTER=true, which makes the provider remove the
	 * row outright instead of only marking it deleted; the result is true only for a delete count
	 * of exactly 1.
	 */
	private static boolean deleteRawContact(Context context, long rawid,
			boolean isSync) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
				rawid);
		if (isSync) {
			uri = uri.buildUpon()
					.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
							"true").build();
		}

		int result;
		final ContentResolver resolver = context.getContentResolver();
		result = resolver.delete(uri, null, null);

		boolean retval = false;
		if (result != 1) {
			retval = false;
		} else {
			retval = true;
		}

		return retval;
	}
	
	private static final String[] NEW_CONTACT_PROJECTION = new String[] {
			ContactsContract.RawContacts._ID, "display_name", "phone_number", "oppo_sim_sourceid",
			"account_name", "account_type" };
	    
	/**
	 * Plain holder for one SIM contact record. _simIndex is -1 after the three-argument
	 * constructor and 0 after the empty one. mGroups stays null when there are no groups.
	 */
	public static class SimContactInfo {
		
		public long _id;
		public String _name;
		public String _phone;
		public long _simIndex;
		public String _imsi;
		public long _starred;
		public ArrayList<String> mGroups = null;

		public SimContactInfo() {
			
		}
		public SimContactInfo(long id, String name, String phone) {
			_id = id;
			_name = name;
			_phone = phone;
			_simIndex = -1; // invalid sim index id
		}
		
		public ArrayList<String> getGroups(){
			return mGroups;
		}
		
		/**
		 * Keeps the data of each group entry once, in first-seen order; null or empty input sets
		 * mGroups to null rather than an empty list. Example: entries 3, 5, 3 give [3, 5].
		 */
		public void setGroups(ArrayList<OppoContactDetails.OppoEntry> groups){
			if((groups == null) || (groups.size() == 0)){
				mGroups = null;
			}else{
				mGroups = new ArrayList<String>();
			    int size = groups.size();
			    for(int i = 0;i != size;i++){
			    	OppoContactDetails.OppoEntry entry = groups.get(i);
			    	String groupId = entry.getData();
			    	if(mGroups.indexOf(groupId) == -1){
			    		mGroups.add(groupId);
			    	}
			    }
			}
		}
		
		public void setImsi(String imsi) {
			_imsi = imsi;
		}

		public String getImsi() {
			return _imsi;
		}

		public void setId(long id) {
			_id = id;
		}

		public long getId() {
			return _id;
		}

		public void setSimIndex(long index) {
			_simIndex = index;
		}

		public long getSimIndex() {
			return _simIndex;
		}

		public void setName(String name) {
			_name = name;
		}

		public String getName() {
			return _name;
		}

		public void setPhone(String phone) {
			_phone = phone;
		}

		public String getPhone() {
			return _phone;
		}
		
		public void setStarred(long starred) {
			_starred = starred;
		}

		public long getStarred() {
			return _starred;
		}
	}
	
	
	
	
	/**
	 * Uses the TREAT_AS_NEW policy and a one-slot result array that the caller never sees.
	 */
	public static boolean moveSimContactToPhone(Context context,
			long simContactsId, Account account) {

		int[] result = new int[1];
		return moveSimContactToPhone(context,
				simContactsId, account, OPPOContacts.SameNamePolicy.TREAT_AS_NEW, result);

	}
	

	/**
	 * result[0] receives a SameNameOpResult code, and result[1], when the array has a second slot,
	 * gets 1 or 0 for success. Both are left untouched and false is returned when no contact
	 * exists for simContactsId.
	 */
	public static boolean moveSimContactToPhone(Context context,
			long simContactsId, Account account, int samename_choice, int[] result) {

		boolean bSuccess = false;

		SimContactInfo simcontact = getSimContactInfoById(
				context, simContactsId);
		if (simcontact != null) {
			// Under SKIP_CURRENT, a same-name contact in the target account (an id above 0) ends
			// the call as a success without copying anything.
			if ((samename_choice == OPPOContacts.SameNamePolicy.SKIP_CURRENT)
					&& (getSameNameContactRawidInAccount(
							context, account, simcontact.getName(),
							simcontact.getPhone(), 0) > 0)) {

				bSuccess = true;
				result[0] = OPPOContacts.SameNameOpResult.SKIP_CURRENT_ONE;
				return true;
			}

			bSuccess = OppoContactsEntity.copyRawContact(context,
					simContactsId, account, samename_choice, true, result);
			// This overwrites whatever copyRawContact wrote into result[0].
			result[0] = bSuccess ? OPPOContacts.SameNameOpResult.INSERT_SUCCESS
					: OPPOContacts.SameNameOpResult.OPERATION_FAILED;

			if (result.length >= 2) {
				result[1] = bSuccess ? 1 : 0;
			}

			Log.e(TAG, "Move A SimContact To Phone : " + bSuccess);
		}
		return bSuccess;
	}
	/**
	 * Builds a SimContactInfo from the first row for this id, with oppo_sim_sourceid as its SIM
	 * index; null when there is no row.
	 */
	public static SimContactInfo getSimContactInfoById(Context context,
			long contactsId) {
		final ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI, contactsId);
		Cursor cursor = resolver.query(uri, NEW_CONTACT_PROJECTION, null, null,
				null);

		SimContactInfo simcontact = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String name = cursor.getString(CONTACT_NAME_INDEX);
				String phone = cursor.getString(CONTACT_PHONE_INDEX);
				long sourceid = cursor.getLong(CONTACT_SOURCEID_INDEX);

				simcontact = new SimContactInfo(contactsId, name, phone);
				simcontact.setSimIndex(sourceid);
			}
			cursor.close();
		}

		return simcontact;
	}
	/**
	 * Picks the IMSI of the newest non-deleted SIM card log entry by date, or null when there is
	 * none.
	 */
	public static String getSimCardImsi(Context context) {
		Uri uri = OPPOContacts.SIMCARD_LOGS_CONTENT_URI;
		String where = "deleted = 0";
		String sortOrder = "date DESC";

		String[] projection = new String[] { "imsi" };

		String imsi = null;

		final ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(uri, projection, where, null, sortOrder);
		if (c != null) {
			if (c.moveToFirst()) {
				imsi = c.getString(0);
			}
			c.close();
		}

		return imsi;
	}

	/**
	 * Defaults: not starred and no groups.
	 */
	public static long mapSimContactToTable(Context context, long sourceid,
			String imsi, String name, String phone) {

		return mapSimContactToTable(context, sourceid, imsi, name, phone, 0);
	}

	public static long mapSimContactToTable(Context context, long sourceid,
			String imsi, String name, String phone, long starred) {

		return mapSimContactToTable(context, sourceid, imsi, name, phone,
				starred, null);
	}
	


	/**
	 * Operation 0 inserts the raw contact, and every later operation takes its RAW_CONTACT_ID from
	 * operation 0's result through a back reference, so the raw contact insert must stay first.
	 * Returns the new raw contact id, or -1 when the batch fails or gives no result.
	 */
	public static long mapSimContactToTable(Context context, long sourceid,
			String imsi, String name, String phone, long starred,
			ArrayList<String> groups) {

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI);
		// Any non-zero starred value is stored as 1.
		starred = (starred == 0) ? 0 : 1;

		builder.withValue("aggregation_needed", 1);
		// Aggregation is disabled for the SIM raw contact so it is not merged with other contacts.
		builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
				ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
		builder.withValue("account_name", imsi);
		builder.withValue("account_type",
				"com.oppo.contacts.sim");
		builder.withValue("oppo_sim_sourceid",
				sourceid);
		builder.withValue(ContactsContract.RawContacts.STARRED, starred);
		operationList.add(builder.build());

		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// The name goes into DATA2, the given-name column of a structured name row.
		builder.withValue(
				ContactsContract.Data.DATA2, name);
		operationList.add(builder.build());

		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.Data.DATA2,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		builder.withValue(ContactsContract.Data.DATA1,
				phone);
		builder.withValue(ContactsContract.Data.IS_PRIMARY, 1);
		operationList.add(builder.build());

		if ((groups != null) && !groups.isEmpty()) {
			ArrayList<ContentProviderOperation> oplist = buildGroupsInfoInsertOperationList(groups);
			if ((oplist != null) && !oplist.isEmpty()) {
				operationList.addAll(oplist);
			}
		}

		long rawid = -1;
		final ContentResolver resolver = context.getContentResolver();
		ContentProviderResult[] result;

		try {
			result = resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
			if (result == null) {
				return rawid;
			}

			int size = operationList.size();
			ContentProviderOperation op;
			// Only operation 0 has a raw contacts path, since the Data inserts use a different
			// path, so the id is parsed from result[0]; the bounds check covers a result array
			// shorter than the operation list.
			for (int i = 0; i < size; i++) {
				op = operationList.get(i);
				if (op.getUri()
						.getEncodedPath()
						.contains(
								ContactsContract.RawContacts.CONTENT_URI
										.getEncodedPath())) {
					if ((i >= 0) && (i < result.length)) {
						rawid = ContentUris.parseId(result[i].uri);
						break;
					}
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		} catch (OperationApplicationException e) {
			// A failed batch returns -1, as rawid has not been set yet.
			return rawid;
		}

		return rawid;
	}

	/**
	 * Builds one group membership row per non-empty group id, each tied to operation 0's raw
	 * contact, so the list must be appended after that insert; returns null for a null or empty
	 * list.
	 */
	private static ArrayList<ContentProviderOperation> buildGroupsInfoInsertOperationList(
			ArrayList<String> groups) {

		if ((groups == null) || groups.isEmpty()) {
			return null;
		}

		ArrayList<ContentProviderOperation> oplist = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder;
		int size = groups.size();
		for (int i = 0; i != size; i++) {
			String groupId = groups.get(i);
			if (TextUtils.isEmpty(groupId)) {
				continue;
			}

			builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI);
			builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
			builder.withValue(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.Data.DATA1,
					groupId);

			oplist.add(builder.build());
		}

		return oplist;
	}

	/**
	 * Returns the contact's oppo_sim_sourceid, or -1 when there is no row.
	 */
	public static long getSimContactPhysicalIndex(Context context, long contactsId) {
		final ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(
				OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI, contactsId);
		Cursor cursor = resolver.query(uri, NEW_CONTACT_PROJECTION, null, null,
				null);

		long simIndex = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				simIndex = cursor.getLong(CONTACT_SOURCEID_INDEX);
			}
			cursor.close();
		}
		return simIndex;
	}
}
