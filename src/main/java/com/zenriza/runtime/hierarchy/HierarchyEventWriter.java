/*
 * Turns a stream of StAX XML events into hierarchy events and passes each one to the subclass
 * through handle. Start elements are pushed on a stack and checked against their end elements.
 * Text is appended to the open data element at the top of the stack. By default the outermost
 * element is skipped, so its children become the top level. Every adapter from
 * createXMLEventWriter shares this instance's stack and root flags.
 */
package com.zenriza.runtime.hierarchy;

import com.zenriza.runtime.hierarchy.event.StartElementEvent;
import com.zenriza.runtime.json.JsonConstants;
import com.zenriza.runtime.json.JsonUtils;

import java.io.IOException;
import java.util.Stack;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public abstract class HierarchyEventWriter {

	/**
	 * Start events of the elements now open, innermost on top; the skipped root is never pushed.
	 */
	Stack<HierarchyEvent> stack = new Stack<HierarchyEvent>();
	
	boolean currentValueIsNull;
	
	HierarchyEventFactory factory;
		
	public HierarchyEventWriter() {
		this.factory = HierarchyEventFactory.newFactory();
	}
	
	public abstract void handle(HierarchyEvent event) throws Exception;
	
	
	
	public void add(XMLEvent xmlEvent, IXMLConverter converter) throws XMLStreamException {
		write(xmlEvent, converter);
	}
	/**
	 * When true, the first start element and its end element produce no events.
	 */
	boolean disableFirstRoot = true;
	
	public void setDisableFirstRoot(boolean disableFirstRoot) {
		this.disableFirstRoot = disableFirstRoot;
	}
	
	/**
	 * Set when the skipped root starts and cleared at its end, so a later outermost element in the
	 * same stream is skipped again.
	 */
	boolean firstRootRead = false;
	
	private void write(XMLEvent xmlEvent, IXMLConverter converter) throws XMLStreamException {
		try {
			switch (xmlEvent.getEventType()) {
				case XMLStreamConstants.START_DOCUMENT: {
					handle(factory.createStartDocument());
					break;
				}
				case XMLStreamConstants.END_DOCUMENT: {
					handle(factory.createEndDocument());
					break;
				}
				case XMLStreamConstants.START_ELEMENT: {
					if (disableFirstRoot && !firstRootRead) { //It's the root element
						firstRootRead = true;
						break;
					}
					StartElement se = xmlEvent.asStartElement();
					String name = se.getName().getLocalPart();
					// Names wrapped as "_.X._" carry hex-encoded text: the markers are cut off, so
					// "_.X._" gives "X", and the rest is hex-decoded.
					if (name.startsWith("_.") && name.endsWith("._")) {
						name = name.substring(2, name.length() - 2);
						name = JsonUtils.decodeHexString(name);
					}
					Attribute type = se.getAttributeByName(JsonConstants.XML_TYPE);
					if (type != null) {
						// The type value is lowercased before lookup, so "Int" and "int" give the
						// same code.
						String lower = type.getValue().toLowerCase();
						int dt = converter.getTypeCode(lower);
						boolean data = converter.isDataType(dt);
						if (data) {
							// The event goes to the handler at once, before its text arrives; the
							// same object later gets its string data, which is complete only when
							// its end element is processed.
							StartElementEvent currentDataEvent = factory.createData(name, dt, null);
							Attribute nil = se.getAttributeByName(JsonConstants.XML_NIL);
							// Only the exact value "true" marks nil; "1" or "TRUE" leave the event
							// non-null.
							if (nil != null && nil.getValue().equals("true")) {
								currentDataEvent.setIsNull(true);
							}
							stack.add(currentDataEvent);
							handle(currentDataEvent);
						}
						else {
							HierarchyEvent event = factory.createStartElement(name, dt);
							stack.add(event);
							handle(event);
						}
					}
					else {
						// Without xsi:type the element is structural, with Integer.MIN_VALUE as
						// its type code.
						HierarchyEvent event = factory.createStartElement(name, Integer.MIN_VALUE);
						stack.add(event);
						handle(event);
					}
					break;
				}
					
				case XMLStreamConstants.END_ELEMENT: {
					// The stack is empty only after every pushed element has closed, so this end
					// event belongs to the skipped root.
					if (stack.size() == 0 && disableFirstRoot && firstRootRead) {
						firstRootRead = false;
						break; // This is the root element
					}
					
					// An end element with nothing open makes pop throw EmptyStackException, which
					// the catch below wraps in an XMLStreamException.
					StartElementEvent current = (StartElementEvent)stack.pop();
					if (current == null) {
						throw new XMLStreamException(Messages.getString("HierarchyEventWriter.1")); //$NON-NLS-1$
					}
					String name = xmlEvent.asEndElement().getName().getLocalPart();
					if (name.startsWith("_.") && name.endsWith("._")) {
						name = name.substring(2, name.length()-2);
						name = JsonUtils.decodeHexString(name);
					}
					// The end name, decoded as at the start, must equal the popped start name, or
					// the stream is rejected.
					if (HierarchyEvent.objectEquals(current.name, name)) {
						if (current.isStartElementEvent()) {
							// A data element without content and not nil gets an empty string
							if (current.isStartDataElementEvent()) {
								if (current.getData() == null && current.getStringData() == null && current.isNull() == false) {
									current.setStringData("");
								}
							}
							handle(factory.createEndElement(name));
						}
						else throw new XMLStreamException();
					} else {
						throw new XMLStreamException(Messages.getString("HierarchyEventWriter.2")); //$NON-NLS-1$
					}
					break;
				}
				case XMLStreamConstants.CHARACTERS:
				case XMLStreamConstants.CDATA: {
					HierarchyEvent he = stack.peek();
					if (he.isStartDataElementEvent()) {
						StartElementEvent dataCurrent = stack.peek().asStartElementEvent();
						if (!dataCurrent.isNull()) {
							// Text that comes in several chunks is joined.
							String previous = dataCurrent.getStringData();
							dataCurrent.setStringData(previous == null ? xmlEvent.asCharacters().getData() : previous + xmlEvent.asCharacters().getData());
						}
					} else if (he.isStartElementEvent() && he.asStartElementEvent().name.startsWith("rec_")) {
						// Do nothing
					} else {
						// Text in any other structural element, whitespace included, fails the
						// conversion; only names starting with "rec_" let it pass.
						throw new IOException(Messages.getString("HierarchyEventWriter.0")); //$NON-NLS-1$
					}
					break;
				}
				// Comments, processing instructions, SPACE events and other types produce nothing.
				default: {
					break;
				}
			}			
		}
		catch (Exception e) {
			// Every failure is wrapped in a new XMLStreamException, including the
			// XMLStreamExceptions thrown above.
			throw new XMLStreamException(e);
		}
	}
	
	public abstract void close() throws Exception ;
	
	boolean bsonStyle = false;
	
	/**
	 * Returns a StAX adapter bound to the given converter; namespaces are not kept, the getters
	 * return null, and the setters and flush do nothing.
	 */
	public XMLEventWriter createXMLEventWriter(final IXMLConverter converter) {

		return new XMLEventWriter() {
			
			
			@Override
			public void add(XMLEventReader xmlReader) throws XMLStreamException {
				try {
					while (xmlReader.hasNext()) {
						XMLEvent event = xmlReader.nextEvent();
						add (event);
					}
				}
				catch (Exception ex) {
					throw new XMLStreamException(ex);
				}
			}
			@Override
			public void flush() throws XMLStreamException {
			}
			@Override
			public NamespaceContext getNamespaceContext() {
				return null;
			}
			@Override
			public String getPrefix(String uri) throws XMLStreamException {
				return null;
			}
			@Override
			public void setDefaultNamespace(String uri) throws XMLStreamException {
			}
			@Override
			public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
			}
			@Override
			public void setPrefix(String prefix, String uri) throws XMLStreamException {
			}
			@Override
			public void add(XMLEvent event) throws XMLStreamException {
				HierarchyEventWriter.this.add(event, converter);
			}
			@Override
			public void close() throws XMLStreamException {
				try {
					HierarchyEventWriter.this.close();
				}
				catch (Exception e) {
					throw new XMLStreamException(e);
				}
			}
		};
	}
}
