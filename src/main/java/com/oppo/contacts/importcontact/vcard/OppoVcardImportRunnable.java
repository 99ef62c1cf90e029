/*
 * Imports a vCard file in two passes. The first pass parses the file only to count entries and
 * detect its source type and charset; the second reparses it with an entry constructor whose
 * committer writes each entry into contacts. readContactFile drives both passes and reports the
 * count before the second one begins. readOneVCardFile tries the vCard 2.1 parser, falls back to
 * 3.0, and maps failures to error codes. cancel and setBackGroud can come from another thread, so
 * the current parser and the cancel flag are guarded by lockObj.
 */
package com.oppo.contacts.importcontact.vcard;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.contacts.GuessEncoding;
import com.oppo.contacts.importcontact.OppoContactImportRunnable;
import com.oppo.contacts.importcontact.vcard.exception.OppoSimCardException;
import com.oppo.pim.vcard.VCardConfig;
import com.oppo.pim.vcard.VCardEntryCommitter;
import com.oppo.pim.vcard.VCardEntryConstructor;
import com.oppo.pim.vcard.VCardEntryCounter;
import com.oppo.pim.vcard.VCardInterpreter;
import com.oppo.pim.vcard.VCardInterpreterCollection;
import com.oppo.pim.vcard.VCardParser;
import com.oppo.pim.vcard.VCardParser_V21;
import com.oppo.pim.vcard.VCardParser_V30;
import com.oppo.pim.vcard.VCardSourceDetector;
import com.oppo.pim.vcard.exception.VCardException;
import com.oppo.pim.vcard.exception.VCardNestedException;
import com.oppo.pim.vcard.exception.VCardNotSupportedException;
import com.oppo.pim.vcard.exception.VCardVersionException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class OppoVcardImportRunnable extends OppoContactImportRunnable {

    private static final String TAG = "Pbap_OppoVcardImportThread";
    /**
     * Batch sizes handed to the entry constructor: 20 while running in the background, 100 in the
     * foreground.
     */
    public static final int BATCH_SIZE_MAX = 100;
    public static final int BATCH_SIZE = 20;
    private static final boolean DEBUG = true;

    private Object lockObj = new Object();
    private VCardParser mVCardParser;
    /**
     * Null until the import pass starts, so an earlier setBackGroud only records the mode, and
     * doActuallyReadOneVCard then picks it up from mIsBackGroud.
     */
    private VCardEntryConstructor builder = null;

    public OppoVcardImportRunnable(Context context, String fileName, Account account) {
        super(context, fileName, account);
    }

    @Override
    public void setBackGroud(boolean isBackGroud) {
        super.setBackGroud(isBackGroud);
        if (builder != null) {
            builder.setBackGroud(isBackGroud);
            builder.setBatchSize(isBackGroud ? BATCH_SIZE : BATCH_SIZE_MAX);
        }
    }

    @Override
    public void cancel() {
        // Shares lockObj with parser creation in readOneVCardFile, so a cancel either reaches the
        // current parser or is seen when the next parser is built.
        synchronized (lockObj) {
            stopParse();
        }
    }

    @Override
    public void stopParse() {
        mCanceled = true;
        if (mVCardParser != null) {
            mVCardParser.cancel();
        }
    }

    @Override
    public int readContactFile() {
        synchronized (lockObj) {
            // A cancel seen here or after counting returns ERROR_FILE_UNSUPPORTED rather than a
            // separate cancel code.
            if (mCanceled) {
                return ERROR_FILE_UNSUPPORTED;
            }
        }
        final VCardEntryCounter counter = new VCardEntryCounter();
        final VCardSourceDetector detector = new VCardSourceDetector();
        final VCardInterpreterCollection builderCollection = new VCardInterpreterCollection(
                Arrays.asList(counter, detector));

        String prefix = mContext.getString(R.string.Oppo_config_prefix_file_name);
        // Parsing reads through the content resolver at this prefixed URI, while guessCharset
        // below opens mFileName directly as a file path.
        Uri targetUri = Uri.parse(prefix + mFileName);

        final int parseResult = getVcardContactCount(targetUri, counter, detector, builderCollection);
        // getVcardContactCount returns -1 on a parse error, so parse errors as well as a zero
        // count end up as ERROR_FILE_CONTENT_EMPTY.
        if (0 >= parseResult) {
            return ERROR_FILE_CONTENT_EMPTY;
        }
        onGetContactCount(parseResult);

        String charset = guessCharset(detector, mFileName);
        if (DEBUG) Log.d(TAG, "run(), mContactsCount = " + parseResult);
        if (DEBUG) Log.d(TAG, "run(), charset = " + charset);
        synchronized (lockObj) {
            if (mCanceled) {
                return ERROR_FILE_UNSUPPORTED;
            }
        }
        // Both branches run the same import; the SIM branch only turns an OppoSimCardException
        // into that exception's own error id.
        if (mbIsImportToSimCard) {
            try {
                return doActuallyReadOneVCard(targetUri, mAccount, charset, detector, parseResult);
            } catch (OppoSimCardException e) {
                Log.d(TAG, "some error happen at sim card......");
                e.printStackTrace();
                return e.getErrorId();
            }
        } else {
            return doActuallyReadOneVCard(targetUri, mAccount, charset, detector, parseResult);
        }
    }

    /**
     * Counting pass: the counter and the source detector share one parse. If that parse throws
     * VCardNestedException, the file is parsed again with the counter alone and with nested errors
     * not thrown. The count is returned only when the parse gives NO_ERROR, otherwise -1.
     */
    public int getVcardContactCount(Uri sourceUri, final VCardEntryCounter counter,
            final VCardSourceDetector detector,
            final VCardInterpreterCollection builderCollection) {
        int parseResult = 0;
        try {
            parseResult = readOneVCardFile(sourceUri, 0, builderCollection, true);
        } catch (VCardNestedException e1) {
            try {

                detector.getEstimatedType();
                parseResult = readOneVCardFile(sourceUri, 0 , counter, false);
            } catch (VCardNestedException e) {
                // We may not reach here, so ignore.
                Log.e(TAG, "Must not reach here. " + e);
            }
        }
        return (NO_ERROR == parseResult ? counter.getCount() : -1);
    }

    /**
     * Asks GuessEncoding for the file's encoding. Any exception falls back to UTF-8, and a null
     * answer falls back to the detector's estimated charset.
     */
    private String guessCharset(final VCardSourceDetector detector, String fileName) {
        String charset = null;
        try {
            charset = getStringFromFile(fileName);
        } catch (Exception e) {
            Log.e(TAG, "oppo test error!");
            e.printStackTrace();
            charset = "UTF-8";
        }
        if (null == charset) {
            charset = detector.getEstimatedCharset();
        }
        return charset;
    }

    /**
     * Returns the encoding that GuessEncoding reports for the path, and throws when the file
     * cannot be opened or read.
     */
    public static String getStringFromFile(String fileName) throws Exception {
        String charset;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = new FileInputStream(fileName);
        int data = is.read();
        int count = 0;
        while (data != -1) {
            if (count > 500) {
                break;
            }
            bos.write(data);
            data = is.read();
            count++;
        }
        is.close();
        bos.toByteArray();

        charset = GuessEncoding.getEncodingForTXT(fileName);
        Log.d("OPPO", "charset: " + charset);
        return charset;
    }

    /**
     * Parses the whole stream into interpreter, first as vCard 2.1 and then, on
     * VCardVersionException, as 3.0 from a freshly opened stream. A version error from 3.0 gives
     * ERROR_FILE_VERSION_NOT_SUPPORT. Success returns NO_ERROR; read and parse failures return
     * their own error codes.
     */
    private int readOneVCardFile(final Uri uri, final int vcardType,
            final VCardInterpreter interpreter, final boolean throwNestedException)
                    throws VCardNestedException {
        try {
            InputStream is = mContext.getContentResolver().openInputStream(uri);
            boolean parseSuccess = false;
            synchronized (lockObj) {
                // The parser is created, and canceled at once if the flag is already set, under
                // lockObj, so a cancel() racing with this switch reaches either the flag check or
                // the new parser.
                mVCardParser = new VCardParser_V21(vcardType);
                if (mCanceled) {
                    mVCardParser.cancel();
                }
            }
            try {
                mVCardParser.parse(is, interpreter);
                parseSuccess = true;
            } catch (final VCardVersionException e1) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Entries half-built by the failed 2.1 pass are cleared so that the 3.0 retry does
                // not carry them over.
                if (interpreter instanceof VCardEntryConstructor) {
                    // Let the object clean up internal temporal objects,
                    ((VCardEntryConstructor) interpreter).clear();
                } else if (interpreter instanceof VCardInterpreterCollection) {
                    for (final VCardInterpreter elem : ((VCardInterpreterCollection) interpreter)
                            .getCollection()) {
                        if (elem instanceof VCardEntryConstructor) {
                            ((VCardEntryConstructor) elem).clear();
                        }
                    }
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The first stream was already closed in the finally block, so the retry opens a new
            // one.
            if (!parseSuccess) {
                // retry as vCard 3.0
                is = mContext.getContentResolver().openInputStream(uri);
                try {
                    synchronized (lockObj) {
                        mVCardParser = new VCardParser_V30(vcardType);
                        if (mCanceled) {
                            mVCardParser.cancel();
                        }
                    }
                    mVCardParser.parse(is, interpreter);
                    parseSuccess = true;
                } catch (final VCardVersionException e1) {
                    return ERROR_FILE_VERSION_NOT_SUPPORT;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (final IOException e) {
            Log.e(TAG, "IOException was emitted: " + e.getMessage());
            return ERROR_FILE_CANNOT_READ;
        } catch (final VCardNotSupportedException e) {
            // Caught ahead of the general VCardException handler so that unsupported content gets
            // ERROR_FILE_UNSUPPORTED instead of ERROR_FILE_PARSE_ERROR.
            e.printStackTrace();
            return ERROR_FILE_UNSUPPORTED;
        } catch (final VCardException e) {
            e.printStackTrace();
            return ERROR_FILE_PARSE_ERROR;
        }
        return NO_ERROR;
    }

    /**
     * Import pass: builds the entry constructor from the detected vCard type, the charset and the
     * expected count, attaches the same-name-aware committer, and parses the file with that type.
     */
    private int doActuallyReadOneVCard(Uri uri, Account account, final String charset, final VCardSourceDetector detector, final int parseResult) {
        builder = null;
        int vcardType = detector.getEstimatedType();
        // When the detector returns 0, the type named "default" is used instead.
        if (vcardType == 0) {
            vcardType = VCardConfig.getVCardTypeFromString("default");
        }

        String estimatedCharset = charset;
        // Charset fallback order: the guessed charset, then the detector's estimate, then UTF-8.
        if (estimatedCharset == null) {
            estimatedCharset = detector.getEstimatedCharset();
            if (estimatedCharset == null) {
                estimatedCharset = "UTF-8";
            }
        }

        builder = new VCardEntryConstructor(vcardType, account, estimatedCharset, parseResult);
         // Batch settings are copied from the current mode; later changes arrive through
         // setBackGroud now that builder is set.
         builder.setBackGroud(mIsBackGroud);
        builder.setBatchSize(mIsBackGroud ? BATCH_SIZE : BATCH_SIZE_MAX);

        final VCardEntryCommitter committer =getVcardEntryCommitter(parseResult);
        builder.addEntryHandler(committer);

        try {
            return (readOneVCardFile(uri, vcardType, builder, false));
        } catch (final VCardNestedException e) {
            Log.e(TAG, "Never reach here.");
        }
        // Reached only when the import parse throws VCardNestedException.
        return ERROR_FILE_UNSUPPORTED;
    }

    /**
     * Creates the committer for the import pass with the expected entry count and this runnable's
     * same-name policy. It registers this runnable as the listener, so per-entry progress and
     * imported counts reach it.
     */
    private VCardEntryCommitter getVcardEntryCommitter(int count) {
        OppoBaseContactEntry commiter;
        commiter = new OppoLocalContactEntry(getContext(), mAccount, count);
        commiter.setSameNamePolicy(mSameNamePolicy);
        commiter.setImportListener(this);
        return commiter;
    }
}
