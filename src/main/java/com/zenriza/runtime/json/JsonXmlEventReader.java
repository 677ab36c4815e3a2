/*
 * Turns the stream of JSON events read from a JsonEventReader into StAX XML events, so JSON can be
 * consumed through the XMLEventReader interface. nextEvent pulls JSON events one at a time and
 * hands each to createEvent, which adds zero or more XML events to queue and keeps a stack of
 * StackType frames for the open document, objects, arrays and pending member names. Queued events
 * are returned before another JSON event is read. Object members become elements named after the
 * member, and array entries become elements named by arrayItemName, or by the member name in
 * ARRAY_ITEM_TAG mode. The first element is named rootName and carries the namespace declarations,
 * and the setters only affect events not yet built.
 */
package com.zenriza.runtime.json;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.XMLEvent;

import com.zenriza.runtime.json.JSonEvent.Type;

@SuppressWarnings("unchecked")
public class JsonXmlEventReader implements XMLEventReader {
	/**
	 * ARRAY_TAG wraps each array in its own element marked as a JSON array; ARRAY_ITEM_TAG writes
	 * no element for an array that is a member value and instead repeats the member name on each
	 * item, marking items with the JSON_ARRAY_ITEM attribute.
	 */
	public enum ArrayMode {
		ARRAY_TAG, ARRAY_ITEM_TAG
	};

	/**
	 * When true, createElement adds no type, nil or array attributes, but the namespace
	 * declarations on the first element are still written.
	 */
	boolean disableAttributes;

	public void setDisableAttributes(boolean disableAttributes) {
		this.disableAttributes = disableAttributes;
	}

	public void setArrayItemName(String arrayItemName) {
		this.arrayItemName = arrayItemName;
	}

	public void setRootName(String rootName) {
		this.rootName = rootName;
	}

	public void setArrayMode(ArrayMode arrayMode) {
		this.arrayMode = arrayMode;
	}

	ArrayMode arrayMode = ArrayMode.ARRAY_TAG;
	String arrayItemName = "item";
	String rootName = "root";
	private JsonEventReader reader;
	private JSonEvent nextEvent;
	XMLEventFactory eventFactory;
	/**
	 * XML events built but not yet returned; one JSON event may add several, e.g. a member value
	 * adds a start element, characters and an end element.
	 */
	LinkedList<XMLEvent> queue = new LinkedList<XMLEvent>();
	int count = 0;

	/**
	 * True until the first element is created; that element gets rootName, the namespace
	 * declarations, and a json:array type even in ARRAY_ITEM_TAG mode.
	 */
	boolean isRoot = true;

	/**
	 * One open JSON construct: jo is the event that opened it, name is used for its end tag,
	 * originalName is the name array items reuse in ARRAY_ITEM_TAG mode, elementWritten tells
	 * END_ARRAY whether a start element was queued, and isRoot marks the outermost container.
	 */
	class StackType {
		JSonEvent jo;
		String name;
		String originalName;
		int count = 0;
		boolean elementWritten = false;
		boolean isRoot = false;
	}

	LinkedList<StackType> stack = new LinkedList<JsonXmlEventReader.StackType>();

	public JsonXmlEventReader(JsonEventReader jer) throws Exception {
		reader = jer;
		eventFactory = XMLEventFactory.newInstance();
	}

	public JsonXmlEventReader(InputStream is, String encoding) throws Exception {
		reader = new JsonEventReader(is, encoding);
		eventFactory = XMLEventFactory.newInstance();
	}

	public JsonXmlEventReader(Reader source) throws Exception {
		reader = new JsonEventReader(source);
		eventFactory = XMLEventFactory.newInstance();
	}

