/*
 * Declares the steps of an OBEX phonebook pull, each returning an int status, with the constants
 * below as shared codes.
 */
package com.oppo.bluetooth.obex;

public interface ObexOperation {
    /**
     * Success is -1000, apart from the failure codes -1 to -7.
     */
    public static final int OBEX_ACTION_SUCCESS = -1000;
    public static final int OBEX_CONNECT_FAILED = -1;
    public static final int OBEX_GET_FAILED = -2;
    public static final int OBEX_ABORT_FAILED = -3;
    public static final int OBEX_DISCONNECT_FAILED = -4;
    public static final int OBEX_STREAM_CLOSE_FAILED = -5;
    public static final int OBEX_GET_PHONEBOOK_SIZE_FAILED = -6;
    public static final int OBEX_NEED_RESEND_REQUEST = -7;

    int connect();
    int disConnect();
    int abort();
    int close();
    int setTarget(Object target);
    int getPhoneBookSize();
    int getPhoneBookVCF();

}
