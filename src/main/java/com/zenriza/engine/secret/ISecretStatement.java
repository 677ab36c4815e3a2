/*
 * Generic callback run with an ISecretContext; returns a T and may throw any Throwable.
 */
package com.zenriza.engine.secret;

public interface ISecretStatement<T> {




	T execute(ISecretContext context) throws Throwable;

}
