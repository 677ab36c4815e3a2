/*
 * Checks that the exception classes sharing the same simple name in two package families both
 * unwrap nested wrappers down to the innermost real cause. It also checks that both print a stack
 * trace that includes that cause.
 */
package com.zenriza.engine.core.common.objects2;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExceptionsTest {

	@Test
	void realExceptionAndStackTraceOfBothFamilies() {
		IllegalStateException root = new IllegalStateException("root cause");
		com.drarara.xdi.engine.common.exceptions.EngineExceptionI xdi = new com.drarara.xdi.engine.common.exceptions.EngineExceptionI(
				new com.drarara.xdi.engine.common.exceptions.EngineExceptionI(root));
		// Two wrappers around root give back root itself, the same object.
		assertSame(root, xdi.searchRealException());
		com.drarara.xdi.engine.common.exceptions.EngineExceptionI named = new com.drarara.xdi.engine.common.exceptions.EngineExceptionI(
				new com.drarara.xdi.engine.common.exceptions.EngineExceptionI("named", root));
		// A wrapper with its own message counts as the real exception, so the search stops there
		// and does not reach root.
		assertTrue(named.searchRealException().getMessage().equals("named"));
		assertTrue(xdi.getStackTraceString().contains("Caused by: java.lang.IllegalStateException: root cause"));

		com.zenriza.engine.common.exceptions.EngineExceptionI old = new com.zenriza.engine.common.exceptions.EngineExceptionI(
				new com.zenriza.engine.common.exceptions.EngineExceptionI(root));
		assertSame(root, old.searchRealException());
		assertTrue(old.getStackTraceString().contains("root cause"));
		// The scheduler exception carries a fixed default message.
		assertTrue(new com.drarara.xdi.engine.common.exceptions.SchedulerNotStartedExceptionI().getMessage().equals("The scheduler is not started"));
	}
}
