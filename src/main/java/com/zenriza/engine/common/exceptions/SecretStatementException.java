/*
 * Checked exception whose no-argument form uses a message read from the package bundle once, at
 * class initialization.
 */
package com.zenriza.engine.common.exceptions;

public class SecretStatementException extends Exception {
	private static final String baseMessage = Messages.getString("SecretStatementException.0"); //$NON-NLS-1$
	
	public SecretStatementException() {
		super(baseMessage);
	}
	
	public SecretStatementException(String message) {
		super(message);
	}
}
