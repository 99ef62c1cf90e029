/*
 * Lets any implementing object report a contact id as a primitive long.
 */
package com.oppo.contacts.misc;

public interface ContactIdGetter {
    public long getContactId();
}
