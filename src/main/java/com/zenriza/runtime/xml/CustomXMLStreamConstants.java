/*
 * Adds a NEW_LINE event type code beside the standard StAX event constants.
 */
package com.zenriza.runtime.xml;

import javax.xml.stream.XMLStreamConstants;

public interface CustomXMLStreamConstants extends XMLStreamConstants {
	public int NEW_LINE = 99;
}
