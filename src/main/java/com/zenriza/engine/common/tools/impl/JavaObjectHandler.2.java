package com.zenriza.engine.common.tools.impl;

import java.util.List;
import java.util.Map;

/**
 * Handles generic objects in batches; init is called before handleObject, and close releases
 * resources.
 */
public interface JavaObjectHandler {

	public void init(java.util.Map<String, String> properties, InitHandler ihandler)  throws Exception;
	public int batchSize();
	/**
	 * Receives a batch of objects and returns a result object, which in the adapter is the same
	 * list.
	 */
	public Object handleObject(List objects, Object statisticHandler) throws Exception;
	public void close() throws Exception;
	
	/**
	 * Callback given at init that lets a handler register a property under a domain.
	 */
	public static interface InitHandler {
		void addProperty(String domain, String name, String value);
	}
	
}
