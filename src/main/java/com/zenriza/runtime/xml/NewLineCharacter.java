/*
 * Gives an XMLEvent that carries only the custom NEW_LINE event type. Each of its type tests
 * answers false, its location and schema type are null, and the three as* conversions throw, so
 * its one real behaviour is writing a single line feed.
 */
package com.zenriza.runtime.xml;

import java.io.IOException;
import java.io.Writer;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A new line between two outputs, typed CustomXMLStreamConstants.NEW_LINE, that a JSON event
 * writer turns into a line break.
 */
public class NewLineCharacter implements XMLEvent {

	@Override
	public int getEventType() {
		return CustomXMLStreamConstants.NEW_LINE;
	}

	@Override
	public Location getLocation() {
		return null;
	}

	@Override
	public boolean isStartElement() {
		return false;
	}

	@Override
	public boolean isAttribute() {
		return false;
	}

	@Override
	public boolean isNamespace() {
		return false;
	}

	@Override
	public boolean isEndElement() {
		return false;
	}

	@Override
	public boolean isEntityReference() {
		return false;
	}

	@Override
	public boolean isProcessingInstruction() {
		return false;
	}

	@Override
	public boolean isCharacters() {
		return false;
	}

	@Override
	public boolean isStartDocument() {
		return false;
	}

	@Override
	public boolean isEndDocument() {
		return false;
	}

	@Override
	public StartElement asStartElement() {
		// Throws because no type test above returns true, so a caller that checks the type first
		// never reaches these casts.
		throw new ClassCastException();
	}

	@Override
	public EndElement asEndElement() {
		throw new ClassCastException();
	}

	@Override
	public Characters asCharacters() {
		throw new ClassCastException();
	}

	@Override
	public QName getSchemaType() {
		return null;
	}

	@Override
	public void writeAsEncodedUnicode(Writer writer) throws XMLStreamException {
		try {
			// Writes '\n' whatever the platform's line separator, and wraps an IOException into
			// the XMLStreamException this method may throw.
			writer.write('\n');
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}
}
