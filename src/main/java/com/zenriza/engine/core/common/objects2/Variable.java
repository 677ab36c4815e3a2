/*
 * Holds one named value as a string together with a type label, an optional running total and a
 * long mirror that is kept only for the "Integer" and "Long" types. Every value update goes
 * through setValue, then setValueOnly, then cumulValue when cumulative, then setLongValue, which
 * refreshes longValue and previousLongValue and calls notifyChanged for the registered
 * VariableListener. toMap and the map constructor read and write the same keys, so a variable can
 * be round-tripped through a plain map. getShortName and getActionName split the slash-separated
 * name and cache the results.
 */
package com.zenriza.engine.core.common.objects2;

import com.zenriza.engine.core.common.VariablePublicationMode;
import com.zenriza.engine.core.common.objects.VariableI;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Variable implements IVariable{
	
	private final Logger logger = LogManager.getLogger(getClass());
	
	
	private String name = null;
	
	private String value = null;
	
	private String type = null;
	
	private boolean realTimeReport = false;
	
	private String source = null;
	
	/**
	 * Running total for a cumulative variable, stored as an Integer, Long or Double to match type;
	 * it stays null until the first cumulative value is parsed.
	 */
	private Object cumulativeValue = null;
	
	/**
	 * Numeric mirror of value, or of the running total when cumulative; it is 0 whenever the value
	 * cannot be read as Integer or Long.
	 */
	private long longValue;
	private long previousLongValue;
	private String shortName;
	private String actionName;
	private VariableListener variableListener;

	public long getLongValue() {
		return longValue;
	}
	
	/**
	 * Reads the keys that toMap writes. isCumulative is still false at this point, so longValue
	 * comes from the parsed value and not from cumulativeValue.
	 */
	public Variable(Map<String, Object> map) {
		cumulativeValue = map.get("cumulativeValue");
		name    = (String) map.get("name");
		realTimeReport   = (Boolean) map.get("realTimeReport");
		source   = (String) map.get("source");
		type   = (String) map.get("type");
		value  = (String) map.get("value");
		String currentMode = (String) map.get("variablePublicationMode");
		if(currentMode!=null)
		{
			variablePublicationMode= VariablePublicationMode.valueOf(currentMode);
		}
		longValue = toLongValue();
	}

    /**
     * Default constructor.
     */
    public Variable(){
        realTimeReport=false;
    }

    /**
     * A single leading slash is dropped only when more follows, so "/a/b" becomes "a/b" while "/"
     * stays "/".
     */
    public Variable(String pName, String pValue, String pType, boolean pIndyType, boolean isCumulative){
		if (pName.startsWith("/") && pName.length() > 1){
			name = pName.substring(1);
		}else{
			name = pName;
		}
        type = pType;
        realTimeReport = pIndyType;
		setValue(pValue, isCumulative);
    }
	
	public Variable(String pName, String pValue, String pType){
		name = pName;
		value = pValue;
		source = value;
		type = pType;
		longValue = toLongValue();
	}
	
	/**
	 * The type label comes from the runtime class, so an Integer 5 gives type "Integer" and value
	 * "5"; a null argument leaves value null with type "String".
	 */
	public Variable(String pName, Object pValue){
		name = pName;
		if(pValue!=null) {
			value = pValue.toString();
		}
		source = value;
		type = pValue != null ? pValue.getClass().getSimpleName() : "String";
		longValue = toLongValue();
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * "Float" is parsed as a Double. An unknown type, an unparsable value or a null type all give
	 * null, because any exception is caught here.
	 */
	public Object getTypedValue() {
		try {
			if (getType().equals("Integer")) {
				return Integer.valueOf(value);
			} else if (getType().equals("Long")) {
				return Long.valueOf(value);
			} else if (getType().equals("Float")) {
				return Double.valueOf(value);
			} else
				return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Example with type "Integer": the values "3" and then "4" give a cumulativeValue of 3 and
	 * then 7. A parse failure is logged and leaves the total unchanged.
	 */
	private void cumulValue(){
		if(value!=null) {
			try {
				if (cumulativeValue == null) {
					if (type.equals("Integer")) {
						cumulativeValue = Integer.valueOf(value);
					} else if (type.equals("Long")) {
						cumulativeValue = Long.valueOf(value);
					} else if (type.equals("Float")) {
						cumulativeValue = Double.valueOf(value);
					}
				} else {
					if (type.equals("Integer")) {
						cumulativeValue = ((Integer) cumulativeValue).intValue() + Integer.valueOf(value).intValue();
					} else if (type.equals("Long")) {
						cumulativeValue = ((Long) cumulativeValue).longValue() + Long.valueOf(value).longValue();
					} else if (type.equals("Float")) {
						cumulativeValue = ((Double) cumulativeValue).doubleValue() + Double.valueOf(value).doubleValue();
					}
				}
			}catch(Exception e){
				logger.warn("cumulValue", e);
			}
		}
	}

	boolean isCumulative=false;
	public void setValue(String pValue, boolean cumulative){
		isCumulative=cumulative;
		setValue(pValue);
	}
	
	@Override
	public void setValue(String pValue){
		source = pValue;
		setValueOnly(pValue);
	}

	public void setValueOnly(String pValue){
		setValueOnly(pValue, true);
	}	

	/**
	 * Passing cumul as false replaces the value without adding it to the running total.
	 */
	public void setValueOnly(String pValue, boolean cumul){		
		value = pValue;
		if(cumul && isCumulative) cumulValue();
		setLongValue();
	}	
	
	boolean toUpdate=false;
	String lastBindedValue;
	private VariablePublicationMode variablePublicationMode;
	


	/**
	 * Types other than "Integer" and "Long" skip this step entirely, so their listener is never
	 * notified by value updates.
	 */
	private void setLongValue()
	{
		if(isNumeric()) {
			previousLongValue = longValue;
			longValue = toLongValue();
			notifyChanged();
		}
	}
	
	@Override
	public String getType() {
		return type;
	}
	
	@Override
	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isRealTimeReport() {
		return realTimeReport;
	}
	
	public void setRealTimeReport(boolean realTimeReport) {
		this.realTimeReport = realTimeReport;
	}
	
	@Override
	public String getSource() {
		return source;
	}
	
	@Override
	public void setSource(String source) {
		this.source = source;
	}
	 
	@Override
	public Object getCumulativeValue() {
		return cumulativeValue;
	}
	
	/**
	 * A supplied total is adopted as-is, without summing, and marks the variable cumulative. For
	 * the "Integer" type it must be an Integer, because toLongValue casts it.
	 */
	public void setValue(String lastValue, Object cumulativeValue) {
		if(cumulativeValue==null)
			setValue(lastValue);
		else{
			isCumulative=true;
			source = lastValue;
			value=lastValue;
			this.cumulativeValue = cumulativeValue; 
			setLongValue();
		}
	}
	
	/**
	 * Clearing shortName and actionName makes them be recomputed from the next name that is set.
	 */
	@Override
	public void clear() throws Exception{
		name = null;
		value = null;
		type = null;
		source = null;
		cumulativeValue = null;
		shortName = null;
		actionName = null;
		variableListener = null;
		variablePublicationMode =null;
	}

	@Override
	public String toString() {
		return
			"Variable : "+
			"\tName:"+name+"\n"+
			"\tValue:"+value+"\n"+
			"\tType:"+type+"\n";
	}
	/**
	 * The publication mode, the long values and the listener are not copied.
	 */
	public VariableI toVariableI(){
		VariableI var = new VariableI();
		var.setName(name);
		var.setCumulativeValue(cumulativeValue);
		var.setRealTimeReport(realTimeReport);
		var.setSource(source);
		var.setType(type);
		var.setValueOnly(value);
		return var;
	}
	/**
	 * Fields that are null are left out, but realTimeReport is always written; the mode is stored
	 * by enum name so that valueOf in the map constructor can read it back.
	 */
	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		if(cumulativeValue!=null)
		map.put("cumulativeValue", cumulativeValue);
		if(name!=null)
		map.put("name", name);
		map.put("realTimeReport", realTimeReport);
		if(source!=null)
		map.put("source", source);
		if(type!=null)
		map.put("type", type);
		if(value!=null)
		map.put("value", value);
		if(variablePublicationMode!=null)
			map.put("variablePublicationMode", variablePublicationMode.name());
		return map;
	}

	public static IVariable getVariable(Map<String, Object> object) {
		if(object!=null)
		{
			return new Variable(object);
		}
		return null;
	}
	/**
	 * Uses a TreeMap, so the keys come out sorted. Null variables are skipped, and a null input
	 * returns null.
	 */
	public static Map<String,Map<String,Object>> getVariableMap(Map<String, Variable> map) {
		if(map!=null)
		{
			Map<String,Map<String,Object>> result=new TreeMap<>();
			for(Map.Entry<String,Variable> entry:map.entrySet())
			{
				IVariable o = entry.getValue();
				if(o!=null)
				{
					result.put(entry.getKey(), o.toMap());
				}
			}
			return result;
		}
		return null;
	}
	/**
	 * Example: "login/CORE_HTTP_REQUEST_HEADER_Accept" gives "CORE_HTTP_REQUEST_HEADER_ACCEPT",
	 * and a name without a slash is returned whole. The result is cached, so only clear makes it
	 * change.
	 */
	@Override
	public String getShortName() {
		if (shortName == null) {
			String localName = getName();
			if (localName != null) {
				int index = localName.lastIndexOf('/');
				if (index > -1) {
					shortName = localName.substring(index + 1);
				} else {
					shortName = localName;
				}
				if (shortName.startsWith("CORE_HTTP_REQUEST_HEADER_")) {
					shortName = shortName.toUpperCase();
				}
			}
		}
		return shortName;
	}
	
	/**
	 * Example: "login/step/var" gives "login/step". A name without a slash leaves this null, and
	 * that null is not cached, so the split is tried again on each call.
	 */
	@Override
	public String getActionName() {
		if (actionName == null) {
			String localName = getName();
			if (localName != null) {
				int index = localName.lastIndexOf('/');
				if (index > -1) {
					actionName = localName.substring(0, index);
				}
			}
		}
		return actionName;
	}
	
	/**
	 * The check runs on the short name, so "a/CORE_X" counts as core.
	 */
	@Override
	public boolean isCore() {
		String localShortName = getShortName();
		if (localShortName != null) {
			return localShortName.startsWith("CORE_");
		} else {
			return false;
		}
	}

	@Override
	public boolean isNumeric() {
		String localType = getType();
		if (localType != null && (localType.equals("Integer") || localType.equals("Long"))) {
			return true;
		}
		return false;
	}
	/**
	 * When the variable is cumulative the running total wins, with the parsed value as a fallback.
	 * Only "Integer" and "Long" produce a non-zero result, so a "Float" value yields 0.
	 */
	private long toLongValue() {
		if (value != null) {
			Object localValue = null;
			if (isCumulative) {
				try {
					localValue = getCumulativeValue();	
				} catch (Exception e) {
					logger.warn("Error getting cumulative value for variable ", e);
				}
			}
			if (localValue == null ) {
				localValue = getTypedValue();
			}
			if (localValue != null) {
				String currentType = getType();
				if (currentType.equals("Integer")) {
					return ((Integer) localValue).longValue();
				}
				if (currentType.equals("Long")) {
					return ((Long) localValue).longValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Receives the new and previous long values; toUpdate is false on the first delivery and true
	 * afterwards.
	 */
	public interface VariableListener
	{
		public abstract void variableChanged(Variable variable, long value, long precValue, boolean toUpdate);
		public abstract boolean isDisposed();
	}

	/**
	 * A listener is notified at once when a value already exists, using the current longValue and
	 * previousLongValue.
	 */
	public void setVariableListener(VariableListener variableListener) {
		this.variableListener = variableListener;
		if (value != null) {
			notifyChanged();
		}
	}


	/**
	 * Disposed listeners are skipped. The first successful notification flips toUpdate to true for
	 * every later one.
	 */
	private void notifyChanged() {
		if (variableListener != null && !variableListener.isDisposed()) {
			variableListener.variableChanged(this, longValue, previousLongValue, toUpdate);
			toUpdate=true;
		}
	}

	/**
	 * The bound value is recorded only when both strings are non-null and differ from the current
	 * value.
	 */
	public void setLastBindedValue(String strVarValue) {
		if(value!=null && strVarValue!=null && value.compareTo(strVarValue)!=0){
			lastBindedValue=strVarValue; 
		}
		
	}
	boolean originalSourceModified=false;
	
	public boolean isOriginalSourceModified() {
		return originalSourceModified;
	}
	public void setOriginalSourceModified(boolean originalSourceModified) {
		this.originalSourceModified = originalSourceModified;
	}

	public VariablePublicationMode getVariablePublicationMode() {
		return variablePublicationMode;
	}
	public String getLastBindedValue(){
		return lastBindedValue;
	}

	public void setMode(VariablePublicationMode mode) {
		this.variablePublicationMode=mode;
	}
}
