/*
 * Reads one cell value, as an Object, from a reader of type R.
 */
package com.zenriza.runtime.api;

public interface ICellReader<R> {
	
	
	
	Object read(R reader) throws Exception;
	
}
