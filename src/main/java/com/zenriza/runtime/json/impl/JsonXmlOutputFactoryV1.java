/*
 * Builds JSON writers that do not use BSON style over an OutputStream, and keeps every property
 * set on it in a map. Only the XMLStreamWriter variant with an encoding reads a property: if
 * JSON_ESCAPE_SLASH_CHARACTER equals "Disable", the writer skips slash escaping. That writer is
 * then handed to the XML utilities, and their result is returned. Every Writer or Result target,
 * and the stream writer without an encoding, throws XMLStreamException.
 */
package com.zenriza.runtime.json.impl;

import com.zenriza.engine.core.UtilsService;
import com.zenriza.runtime.json.JsonXmlEventWriter;

import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

/**
 * Implement XmlOutputFactory to support Json event writers
 * 
 *
 */
public class JsonXmlOutputFactoryV1 extends XMLOutputFactory {

	/**
	 * Accepts any key without checks, and a null value as well.
	 */
	Map<String,Object> properties = new HashMap<String,Object>();
	
	@Override
	public XMLStreamWriter createXMLStreamWriter(Writer writer) throws XMLStreamException {
		throw new XMLStreamException("createXMLStreamWriter(Writer) is not supported");
	}

	@Override
	public XMLStreamWriter createXMLStreamWriter(OutputStream outputStream) throws XMLStreamException {
		throw new XMLStreamException("createXMLStreamWriter(OutputStream) is not supported");
	}

	@Override
	public XMLStreamWriter createXMLStreamWriter(OutputStream outputStream, String encoding) throws XMLStreamException {
		try {
			// A non-String value throws ClassCastException here, which the generic catch wraps
			// into an XMLStreamException.
			String escapeslash = (String) getProperty("JSON_ESCAPE_SLASH_CHARACTER");
			boolean skipescapeslash = false;
			// The match is case-sensitive: "disable", another value or no value at all leaves
			// slash escaping on.
			if ("Disable".equals(escapeslash)) {
				skipescapeslash = true;
			}
			JsonXmlEventWriter w = new JsonXmlEventWriter(outputStream, encoding);
			w.setSkipSlashCharacterEscaping(skipescapeslash);
			return UtilsService.getXmlUtils().xmlStreamWriterToXmlEventWriter(w);
		} catch(XMLStreamException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLStreamException(e);
		}
	}

	@Override
	public XMLStreamWriter createXMLStreamWriter(Result result) throws XMLStreamException {
		throw new XMLStreamException("createXMLStreamWriter(Result) is not supported");
	}

	@Override
	public XMLEventWriter createXMLEventWriter(Result result) throws XMLStreamException {
		throw new XMLStreamException("createXMLEventWriter(Result) is not supported");
	}

	@Override
	public XMLEventWriter createXMLEventWriter(OutputStream outputStream) throws XMLStreamException {
		// Event writers ignore the stored properties, so the slash setting has effect only on the
		// stream-writer path.
		return new JsonXmlEventWriter(outputStream, null);
	}

	@Override
	public XMLEventWriter createXMLEventWriter(OutputStream outputStream, String encoding)
			throws XMLStreamException {
		return new JsonXmlEventWriter(outputStream, encoding);
	}

	@Override
	public XMLEventWriter createXMLEventWriter(Writer writer) throws XMLStreamException {
		throw new XMLStreamException("createXMLEventWriter(Writer) is not supported");
	}

	@Override
	public void setProperty(String property, Object val) throws IllegalArgumentException {
		properties.put(property, val);
	}

	@Override
	public Object getProperty(String property) throws IllegalArgumentException {
		return properties.get(property);
	}

	@Override
	public boolean isPropertySupported(String property) {
		// Returns false even for a name already stored by setProperty.
		return false;
	}
}
