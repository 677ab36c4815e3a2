/*
 * Presents a SAX attribute list that holds at most one attribute: an item position under a
 * configurable name, with no namespace and type NMTOKEN. A position of -1, which JsonXmlReader2
 * gives to elements that are not array items, makes the list empty, so every lookup returns null
 * or -1. Any other value, 0 included, yields the single attribute at index 0.
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import org.xml.sax.Attributes;

public class JSONAttributes implements Attributes{
	
	/**
	 * The constructor always overwrites this default.
	 */
	private String positionAttributeName = "order";
	
	private int positionAttribute;
	
	public JSONAttributes(String positionAttributeName, int positionAttribute){
		this.positionAttribute = positionAttribute;
		this.positionAttributeName = positionAttributeName;
	}

	/**
	 * -1 is the only value that means there is no position.
	 */
	@Override
	public int getLength() {
		if(positionAttribute!=-1)
			return 1;
		else
			return 0;
	}
	
	@Override
	public String getURI(int index) {
		// Index 0 is the only valid index, and only while a position exists; every other index
		// gives null.
		if( getLength()>0 && index == 0)
			return "";
		return null;
	}

	@Override
	public String getLocalName(int index) {
		if( getLength()>0 && index == 0)
			return positionAttributeName;
		return null;
	}

	@Override
	public String getQName(int index) {
		if( getLength()>0 && index == 0)
			return positionAttributeName;
		return null;
	}

	@Override
	public String getType(int index) {
		if( getLength()>0 && index == 0)
			return "NMTOKEN";
		return null;
	}

	@Override
	public String getValue(int index) {
		// The value is the position in decimal, so 2 gives "2".
		if( getLength()>0 && index == 0){
			return positionAttribute+"";
		}
		return null;
	}

	@Override
	public int getIndex(String uri, String localName) {
		// Matches only with no namespace: a null or empty uri plus the configured local name, and
		// only when there is a position.
		if( !( getLength()>0 && ( uri == null || uri.isEmpty() ) && positionAttributeName.equals(localName)))
			return -1;
		return 0;
	}

	@Override
	public int getIndex(String qName) {
		// Matches on the qualified name alone; with no prefix it is the same as the local name.
		if(getLength()>0 && positionAttributeName.equals(qName) )
			return 0;
		return -1;
	}

	@Override
	public String getType(String uri, String localName) {
		if( !( getLength()>0 && ( uri == null || uri.isEmpty() ) && positionAttributeName.equals(localName)))
			return null;
		return "NMTOKEN";
	}

	@Override
	public String getType(String qName) {
		if(getLength()>0 && positionAttributeName.equals(qName) )
			return "NMTOKEN";
		return null;
	}

	@Override
	public String getValue(String uri, String localName) {
		if( !( getLength()>0 && ( uri == null || uri.isEmpty() ) && positionAttributeName.equals(localName)))
			return null;
		return positionAttribute+"";
	}

	@Override
	public String getValue(String qName) {
		if(getLength()>0 && positionAttributeName.equals(qName) )
			return positionAttribute+"";
		return null;
	}
	
}
