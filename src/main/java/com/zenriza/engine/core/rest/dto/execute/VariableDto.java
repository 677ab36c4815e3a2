/*
 * Describes one variable: its name, string value, type, source, a cumulative value of any type, a
 * real-time-report flag and a VariablePublicationMode. The variable can be converted to and from a
 * string-keyed map. The map constructor and toMap use the same seven keys, so a map from toMap
 * that is read back restores every field except longValue, which neither method touches.
 */
package com.zenriza.engine.core.rest.dto.execute;

import com.zenriza.engine.core.common.VariablePublicationMode;
import com.zenriza.engine.core.json.annotation.JsonTypeElement;

import java.util.HashMap;
import java.util.Map;

@JsonTypeElement
public class VariableDto {
    private String name = null;
    private String value = null;
    private String type = null;

    private boolean realTimeReport = false;

    private String source = null;

    private Object cumulativeValue = null;

    /**
     * This field is set only through its setter and is left out of the map form.
     */
    private long longValue;
    
    private VariablePublicationMode variablePublicationMode;
    
    public VariableDto(){}
    
	/**
	 * Each entry is cast to its field's type. realTimeReport is unboxed from a Boolean, so a
	 * missing or null entry there throws NullPointerException. An entry of the wrong type throws
	 * ClassCastException.
	 */
	public VariableDto(Map<String,Object> map){
        this.cumulativeValue = map.get("cumulativeValue");
        this.name = (String)map.get("name");
        this.realTimeReport = (Boolean)map.get("realTimeReport");
        this.source = (String)map.get("source");
        this.type = (String)map.get("type");
        this.value = (String)map.get("value");
        String modeName = (String)map.get("variablePublicationMode"); 
        // A missing or null mode leaves the field null. A name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        if (modeName != null) this.variablePublicationMode = VariablePublicationMode.valueOf(modeName);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public boolean isRealTimeReport()
    {
        return realTimeReport;
    }

    public void setRealTimeReport(boolean realTimeReport)
    {
        this.realTimeReport = realTimeReport;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public Object getCumulativeValue()
    {
        return cumulativeValue;
    }

    public void setCumulativeValue(Object cumulativeValue)
    {
        this.cumulativeValue = cumulativeValue;
    }

    public long getLongValue()
    {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public VariablePublicationMode getVariablePublicationMode() {
        return variablePublicationMode;
    }

    public void setVariablePublicationMode(VariablePublicationMode variablePublicationMode) {
        this.variablePublicationMode = variablePublicationMode;
    }
    
    public Map<String,Object> toMap() {
    	// HashMap accepts null values, so every key is written even when its field is null.
    	Map<String,Object> map = new HashMap<>();
    	map.put("cumulativeValue", cumulativeValue);
    	map.put("name", name);
    	map.put("realTimeReport", realTimeReport);
    	map.put("source", source);
    	map.put("type", type);
    	map.put("value", value);
    	// the name of the mode, as the map constructor reads it
    	map.put("variablePublicationMode", variablePublicationMode == null ? null : variablePublicationMode.name());
    	
    	return map;
    }
    
    

}
