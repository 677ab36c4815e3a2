/*
 * Creates each kind of HierarchyEvent with its eventType and name set. Data values use
 * StartElementEvent marked startDataElement, either typed with a value or flagged as null.
 */
package com.zenriza.runtime.hierarchy;

import com.zenriza.runtime.hierarchy.event.EndDocumentEvent;
import com.zenriza.runtime.hierarchy.event.EndElementEvent;
import com.zenriza.runtime.hierarchy.event.StartDocumentEvent;
import com.zenriza.runtime.hierarchy.event.StartElementEvent;

public class HierarchyEventFactory {

	public static HierarchyEventFactory newFactory() {

		return new HierarchyEventFactory();
	}


	public StartElementEvent createStartElement(final String name,final int dt) {
		StartElementEvent sce = new StartElementEvent();
		sce.eventType = HierarchyEvent.EventType.startElement;
		sce.name = name;
		sce.setType(dt);
		return sce;
	}


	public EndElementEvent createEndElement(final String name) {
		EndElementEvent ece = new EndElementEvent();
		ece.eventType = HierarchyEvent.EventType.endElement;
		ece.name = name;
		return ece;
	}


	/**
	 * Fails when the stored type reads back as Integer.MIN_VALUE, the value HierarchyEventReader
	 * treats as untyped. The check runs after setType, so it sees what setType stored.
	 */
	public StartElementEvent createData(final String name,final int type,final Object data) {
		StartElementEvent de = new StartElementEvent();
		de.eventType = HierarchyEvent.EventType.startDataElement;
		de.name = name;
		de.setType(type);
		if (de.getType()==Integer.MIN_VALUE) {
			throw new RuntimeException(Messages.getString("HierarchyEventFactory.0")); //$NON-NLS-1$
		}
		de.setData(data);
		return de;
	}


	/**
	 * No type is set here; the null flag makes HierarchyEventReader write a nil attribute and no
	 * text.
	 */
	public StartElementEvent createNullData(final String name) {
		StartElementEvent de = new StartElementEvent();
		de.eventType = HierarchyEvent.EventType.startDataElement;
		de.name = name;
		de.setIsNull(true);
		return de;
	}

	public StartDocumentEvent createStartDocument() {
		StartDocumentEvent sde = new StartDocumentEvent();
		sde.eventType = HierarchyEvent.EventType.startDocument;
		return sde;
	}

	public EndDocumentEvent createEndDocument() {
		EndDocumentEvent ede = new EndDocumentEvent();
		ede.eventType = HierarchyEvent.EventType.endDocument;
		return ede;
	}

}
