/*
 * Row cursor contract with keyed parameters, prepare, readNext, values by column index, int type
 * codes per column, and close.
 */
package com.zenriza.runtime.api;

public interface IBindReader {

	void setParameter(String key, Object value) throws Exception;
	
	Object getValue(int index) throws Exception;
	
	
	void prepare() throws Exception;

	boolean readNext() throws Exception;

	void close() throws Exception;

	
	
	
	int[] getDataType() throws Exception;

	int getDataType(int index) throws Exception;
	
}
