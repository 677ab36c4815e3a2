package com.zenriza.runtime.json.internal;

import com.zenriza.runtime.json.JsonConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Regroups sibling elements flagged as array items under one virtual array element
 * named after them; each item is emitted as an "item" element.
 *
 */
public abstract class XMLArrayTransformer {

	// Array info item holder
	class ArrayInfo {
		QName name;
	}

	/**
	 * Creates a virtual start array. A virtual start array will be created to group the items.
	 */
	
	private XMLEvent createVirtualStartArrayElement(QName name, Attribute [] oattr) {
		List<Attribute> attributes = new ArrayList<Attribute>();

		Attribute attr = eventFactory.createAttribute(JsonConstants.JSON_ARRAY, "true");
		attributes.add(attr);
		if (oattr!=null)
			for (int i=0;i<oattr.length;i++)
				attributes.add(oattr[i]);

		return eventFactory.createStartElement(name, attributes.iterator(), Collections.EMPTY_LIST.iterator());
	}
	
	/**
	 * Name of the attribute marking anonymous elements
	 */
	public static final QName anonymous = new QName("http://www.stambia.com/2014/json","anonymous");
	
	/**
	 * Create a virtual element. It will create a anonymous=true attribute
	 * to differenciate element directly created under the array
	 */
	private XMLEvent createAnonymousElt(QName oname) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		Attribute attr = eventFactory.createAttribute(anonymous, "true");
		attributes.add(attr);
		return eventFactory.createStartElement(oname, attributes.iterator(), Collections.EMPTY_LIST.iterator());
	}

	
	/**
	 * Remove item attribut
	 */
	private XMLEvent removeItemArrayAttribute(StartElement se) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (Iterator<Attribute> i = se.getAttributes(); i.hasNext();) {
			Attribute attr = i.next();
			if (!attr.getName().equals(JsonConstants.JSON_ARRAY_ITEM))
				attributes.add(attr);
		}
		// the name emit in case of array item not named
		String elname = "item";
		// Array items lose their own name and are emitted as "item"; the array wrapper keeps the
		// original name.
		return eventFactory.createStartElement(new QName(elname), attributes.iterator(), Collections.EMPTY_LIST.iterator());
	}
	
	/**
	 * Virtual end of array element
	 */
	private XMLEvent createVirtualEndArrayElement(QName ename) {
		return eventFactory.createEndElement(ename, Collections.EMPTY_LIST.iterator());
	}


	/**
	 * Map < path to array content , array informations 
	 */
	Map<String,ArrayInfo> arrayIsOpen = new HashMap<String,ArrayInfo>();
	
	/**
	 * Set of path to disable on the next end using virtual array mode
	 */
	Set<String> disable = new HashSet<String>();
	
	/**
	 * Names of the emitted start elements, used to build the matching end elements
	 */
	LinkedList<QName> stack = new LinkedList<QName>();
	
	XMLEventFactory eventFactory;
	public XMLArrayTransformer() {
		try {
			// newFactory is tried first and newInstance used when that method is absent at
			// runtime.
			this.eventFactory = XMLEventFactory.newFactory();
		} catch (NoSuchMethodError e) {
			this.eventFactory = XMLEventFactory.newInstance();
		}
	}

	/*
	 * Current transformed event
	 * */
	XMLEvent currentEvent = null;

	/**
	 * Next transformed event
	 */
	XMLEvent nextEvent = null;
	
	/**
	 * Current path in the document
	 */
	Path currentPath = new Path();
	
	private void transform(XMLEvent currentEvent) throws XMLStreamException {
		switch(currentEvent.getEventType()) {
			case XMLEvent.START_ELEMENT:
			StartElement se = currentEvent.asStartElement();
			// Array state is keyed by the parent path, so siblings under one parent share a single
			// virtual array.
			String currentParentPath = currentPath.toString();
			
			// QName of the array
			QName name = null;
			ArrayInfo info = arrayIsOpen.get(currentParentPath);
			name = info!=null?info.name:null;

			currentPath.addSegment(se.getName().getLocalPart());
			
			// There is an array attribute
			if (se.getAttributeByName(JsonConstants.JSON_ARRAY_ITEM)!=null) {
				
				// Create a new event withotu the array attribute
				currentEvent = removeItemArrayAttribute(se);
				
				// if true the current event (se) is an array and the next event aswell
				boolean startsinarray = false;
				// Needs a one-event lookahead; add() always sets nextEvent before calling
				// transform.
				if (nextEvent.isStartElement()) {
					StartElement n = nextEvent.asStartElement();
					if (n.getAttributeByName(JsonConstants.JSON_ARRAY_ITEM)!=null) {
						startsinarray = true;
					}
				}

				/**
				 * In case of array in array: neither the current item element
				 * nor its end element are emitted.
				 */
				
				if (startsinarray) {
					// The path is recorded so the matching end element is also suppressed.
					disable.add(currentPath.toString());
					currentEvent = null;
				}
				
				// close and open
				if (name!=null) {
					
					// A run of items with a different name closes the current array and opens a
					// new one under the same parent.
					if (!name.equals(se.getName())) {
						fire(createVirtualEndArrayElement(name));
						arrayIsOpen.remove(currentParentPath);
						info = new ArrayInfo();
						info.name = se.getName();
						arrayIsOpen.put(currentParentPath, info);
						fire(createVirtualStartArrayElement(info.name, null));
					}
					
				} else { // simple open
					info = new ArrayInfo();
					info.name = se.getName();
					arrayIsOpen.put(currentParentPath, info);
					fire(createVirtualStartArrayElement(info.name, null));
				}
				
			}  else {
				// A non-item sibling ends any open array before it is emitted.
				if (name != null) {
					fire(createVirtualEndArrayElement(name));
					arrayIsOpen.remove(currentParentPath);
				} 
			}
			
			// Only emitted start elements are pushed, keeping stack aligned with emitted end
			// elements.
			if (currentEvent!=null) stack.add(currentEvent.asStartElement().getName());
			break;
			case XMLEvent.END_ELEMENT:
			// We're in a closing array
			// Do not emmit the end element
			if (disable.contains(currentPath.toString())) {
				currentEvent = null;
				disable.remove(currentPath.toString());
			}
			
			// An array left open by the last children of this element is closed before the
			// element's own end.
			ArrayInfo openArray = arrayIsOpen.get(currentPath.toString());
			QName openArrayName = (openArray!=null?openArray.name:null);
			if (openArrayName != null) {
				fire(createVirtualEndArrayElement(openArrayName));
				arrayIsOpen.remove(currentPath.toString());
			}
				
			currentPath.removeSegment();
			if (currentEvent!=null) {
				// The end element is rebuilt from the stack so it matches the renamed "item"
				// start.
				currentEvent = eventFactory.createEndElement(stack.getLast(), Collections.EMPTY_LIST.iterator());
				stack.removeLast();
			}
			break;

		}
		
		
		// emit the current event
		if (currentEvent!=null)
			fire(currentEvent);
		
	}
	
	
	/**
	 * Events are delayed by one so transform can look at the following event; END_DOCUMENT is
	 * flushed immediately since nothing follows it.
	 */
	public void add(XMLEvent event) throws XMLStreamException {
		if (currentEvent==null) {
			currentEvent = event;
			return;
		}
		nextEvent = event;
		transform(currentEvent);
		currentEvent = nextEvent;
		
		if (currentEvent!=null && currentEvent.getEventType()==XMLEvent.END_DOCUMENT) {
			transform(currentEvent);
			currentEvent = null;
		}
	}

	private void fire(XMLEvent event) throws XMLStreamException {
		handle(event);
	}

	public abstract void handle(XMLEvent event) throws XMLStreamException;

}
