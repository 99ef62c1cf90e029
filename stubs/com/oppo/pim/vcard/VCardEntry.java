// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.github.mangstadt.vinnie.VObjectParameters;
import com.github.mangstadt.vinnie.io.VObjectPropertyValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One card: name, phones, emails, postal addresses, organization and title, notes,
 * websites, birthday; written as a raw contact with its data rows in the card's account.
 */
public class VCardEntry {

    private static final String TAG = "VCardEntry";

    /** Operations added by {@link #batchInsertContent} and not yet committed. */
    private static final ArrayList<ContentProviderOperation> sBatch =
            new ArrayList<ContentProviderOperation>();

    private final Account mAccount;
    private String mFormattedName;
    private List<String> mNameParts;
    private final List<Object[]> mPhones = new ArrayList<Object[]>();
    private final List<Object[]> mEmails = new ArrayList<Object[]>();
    private final List<Object[]> mPostals = new ArrayList<Object[]>();
    private String mCompany;
    private String mTitle;
    private final List<String> mNotes = new ArrayList<String>();
    private final List<String> mWebsites = new ArrayList<String>();
    private String mBirthday;

    public VCardEntry(Account account) {
        mAccount = account;
    }

    /** Takes one property of the card, its value decoded to text. */
    void addProperty(String name, VObjectParameters params, String value) {
        name = name.toUpperCase(Locale.US);
        Set<String> types = getTypes(params);
        if ("FN".equals(name)) {
            mFormattedName = VObjectPropertyValues.unescape(value).trim();
        } else if ("N".equals(name)) {
            mNameParts = VObjectPropertyValues.parseSemiStructured(value);
        } else if ("TEL".equals(name)) {
            mPhones.add(new Object[] { value.trim(), getPhoneType(types) });
        } else if ("EMAIL".equals(name)) {
            int type = types.contains("WORK") ? Email.TYPE_WORK
                    : types.contains("HOME") ? Email.TYPE_HOME
                    : types.contains("CELL") ? Email.TYPE_MOBILE : Email.TYPE_OTHER;
            mEmails.add(new Object[] { value.trim(), type });
        } else if ("ADR".equals(name)) {
            int type = types.contains("WORK") ? StructuredPostal.TYPE_WORK
                    : types.contains("HOME") ? StructuredPostal.TYPE_HOME
                    : StructuredPostal.TYPE_OTHER;
            mPostals.add(new Object[] { VObjectPropertyValues.parseSemiStructured(value), type });
        } else if ("ORG".equals(name)) {
            mCompany = TextUtils.join(" ", VObjectPropertyValues.parseSemiStructured(value)).trim();
        } else if ("TITLE".equals(name)) {
            mTitle = VObjectPropertyValues.unescape(value);
        } else if ("NOTE".equals(name)) {
            mNotes.add(VObjectPropertyValues.unescape(value));
        } else if ("URL".equals(name)) {
            mWebsites.add(value.trim());
        } else if ("BDAY".equals(name)) {
            mBirthday = value.trim();
        }
    }

    private static Set<String> getTypes(VObjectParameters params) {
        Set<String> types = new HashSet<String>();
        // vCard 2.1 gives the types without a name ("TEL;CELL:"), 3.0 as TYPE=
        for (String key : new String[] { null, "TYPE" }) {
            List<String> values = params.get(key);
            for (int i = 0; values != null && i < values.size(); i++) {
                types.add(values.get(i).toUpperCase(Locale.US));
            }
        }
        return types;
    }

    private static int getPhoneType(Set<String> types) {
        if (types.contains("FAX")) {
            return types.contains("WORK") ? Phone.TYPE_FAX_WORK
                    : types.contains("HOME") ? Phone.TYPE_FAX_HOME : Phone.TYPE_OTHER_FAX;
        } else if (types.contains("CELL")) {
            return Phone.TYPE_MOBILE;
        } else if (types.contains("PAGER")) {
            return Phone.TYPE_PAGER;
        } else if (types.contains("CAR")) {
            return Phone.TYPE_CAR;
        } else if (types.contains("ISDN")) {
            return Phone.TYPE_ISDN;
        } else if (types.contains("WORK")) {
            return Phone.TYPE_WORK;
        } else if (types.contains("HOME")) {
            return Phone.TYPE_HOME;
        } else if (types.contains("MAIN")) {
            return Phone.TYPE_MAIN;
        }
        return Phone.TYPE_OTHER;
    }

    private String getNamePart(int index) {
        return mNameParts != null && index < mNameParts.size() ? mNameParts.get(index) : "";
    }

