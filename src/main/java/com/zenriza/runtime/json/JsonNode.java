package com.zenriza.runtime.json;

import com.zenriza.runtime.json.JsonNodeImpl.JsonArray;
import com.zenriza.runtime.json.JsonNodeImpl.JsonObject;
import com.zenriza.runtime.json.JsonNodeImpl.JsonValue;
import com.zenriza.runtime.json.internal.XMLArrayTransformer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A simple class to access json.
 */
public abstract class JsonNode {
	/**
	 * 
	 * @return true if this node is a node object
	 */
	public abstract boolean isObject();
	/**
	 * 
	 * @return true if this node is an array
	 */
	public abstract boolean isArray();
	/**
	 * 
	 * @return true if this node is a string
	 */
	public abstract boolean isString();
	/**
	 * 
	 * @return true if this node is a number
	 */
	public abstract boolean isNumber();
	/**
	 * 
	 * @return true if this node is a boolean
	 */
	public abstract boolean isBoolean();
	/**
	 * 
	 * @crash  this node is not a String
	 * @return a java String
	 */
	public abstract String getString();	
	/**
	 * 
	 * @crash this node is not a Boolean
	 * @return a java Boolean
	 */
	public abstract Boolean getBoolean();
	/**
	 * 
	 * @crash this node is not a Number
	 * @return a java Number
	 */
	public abstract Number getNumber();
	/**
	 * 
	 * @return true if this node is the represenation of a json null
	 */
	public abstract boolean isNull();
	/**
	 * 
	 * @return length od the array or number of child od the object
	 */
	public abstract int length();
	/**
	 * Element extraction from array
	 * @param idx index within array
	 * @return the requested element
	 */
	public abstract JsonNode get(int idx);
	/**
	 * Child extraction from objectv 
	 * @param name name of the key to extract
	 * @return true if object has a key matching with name
	 */
	public abstract boolean exists(String name);
	/**
	 * 
	 * @return the key string for each children
	 */
	public abstract Collection<String> keys();
	/**
	 * Child extraction from object 
	 * @param name name of the key to extract
	 * @return Element at key "name"
	 */
	public abstract JsonNode get(String name);
	/**
	 * 
	 * @param name name of the child element to extract
	 * @return true is element at 'name' is the null json constant
	 */
	public abstract boolean isNull(String name);
	/**
	 * Element extraction from array
	 * @param idx index within the array to extract
	 * @return  true is the element wthin the array is the null json constant
	 */
	public abstract boolean isNull(int idx);
	/**
	 * Add an element in the array
	 * @param child to add in the array
	 */
	public abstract void add(JsonNode child);
	/**
	 * add a key/value pair to an object
	 * @param key to add
	 * @param child to add
	 */
	public abstract void add(String key, JsonNode child);
	
	/**
	 * set the value for a string node
	 * @param value new value of the string node
	 */
	public abstract void setString(String value);
	/**
	 * set the value for a boolean node
	 * @param value new value value of the boolean node
	 */
	public abstract void setBoolean(Boolean value);
	/**
	 * set the value for a number node
	 * @param value new value of the number node
	 */
	public abstract void setNumber(Number value);
	/**
	 * set json null 
	 */
	public abstract void setNull();
	/**
	 * 
	 * @return new empty array node to add elements by using '#add($child)'
	 */
	public static JsonNode createArrayNode() {
		return new JsonNodeImpl.JsonArray();
	}
	/**
	 * 
	 * @return new empty object node to add elements by using '#add($key,$child)'
	 */
	public static JsonNode createObjectNode() {
		return new JsonNodeImpl.JsonObject();
	}
	/**
	 * 
	 * @param value of the value node to create
	 * @return a value node have a java value
	 */
	public static JsonNode createValueNode(Object value) {
		JsonNodeImpl.JsonValue node=new JsonNodeImpl.JsonValue();
		// The value is stored as given, with no type code set.
		node.value=value;
		return node;
	}
	
