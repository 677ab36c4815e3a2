/*
 * Acts as a SAX XMLReader that parses JSON and delivers it as SAX events to a ContentHandler. Each
 * parse creates a JsonXmlEventReader, copies the array mode, root name, item name and bsonStyle
 * onto it, and lets XmlUtils push its events to the handler. setContentHandler must be called
 * before parse. DTD, entity and error handlers, features and properties are ignored or read back
 * as null or false.
 */
package com.zenriza.runtime.json;

import com.zenriza.engine.core.UtilsService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.stream.XMLStreamException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class JsonXmlReader implements XMLReader {
	JsonXmlEventReader.ArrayMode mode;
	private String rootName;
	private String arrayItemName;
	private final Logger logger = LogManager.getLogger(getClass());

	public JsonXmlReader(JsonXmlEventReader.ArrayMode mode, String rootName, String arrayItemName) {
		super();
		this.mode = mode;
		this.rootName = rootName;
		this.arrayItemName = arrayItemName;
	}

	/**
	 * Defaults to ARRAY_TAG mode, a root element named "root" and array items named "e", the same
	 * item name ObjectHandler gives array items.
	 */
	public JsonXmlReader() {
		mode = JsonXmlEventReader.ArrayMode.ARRAY_TAG;
		rootName = "root";
		arrayItemName = "e";
	}

	@Override
	public ContentHandler getContentHandler() {
		return handler;
	}

	@Override
	public DTDHandler getDTDHandler() {
		return null;
	}

	@Override
	public EntityResolver getEntityResolver() {
		return null;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return null;
	}

	@Override
	public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		return false;
	}

	@Override
	public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		return null;
	}

	/**
	 * Copied onto the event reader at each parse, so a change applies from the next parse on.
	 */
	boolean bsonStyle;

	public void setBsonStyle(boolean bsonStyle) {
		this.bsonStyle = bsonStyle;
	}

	@Override
	public void parse(InputSource input) throws IOException, SAXException {
		// Uses the byte stream with its declared encoding when one is set, the character stream
		// otherwise, and with neither the system identifier opened as a URL.
		JsonXmlEventReader jxer = null;
		try {
			InputStream is = input.getByteStream();
			if (is == null && input.getCharacterStream() == null)
				is = new URL(input.getSystemId()).openStream();
			if (is != null) {
				// The declared encoding may be null and is passed on as it is.
				jxer = new JsonXmlEventReader(is, input.getEncoding());

			} else {

				jxer = new JsonXmlEventReader(input.getCharacterStream());
			}
			jxer.setBsonStyle(bsonStyle);
			jxer.setArrayMode(mode);
			jxer.setArrayItemName(arrayItemName);
			jxer.setRootName(rootName);

			// Checked after the event reader is opened, so the finally block still closes it when
			// the handler is missing.
			if (handler == null) {
				throw new IOException(Messages.getString("JsonXmlReader.0")); //$NON-NLS-1$
			}

			UtilsService.getXmlUtils().xmlReaderToContentHandler(jxer, handler);

		} catch (Exception ex) {
			throw new SAXException(Messages.getString("JsonXmlReader.1"), ex); //$NON-NLS-1$

		} finally {
			try {
				// Close failures are only logged, so they never replace an exception already
				// thrown from the try block.
				if (jxer != null)
					jxer.close();
			} catch (XMLStreamException e) {
				logger.warn("unexpected", e); //$NON-NLS-1$
			}

		}

	}

	@Override
	public void parse(String systemId) throws IOException, SAXException {
		// Wraps the identifier alone, so parse takes the URL branch.
		parse(new InputSource(systemId));
	}

	/**
	 * Set by setContentHandler and required by parse.
	 */
	ContentHandler handler;

	@Override
	public void setContentHandler(ContentHandler contentHandler) {
		this.handler = contentHandler;
	}

	@Override
	public void setDTDHandler(DTDHandler dtdHandler) {

	}

	@Override
	public void setEntityResolver(EntityResolver resolver) {

	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {

	}

	@Override
	public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {

	}

	@Override
	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {

	}

}
