package com.zenriza.engine.core.queue;

import java.util.Collection;

/**
 * Feeds items to consumers obtained through createConsumer.
 */
public interface IQueueProducer<T>
{
    void put(T data) throws Exception;

    void putAll(Collection<T> data) throws Exception;

    /**
     * Each call gives a new consumer reading from this producer.
     */
    IQueueConsumer<T> createConsumer();

    /**
     * force all consumers to stop by their current task before exits and free all its resources
     */
    void close() throws Exception;

    /**
     * indicates to consumers that there is no more data on the way automatically forcing them to exit
     */
    void end() throws Exception;
}
