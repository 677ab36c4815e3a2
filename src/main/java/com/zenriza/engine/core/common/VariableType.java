package com.zenriza.engine.core.common;

/**
 * The core variables that the engine publishes for each action.
 */
public enum VariableType {
	CORE_RET_MESS, CORE_TEMPORARY_FOLDER;

	public String getName() {
		return name();
	}
}
