package com.zenriza.engine.core.api.impl;

/**
 * Maps one column of a source result set onto one parameter of a target statement.
 */
public class CellMapProperties {
	public int sourceIndex;
	public int sourceType;
	public int targetIndex;
	public int targetType;
}
