/*
 * Checks how VariableContainer keeps numeric aggregates per variable name while variables are
 * added, changed and removed. The aggregates are checked at the root and in the container for each
 * path prefix. A second test checks that HTTP header variables are matched in any case. The
 * figures helper prints sum, count, average, minimum and maximum on one line for comparison.
 */
package com.zenriza.engine.core.main.action.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.zenriza.engine.core.common.objects2.Variable;

class VariableContainerTest {

	static String figures(VariableContainer container, String name) {
		VariableContainer.AggregateNumeric n = container.aggregateNumeric(null).get(name);
		return n.getSum() + " " + n.getCount() + " " + n.getAvg() + " " + n.getMin() + " " + n.getMax();
	}

	@Test
	void aggregatesFollowAddUpdateAndRemove() {
		VariableContainer root = new VariableContainer("", null);
		Variable first = new Variable("s/a1/N", "5", "Long", false, false);
		root.addVariable(first);
		root.addVariable(new Variable("s/a2/N", "3", "Long", false, false));
		VariableContainer session = root.getActionVariableContainer("s");
		// 5 + 3 = 8 over 2 values gives average 4, minimum 3 and maximum 5, both at the root and
		// in the s container.
		assertEquals("8 2 4 3 5", figures(root, "N"));
		assertEquals("8 2 4 3 5", figures(session, "N"));

		first.setValue("8");
		// Changing 5 to 8 updates the existing aggregate: the sum is 8 + 3 = 11, and 11 / 2 shows
		// as 5.
		assertEquals("11 2 5 3 8", figures(root, "N"));
		assertEquals("8 1 8 8 8", figures(root.getActionVariableContainer("s/a1"), "N"));

		root.removeAbsolutVariable("s/a2/N");
		// After a2 is removed, the sum and count drop to 8 and 1.
		assertEquals("8 1 8 3 8", figures(root, "N"));
		assertNull(root.getAbsolutVariable("s/a2/N"));

		// published again under the same name, as an action code does on every row
		root.addVariable(new Variable("s/a1/N", "5", "Long", false, false));
		root.addVariable(new Variable("s/a1/N", "7", "Long", false, false));
		// A second add under the same full name replaces the first, so the action's figures hold
		// only 7.
		assertEquals("7 1 7 7 7", figures(root.getActionVariableContainer("s/a1"), "N"));

		root.addVariable(new Variable("s/a3/M", "-3", "Long", false, false));
		root.addVariable(new Variable("s/a4/M", "-7", "Long", false, false));
		// With negative values, -3 + -7 = -10, the average is -5, the minimum -7 and the maximum
		// -3.
		assertEquals("-10 2 -5 -7 -3", figures(root, "M"));

		// A Variable built directly from a Long value is aggregated the same way.
		root.addVariable(new Variable("s/a5/K", 4L));
		assertEquals("4 1 4 4 4", figures(root, "K"));
	}

	@Test
	void httpHeaderVariablesAreFoundAndRemovedUnderTheirUpperCaseName() {
		VariableContainer root = new VariableContainer("", null);
		root.addVariable(new Variable("s/CORE_HTTP_REQUEST_HEADER_accept", "json", "String"));
		// The lookup matches the header suffix written in a different case.
		assertEquals("json", root.getAbsolutVariable("s/CORE_HTTP_REQUEST_HEADER_Accept").getValue());
		root.removeAbsolutVariable("s/CORE_HTTP_REQUEST_HEADER_Accept");
		assertNull(root.getAbsolutVariable("s/CORE_HTTP_REQUEST_HEADER_ACCEPT"));
	}
}
