/*
 * Checked exception whose no-argument form uses the text Messages.getString returns once, at class
 * load.
 */
package com.drarara.xdi.engine.common.exceptions;

public class SecretStatementException extends Exception {

	private static final String baseMessage=Messages.getString("SecretStatementException.0"); //$NON-NLS-1$
	
	public SecretStatementException() {
	        super(baseMessage);
	}

	public SecretStatementException(String message) {
		super(message);
	}
}
