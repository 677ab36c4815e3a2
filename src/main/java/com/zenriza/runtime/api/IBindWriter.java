/*
 * Row sink contract that mirrors IBindReader: keyed parameters, prepare, setValue by column index,
 * writeNext per row, int type codes per column, and close.
 */
package com.zenriza.runtime.api;

public interface IBindWriter {

	void setParameter(String key, Object value) throws Exception;
	
	void setValue(int index, Object value) throws Exception;
	
	
	
	void prepare() throws Exception;

	boolean writeNext() throws Exception;

	void close() throws Exception;



	int[] getDataType() throws Exception;

	int getDataType(int index) throws Exception;
	
}
