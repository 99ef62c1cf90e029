// Stand-in for the phone maker's vCard library (com.oppo.pim.vcard), written from its callers.
package com.oppo.pim.vcard.exception;

public class VCardNotSupportedException extends VCardException {

    public VCardNotSupportedException(String message) {
        super(message);
    }
}
