// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import com.github.mangstadt.vinnie.VObjectProperty;
import com.github.mangstadt.vinnie.io.Context;
import com.github.mangstadt.vinnie.io.SyntaxRules;
import com.github.mangstadt.vinnie.io.VObjectDataAdapter;
import com.github.mangstadt.vinnie.io.VObjectReader;
import com.oppo.pim.vcard.exception.VCardException;
import com.oppo.pim.vcard.exception.VCardNestedException;
import com.oppo.pim.vcard.exception.VCardVersionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the cards of one vCard version with vinnie (folding, quoted-printable, parameters)
 * and hands them to a {@link VCardInterpreter}. The bytes are read as ISO-8859-1, so that
 * the interpreter can decode each value with its charset. A card of another version stops
 * the parse with {@link VCardVersionException}, a card inside a card with
 * {@link VCardNestedException}; {@link #cancel()} stops it before the next card.
 */
public abstract class VCardParser {

    private volatile boolean mCanceled;

    /** @param vcardType a {@link VCardConfig} type; the syntax comes from each card's VERSION */
    public VCardParser(int vcardType) {
    }

    /** The VERSION value this parser reads. */
    protected abstract String getVersion();

    public void cancel() {
        mCanceled = true;
    }

    public void parse(InputStream is, final VCardInterpreter interpreter)
            throws IOException, VCardException {
        final VCardException[] error = new VCardException[1];
        VObjectReader reader = new VObjectReader(
                new InputStreamReader(is, StandardCharsets.ISO_8859_1), SyntaxRules.vcard());
        reader.setDefaultQuotedPrintableCharset(StandardCharsets.ISO_8859_1);
        interpreter.onVCardStarted();
        reader.parse(new VObjectDataAdapter() {
            @Override
            public void onComponentBegin(String name, Context context) {
                if (mCanceled) {
                    context.stop();
                } else if ("VCARD".equalsIgnoreCase(name)) {
                    if (!context.getParentComponents().isEmpty()) {
                        error[0] = new VCardNestedException("nested vCard, line "
                                + context.getLineNumber());
                        context.stop();
                    } else {
                        interpreter.onEntryStarted();
                    }
                }
            }

            @Override
            public void onComponentEnd(String name, Context context) {
                if ("VCARD".equalsIgnoreCase(name) && context.getParentComponents().isEmpty()) {
                    interpreter.onEntryEnded();
                }
            }

            @Override
            public void onVersion(String value, Context context) {
                if (!getVersion().equals(value)) {
                    error[0] = new VCardVersionException("vCard " + value + " is not "
                            + getVersion());
                    context.stop();
                } else {
                    interpreter.onPropertyCreated(new VObjectProperty("VERSION", value));
                }
            }

            @Override
            public void onProperty(VObjectProperty property, Context context) {
                interpreter.onPropertyCreated(property);
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        interpreter.onVCardEnded();
    }
}
