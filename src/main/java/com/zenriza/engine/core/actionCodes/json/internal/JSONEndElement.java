/*
 * End-tag XML event whose name is built on each call from the inherited json object's name, with
 * no namespace, and which never reports any namespace declarations.
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.events.EndElement;

public class JSONEndElement extends AbstractJSONEvent implements EndElement {

	public JSONEndElement(JsonXmlReader.JsonObject obj){
		super(obj);
	}
	
	@Override
	public QName getName() {
		return new QName(json.getName());
	}

	@Override
	public Iterator getNamespaces() {
		return Collections.EMPTY_LIST.iterator();
	}
}
