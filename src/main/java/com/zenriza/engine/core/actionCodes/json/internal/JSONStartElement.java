/*
 * Start-tag XML event that exposes only a name, built on each call from the inherited json
 * object's name with no namespace. It reports no attributes, no namespaces and no namespace
 * context, and it answers null to every attribute-name or prefix lookup, the position attribute
 * name included.
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class JSONStartElement extends AbstractJSONEvent implements StartElement {

	public JSONStartElement(JsonXmlReader.JsonObject obj){
		super(obj);
	}
	
	@Override
	public QName getName() {
		return new QName(json.getName());
	}

	@Override
	public Iterator getAttributes() {
		return Collections.EMPTY_LIST.iterator();
	}

	@Override
	public Attribute getAttributeByName(QName name) {
		return null;
	}

	@Override
	public Iterator getNamespaces() {
		return Collections.EMPTY_LIST.iterator();
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return null;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		return null;
	}
}
