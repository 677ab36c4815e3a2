/*
 * Declares a single method returning a default semaphore name.
 */
package com.zenriza.engine.action.common;

public interface IAutomaticSemaphore {

	String getDefaultSemaphoreName();
}
