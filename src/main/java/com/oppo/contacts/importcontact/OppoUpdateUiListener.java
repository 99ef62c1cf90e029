/*
 * The two progress callbacks that OppoImportListener inherits and the listener manager forwards.
 */
package com.oppo.contacts.importcontact;

public interface OppoUpdateUiListener {

    void onProgressMsg(String message, int step);

    void onIncreaseImportedCountMsg(int count);

}
