// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import com.github.mangstadt.vinnie.VObjectProperty;

/**
 * Receives what a {@link VCardParser} reads: the start and end of the file, of each card,
 * and each property of a card (VERSION included). Values come as read from the file: bytes
 * as ISO-8859-1 chars, except quoted-printable values with a CHARSET, which are decoded.
 */
public interface VCardInterpreter {

    void onVCardStarted();

    void onVCardEnded();

    void onEntryStarted();

    void onEntryEnded();

    void onPropertyCreated(VObjectProperty property);
}
