/*
 * Contract for a named variable with type, source, a string value and a cumulative value, plus a
 * map export and core and numeric checks; clear may throw any Exception.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.Map;

public interface IVariable {

	public static final String CORE_HTTP_REQUEST_HEADER_PREFIX = "CORE_HTTP_REQUEST_HEADER_";
	
	public Object getCumulativeValue();
	public String getName();
	public String getShortName();
	public String getActionName();
	public String getSource();
	public String getType();
	public String getValue();	
	public void setName(String name);
	public void setValue(String value);
	public void clear() throws Exception;
	public void setType(String type);
	public void setSource(String source);
	
	public Map<String, Object> toMap();

	public boolean isCore();
	public boolean isNumeric();	
}
