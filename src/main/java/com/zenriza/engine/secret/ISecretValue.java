/*
 * Contract for a value read, decrypted or encrypted through an ISecretContext in typed forms; the
 * null and emptiness checks and the string default need no context.
 */
package com.zenriza.engine.secret;

public interface ISecretValue {

	String getString(ISecretContext session) throws Exception;
	 
	Long getLong(ISecretContext session) throws Exception;
	 
	Integer getInteger(ISecretContext session) throws Exception;

	Boolean getBoolean(ISecretContext session) throws Exception;

	String decryptString(ISecretContext session) throws Exception;

	String encryptString(ISecretContext session) throws Exception;

	boolean isNull();
	
	
	boolean isNotEmpty();
	
	
	void setDefaultValue(final String value);
	
	@Override
	String toString();

}
