package com.zenriza.engine.core.main.connections;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

/**
 *
 * Container of connection objects.
 *
 * For a driver type each datasources obj is based on the same ds attributes.<br/>
 */
public interface RuntimeDatasource<T> {

    /**
     * Get an initialized connection from the connection pool.<br/>
     * The semantic of the connection depends on the actual implementation (pooled,
     * shared)
     */
    RuntimeConnection<T> getConnection(String name) throws EngineExceptionI;

    /**
     * Closes every connection held by this container, committing first when the flag is true.
     */
    void close(boolean commitBeforeClose) throws EngineExceptionI;
}