    /** FN, else the N parts: prefix, given, middle, family, suffix. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(mFormattedName)) {
            return mFormattedName;
        }
        StringBuilder sb = new StringBuilder();
        for (int index : new int[] { 3, 1, 2, 0, 4 }) {
            String part = getNamePart(index).trim();
            if (part.length() > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** The raw contact and its data rows, back-referencing the raw contact at {@code base}. */
    private ArrayList<ContentProviderOperation> buildOperations(int base) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
        if (mAccount != null) {
            builder.withValue(RawContacts.ACCOUNT_NAME, mAccount.name)
                    .withValue(RawContacts.ACCOUNT_TYPE, mAccount.type);
        }
        ops.add(builder.build());

        String displayName = getDisplayName();
        if (displayName != null) {
            ops.add(newData(base, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, displayName)
                    .withValue(StructuredName.FAMILY_NAME, getNamePart(0))
                    .withValue(StructuredName.GIVEN_NAME, getNamePart(1))
                    .withValue(StructuredName.MIDDLE_NAME, getNamePart(2))
                    .withValue(StructuredName.PREFIX, getNamePart(3))
                    .withValue(StructuredName.SUFFIX, getNamePart(4)).build());
        }
        for (Object[] phone : mPhones) {
            ops.add(newData(base, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone[0])
                    .withValue(Phone.TYPE, phone[1]).build());
        }
        for (Object[] email : mEmails) {
            ops.add(newData(base, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email[0])
                    .withValue(Email.TYPE, email[1]).build());
        }
        for (Object[] postal : mPostals) {
            // PO box; extended address; street; city; region; postal code; country
            @SuppressWarnings("unchecked")
            List<String> parts = (List<String>) postal[0];
            String[] columns = { StructuredPostal.POBOX, StructuredPostal.NEIGHBORHOOD,
                    StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.REGION,
                    StructuredPostal.POSTCODE, StructuredPostal.COUNTRY };
            ContentProviderOperation.Builder data = newData(base,
                    StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.TYPE, postal[1]);
            StringBuilder formatted = new StringBuilder();
            for (int i = 0; i < columns.length && i < parts.size(); i++) {
                String part = parts.get(i).trim();
                data.withValue(columns[i], part);
                if (part.length() > 0) {
                    formatted.append(formatted.length() > 0 ? " " : "").append(part);
                }
            }
            ops.add(data.withValue(StructuredPostal.FORMATTED_ADDRESS, formatted.toString())
                    .build());
        }
        if (!TextUtils.isEmpty(mCompany) || !TextUtils.isEmpty(mTitle)) {
            ops.add(newData(base, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, mCompany)
                    .withValue(Organization.TITLE, mTitle).build());
        }
        for (String note : mNotes) {
            ops.add(newData(base, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, note).build());
        }
        for (String url : mWebsites) {
            ops.add(newData(base, Website.CONTENT_ITEM_TYPE).withValue(Website.URL, url).build());
        }
        if (mBirthday != null) {
            ops.add(newData(base, Event.CONTENT_ITEM_TYPE).withValue(Event.TYPE,
                    Event.TYPE_BIRTHDAY).withValue(Event.START_DATE, mBirthday).build());
        }
        return ops;
    }

    private static ContentProviderOperation.Builder newData(int base, String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, base)
                .withValue(Data.MIMETYPE, mimeType);
    }

    private static ContentProviderResult[] apply(ContentResolver resolver,
            ArrayList<ContentProviderOperation> ops) {
        try {
            return resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "applyBatch failed", e);
            return null;
        }
    }

    /**
     * Adds this card to the pending batch and, when {@code isCommit}, writes the batch.
     *
     * @param simSourceId the SIM record the card comes from, 0 for none
     * @return the pending operations, or null when the commit failed
     */
    public ArrayList<ContentProviderOperation> batchInsertContent(ContentResolver resolver,
            long simSourceId, boolean isCommit) {
        synchronized (sBatch) {
            sBatch.addAll(buildOperations(sBatch.size()));
            if (!isCommit) {
                return sBatch;
            }
            ArrayList<ContentProviderOperation> ops =
                    new ArrayList<ContentProviderOperation>(sBatch);
            sBatch.clear();
            return apply(resolver, ops) != null ? ops : null;
        }
    }

    /** Writes this card on its own; returns its raw contact's URI, or null. */
    public Uri pushIntoContentResolver(ContentResolver resolver) {
        ContentProviderResult[] results = apply(resolver, buildOperations(0));
        return results != null ? results[0].uri : null;
    }

    /** Drops the pending batch. */
    public static void clearBatch(ContentResolver resolver) {
        synchronized (sBatch) {
            sBatch.clear();
        }
    }
}
