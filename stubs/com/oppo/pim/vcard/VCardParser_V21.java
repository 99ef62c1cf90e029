// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

/** Reads vCard 2.1 cards; a card of another version gives VCardVersionException. */
public class VCardParser_V21 extends VCardParser {

    public VCardParser_V21(int vcardType) {
        super(vcardType);
    }

    @Override
    protected String getVersion() {
        return "2.1";
    }
}
