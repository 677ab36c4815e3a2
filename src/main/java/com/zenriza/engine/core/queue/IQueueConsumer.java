/*
 * Consumer side of a queue obtained from IQueueProducer.createConsumer; take yields the next
 * element.
 */
package com.zenriza.engine.core.queue;

public interface IQueueConsumer<T>
{
    T take() throws Exception;
}
