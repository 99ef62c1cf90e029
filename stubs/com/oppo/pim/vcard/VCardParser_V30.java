// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

/** Reads vCard 3.0 cards; a card of another version gives VCardVersionException. */
public class VCardParser_V30 extends VCardParser {

    public VCardParser_V30(int vcardType) {
        super(vcardType);
    }

    @Override
    protected String getVersion() {
        return "3.0";
    }
}
