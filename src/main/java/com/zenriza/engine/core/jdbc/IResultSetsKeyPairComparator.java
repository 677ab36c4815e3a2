/*
 * Pairs key columns of a left and a right side by two indexes, by one shared name or by two names,
 * then compare returns a boolean over the pairs. Date reading is configured separately for each
 * side.
 */
package com.zenriza.engine.core.jdbc;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

public interface IResultSetsKeyPairComparator {
	void declareKeyPairByPosition(int columnIndexLeft, int columnIndexRight) throws EngineExceptionI;

	void declareKeyPairByHomonymy(String columnName) throws EngineExceptionI;

	void declareKeyPairByName(String columnNameLeft, String columnNameRight) throws EngineExceptionI;

	boolean compare() throws EngineExceptionI;

	void configureGetDateAsTimestampLeft(boolean getDateAsTimestampLeft);

	void configureGetDateAsTimestampRight(boolean getDateAsTimestampRight);
}
