// Stand-in for the phone maker's vCard library (com.oppo.pim.vcard), written from its callers.
package com.oppo.pim.vcard.exception;

public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }
}
