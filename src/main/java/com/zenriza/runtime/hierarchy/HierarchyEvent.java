/*
 * Base class of the events that describe a tree as a flat stream. HierarchyEventFactory sets the
 * eventType field, which drives the is* tests; callers cast with the as* methods after checking.
 * HierarchyEventReader pushes data elements onto its container stack just like containers, so each
 * needs its own end event.
 */
package com.zenriza.runtime.hierarchy;

import com.zenriza.runtime.hierarchy.event.EndDocumentEvent;
import com.zenriza.runtime.hierarchy.event.EndElementEvent;
import com.zenriza.runtime.hierarchy.event.StartDocumentEvent;
import com.zenriza.runtime.hierarchy.event.StartElementEvent;

/**
 * Represents an event in an xml tree hierarchy.
 *
 */
public abstract class HierarchyEvent {

	/**
	 * Two nulls are equal and one null is not; two byte arrays compare by content, and anything
	 * else uses equals. E.g. two distinct arrays holding {1,2} are equal.
	 */
	public static  boolean objectEquals(Object name, Object other) {
		if (name == null) {
			if (other == null) {
				return true;
			} else {
				return false;
			}
		} else if (other == null) {
			return false;
		}
		if (name instanceof byte[] byte1 && other instanceof byte[] byte2) {
			if (byte1.length != byte2.length) {
				return false;
			} else {
				for (int i = 0; i < byte1.length; i++) {
					if (byte1[i] != byte2[i]) {
						return false;
					}
				}
				return true;
			}
		} else {
			return name.equals(other);
		}
	}

	protected enum EventType {
		startDocument, endDocument, startElement, //<elt>
		endElement,//</elt>
		startDataElement //<elt>content</elt>
	}

	protected EventType eventType;

	public boolean isStartElementEvent() {
		if (eventType == HierarchyEvent.EventType.startElement || eventType == HierarchyEvent.EventType.startDataElement) {
			return true;
		}
		return false;
	}

	public boolean isStartElementContainerEvent() {
		if (eventType == HierarchyEvent.EventType.startElement) {
			return true;
		}
		return false;
	}

	public boolean isEndElementEvent() {
		if (eventType == HierarchyEvent.EventType.endElement) {
			return true;
		}
		return false;
	}
	public boolean isStartDataElementEvent() {
		if (eventType == HierarchyEvent.EventType.startDataElement) {
			return true;
		}
		return false;
	}


	public boolean isStartDocumentEvent() {
		if (eventType == HierarchyEvent.EventType.startDocument) {
			return true;
		}
		return false;
	}

	public boolean isEndDocumentEvent() {
		if (eventType == HierarchyEvent.EventType.endDocument) {
			return true;
		}
		return false;
	}

	/**
	 * The as* casts throw ClassCastException when the event is of another class, so check the
	 * matching is* method first.
	 */
	public StartDocumentEvent asStartDocumentEvent() {
		return (StartDocumentEvent) this;
	}

	public EndDocumentEvent asEndDocumentEvent() {
		return (EndDocumentEvent) this;
	}
	
	public StartElementEvent asStartElementEvent() {
		return (StartElementEvent) this;
	}
	
	public EndElementEvent asEndElementEvent() {
		return (EndElementEvent) this;
	}

}
