/*
 * Callback taking an int message code and two untyped arguments.
 */
package com.oppo.contacts;

public interface MessageHandler {

    public void handle(final int what, final Object arg1, final Object arg2);

}
