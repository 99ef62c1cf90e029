/*
 * Receives each parsed file's contact total and per-file import error codes.
 */
package com.oppo.contacts.importcontact;

public interface OppoContactFileParseListener extends OppoUpdateUiListener {

    void onGetContactCount(int contactCount);

    void onImportError(String fileName, int errorCode);

}
