/*
 * Key columns are declared by index, then compare returns a boolean; configureGetDateAsTimestamp
 * sets how date columns are read.
 */
package com.zenriza.engine.core.jdbc;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

public interface IResultSetPreviousRowComparator {
	void declareKey(int columnIndex) throws EngineExceptionI;

	boolean compare() throws EngineExceptionI;

	void configureGetDateAsTimestamp(boolean getDateAsTimestamp);
}
