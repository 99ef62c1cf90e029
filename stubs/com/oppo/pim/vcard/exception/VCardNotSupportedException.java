// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard.exception;

public class VCardNotSupportedException extends VCardException {

    public VCardNotSupportedException(String message) {
        super(message);
    }
}
