/*
 * Unchecked exception that carries only an integer error id, fixed at construction and read back
 * through getErrorId; it has no message.
 */
package com.oppo.contacts.importcontact.vcard.exception;

public class OppoSimCardException extends RuntimeException {
    
    private final int mErrorId;
    
	public OppoSimCardException(
            final int errorId){
        super();
        mErrorId = errorId;
    }
	
    public int getErrorId() {
        return mErrorId;
    }
    
}
