/*
 * Declares a processor that is set up in steps and then executed by run. The steps are options,
 * result sets with their key names and value fields, computed values built from named values, and
 * prepared-statement, map and list targets whose fields take named values. FunctionFactory
 * supplies ready-made functions for declareComputedValue.
 */
package com.zenriza.engine.core.jdbc;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface INamedResultSetsProcessor {
	void configureManageDateAsTimestamp(boolean manageDateAsTimestamp);

	void configureCompareKeysByHomonymy(boolean compareKeysByHomonymy);

	void configureBatchSize(int batchSize);

	void declareResultSet(String id, String resultSetName) throws EngineExceptionI;

	void declareResultSetKeyNames(String resultSetName, List<String> keyNames) throws EngineExceptionI;

	void declareResultSetValue(String resultSetName, String fieldName, String valueName) throws EngineExceptionI;

	void declareComputedValue(String name, List<String> precedingValuesNames, Function<Map<String, Object>, ? extends Object> func, int sqlType) throws EngineExceptionI;

	void declarePreparedStatement(String ps) throws EngineExceptionI;

	void declareMap(String mapName) throws EngineExceptionI;

	void declareList(String listName) throws EngineExceptionI;

	void declarePreparedStatementField(String ps, String fieldName, String valueName) throws EngineExceptionI;

	void declareMapField(String mapName, String fieldName, String valueName) throws EngineExceptionI;

	void declareListField(String listName, String valueName) throws EngineExceptionI;

	void run() throws EngineExceptionI;

	/**
	 * Each call returns a new factory. The private constructor is reachable here because the class
	 * is nested in this interface.
	 */
	default FunctionFactory getFunctionsFactory() {
		return new FunctionFactory();
	}

	public static class FunctionFactory {

		private FunctionFactory() {
		}

		/**
		 * Each returned function keeps its own counter. It ignores its input and returns 0, 1, 2
		 * and so on, on successive calls, so functions from two calls count independently.
		 */
		public Function<Map<String, Object>, Long> getRowNum() {
			return new Function<Map<String, Object>, Long>() {
				long curValue = 0;

				@Override
				public Long apply(Map<String, Object> t) {
					return curValue++;
				}
			};
		}
	}
}
