// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import com.github.mangstadt.vinnie.VObjectProperty;

/** Estimates the vCard type (from the VERSION read) and the charset (the first CHARSET given). */
public class VCardSourceDetector implements VCardInterpreter {

    private int mType;
    private String mCharset;

    public int getEstimatedType() {
        return mType;
    }

    public String getEstimatedCharset() {
        return mCharset;
    }

    @Override
    public void onVCardStarted() {
    }

    @Override
    public void onVCardEnded() {
    }

    @Override
    public void onEntryStarted() {
    }

    @Override
    public void onEntryEnded() {
    }

    @Override
    public void onPropertyCreated(VObjectProperty property) {
        if ("VERSION".equalsIgnoreCase(property.getName())) {
            mType = "3.0".equals(property.getValue()) ? VCardConfig.VCARD_TYPE_V30_GENERIC
                    : VCardConfig.VCARD_TYPE_V21_GENERIC;
        } else if (mCharset == null) {
            mCharset = property.getParameters().first("CHARSET");
        }
    }
}
