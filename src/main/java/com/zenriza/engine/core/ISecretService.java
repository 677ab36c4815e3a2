/*
 * Declares two-way String conversion, encryptString and decryptString, both able to throw
 * EngineExceptionI.
 */
package com.zenriza.engine.core;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

public interface ISecretService {
	public String decryptString(String encryptedString) throws EngineExceptionI;
	public String encryptString(String toEncrypt) throws EngineExceptionI;
}
