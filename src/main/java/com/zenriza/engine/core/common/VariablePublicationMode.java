package com.zenriza.engine.core.common;

/**
 * How a variable is published; a STATIC variable keeps its first value.
 */
public enum VariablePublicationMode {
	STATIC
}
