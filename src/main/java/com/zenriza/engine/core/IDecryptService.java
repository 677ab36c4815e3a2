/*
 * Decrypts a string value with a key, returning characters rather than a String.
 */
package com.zenriza.engine.core;

public interface IDecryptService {
    String getName();

    char[] decrypt(String value, String key);
}
