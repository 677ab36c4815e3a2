/*
 * Adapts a pull source of HierarchyEvents, which subclasses supply through nextHierarchyEvent,
 * into a StAX XMLEventReader. Each hierarchy event becomes one or more XML events queued in
 * xmlEventStack, and the reader hands these out one at a time before pulling the next hierarchy
 * event. containerStack holds the open start elements, so each end event can be checked against
 * the name it closes. Its emptiness marks a root, which also gets the xsi namespace declaration.
 */
package com.zenriza.runtime.hierarchy;

import com.zenriza.runtime.hierarchy.event.EndElementEvent;
import com.zenriza.runtime.hierarchy.event.StartElementEvent;
import com.zenriza.runtime.json.JsonConstants;
import com.zenriza.runtime.xml.AbstractXMLEventReader;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

public abstract class HierarchyEventReader {

	final XMLEventFactory eventFactory = XMLEventFactory.newFactory();

	/**
	 * return next event
	 *
	 * @return
	 * @throws Exception
	 */
	public abstract HierarchyEvent nextHierarchyEvent() throws Exception;

	/**
	 * Queues the start element with its type and nil attributes, then its text, which the writer
	 * escapes. On the root element it queues the xsi namespace, which is needed for the nil
	 * attribute, right after the start element.
	 */
	void fill(final StartElementEvent event, final boolean isRoot, final IXMLConverter converter) throws Exception {
		final List<Attribute> attributes = new ArrayList<Attribute>();


		String data = null;

		// Integer.MIN_VALUE means untyped, so no type attribute is added.
		if (event.getType() != Integer.MIN_VALUE) {
			Attribute attr = eventFactory.createAttribute(JsonConstants.XML_TYPE, converter.getTypeName(event.getType()));
			attributes.add(attr);
		}

		if (event.isNull()) {

			Attribute attr = eventFactory.createAttribute(JsonConstants.XML_NIL, "true"); //$NON-NLS-1$
			attributes.add(attr);
		} else {
			// Prebuilt string data takes precedence over converting the raw value; with neither,
			// no text event is queued.
			if (event.getStringData() != null) {
				data = event.getStringData();
			} else {
				if (event.getData() != null) {
					data = converter.printData(event.getType(), event.getData());
				}
			}
		}
		xmlEventStack.add(eventFactory.createStartElement("", null, event.name, attributes.iterator(), Collections.EMPTY_LIST.iterator())); //$NON-NLS-1$
		if (isRoot) {
			xmlEventStack.add(eventFactory.createNamespace(JsonConstants.xsiPrefix, JsonConstants.XSI_NAMESPACE_URI));
		}

		if (data != null) {
			xmlEventStack.add(eventFactory.createCharacters(data));
		}
	}

	protected HierarchyEventReader() {
		super();
	}

	void fill(final EndElementEvent event) {
		xmlEventStack.add(eventFactory.createEndElement("", null, event.name)); //$NON-NLS-1$
	}

	/**
	 * Open start events, innermost on top; when empty, the next start is treated as a root.
	 */
	Deque<HierarchyEvent> containerStack = new ArrayDeque<HierarchyEvent>();

	/**
	 * Used as a FIFO queue: events are added at the end and taken from index 0.
	 */
	List<XMLEvent> xmlEventStack = new ArrayList<XMLEvent>();

	/**
	 *
	 * converter to use to convert the xmls
	 * @throws Exception
	 */
	public XMLEventReader creatXMLEventReader(final IXMLConverter converter) throws Exception {

		return new AbstractXMLEventReader() {

			@Override
			protected XMLEvent doNextEvent() throws XMLStreamException {

				// Queued events drain before any new hierarchy event is pulled, which keeps the
				// output in order.
				if (!xmlEventStack.isEmpty()) {
					return xmlEventStack.remove(0);
				}

				HierarchyEvent next;
				try {
					next = nextHierarchyEvent();
				} catch (Exception e) {
					throw new XMLStreamException(e);
				}
				if (next == null) {
					return null;
				}
				if (next.isStartElementEvent()) {

					try {
						// Root status is decided before the push, so each start met while the
						// stack is empty counts as a root.
						fill(next.asStartElementEvent(), containerStack.isEmpty(), converter);
					} catch (Exception e) {
						throw new XMLStreamException(e);
					}
					containerStack.push(next);
				} else {
					if (next.isEndElementEvent()) {
						// Fails when the innermost open name differs from the end's name under
						// objectEquals; an end with nothing open makes pop throw
						// NoSuchElementException.
						StartElementEvent e= containerStack.pop().asStartElementEvent();
						if (!HierarchyEvent.objectEquals(e.name,next.asEndElementEvent().name)) {
							throw new XMLStreamException(Messages.getString("HierarchyEventReader.4")); //$NON-NLS-1$
						}

						fill(next.asEndElementEvent());
					} else {
						if (next.isStartDocumentEvent()) {
							xmlEventStack.add(eventFactory.createStartDocument());
						} else {
							if (next.isEndDocumentEvent()) {
								xmlEventStack.add(eventFactory.createEndDocument());
							}
						}
					}
				}

				if (!xmlEventStack.isEmpty()) {
					return xmlEventStack.remove(0);
				}
				return null;

			}

			@Override
			public void close() throws XMLStreamException {
				// Closing the XML reader closes the hierarchy source behind it.
				HierarchyEventReader.this.close();


			}
		};

	}

	public abstract void close() throws XMLStreamException;

}
