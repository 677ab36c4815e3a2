/*
 * Turns JSON or XML input into plain Java values (LinkedHashMap for objects, ArrayList for arrays,
 * strings, Booleans and numbers) and hands each value found at a start path to a
 * JsonNodeToObjectHandler. The constructor picks the event source for the input kind and reads its
 * options from a property map. read then takes one of two routes. It either walks XML-style
 * events, keeping a stack of open containers and the current element path, or, for JSON input with
 * BSON parsing or a JSON-string result turned on, buffers raw JSON events through readJsonEvents.
 * Both routes store object members through putValue, which can collect repeated keys into a list.
 */
package com.zenriza.runtime.json.internal;

import com.zenriza.engine.core.IJsonUtils;
import com.zenriza.runtime.json.IIterativeValue;
import com.zenriza.runtime.json.JSonEvent;
import com.zenriza.runtime.json.JsonEventReader;
import com.zenriza.runtime.json.JsonEventWriter;
import com.zenriza.runtime.json.JsonUtils;
import com.zenriza.runtime.json.JsonXmlEventReader;

import jakarta.xml.bind.DatatypeConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

public class JsonNodeToObject
{
	/**
	 * Keys looked up in the constructor's property map; each value may be a Boolean or a String,
	 * as getBooleanValue accepts.
	 */
	public static final String DISABLE_DECIMAL_POLYMORPHY = "DISABLE_DECIMAL_POLYMORPHY";
	public static final String DECIMAL_AS_DOUBLE = "DECIMAL_AS_DOUBLE";
	public static final String INTEGER_AS_LONG = "INTEGER_AS_LONG";
	public static final String INTEGER_AS_INTEGER = "INTEGER_AS_INTEGER";
	public static final String ITERATIVE_MAP_VALUES_AS_LIST = "ITERATIVE_MAP_VALUES_AS_LIST";
	public static final String INTEGER_AS_INTEGER_OR_LONG = "INTEGER_AS_INTEGER_OR_LONG";
	public static final String INTEGER_AS_BIGINTEGER = "INTEGER_AS_BIGINTEGER";
	public static final String RESULT_AS_JSON_STRING = "RESULT_AS_JSON_STRING";
	public static final String PARSE_BSON_DATATYPE = "PARSE_BSON_DATATYPE";
	public static final String KEEP_NULL_VALUE = "KEEP_NULL_VALUE";
	public static final String KEEP_NULL_ITEM = "KEEP_NULL_ITEM";
	public static final String KEEP_EMPTY_VALUE = "KEEP_EMPTY_VALUE";
	public static final String START_PATH = "START_PATH";
	public static final String BASE64BINARY_AS_BYTE_ARRAY = "BASE64BINARY_AS_BYTE_ARRAY";

	boolean decimalAsDouble;
	boolean keepNullValue, keepNullItem, keepEmptyValue;
	boolean base64BinaryAsByteArray;

	/**
	 * Chooses the Java type of a JSON number that has no fraction or exponent; integerAsInteger is
	 * the default.
	 */
	enum IntegerBehaviour { integerAsLong, integerAsInteger, integerAsIntegerOrLong, integerAsBigInteger }

	IntegerBehaviour integerBehaviour = IntegerBehaviour.integerAsInteger;
	private boolean iterativeMapValuesAsList;
	private boolean disableDecimalPolymorphy;
	/**
	 * xsi:type and xsi:nil attributes carry the JSON kind of each element; JsonXmlEventReader sets
	 * them for JSON input, and XML input must use them to get anything but null.
	 */
	static final QName type = new QName("http://www.w3.org/2001/XMLSchema-instance", "type");
	static final QName nil = new QName("http://www.w3.org/2001/XMLSchema-instance", "nil");
	/**
	 * The event source for both input kinds; for JSON it wraps jer.
	 */
	XMLEventReader jxer;
	/**
	 * Set only for JSON input, and read uses its presence to decide whether readJsonEvents may
	 * run.
	 */
	JsonEventReader jer;

	private boolean resultAsJsonString;
	private boolean parseBsonDataType;

	public JsonNodeToObject(InputStream is, String encoding, Map<String, Object> properties) throws Exception
	{
		this(is, encoding, properties, false);
	}