	/**
	 * Iterator form of nextEvent; stream errors become unchecked RuntimeExceptions because
	 * Iterator.next cannot throw checked exceptions.
	 */
	@Override
	public Object next() {
		try {
			return nextEvent();
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void remove() {

	}

	private void createEndElement(String name) {
		queue.add(eventFactory.createEndElement("", null, name));
	}

	/**
	 * Queues one start element for name, with array markers first and then a type taken from the
	 * event, e.g. VALUE "12.5" matches the number pattern and gets type decimal, while VALUE "1."
	 * fails it, since a dot needs digits after it, and gets type string.
	 */
	private void createElement(String name, boolean isArray, boolean isArrayItem, JSonEvent evt,
			StackType parentStack) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		if (!disableAttributes) {
			if (arrayMode == ArrayMode.ARRAY_ITEM_TAG && isArrayItem) {
				Attribute attr = eventFactory.createAttribute(JsonConstants.JSON_ARRAY_ITEM, "true");
				attributes.add(attr);
			} else if ((arrayMode == ArrayMode.ARRAY_TAG || isRoot) && isArray) {
				Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, "json:array");
				attributes.add(attr);
			}
			if (evt.getType() == Type.STRING) {
				Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, "string");
				attributes.add(attr);
			} else if (evt.getType() == Type.VALUE) {
				// A BSON data type of -2 means no BSON type is attached; only then do the textual
				// checks below decide the type.
				if (evt.getBsonDataType() != -2) {
					String typeName = evt.getBsonXmlDataType();
					if (typeName != null) {
						Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, typeName);
						attributes.add(attr);
					}
				} else if (evt.getName().toLowerCase().equals("null")) {
					Attribute attr = eventFactory.createAttribute(JsonConstants.XML_NIL, "true");
					attributes.add(attr);
				} else if (evt.getName().equals("true") || evt.getName().equals("false")) {
					Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, "boolean");
					attributes.add(attr);
				} else {
					if (evt.getName().matches("-?(?:0|[1-9]\\d*)(?:\\.\\d+)?(?:[eE][+-]?\\d+)?")) {
						Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, "decimal");
						attributes.add(attr);
					} else {
						Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, "string");
						attributes.add(attr);
					}
				}
			} else if (evt.getType() == Type.START_OBJECT) {
				Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, "json:object");
				attributes.add(attr);
			}
		}
		// The json and xsi namespaces are declared once, on the first start element, because
		// isRoot is then cleared.
		List<Namespace> namespaces = new ArrayList<Namespace>();
		if (isRoot) {
			namespaces.add(eventFactory.createNamespace(JsonConstants.jsonPrefix, JsonConstants.JSON_NAMESPACE_URI));
			namespaces.add(eventFactory.createNamespace(JsonConstants.xsiPrefix, JsonConstants.XSI_NAMESPACE_URI));
			isRoot = false;
		}
		queue.add(eventFactory.createStartElement("", null, name, attributes.iterator(), namespaces.iterator()));
	}

	// names that are not valid XML names are hex-encoded between "_." and "._"
	private String readName(JSonEvent jo) throws XMLStreamException {
		if (JsonUtils.checkIfNameIsValid(jo.getName())) {
			return jo.getName();
		} else {
			try {
				return "_." + JsonUtils.encodeHexString(jo.getName())
						+ "._";
			} catch (UnsupportedEncodingException e) {
				throw new XMLStreamException(e);
			}
		}

	}

	private String encodingProcessing;

	public void setEncodingProcessingInstruction(String encodingProcessing) {
		this.encodingProcessing = encodingProcessing;
	}

	private String xmlVersion = "1.0";

	public void setXmlVersion(String xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	// returns true when no XML event was produced and the next JSON event must be read
	private boolean createEvent(JSonEvent jo) throws XMLStreamException {
		// The top frame is the construct this event belongs to; for a value that follows a member
		// name it is that member's frame.
		StackType parentStack = stack.size() > 0 ? stack.getLast() : null;
		// An item reuses its parent's name only in ARRAY_ITEM_TAG mode and only inside a non-root
		// array, so items of a top-level array still get arrayItemName.
		boolean arrayItem = parentStack != null && !parentStack.isRoot
				&& parentStack.jo.getType() == Type.START_ARRAY && arrayMode == ArrayMode.ARRAY_ITEM_TAG;
		boolean readMore = false;
		switch (jo.getType()) {
		case START_ARRAY: {
			StackType currentStack = new StackType();
			currentStack.isRoot = isRoot;
			currentStack.jo = jo;
			// An array that is a member value takes the member's name and replaces the member
			// frame, so END_ARRAY later closes out the whole member.
			if (parentStack.jo.getType() == Type.MEMBER) {
				currentStack.name = stack.getLast().name;
				currentStack.originalName = currentStack.name;
				stack.removeLast();
			} else if (parentStack.jo.getType() == Type.START_ARRAY
					|| parentStack.jo.getType() == Type.START_DOCUMENT) {
				// Inside another array or at top level the name is arrayItemName, with the parent
				// frame's count appended only when it exceeds 1.
				currentStack.originalName = arrayItemName
						+ String.valueOf(parentStack.count > 1 ? parentStack.count : "");
				if (arrayItem) {
					currentStack.name = parentStack.originalName;
				} else {
					currentStack.name = currentStack.originalName;
				}
				// The outermost container is named rootName; with addArrayRoot set on the reader,
				// containers directly inside the root container are named rootName too.
				if (isRoot)
					currentStack.name = rootName;
				else if (getReader().addArrayRoot) {
					if (parentStack.isRoot)
						currentStack.name = rootName;
				}
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.2")); //$NON-NLS-1$
			}
			// In ARRAY_ITEM_TAG mode a member's array queues nothing and returns true so nextEvent
			// reads the next JSON event at once; its items carry the member name instead.
			if (isRoot || arrayMode == ArrayMode.ARRAY_TAG || arrayItem) {
				createElement(currentStack.name, true, arrayItem, jo, parentStack);
				currentStack.elementWritten = true;
			} else {
				readMore = true;
			}
			stack.add(currentStack);
			isRoot = false;
		}
			break;
		case END_ARRAY:
			// Closes the array element only if START_ARRAY wrote one, and drops the frame either
			// way.
			if (parentStack.jo.getType() == Type.START_ARRAY) {
				if (parentStack.elementWritten)
					createEndElement(parentStack.name);
				else
					readMore = true;
				stack.removeLast();
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.4")); //$NON-NLS-1$
			}
			break;
		case START_OBJECT: {
			StackType currentStack = new StackType();
			currentStack.isRoot = isRoot;
			currentStack.jo = jo;
			// Same naming rules as START_ARRAY, but an object always gets an element because its
			// members need a parent.
			if (parentStack.jo.getType() == Type.MEMBER) {
				currentStack.name = stack.getLast().name;
				currentStack.originalName = currentStack.name;
				stack.removeLast();
			} else if (parentStack.jo.getType() == Type.START_ARRAY
					|| parentStack.jo.getType() == Type.START_DOCUMENT) {
				currentStack.originalName = arrayItemName
						+ String.valueOf(parentStack.count > 1 ? parentStack.count : "");
				if (arrayItem) {
					currentStack.name = parentStack.originalName;
				} else {
					currentStack.name = currentStack.originalName;
				}
				if (isRoot)
					currentStack.name = rootName;
				else if (getReader().addArrayRoot) {
					if (parentStack.isRoot)
						currentStack.name = rootName;
				}
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.3")); //$NON-NLS-1$
			}
			createElement(currentStack.name, false, arrayItem, jo, parentStack);
			currentStack.elementWritten = true;
			stack.add(currentStack);
			isRoot = false;
		}
			break;
		case END_OBJECT:
			if (parentStack.jo.getType() == Type.START_OBJECT) {
				createEndElement(parentStack.name);
				stack.removeLast();
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.5")); //$NON-NLS-1$
			}
			break;
		case MEMBER:
			// A member only pushes its element name and queues no event, so returning true makes
			// nextEvent read its value right away; names that are not valid XML names go through
			// readName.
			if (parentStack.jo.getType() == Type.START_OBJECT) {
				StackType currentStack = new StackType();
				currentStack.jo = jo;
				currentStack.name = readName(jo);
				currentStack.originalName = currentStack.name;
				stack.add(currentStack);
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.1")); //$NON-NLS-1$
			}
			return true;
		case STRING:
		case VALUE:
			// A null literal gets an empty element whose nil attribute is set by createElement.
			boolean nullValue = jo.getType() == Type.VALUE && jo.getName().toLowerCase().equals("null");
			// Worked case: {"a":5} queues a start element a with type decimal, text 5 and an end
			// element, then pops the member frame so the object frame is on top again.
			if (parentStack.jo.getType() == Type.MEMBER) {
				createElement(parentStack.name, false, arrayItem, jo, parentStack);
				if (!nullValue)
					queue.add(eventFactory.createCharacters(bsonData(jo)));
				createEndElement(parentStack.name);
				stack.removeLast();
			} else if (parentStack.jo.getType() == Type.START_ARRAY || parentStack.jo.getType() == Type.START_DOCUMENT) {
				String name;
				if (arrayItem) {
					name = parentStack.originalName;
				} else {
					name = arrayItemName + String.valueOf(parentStack.count > 1 ? parentStack.count : "");
				}
				// A scalar document such as 7 becomes a single rootName element.
				if (isRoot)
					name = rootName;
				else if (getReader().addArrayRoot) {
					if (parentStack.isRoot)
						name = rootName;
				}
				createElement(name, false, arrayItem, jo, parentStack);
				// Array items get the same BSON conversion as member values, and a null item
				// no text either.
				if (!nullValue)
					queue.add(eventFactory.createCharacters(bsonData(jo)));
				createEndElement(name);
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.6")); //$NON-NLS-1$
			}
			break;
		case END_DOCUMENT:
			// The end document event is queued before the stack check, so a frame still open at
			// the end makes this throw.
			queue.add(eventFactory.createEndDocument());
			if (parentStack.jo.getType() == Type.START_DOCUMENT) {
				stack.removeLast();
			} else {
				throw new XMLStreamException(Messages.getString("JsonXmlEventReader.0")); //$NON-NLS-1$
			}
			break;
		case START_DOCUMENT:
			// The encoding is passed only when a non-empty value was set; xmlVersion defaults to
			// 1.0.
			if (encodingProcessing != null && !encodingProcessing.isEmpty()) {
				queue.add(eventFactory.createStartDocument(encodingProcessing, xmlVersion));
			} else {
				queue.add(eventFactory.createStartDocument(null, xmlVersion));
			}
			StackType currentStack = new StackType();
			currentStack.jo = jo;
			stack.add(currentStack);
			break;
		default:
			throw new XMLStreamException(Messages.getString("JsonXmlEventReader.7") + jo.getType() + Messages.getString("JsonXmlEventReader.8")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return readMore;
	}

	public void setBsonStyle(boolean bsonStyle) {
		// Passed straight to the underlying JsonEventReader, so it needs the reader still open.
		reader.setBsonStyle(bsonStyle);
	}

	XMLEvent currentEvent;

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		// Pending events are served first; a JSON event is read only when the queue is empty.
		if (queue.size() > 0) {
			currentEvent = queue.poll();
			return currentEvent;
		}
		try {
			nextEvent = reader.readNext();
		} catch (Exception e) {
			throw new XMLStreamException(e);
		}
		// A null from readNext means the JSON input is exhausted, and nextEvent then returns null.
		if (nextEvent != null) {
			// Keeps reading past JSON events that queue nothing, such as member names, until
			// createEvent returns false.
			while (createEvent(nextEvent)) {
				try {
					nextEvent = reader.readNext();
				} catch (Exception e) {
					throw new XMLStreamException(e);
				}
			}
			if (queue.size() > 0) {
				currentEvent = queue.poll();
				return currentEvent;
			} else
				return null;
		} else
			return null;
	}

	@Override
	public boolean hasNext() {
		// True while events are queued or the JSON reader has more; after close the reader is
		// null, so only queued events count.
		if (queue.size() > 0)
			return true;
		if (reader != null && reader.hasNext())
			return true;
		return false;
	}

	@Override
	public XMLEvent peek() throws XMLStreamException {
		// The next event is read ahead and kept first in the queue, so nextEvent still gives it.
		if (queue.isEmpty() && hasNext()) {
			XMLEvent event = nextEvent();
			if (event != null)
				queue.addFirst(event);
		}
		return queue.peek();
	}

	@Override
	public String getElementText() throws XMLStreamException {
		// Reading an element's text in one call is not supported; callers must walk the character
		// events themselves.
		throw new XMLStreamException();
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		// The start of the document and white space are skipped up to the next start or end
		// element; any other event fails.
		XMLEvent event = nextEvent();
		while (event != null && (event.isStartDocument() || event.isCharacters() && event.asCharacters().isWhiteSpace()))
			event = nextEvent();
		if (event != null && !event.isStartElement() && !event.isEndElement())
			throw new XMLStreamException(Messages.getString("JsonXmlEventReader.9")); //$NON-NLS-1$
		return event;
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		// No properties are exposed, so every name gives null.
		return null;
	}

	@Override
	public void close() throws XMLStreamException {
		try {
			reader.close();
		} catch (Exception e) {
			throw new XMLStreamException(e.getMessage(), e);
		}
		// Clearing the reader makes hasNext report false once the queue is empty.
		reader = null;
	}

	public JsonEventReader getReader() {
		return reader;
	}

	private String bsonData(JSonEvent evt) {
		// With a BSON type the event converts its own value to XML text; otherwise the JSON token
		// text is used as it stands.
		if (evt.getBsonDataType() != -2) {
			return evt.convertToXmlData();
		}
		return evt.getName();
	}
}
