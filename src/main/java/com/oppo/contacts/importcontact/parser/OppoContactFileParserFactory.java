/*
 * Maps an import-file type code to a runnable: only VCF_TYPE yields a vCard import runnable for
 * the given file and account. Any other code returns null, so callers must check for null.
 */
package com.oppo.contacts.importcontact.parser;

import android.accounts.Account;
import android.content.Context;

import com.oppo.contacts.importcontact.OppoContactImportRunnable;
import com.oppo.contacts.importcontact.vcard.OppoVcardImportRunnable;

public class OppoContactFileParserFactory {

    public static final int VCF_TYPE = 0x00001000;

    public static OppoContactImportRunnable buildContactParser(Context context,
            String fileName, Account account, int vcardType) {
        if (VCF_TYPE == vcardType) {
            return new OppoVcardImportRunnable(context, fileName, account);
        }
        return null;
    }

}
