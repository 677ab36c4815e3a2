/*
 * Writes one Object cell value into a writer of type W.
 */
package com.zenriza.runtime.api;

public interface ICellWriter<W> {

	void write(W writer,Object o) throws Exception;
}