	public static void serialize(JsonNode node,JsonEventWriter writer) throws XMLStreamException {
		if(node.isObject()) {
			writer.add(JSonEvent.createStartObject());
			for(String key:node.keys()) {
				JsonNode child=node.get(key);
				// A key listed by keys() with no child aborts serialization instead of writing a
				// member with no value.
				if(child==null) {
					throw new XMLStreamException(Messages.getString("JsonNode.0")+key+Messages.getString("JsonNode.1"));
				}
				writer.add(JSonEvent.createMember(key));
				serialize(child,writer);
			}
			writer.add(JSonEvent.createEndObject());
		} else if(node.isArray()) {
			writer.add(JSonEvent.createStartArray());
			// the iterator gives every item, a json null too, which get(int) refuses
			for(Iterator it=node.getIterator();it.hasNext();) {
				JsonNode child=(JsonNode) it.next();
				serialize(child,writer);
			}
			writer.add(JSonEvent.createEndArray());
		} else if(node.isString()) {
			writer.add(JSonEvent.createString(node.getString()));
		} else { 
			// Numbers and booleans are written unquoted from getString; a json null is written as
			// the literal null.
			if(node.isNull()) {
				writer.add(JSonEvent.createValue("null"));							
			} else {
				writer.add(JSonEvent.createValue(node.getString()));
			}
		}
	} 
	
	public static void serialize(Object node, OutputStream outputStream, String charsetName) throws XMLStreamException {
		JsonEventWriter jxer = new JsonEventWriter(outputStream, charsetName);
		// The writer is closed in finally so the stream is released even when serialization
		// throws.
		try {
			serialize(node,jxer);
		} finally {
			jxer.close();
		}
	}
	
	public static void serialize(Object node, JsonEventWriter writer) throws XMLStreamException {
		if(node instanceof Date) {
			// Dates and calendars are written as epoch milliseconds tagged as BSON datetimes, e.g.
			// new Date(1000) gives "1000".
			writer.add(JSonEvent.createValue(String.valueOf(((Date) node).getTime()),JSonEvent.bson_datetime_type));			
		} else if(node instanceof GregorianCalendar) {
			writer.add(JSonEvent.createValue(String.valueOf(((GregorianCalendar) node).getTime().getTime()),JSonEvent.bson_datetime_type));			
		} else if(node instanceof Map) {
			writer.add(JSonEvent.createStartObject());
			// Map keys are assumed to be Strings; a map with other key types fails on this cast.
			for(String key:(Set<String>) ((Map) node).keySet()) {
				Object child=((Map) node).get(key);
				writer.add(JSonEvent.createMember(key));
				serialize(child,writer);
			}
			writer.add(JSonEvent.createEndObject());
		} else if(node instanceof List) {
			writer.add(JSonEvent.createStartArray());
			for(int i=0;i<((List) node).size();i++) {
				Object child=((List) node).get(i);
				serialize(child,writer);
			}
			writer.add(JSonEvent.createEndArray());
		} else if(node instanceof String) {
			writer.add(JSonEvent.createString((String) node));
		} else { 
			// A Java null becomes the json null literal; any other unlisted type is written
			// unquoted from toString().
			if(node==null) {
				writer.add(JSonEvent.createValue("null"));							
			} else {
				writer.add(JSonEvent.createValue(node.toString()));
			}
		}
	} 
	public static void serialize(JsonNode node,OutputStream os,String charset) throws XMLStreamException {
		JsonEventWriter jxer=new JsonEventWriter(os, charset);
		try {
			serialize(node,jxer);
		} finally {
			jxer.close();
		}
	}

	
	public static JsonNode parse(Object node) {		
		return JsonUtils.convertObjectToJsonNode(null,node,null);
	}

	public static JsonNode parse(String json,String charset) throws Exception {
		// The same charset encodes the string and decodes the stream, so text round-trips
		// unchanged.
		ByteArrayInputStream bais=new ByteArrayInputStream(json.getBytes(charset));
		JsonNode node=parse(bais,charset);
		bais.close();
		return node;
	}
	
