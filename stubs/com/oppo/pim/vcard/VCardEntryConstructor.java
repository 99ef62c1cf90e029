// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import android.accounts.Account;

import com.github.mangstadt.vinnie.VObjectParameters;
import com.github.mangstadt.vinnie.VObjectProperty;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link VCardEntry} in its account from each card read and hands it to its
 * committers; the batch is committed every batch-size cards and at the last card.
 * Values without a CHARSET parameter are decoded with the charset given here.
 */
public class VCardEntryConstructor implements VCardInterpreter {

    private final Account mAccount;
    private final String mCharset;
    private final int mCount;
    private final List<VCardEntryCommitter> mEntryHandlers = new ArrayList<VCardEntryCommitter>();
    private VCardEntry mCurrentEntry;
    private int mEntryIndex;
    private int mUncommitted;
    private int mBatchSize = 20;

    /**
     * @param vcardType a {@link VCardConfig} type
     * @param count the number of cards, the last of which commits the batch
     */
    public VCardEntryConstructor(int vcardType, Account account, String charset, int count) {
        mAccount = account;
        mCharset = charset;
        mCount = count;
    }

    /** In the background only the batch size changes, set by {@link #setBatchSize}. */
    public void setBackGroud(boolean isBackGroud) {
    }

    public void setBatchSize(int batchSize) {
        mBatchSize = batchSize;
    }

    public void addEntryHandler(VCardEntryCommitter handler) {
        mEntryHandlers.add(handler);
    }

    /** Drops the card being built and starts counting again. */
    public void clear() {
        mCurrentEntry = null;
        mEntryIndex = 0;
        mUncommitted = 0;
    }

    @Override
    public void onVCardStarted() {
    }

    @Override
    public void onVCardEnded() {
    }

    @Override
    public void onEntryStarted() {
        mCurrentEntry = new VCardEntry(mAccount);
    }

    @Override
    public void onEntryEnded() {
        mEntryIndex++;
        mUncommitted++;
        boolean isCommit = mUncommitted >= mBatchSize || mEntryIndex >= mCount;
        if (isCommit) {
            mUncommitted = 0;
        }
        for (VCardEntryCommitter handler : mEntryHandlers) {
            handler.onEntryCreated(mCurrentEntry, isCommit);
        }
        mCurrentEntry = null;
    }

    @Override
    public void onPropertyCreated(VObjectProperty property) {
        if (mCurrentEntry == null) {
            return;
        }
        VObjectParameters params = property.getParameters();
        String charset = params.first("CHARSET");
        String value = property.getValue();
        // vinnie has decoded a quoted-printable value with its CHARSET already
        if (charset == null || !params.isQuotedPrintable()) {
            try {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1),
                        charset != null ? charset : mCharset);
            } catch (UnsupportedEncodingException e) {
                // keep the value as read
            }
        }
        mCurrentEntry.addProperty(property.getName(), params, value);
    }
}
