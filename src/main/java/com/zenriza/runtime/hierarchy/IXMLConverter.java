/*
 * Maps between type names, integer type codes and text for XML data values.
 */
package com.zenriza.runtime.hierarchy;

public interface IXMLConverter {
	
	public String printData(int type, Object data);

	public Object parseData(int type, String value);

	public String getTypeName(int type);
	
	public int getTypeCode(String type);

	public boolean isArrayType(int type);

	public boolean isDataType(int type);
	
}