	public static JsonNode parse(InputStream json,String charset) throws Exception {
		JsonXmlEventReader jxer=new JsonXmlEventReader(json, charset);
		// The reader is put in ARRAY_TAG mode before reading; the array attribute checks below
		// depend on how arrays are marked in the event stream.
		jxer.setArrayMode(JsonXmlEventReader.ArrayMode.ARRAY_TAG);
		Stack<JsonNodeImpl> stack=new Stack<>();
		JsonNode first=null;
		while(jxer.hasNext()) {
			XMLEvent event=jxer.nextEvent();
			// The reader can yield null events, which are skipped.
			if(event==null)
				continue;
			if(event.isStartElement()) {
				StartElement se=event.asStartElement();
				Attribute type=se.getAttributeByName(JsonConstants.XML_TYPE);
				Attribute nil=se.getAttributeByName(JsonConstants.XML_NIL);
				JsonNodeImpl node=null;
				// The nil marker is checked before the type attribute, so an element that is nil
				// and typed still becomes a null value.
				if(nil!=null&&nil.getValue().equals("true")) {
					JsonValue jv=new JsonValue();
					// Type codes used by the character handler below: -1 is json null, 0 is a
					// string, 1 is a number and 2 is a boolean.
					jv.type=-1;
					node=jv;
				} else if(type!=null) {
					String lower=type.getValue().toLowerCase();
					if(lower.equals("string")||lower.equals("qname")||lower.equals("ncname")||lower.equals("name")) { //$NON-NLS-1$ //$NON-NLS-2$
						JsonValue jv=new JsonValue();
						jv.type=0;
						node=jv;
					} else if(lower.equals("int")||lower.equals("integer")||lower.equals("short")||lower.equals("float")||lower.equals("double")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						JsonValue jv=new JsonValue();
						jv.type=1;
						node=jv;
					} else if(lower.equals("long")||lower.equals("decimal")||lower.equals("byte")||lower.equals("negativeinteger")||lower.equals("nonnegativeinteger")||lower.equals("nonpositiveinteger")||lower.equals("positiveinteger")||lower.equals("unsignedlong")||lower.equals("unsignedint")||lower.equals("unsignedshort")||lower.equals("unsignedbyte")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
						JsonValue jv=new JsonValue();
						jv.type=1;
						node=jv;
					} else if(lower.equals("boolean")) { //$NON-NLS-1$
						JsonValue jv=new JsonValue();
						jv.type=2;
						node=jv;
					} else if(lower.equals("json:object")) { //$NON-NLS-1$
						node=new JsonObject();
					} else if(lower.equals("json:array")) {
						node=new JsonArray();
					}  else {
						// Any type attribute not listed above is rejected rather than guessed.
						throw new RuntimeException(Messages.getString("JsonNode.2")); //$NON-NLS-1$
					}
					
				} else if(se.getAttributeByName(JsonConstants.JSON_ARRAY)!=null) {
					node=new JsonArray();
				} else if(se.getAttributeByName(XMLArrayTransformer.anonymous)!=null) {
					
				} else {
					node=new JsonObject();
				}
				// Only a created node is linked to its parent and pushed; every start element
				// pushes exactly once, matching the pop on its end element.
				if(node!=null) {
					// The first node created is the root and is what parse returns.
					if(first==null)
						first=node;
					if(!stack.isEmpty()){
						if(stack.peek().isObject()) {
							JsonObject parent=(JsonObject) stack.peek();
							// Object members take their key from the XML element name, whose
							// "_.HEX._" form is decoded back to the JSON name.
							parent.add(JsonUtils.decodeName(se.getName().getLocalPart()), node);
						} else if(stack.peek().isArray()) {
							JsonArray ja=(JsonArray) stack.peek();
							ja.add(node);
						}
					}
					stack.push(node);
				} else {
					throw new RuntimeException(Messages.getString("JsonNode.3"));
				}
			} else if(event.isCharacters()) {
				// Character data is only valid on top of a value node; text directly inside an
				// object or array throws.
				JsonNode node=(JsonNode) stack.peek();
				if(node instanceof JsonValue) {
					JsonValue value=(JsonValue) node;
					if(value.type==0)
						value.setString(event.asCharacters().getData());
					else if(value.type==1) {
						String data=event.asCharacters().getData();
						// A dot or an exponent selects decimal parsing, so "1.5" becomes BigDecimal
						// 1.5, "2E3" BigDecimal 2E+3 and "12" BigInteger 12, with all their digits.
						if(JsonUtils.isDecimal(data)) {
							value.setNumber(new BigDecimal(data));
						} else {
							value.setNumber(new BigInteger(data));
						}
					} else if(value.type==2)
						value.setBoolean(Boolean.valueOf(event.asCharacters().getData()));
					else if(value.type==-1) {
						// nil node: its content is ignored
					} else
						throw new RuntimeException(Messages.getString("JsonNode.4"));
				} else {
					throw new RuntimeException(Messages.getString("JsonNode.5")); //$NON-NLS-1$
				}
					
			} else if(event.isEndElement()) {
				// Pops the node pushed by the matching start element, so the stack top is always
				// the current parent.
				stack.pop();
			}
		}
		// Returns null when the input produced no start element.
		return first;
	}

	public abstract Iterator getIterator();
}
