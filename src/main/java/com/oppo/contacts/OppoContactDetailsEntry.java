/*
 * Holds one contact data row as shown to callers: type, label, display data, mimetype, IM
 * protocol, data id and four flag bits. Only the constructor sets the label and data, while the
 * setters fill in fields that each reader chooses to supply.
 */
package com.oppo.contacts;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class OppoContactDetailsEntry {

    private int _type;
    private String _label, _data, _mimeType, _protocol;
    private boolean _isprimary = false, _issuperprimary = false;
    private boolean _isSmsPrimary = false, _isOppoPrimary = false;
    private Uri _uri;
    /**
     * Public and settable directly; it stays 0 unless setId is called.
     */
    public long _id;
    /**
     * Public intent slots that nothing in this class reads or sets.
     */
    public Intent mMainIntent, mSecondIntent;

    public OppoContactDetailsEntry(int type, String label, String data, boolean isprimary,
            boolean issuperprimary) {
        _type = type;
        _label = label;
        _data = data;
        _isprimary = isprimary;
        _issuperprimary = issuperprimary;
    }

    public void setId(long id) {
        _id = id;
    }

    public long getId() {
        return _id;
    }

    public void setMimeType(String mimeType) {
        _mimeType = mimeType;
    }

    public String getMimeType() {
        return _mimeType;
    }

    public void setProtocol(String protocol) {
        _protocol = protocol;
    }

    public String getProtocol() {
        return _protocol;
    }

    public int getType() {
        return _type;
    }

    public String getLabel() {
        return _label;
    }

    public String getData() {
        return _data;
    }

    /**
     * True only when the data is neither null nor an empty string.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(_data);
    }

    public void setIsPrimary(boolean bIsPrimary) {
        _isprimary = bIsPrimary;
    }

    public void setIsSuperPrimary(boolean bIsSuperPrimary) {
        _issuperprimary = bIsSuperPrimary;
    }

    public void setOppoPrimary(boolean bIsPrimary) {
        _isOppoPrimary = bIsPrimary;
    }

    public void setSendSmsPrimary(boolean bIsPrimary) {
        _isSmsPrimary = bIsPrimary;
    }

    public void setType(int type) {
        _type = type;
    }

    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("_label = ").append(_label).append(", data = ").append(_data)
                .append(", mimetype = ").append(_mimeType);
        return strBuf.toString();
    }

    public boolean isPrimary() {
        return _isprimary;
    }

    public boolean isSuperPrimary() {
        return _issuperprimary;
    }

    public boolean getOppoPrimary() {
        return _isOppoPrimary;
    }

    public boolean getSendSmsPrimary() {
        return _isSmsPrimary;
    }
}
