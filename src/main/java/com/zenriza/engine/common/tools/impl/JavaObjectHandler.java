/*
 * Declares a handler that is set up from string properties, given lists of objects in batches, and
 * closed.
 */
package com.zenriza.engine.common.tools.impl;

import java.util.List;
import java.util.Map;

public interface JavaObjectHandler {
	public interface InitHandler {
		public void addProperty(String processorId, String key, String property);
	}
	public int batchSize();

	/**
	 * The adapter in JavaRealObjectHandler casts the second argument to
	 * OutputStreamTransformer.StatisticHandler and returns the same list it receives.
	 */
	public Object handleObject(@SuppressWarnings("rawtypes") List data, Object batchStatisticHandler) throws Exception;

	public void close() throws Exception;

	public void init(Map<String, String> props, InitHandler handler) throws Exception;
}
