// Stand-in for the phone maker's vCard library (com.oppo.pim.vcard), written from its callers.
package com.oppo.pim.vcard.exception;

public class VCardNestedException extends VCardNotSupportedException {

    public VCardNestedException(String message) {
        super(message);
    }
}
