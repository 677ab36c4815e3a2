/*
 * Builds JSON writers in BSON style over an OutputStream: each working method creates a
 * JsonXmlEventWriter, turns BSON style on, and returns it. The XMLStreamWriter variant with an
 * encoding hands that writer to the XML utilities and returns their result. Every Writer or Result
 * target, and the stream writer without an encoding, throws XMLStreamException. Properties are
 * neither stored nor reported as supported.
 */
package com.zenriza.runtime.json.impl;

import com.zenriza.engine.core.UtilsService;
import com.zenriza.runtime.json.JsonXmlEventWriter;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

public class BsonXmlOutputFactoryV1 extends XMLOutputFactory {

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
		JsonXmlEventWriter w = new JsonXmlEventWriter(outputStream, encoding);
		// BSON style is set on the writer before the XML utilities receive it, so the returned
		// writer is already in that mode.
		w.setBsonStyle(true);
		try {
			return UtilsService.getXmlUtils().xmlStreamWriterToXmlEventWriter(w);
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
		// A null encoding is handed to the writer.
		JsonXmlEventWriter w = new JsonXmlEventWriter(outputStream, null);
		w.setBsonStyle(true);
		return w;
	}

	@Override
	public XMLEventWriter createXMLEventWriter(OutputStream outputStream, String encoding)
			throws XMLStreamException {
		JsonXmlEventWriter w = new JsonXmlEventWriter(outputStream, encoding);
		w.setBsonStyle(true);
		return w;
	}

	@Override
	public XMLEventWriter createXMLEventWriter(Writer writer) throws XMLStreamException {
		throw new XMLStreamException("createXMLEventWriter(Writer) is not supported");
	}

	/**
	 * The value is discarded, so getProperty returns null for every name, even one just set here.
	 */
	@Override
	public void setProperty(String property, Object value) throws IllegalArgumentException {

	}

	@Override
	public Object getProperty(String property) throws IllegalArgumentException {
		return null;
	}

	@Override
	public boolean isPropertySupported(String property) {
		return false;
	}
}
