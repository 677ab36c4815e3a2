/*
 * Reads variables by name, locally, absolutely, or within a given action's expression scope, and
 * returns every numeric aggregate in a map keyed by string.
 */
package com.zenriza.engine.core.manager;

import com.zenriza.engine.core.common.objects2.IVariable;
import com.zenriza.engine.core.main.action.variable.VariableContainer;

import java.util.Map;

public interface IVariableGetter {

	boolean existsVariable(String name);

	IVariable getLocalVariable(String name);

	IVariable getAbsolutVariable(String name);

	IVariable getExpressionVariable(String actionName, String name);

	Map<String, VariableContainer.AggregateNumeric> getAllAggregate();

}