	/**
	 * Returns null for an absent option so that callers can leave the default unchanged; a String
	 * gives true only for "true" in any case, and any other type fails with its value in the
	 * message.
	 */
	private Boolean getBooleanValue(Object value) throws Exception
	{
		if (value == null) return null;
		if (value instanceof Boolean) return (Boolean)value;
		else if (value instanceof String) return Boolean.valueOf((String)value);
		throw new Exception(Messages.getString("JsonNodeToObject.0") + value);
	}

	public JsonNodeToObject(InputStream is, String encoding,Map<String, Object> properties, boolean inputXml) throws Exception
	{
		if (inputXml)
		{
			// XML input is parsed directly, with DTDs and external entities turned off in the
			// factory.
			XMLInputFactory factory = XMLInputFactory.newFactory();
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			jxer = factory.createXMLEventReader(is, encoding);
		}
		else
		{
			// JSON input is shown as XML events; ARRAY_TAG is the array mode the type-attribute
			// handling in read relies on.
			jer = new JsonEventReader(is, encoding);
			jxer = new JsonXmlEventReader(jer);
			((JsonXmlEventReader)jxer).setArrayMode(JsonXmlEventReader.ArrayMode.ARRAY_TAG);
		}

		// Only a true value has an effect here, so a false or missing option leaves the default.
		Boolean b = getBooleanValue(properties.get(DECIMAL_AS_DOUBLE));
		if (Boolean.TRUE.equals(b)) decimalAsDouble = true;
		// The integer options are checked in a fixed order and the last true one wins: with
		// INTEGER_AS_LONG and INTEGER_AS_BIGINTEGER both true, the result is integerAsBigInteger.
		b = getBooleanValue(properties.get(INTEGER_AS_LONG));
		if (Boolean.TRUE.equals(b)) integerBehaviour = IntegerBehaviour.integerAsLong;
		b = getBooleanValue(properties.get(INTEGER_AS_INTEGER));
		if (Boolean.TRUE.equals(b)) integerBehaviour = IntegerBehaviour.integerAsInteger;
		b = getBooleanValue(properties.get(INTEGER_AS_INTEGER_OR_LONG));
		if (Boolean.TRUE.equals(b)) integerBehaviour = IntegerBehaviour.integerAsIntegerOrLong;
		b = getBooleanValue(properties.get(INTEGER_AS_BIGINTEGER));
		if (Boolean.TRUE.equals(b)) integerBehaviour = IntegerBehaviour.integerAsBigInteger;

		// Unlike the other options, these three take any present value, so an explicit false is
		// kept too.
		b = getBooleanValue(properties.get(KEEP_NULL_ITEM));
		if (b != null) keepNullItem = b;
		b = getBooleanValue(properties.get(KEEP_NULL_VALUE));
		if (b != null) keepNullValue = b;
		b = getBooleanValue(properties.get(KEEP_EMPTY_VALUE));
		if (b != null) keepEmptyValue = b;
		b = getBooleanValue(properties.get(RESULT_AS_JSON_STRING));
		if (Boolean.TRUE.equals(b)) resultAsJsonString = true;
		b = getBooleanValue(properties.get(PARSE_BSON_DATATYPE));
		if (Boolean.TRUE.equals(b)) parseBsonDataType = true;
		b = getBooleanValue(properties.get(BASE64BINARY_AS_BYTE_ARRAY));
		if (Boolean.TRUE.equals(b)) base64BinaryAsByteArray = true;

		b = getBooleanValue(properties.get(ITERATIVE_MAP_VALUES_AS_LIST));
		if (Boolean.TRUE.equals(b)) iterativeMapValuesAsList = true;
		b = getBooleanValue(properties.get(DISABLE_DECIMAL_POLYMORPHY));
		if (Boolean.TRUE.equals(b)) disableDecimalPolymorphy = true;

		// BSON style is set only after the options are read, since parseBsonDataType is known only
		// then.
		if (jxer instanceof JsonXmlEventReader)
		{
			((JsonXmlEventReader)jxer).setBsonStyle(parseBsonDataType);
		}
	}

