/*
 * Caches one runtime connection per mapping name, creating it on first request through a supplied
 * function, and closes all cached connections together. getConnection fills a concurrent map with
 * computeIfAbsent, so callers asking for the same name at the same time get a single shared
 * connection.
 */
package com.zenriza.engine.core.main.connections.impl;

import com.zenriza.engine.core.main.connections.RuntimeConnection;
import com.zenriza.engine.core.main.connections.RuntimeDatasource;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultRuntimeDataSource<T> implements RuntimeDatasource<T> {
	
    public final Logger logger = LogManager.getLogger("com.zenriza.engine");
	
    /*
    Stocke les connexions par mappingName
    */
    private Map<String,RuntimeConnection<T>> connectionMap = new ConcurrentHashMap<>();

    /**
     * Runs only when no connection is cached for the name; a null result caches nothing, so the
     * next request retries.
     */
    private final Function<String, RuntimeConnection<T>> computeMapFunction;


    public DefaultRuntimeDataSource( Function<String, RuntimeConnection<T>> computeMapFunction){
        this.computeMapFunction = computeMapFunction;
    }


	@Override
	public final RuntimeConnection<T> getConnection(String mappingName) throws EngineExceptionI {
        try {
        return connectionMap.computeIfAbsent(
                        mappingName, computeMapFunction);
        }catch(IllegalStateException e) {
        	// The factory function cannot throw the checked EngineExceptionI, so it may arrive
        	// wrapped in an IllegalStateException; it is unwrapped here, and other
        	// IllegalStateExceptions propagate unchanged.
        	if (e.getCause() instanceof EngineExceptionI) {
        		throw (EngineExceptionI) e.getCause();
        	}
        	throw e;
        }
	}

	@Override
	public void close(boolean commitBeforeClose) throws EngineExceptionI {
		// Each close failure is logged and skipped, so one failing connection does not stop the
		// rest from closing.
		for(RuntimeConnection<T> c : this.connectionMap.values()) {
			try {
				c.close(commitBeforeClose);
			}catch(Exception exception) {
				logger.warn("Exception while closing connection", exception);
			}
		}


	}
}
