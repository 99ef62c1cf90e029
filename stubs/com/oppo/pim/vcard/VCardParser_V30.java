// Stand-in for the phone maker's vCard library (com.oppo.pim.vcard), written from its callers.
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