	/**
	 * handleNode gets each value captured at the start path, possibly more than once; handleEnd is
	 * called at the end of the document, or once after readJsonEvents.
	 */
	public static interface JsonNodeToObjectHandler
	{
		public void handleNode(Object node) throws Exception;
		public void handleEnd() throws Exception;
	}

	/**
	 * The adapter gets the full event list of one element and is stored in the result tree in
	 * place of that element's converted value.
	 */
	public static interface JsonNodeToStringHandler
	{
		public IJsonUtils.Adapter createAdapter(Collection<XMLEvent> string) throws Exception;
	}

	/**
	 * A slash-separated element path kept as a stack of segments, used both for the current
	 * position and for patterns to match against it.
	 */
	static class Path
	{
		public Path()
		{
			;
		}

		/**
		 * Splitting keeps empty segments, so a leading slash yields an empty first segment: "/a/b"
		 * becomes "", "a", "b".
		 */
		public Path(String path)
		{
			for (String part : path.split("/"))
			{
				add(part);
			}
		}

		Stack stack = new Stack();

		void add(String part)
		{
			stack.add(part);
		}

		void remove()
		{
			if (!stack.isEmpty()) stack.pop();
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(stack);
		}

		/**
		 * A segment "*" acts as a wildcard, but only in the path passed as the argument, so
		 * callers put the pattern on the right: currentPath.equals(pattern).
		 */
		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof Path)) return false;
			Path path = (Path) o;
			if (path.stack.size() != stack.size()) return false;
			for(int i=0; i<stack.size();i++)
			{
				Object str = path.stack.get(i);
				if (!str.equals("*") && !stack.get(i).equals(str)) return false;
			}
			return true;
		}

		/**
		 * Prefixes every segment with a slash, so "a", "b" prints as "/a/b" and an empty path as
		 * "".
		 */
		@Override
		public String toString()
		{
			String ret = "";
			for(int i=0; i<stack.size();i++)
			{
				ret += "/" + stack.get(i);
			}
			return ret;
		}

		public int size()
		{
			return stack.size();
		}
	}

	/**
	 * Returns true if at least one value was handed to the handler on the XML-event route;
	 * startPath must not be null there, as it is split into a Path.
	 */
	public boolean read(final JsonNodeToObjectHandler handler, String startPath, Map<String, JsonNodeToStringHandler> stringContentHandler) throws Exception
	{
		// XML input always takes the XML-event route, because jer is null then; JSON input goes to
		// readJsonEvents only when BSON parsing or a JSON-string result is wanted.
		if (!parseBsonDataType && !resultAsJsonString || jer == null)
		{
			XMLEventFactory eventFactory = null; 
			
			Object ret = null;
			String currentName = null;
			// value type of the current element: 1 string, 2 boolean, 3 decimal, 4 nil, 5 base64Binary, 6-12 integer/int/long/double/float/short/byte
			int valueType = 0;
			// path is the pattern to capture, and currentPath follows the element nesting of the
			// input.
			Path path = new Path(startPath);
			Path currentPath = new Path();
			// Null while outside a captured subtree; once created, it holds the open containers,
			// the innermost on top.
			Stack stack = null;
			boolean deletedPath = false; 
			boolean found = false;
			boolean end = false;
			// The loop stops only when the reader runs out, so every match of a wildcard path is
			// handed out in turn.
			while (jxer.hasNext() && !end)
			{
				XMLEvent event = jxer.nextEvent();
	
				if (event.isStartElement())
				{
					// names wrapped in "_." and "._" are hex encoded
					currentName = JsonUtils.decodeName(event.asStartElement().getName().getLocalPart());
					// The decoded name also serves as the map key for this element's value.
					currentPath.add(currentName);
					if (currentPath.equals(path))
					{
						// A fresh container stack starts each capture, so values from an earlier
						// match are not mixed in.
						stack = new Stack();
					}
					if (stack != null)
					{
						boolean stringHandler = false;
						if (stringContentHandler != null)
						{
							// Patterns are checked against the full current path, including
							// wildcards, as with the start path.
							for(Map.Entry<String, JsonNodeToStringHandler> entry : stringContentHandler.entrySet())
							{
								Path entryPath = new Path(entry.getKey());
								if (currentPath.equals(entryPath))
								{
									stringHandler = true;
									
									List<XMLEvent> events = new ArrayList();
									Iterator<Attribute> it = event.asStartElement().getAttributes();
									List<Attribute> attrs = new ArrayList();
									while (it.hasNext())
									{
										Attribute attr = it.next();
										attrs.add(attr);
									}
									// The factory is built lazily, only once a string handler
									// actually matches.
									if (eventFactory == null) eventFactory = XMLEventFactory.newFactory();
									event = eventFactory.createStartElement(event.asStartElement().getName().getPrefix(), event.asStartElement().getName().getNamespaceURI(), event.asStartElement().getName().getLocalPart(), attrs.iterator(), event.asStartElement().getNamespaces(), event.asStartElement().getNamespaceContext());
									// The adapter gets the node itself: its rebuilt start element,
									// then everything up to and including its closing tag, which
									// getEvents consumes. The main loop never sees that end
									// element, so the path is popped here instead.
									events.add(event);
									events.addAll(getEvents(jxer));
									
									IJsonUtils.Adapter coll = entry.getValue().createAdapter(events);
									
									// With an empty stack the adapter has no parent, so it is not
									// stored anywhere.
									if (stack.size() > 0)
									{
										Object parent = stack.lastElement();
										if (parent instanceof List) ((List)parent).add(coll);
										else if (parent instanceof Map) putValue((Map)parent, currentName, coll);
									}
									currentPath.remove();
								}
							}
						}
						if (!stringHandler)
						{
							// Reset for each element, so a container (no leaf type) keeps 0 and
							// its later end element pops the stack.
							valueType = 0;
							Object newObject = null;
							
							// For xsi:nil="true", null is stored into a parent map, and into a
							// parent list when keepNullItem is set. valueType stays 4, so the later end
							// element does not pop the stack.
							Attribute nilAttr = event.asStartElement().getAttributeByName(nil);
							if (nilAttr != null)
							{
								if (nilAttr.getValue().equals("true"))
								{
									valueType = 4;
									if (stack.size() > 0)
									{
										Object parent = stack.lastElement();
										if (parent instanceof Map) putValue((Map)parent, currentName, null);
										else if (parent instanceof List && keepNullItem) ((List)parent).add(null);
									}
									continue;
								}
							}
							
							// A type attribute that is not recognised, base64Binary without its
							// option too, reads the element's text as a string, so that its end
							// element leaves the enclosing container in place.
							Attribute attr = event.asStartElement().getAttributeByName(type);
							// json:array and json:object make a new container; other types only
							// set valueType and wait for the text.
							if (attr != null)
							{
								if (attr.getValue().equals("json:array"))
								{
									newObject = new ArrayList();
								}
								else if (attr.getValue().equals("json:object"))
								{
									newObject = new LinkedHashMap();
								}
								else if (attr.getValue().equals("string"))
								{
									valueType = 1;
								}
								else if (attr.getValue().equals("boolean"))
								{
									valueType = 2;
								}
								else if (attr.getValue().equals("decimal"))
								{
									valueType = 3;
								}
								else if (attr.getValue().equals("base64Binary") && base64BinaryAsByteArray)
								{
									valueType = 5;
								}
								else if (attr.getValue().equals("integer"))
								{
									valueType = 6;
								}
								else if (attr.getValue().equals("int"))
								{
									valueType = 7;
								}
								else if (attr.getValue().equals("long"))
								{
									valueType = 8;
								}
								else if (attr.getValue().equals("double"))
								{
									valueType = 9;
								}
								else if (attr.getValue().equals("float"))
								{
									valueType = 10;
								}
								else if (attr.getValue().equals("short"))
								{
									valueType = 11;
								}
								else if (attr.getValue().equals("byte"))
								{
									valueType = 12;
								}
								else
								{
									valueType = 1;
								}
							}


							
							// The parent is looked up before the push, so the new container is
							// attached to its enclosing one and then becomes the target for its
							// own children.
							if (newObject != null)
							{
								if (stack.size() > 0)
								{
									Object parent = stack.lastElement();
									if (parent instanceof List) ((List)parent).add(newObject);
									else if (parent instanceof Map) putValue((Map)parent, currentName, newObject);
								}
								stack.add(newObject);
							}
							// Needed because an empty string element has no characters event, so
							// nothing else would store it; peek looks ahead without consuming the
							// end element.
							if (keepEmptyValue && valueType == 1 && jxer.peek().isEndElement() && stack.size() > 0)
							{
								Object parent = stack.lastElement();
								if (parent instanceof List)
								{
									((List) parent).add("");
								}
								else if (parent instanceof Map)
								{
									putValue((Map) parent, currentName, "");
								}
							}
						}
					}
				}
				else if (event.isEndElement())
				{
					// Only container ends (valueType 0) pop the stack, because leaf elements never
					// push anything.
					if (stack != null)
					{
						// Because each end element resets valueType to 0, the end of a leaf is
						// skipped here, while the end of its enclosing container pops it: for
						// {"a":"x"}, the end of a leaves the map open, and the next end pops it.
						if (valueType == 0 && stack.size() > 0 && !deletedPath)
						{
							ret = stack.pop();
							// A popped container completes the capture only when it is the one at
							// the start path; inner containers are already held by their parents.
							if (currentPath.equals(path) && ret != null)
							{
								found = true;
								handler.handleNode(ret);
								// Clearing the stack stops capturing until the path matches again.
								stack = null;
							}
						}
						// A value at the start path itself, such as a JSON text that is one
						// value, is handed out as it ends.
						else if (stack.isEmpty() && currentPath.equals(path))
						{
							found = true;
							handler.handleNode(ret);
							stack = null;
						}
					}
					// The path is popped for every end element, matched or not, keeping it in step
					// with the nesting.
					if (!deletedPath) currentPath.remove();
					deletedPath = false;
					valueType = 0;
	
				}
				else if (event.isCharacters())
				{
					if (stack != null)
					{
						// Each characters event is converted on its own, using the type set by the
						// most recent start element.
						String data = event.asCharacters().getData();
						Object value = null;
						if (valueType == 1) value = data;
						else if (valueType == 2) value = Boolean.valueOf(data);
						else if (valueType == 3)
						{
							// Without polymorphy, a "decimal" with no dot and no exponent is
							// parsed as an integer under integerBehaviour. For example, "42"
							// becomes an Integer and "4.2" or "1e5" a BigDecimal, or a Double if
							// decimalAsDouble is set.
							if (disableDecimalPolymorphy || JsonUtils.isDecimal(data))
							{
								if (decimalAsDouble) value = Double.parseDouble(data);
								else value = DatatypeConverter.parseDecimal(data);
							}
							else
							{
								// Integer.parseInt fails on numbers outside the int range, so
								// integerAsInteger throws on them.
								switch (integerBehaviour)
								{
									case integerAsLong:
									{
										value = Long.parseLong(data);
										break;
									}
									case integerAsInteger:
									{
										value = Integer.parseInt(data);
										break;
									}
									// Falls back to long on overflow: "42" gives Integer 42, while
									// "3000000000" overflows int and gives Long 3000000000.
									case integerAsIntegerOrLong:
									{
										try
										{
											value = Integer.parseInt(data);
										}
										catch (NumberFormatException nfe)
										{
											value = Long.parseLong(data);
										}
										break;
									}
									case integerAsBigInteger:
									{
										value = DatatypeConverter.parseInteger(data);
										break;
									}
									default:
									{
										value = DatatypeConverter.parseInt(data);
										break;
									}
								}
							}
						}
						else if (valueType == 4) value = null;
						else if (valueType == 5 && base64BinaryAsByteArray) value = DatatypeConverter.parseBase64Binary(data);
						else if (valueType == 6) value = DatatypeConverter.parseInteger(data);
						else if (valueType == 7) value = DatatypeConverter.parseInt(data);
						else if (valueType == 8) value = DatatypeConverter.parseLong(data);
						else if (valueType == 9) value = DatatypeConverter.parseDouble(data);
						else if (valueType == 10) value = DatatypeConverter.parseFloat(data);
						else if (valueType == 11) value = DatatypeConverter.parseShort(data);
						else if (valueType == 12) value = DatatypeConverter.parseByte(data);
						// With no open container, the value itself becomes the result in ret,
						// handed out at the element's end.
						if (stack.size() > 0)
						{
							Object parent = stack.lastElement();
							// A nil item was added to a list at its start element, so only other
							// values are added here. A map always gets the value, including null.
							if (parent instanceof List) { if (valueType != 4) ((List)parent).add(value);  }
							else if (parent instanceof Map) { putValue((Map)parent, currentName,  value);  }
						}
						else ret = value;
					}
				}
				else if (event.isEndDocument())
				{
					// Fires even when nothing matched the start path, so the handler always learns
					// the input has ended.
					handler.handleEnd();
				}
			}
			return found;
		}
		else
		{
			// Here startPath is passed on unparsed to JsonEventCatcher, which decides what is
			// captured.
			return readJsonEvents(handler, startPath);
		}
	}

	/**
	 * Collects the rest of an element whose start was already read, so depth starts at 1. After
	 * <a> in <a><b/></a>, it returns <b>, </b> and </a>, stopping when depth reaches 0; if the
	 * input ends first, it returns what it has.
	 */
	private List<XMLEvent> getEvents(XMLEventReader reader) throws XMLStreamException
	{
        List<XMLEvent> events = new ArrayList();
        int depth = 1;
        while (reader.hasNext() && depth>0)
        {
            XMLEvent e = reader.nextEvent();
            events.add(e);
            if (e.isStartElement()) depth++;
            else if (e.isEndElement()) depth--;
        }
        return events;
	}

	/**
	 * JsonEventCatcher reports each captured node as handleStart, its events, then handleEnd; this
	 * buffers the events and builds either JSON text or an object tree from them. Returns true if
	 * any node was started.
	 */
	private boolean readJsonEvents(final JsonNodeToObjectHandler handler, String startPath) throws Exception
	{
		// A one-element array lets the anonymous handler set the result, since a captured local
		// must be effectively final.
		final boolean[] ret = new boolean[1];
		new JsonEventCatcher(jer).read(new JsonEventCatcher.JsonEventHandler()
		{
			Stack stack;

			@Override
			public void handleStart()
			{
				// A new buffer per node keeps the events of successive captured nodes apart.
				stack = new Stack();
				ret[0] = true;
			}

			@Override
			public void handleEvent(JSonEvent event)  throws IOException
			{
				stack.add(event);
			}

			@Override
			public void handleEnd() throws Exception
			{
				// The buffered events are written back out as UTF-8 JSON text and handed out as
				// one String.
				if (resultAsJsonString)
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					JsonEventWriter jew = new JsonEventWriter(baos, "UTF-8");
					Iterator<JSonEvent> it = stack.iterator();
					while (it.hasNext())
					{
						JSonEvent je = it.next();
						jew.add(je);
					}
					jew.close();
					handler.handleNode(new String(baos.toByteArray(), Charset.forName("UTF-8")));
				}
				else
				{
					// Rebuilds the value in event order, as iterating a Stack goes from the first
					// added element to the last.
					Stack containers = new Stack();
					Object root = null;
					String memberName = null;
					Iterator<JSonEvent> it = stack.iterator();
					while (it.hasNext())
					{
						// The parent is read before this event changes containers, so a new
						// container attaches to its enclosing one and an end event checks the
						// container being closed.
						Object parent = containers.size() > 0 ? containers.peek() : null;
						JSonEvent je = it.next();
						Object newObject = null;
						// Only the first value-producing event sets root, so root is the outermost
						// container or a lone scalar.
						if (je.getType() == JSonEvent.Type.START_ARRAY)
						{
							newObject = new ArrayList();
							if (root == null) root = newObject;
							containers.add(newObject);
						}
						else if (je.getType() == JSonEvent.Type.START_OBJECT)
						{
							newObject = new LinkedHashMap();
							containers.add(newObject);
							if (root == null) root = newObject;
						}
						else if (je.getType() == JSonEvent.Type.MEMBER)
						{
							// The name is held for the next value or container; continue skips the
							// reset at the bottom so it survives until then.
							memberName = je.getName();
							continue;
						}
						else if (je.getType() == JSonEvent.Type.VALUE)
						{
							String tmp = je.getName();
							switch (je.getBsonDataType())
							{
								// A BSON datetime holds milliseconds since the epoch as text, and
								// it becomes a java.util.Date.
								case JSonEvent.bson_datetime_type:
								{
									// UTC datetime
									newObject = new Date(DatatypeConverter.parseLong(tmp));
									break;
								}
							}
							// Plain values are told apart by their text: the literals null, true
							// and false, then decimal, else integer under integerBehaviour, as in
							// read.
							if (newObject == null)
							{
								if (tmp.equals("null"))
								{
									newObject = null;
								}
								else if (tmp.equals("true"))
								{
									newObject = true;
								}
								else if (tmp.equals("false"))
								{
									newObject = false;
								}
								else if (JsonUtils.isDecimal(tmp))
								{
									if (decimalAsDouble) newObject = Double.parseDouble(tmp);
									else newObject = DatatypeConverter.parseDecimal(tmp);
								}
								else
								{
									switch (integerBehaviour)
									{
										case integerAsLong:
										{
											newObject = Long.parseLong(tmp);
											break;
										}
										case integerAsInteger:
										{
											newObject = Integer.parseInt(tmp);
											break;
										}
										case integerAsIntegerOrLong:
										{
											try
											{
												newObject = Integer.parseInt(tmp);
											}
											catch (NumberFormatException nfe)
											{
												newObject = Long.parseLong(tmp);
											}
											break;
										}
										case integerAsBigInteger:
										{
											newObject = DatatypeConverter.parseInteger(tmp);
											break;
										}
										default:
										{
											newObject = DatatypeConverter.parseInt(tmp);
											break;
										}
									}
								}
								if (root == null) root = newObject;
							}
						}
						else if (je.getType() == JSonEvent.Type.STRING)
						{
							// STRING events give the text as is, so "true" in quotes stays a
							// String.
							newObject = je.getName();
							if (root == null) root = newObject;
						}
						else if (je.getType() == JSonEvent.Type.END_OBJECT || je.getType() == JSonEvent.Type.END_ARRAY)
						{
							// Nothing is stored for an end event: newObject is null and memberName
							// was cleared.
							containers.pop();
						}
						// A null VALUE is added to a list only with keepNullItem, while nulls from
						// other events are never added.
						if (parent instanceof List) { if (newObject != null || (keepNullItem && je.getType() == JSonEvent.Type.VALUE)) ((List)parent).add(newObject); }
						else if (parent instanceof Map)
						{
							// A null member value is stored only with keepNullValue, and only when
							// a member name precedes it.
							if (memberName != null && (newObject != null || keepNullValue)) putValue((Map)parent, memberName,  newObject);
						}
						// Cleared after each value, so a name never carries over to a later event.
						memberName = null;
					}
					handler.handleNode(root);
				}
				stack = null;
			}
		}, startPath);
		// Called once after all nodes, not per node.
		handler.handleEnd();
		return ret[0];
	}

	/**
	 * Stores a member; with iterativeMapValuesAsList, repeated keys collect their values instead
	 * of the last one replacing the others.
	 */
	private void putValue(Map map, String key, Object value)
	{
		if (iterativeMapValuesAsList)
		{
			Object o = map.get(key);
			// A key holding null counts as absent, so the new value replaces it.
			if (o != null)
			{
				List list = null;
				// If the stored value is already a List, including an array read for that key, the
				// new value is appended to it.
				if (o instanceof List) list = (List)o;
				else
				{
					// On the second value for a key, both go into a new list: a=1 then a=2 gives
					// [1, 2], and a=3 then makes [1, 2, 3].
					list = new IterativeValueArrayList();
					map.put(key, list);
					list.add(o);
				}
				list.add(value);
			}
			else
			{
				map.put(key, value);
			}
		}
		else
		{
			map.put(key, value);
		}
	}

	/**
	 * Differs from ArrayList only by implementing IIterativeValue, so a list built from repeated
	 * keys can be told apart from an array value.
	 */
	public static class IterativeValueArrayList extends ArrayList implements IIterativeValue
	{
	}
}
