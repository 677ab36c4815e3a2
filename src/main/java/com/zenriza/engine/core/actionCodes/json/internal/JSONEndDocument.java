/*
 * End-of-document XML event; it only hands its JsonObject to the shared event base.
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import javax.xml.stream.events.EndDocument;

public class JSONEndDocument extends AbstractJSONEvent implements EndDocument{

	public JSONEndDocument(JsonXmlReader.JsonObject obj){
		super(obj);
	}
};
