/*
 * An XML attribute event whose name is fixed at construction and whose value is the inherited json
 * object's attribute position written in decimal, so a position of 3 reads as "3".
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;

public class JSONAttribute extends AbstractJSONEvent implements Attribute {

	private QName attributeName;

	public JSONAttribute(String attributeName, JsonXmlReader.JsonObject obj){
		super(obj);
		this.attributeName = new QName(attributeName);
	}

	@Override
	public String getDTDType() {
		return "NMTOKEN";
	}

	@Override
	public QName getName() {
		return attributeName;
	}

	@Override
	public String getValue() {
		return json.getAttributePosition()+"";
	}

	@Override
	public boolean isSpecified() {
		return true;
	}

}
