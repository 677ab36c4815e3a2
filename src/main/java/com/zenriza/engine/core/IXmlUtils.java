/*
 * Declares XML helpers. They feed a StAX event reader into a SAX ContentHandler, bridge StAX
 * writers, parse a String into a DOM Document, escape and unescape text, and serialize a Java
 * object to an OutputStream. A datatype converter is also exposed.
 */
package com.zenriza.engine.core;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.io.OutputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface IXmlUtils {

	public abstract void xmlReaderToContentHandler(final XMLEventReader xmlEventReader, final ContentHandler contentHandler) throws XMLStreamException, SAXException;

	public abstract IDatatypeConverter getDatatypeConverter() throws Exception;

	/**
	 * Takes an event writer and returns a stream writer, so code written against the
	 * XMLStreamWriter API can produce events.
	 */
	public abstract XMLStreamWriter xmlStreamWriterToXmlEventWriter(XMLEventWriter xew);
	
	public Document stringToDOMDocument(String xmlString) throws EngineExceptionI;
	
	public String escapeXML(final String xmlString);
	
	public String unescapeXML(final String xmlString);
	
	public void serializeFromJavaObject(Object obj, OutputStream out, String defaultEncoding, String rootElement, String namespace) throws XMLStreamException;
	
}
