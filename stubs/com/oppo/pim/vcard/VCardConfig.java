// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

/** vCard types; 0 means none was estimated. */
public class VCardConfig {

    public static final int VCARD_TYPE_V21_GENERIC = 1;
    public static final int VCARD_TYPE_V30_GENERIC = 2;
    public static final int VCARD_TYPE_DEFAULT = VCARD_TYPE_V21_GENERIC;

    public static int getVCardTypeFromString(String vcardTypeString) {
        if ("v30_generic".equalsIgnoreCase(vcardTypeString)) {
            return VCARD_TYPE_V30_GENERIC;
        } else if ("v21_generic".equalsIgnoreCase(vcardTypeString)) {
            return VCARD_TYPE_V21_GENERIC;
        }
        return VCARD_TYPE_DEFAULT;
    }
}
