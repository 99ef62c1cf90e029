// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard.exception;

public class VCardNestedException extends VCardNotSupportedException {

    public VCardNestedException(String message) {
        super(message);
    }
}
