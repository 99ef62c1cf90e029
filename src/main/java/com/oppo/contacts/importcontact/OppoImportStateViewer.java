/*
 * Read-only getters for an import's state, its counts and its current title and message.
 */
package com.oppo.contacts.importcontact;

public interface OppoImportStateViewer {

    int getImportState();

    int getImportedCount();

    int getCurrent();

    int getContactCount();

    String getCurrentTitle();

    String getCurrentMessage();

}
