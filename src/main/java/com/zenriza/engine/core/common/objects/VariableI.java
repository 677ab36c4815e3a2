/*
 * Holds one named variable as a string value with a type tag, a source string and an optional
 * running total. Numeric meaning comes only from the tags "Integer", "Long" and "Float", and
 * "Float" is parsed as Double. getTypedValue parses the current value, while cumulValue and
 * setValue(value, true) add parsed values into the transient cumulativeValue. setValue keeps
 * source equal to value, whereas setValueOnly and modify change value alone, so source keeps
 * whatever a constructor, setSource or setValue last put there.
 */
package com.zenriza.engine.core.common.objects;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VariableI implements Serializable{
	
	private static final long serialVersionUID = 479351951136415679L;
	private final Logger logger = LogManager.getLogger(getClass());

	private String name = null;
	private String value = null;
	private String type = null;
	private boolean realTimeReport = false;
	private String source = null; 
	/**
	 * Transient, so it is null after deserialization, and the next cumulation restarts from the
	 * value added at that point.
	 */
	private transient Object cumulativeValue = null;
	

	public VariableI(){
		realTimeReport = false;
	}

	public VariableI(String pName, String pValue, String pSource, String pType, boolean pIndyType){
		this.name = pName;
		this.value = pValue;
		this.type = pType;
		this.source = pSource;
		this.realTimeReport = pIndyType;
	}

	/**
	 * Source is copied from value here and in the next two constructors, so both start equal; only
	 * the form taking pSource sets them apart.
	 */
	public VariableI(String pName, String pValue, String pType, boolean pIndyType){
		this.name = pName;
		this.value = pValue;
		this.source = value; 
		this.type = pType;
		this.realTimeReport = pIndyType;
	}

	/**
	 * With isCumulative, the total is seeded from pValue for the three numeric tags, and any other
	 * tag leaves it null. A value that fails to parse throws from here rather than being logged as
	 * it is in cumulValue.
	 */
	public VariableI(String pName, String pValue, String pType, boolean pIndyType, boolean isCumulative){
		this.name = pName;
		this.value = pValue;
		this.source = value; 
		this.type = pType;
		this.realTimeReport = pIndyType;
		
		if (isCumulative){
			if (type.equals("Integer")){
				this.cumulativeValue = Integer.valueOf(pValue);
			}else if (type.equals("Long")){
				this.cumulativeValue = Long.valueOf(pValue);
			}else if (type.equals("Float")){
				this.cumulativeValue = Double.valueOf(pValue);
			}	
		}
	}


	public VariableI(String pName, String pValue, String pType){
		this.name = pName;
		this.value = pValue;
		this.source = value; 
		this.type = pType;
	}

	public String getName(){
		return this.name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getValue(){
		return this.value;
	}

	/**
	 * Returns null for any other tag, for a null type and for text that does not parse, because
	 * the exception is swallowed; for example, type "Long" with value "12" gives 12L, while value
	 * "1.5" gives null.
	 */
	public Object getTypedValue(){
		Object ret = null;
		try{
			if (getType().equals("Integer")){
				ret =  Integer.valueOf(value); 
			}else if (getType().equals("Long")){
				ret = Long.valueOf(value);
			}else if (getType().equals("Float")){
				ret = Double.valueOf(value);
			}
		}catch(Exception e){
			ret = null;
		}		

		return(ret);
	}

	
	/**
	 * Adds the current value into the total: the first call seeds it and later calls add, so an
	 * Integer value "5" gives 5 and then 10. Integer and Long sums wrap on overflow as Java
	 * arithmetic does. A parse or cast failure is logged and leaves the total unchanged, and a
	 * null value does nothing.
	 */
	public void cumulValue(){
		if (value != null){
			try{
				if (cumulativeValue == null){ //init
					if (type.equals("Integer")){
						cumulativeValue = Integer.valueOf(value);
					}else if (type.equals("Long")){
						cumulativeValue = Long.valueOf(value);
					}else if (type.equals("Float")){
						cumulativeValue = Double.valueOf(value);
					}
				}else{
					if (type.equals("Integer")){
						cumulativeValue = ((Integer)cumulativeValue + Integer.valueOf(value));
					}else if (type.equals("Long")){
						cumulativeValue = ((Long)cumulativeValue + Long.valueOf(value));
					}else if (type.equals("Float")){
						cumulativeValue = ((Double)cumulativeValue + Double.valueOf(value));
					}
				}
			}catch(Exception e){
				logger.warn("Error in cumulValue", e);
			}
		}
	}

	/**
	 * Adds pValue into the total in the same way as cumulValue, so a total of 10 plus "3" gives
	 * 13. Value and source are then set to pValue even if the addition failed.
	 */
	public void setValue(String pValue, boolean cumulative){
		if (cumulative){
			try{
				if (cumulativeValue == null){ //init
					if (type.equals("Integer")){
						cumulativeValue = Integer.valueOf(pValue);
					}else if (type.equals("Long")){
						cumulativeValue = Long.valueOf(pValue);
					}else if (type.equals("Float")){
						cumulativeValue = Double.valueOf(pValue);
					}
				}else{
					if (type.equals("Integer")){
						cumulativeValue = ((Integer)cumulativeValue + Integer.valueOf(pValue));
					}else if (type.equals("Long")){
						cumulativeValue = ((Long)cumulativeValue + Long.valueOf(pValue));
					}else if (type.equals("Float")){
						cumulativeValue = ((Double)cumulativeValue + Double.valueOf(pValue));
					}
				}
			}catch(Exception e){
				logger.warn("Error in setValue", e);
			}
		}
		
		source = pValue;
		value = pValue;
	}

	public void setValue(String pValue){
		source = pValue;
		value = pValue;
	}

	/**
	 * Changes value but not source and never touches the total; modify does the same.
	 */
	public void setValueOnly(String pValue){
		this.value = pValue;
	}

	public String getType(){
		return this.type;
	}

	public void setType(String type){
		this.type = type;
	}

	public boolean isRealTimeReport(){
		return this.realTimeReport;
	}

	public void setRealTimeReport(boolean realTimeReport){
		this.realTimeReport = realTimeReport;
	}

	public String getSource(){
		return this.source;
	}

	public void setSource(String source){
		this.source = source;
	}

	public Object getCumulativeValue(){
		return this.cumulativeValue;
	}
	
	public void setCumulativeValue(Object cumulativeValue){
		this.cumulativeValue = cumulativeValue;
	}

	
	/**
	 * Resets every field except realTimeReport, which keeps its current flag.
	 */
	public void clear() throws EngineExceptionI{

		try{
			this.name = null;
			this.value = null;
			this.type = null;
			this.source = null; 
			this.cumulativeValue = null;
		}catch(Exception e){
			throw new EngineExceptionI(e);
		}
	}

	@Override
	public String toString(){
		String ret = null;
		// Puts name, value and type on separate lines, each ending in a line break; source, the
		// total and the report flag are left out.
		ret = "Variable : \t" + "Name:"
		+ name + "\n" + "\tValue:" + value
		+ "\n" + "\tType:" + type + "\n";
		
		return(ret);
	}

	public void modify(String newValue){
		value = newValue;
	}
	
}
