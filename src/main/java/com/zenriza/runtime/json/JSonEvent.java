/*
 * A single JSON token: its kind, its text and an optional BSON type code. The name field holds
 * member names as well as string and value text, and stays null for structural tokens. The static
 * factories build each kind. getBsonDatatype maps an extended-JSON key such as "$oid" to a code.
 * getBsonXmlDataType turns a code into an XML type name, and convertToXmlData turns a code and
 * text into XML text.
 */
package com.zenriza.runtime.json;

import jakarta.xml.bind.DatatypeConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JSonEvent {

	public enum Type {
		START_ARRAY, END_ARRAY,
		START_ITEM_ARRAY, END_ITEM_ARRAY,
		START_OBJECT, END_OBJECT, MEMBER, 
		STRING, VALUE,
		END_DOCUMENT, START_DOCUMENT }

	private String name;
	private Type type;
	
	/**
	 * -2 means no BSON type. The two-argument constructor leaves it in place, and it differs from
	 * bson_min_key_type, which is -1.
	 */
	int bsonDataType = -2;
	
	public static final int bson_binary_type = 5;
	public static final int bson_double_type = 1;
	public static final int bson_int_type = 8;
	public static final int bson_boolean_type = 16;
	public static final int bson_datetime_type = 9;
	public static final int bson_long_type = 18;
	public static final int bson_javascript_type = 13;
	public static final int bson_javascript_with_scope_type = 15;
	public static final int bson_symbol_type = 14; 
	public static final int bson_regex_type = 11;
	public static final int bson_object_id_type = 7;
	
    public static final int bson_min_key_type = -1;

    /**                                                                                                                                                           
     * Data type of the max value                                                                                                                                 
     */
    public static final int bson_max_key_type = 127;

	
	public JSonEvent(Type type, String name, int bsonDataType)  {
		this.type = type;
		this.name = name;
		this.bsonDataType = bsonDataType;
	}
	
	public int getBsonDataType() {
		return this.bsonDataType;
	}
	/**
	 * Returns null when no type is set; codes without a case here, including unknown ones, fall
	 * back to "string".
	 */
	public String getBsonXmlDataType(){
		if (this.getBsonDataType()==-2) return null;
		switch (this.getBsonDataType()) {
		case bson_double_type: return "double";
		case bson_int_type: return "int";
		case bson_boolean_type: return "boolean";
		case bson_binary_type: return "base64Binary";
		case bson_max_key_type: return "bson:maxKey";
		case bson_datetime_type: return "datetime";
		case bson_javascript_type: return "bson:javaScript";
		case bson_javascript_with_scope_type: return "bson:javaScriptWithScope";
		case bson_min_key_type: return "bson:minKey";
		case bson_object_id_type : return "bson:objectId";
		case bson_regex_type: return "bson:regex";
		case bson_symbol_type: return "bson:symbol";
		case bson_long_type: return "long";
		default: return "string";
		}
		
	}
	
	/**
	 * Only the datetime code changes the text; every other code, and no code at all, returns the
	 * name unchanged.
	 */
	public String convertToXmlData() {
		if (this.getBsonDataType()==-2) return this.getName();
		String data = this.getName();
		switch (this.getBsonDataType()) {
		
		case bson_double_type: return this.getName();
		case bson_int_type: return this.getName();
		case bson_boolean_type: return this.getName();
		case bson_binary_type: return this.getName();
		case bson_max_key_type: return this.getName();
		case bson_datetime_type: {
				// Milliseconds since epoch to an xsd:dateTime text
				Calendar cal = GregorianCalendar.getInstance();
				// The name must be a decimal count of milliseconds since the epoch, or
				// Long.valueOf throws NumberFormatException; the Calendar uses the default time
				// zone, so the printed text depends on the machine's zone.
				cal.setTime(new Date(Long.valueOf(data).longValue()));
				return DatatypeConverter.printDateTime(cal);
		}
		case bson_javascript_type: return this.getName();
		case bson_javascript_with_scope_type: return this.getName();
		case bson_min_key_type: return this.getName();
		case bson_object_id_type : return this.getName();
		case bson_regex_type: return this.getName();
		case bson_symbol_type: return this.getName();
		case bson_long_type: return this.getName();
		default: return this.getName();
		}
	}
	
	public JSonEvent(Type type, String name)  {
		this.type = type;
		this.name = name;
	}
	
	public Type getType() {
		return this.type;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		// Prints the type name, then " -> " and the text when there is one, e.g. "MEMBER -> id";
		// structural tokens show only the type.
		StringBuffer sb = new StringBuffer();
		sb.append(getType().name());
		if (getName() != null){
			sb.append(" -> ");
			sb.append(getName());
		}
		return sb.toString();
	}

	public static JSonEvent createStartArray() {
		return new JSonEvent(Type.START_ARRAY, null);
	}
	
	public static JSonEvent createEndArray() {
		return new JSonEvent(Type.END_ARRAY, null);
	}
	
	public static JSonEvent createStartObject() {
		return new JSonEvent(Type.START_OBJECT, null);
	}
	
	public static JSonEvent createEndObject() {
		return new JSonEvent(Type.END_OBJECT, null);
	}
	
	public static JSonEvent createStartDocument() {
		return new JSonEvent(Type.START_DOCUMENT, null);
	}
	
	public static JSonEvent createEndDocument() {
		return new JSonEvent(Type.END_DOCUMENT, null);
	}
	
	public static JSonEvent createMember(String name) {
		return new JSonEvent(Type.MEMBER, name);
	}
	
	public static JSonEvent createNewLineCharacter() {
		return new JSonEvent(Type.VALUE, "\n");
	}
	
	public static JSonEvent createString(String value) {
		return new JSonEvent(Type.STRING, value);
	}
	
	public static JSonEvent createValue(String value) {
		return new JSonEvent(Type.VALUE, value);
	}
	
	public static JSonEvent createValue(String value, int bsonEventType) {
		return new JSonEvent(Type.VALUE, value, bsonEventType);
	}
	
	public static JSonEvent createNull() {
		// JSON null is the four-letter text "null" in a VALUE token, not a null name, so it stays
		// distinct from structural tokens.
		return new JSonEvent(Type.VALUE, "null");
	}
	
	public static int getBsonDatatype(String name){
		// A missing "$" is added first, so "oid" and "$oid" both give bson_object_id_type (7), and
		// unmatched keys give -2. No key here yields the double, int, boolean or
		// javascript-with-scope codes.
		if (!name.startsWith("$")) name="$"+name;
		if (name.equals("$binary"))return bson_binary_type;
		if (name.equals("$date"))return bson_datetime_type;
		if (name.equals("$numberLong"))return bson_long_type;
		if (name.equals("$code"))return bson_javascript_type;
		if (name.equals("$maxKey"))return bson_max_key_type;
		if (name.equals("$minKey"))return bson_min_key_type;
		if (name.equals("$oid"))return bson_object_id_type;
		if (name.equals("$symbol"))return bson_symbol_type;
		if (name.equals("$regex"))return bson_regex_type;
		return -2;
	}
}
