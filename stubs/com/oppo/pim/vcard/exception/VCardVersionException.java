// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard.exception;

public class VCardVersionException extends VCardException {

    public VCardVersionException(String message) {
        super(message);
    }
}
