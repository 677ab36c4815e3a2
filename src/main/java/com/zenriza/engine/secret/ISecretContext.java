/*
 * Exposes one boolean query, hasSecretValue, to code that receives this context.
 */
package com.zenriza.engine.secret;

public interface ISecretContext {

	
	boolean hasSecretValue();
}
