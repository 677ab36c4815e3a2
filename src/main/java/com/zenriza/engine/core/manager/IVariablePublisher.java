/*
 * Publishes a value as a variable, addressed either by a name or by a VariableType. Overloads
 * differ in which of a group, a shared flag, a sync flag, a new-variable flag and a publication
 * mode they take. Each overload returns the resulting Variable.
 */
package com.zenriza.engine.core.manager;

import com.zenriza.engine.core.common.VariablePublicationMode;
import com.zenriza.engine.core.common.VariableType;
import com.zenriza.engine.core.common.objects2.Variable;

public interface IVariablePublisher {

	Variable publishCumulativeVariable(String name, Object value, String group, boolean shared);

	Variable publishImmediateVariable(VariableType type, Object value);
	Variable publishImmediateVariable(VariableType type, Object value, boolean shared);
	Variable publishVariable(VariableType type, Object value);

	Variable publishStaticVariable(String varName, String group, Object value);

	Variable publishVolatileVariable(String varName, String group,	Object value);

	Variable publishVariable(String varName, Object value, String group);

	Variable publishVariable(String name, Object value);

	Variable publishVariable(String variableName, Object variableValue, String varGroup, boolean sync);

	/**
	 * This overload takes the most arguments: a sync flag, a new-variable flag and an explicit
	 * VariablePublicationMode.
	 */
	Variable publishVariable(String variableName, Object variableValue, String varGroup, boolean sync, boolean isNew,
			VariablePublicationMode mode);

	Variable publishVariable(String variableName, Object variableValue, String varGroup, boolean sync, boolean isNew);

}
