/*
 * Base class for event readers in which a subclass supplies only doNextEvent. hasNext reads one
 * event ahead into the next field, and nextEvent returns that buffered event before asking the
 * subclass again. next, getElementText, getProperty, nextTag and peek all throw, so callers must
 * iterate with hasNext and nextEvent only.
 */
package com.zenriza.runtime.xml;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public abstract class AbstractXMLEventReader implements XMLEventReader {

	/**
	 * One-event lookahead filled by hasNext; null means nothing is buffered.
	 */
	XMLEvent next;
	
	public AbstractXMLEventReader() throws Exception {
	}

	@Override
	public Object next() {
		throw new RuntimeException(Messages.getString("AbstractXMLEventReader.0")); //$NON-NLS-1$
	}

	@Override
	public abstract void close() throws XMLStreamException;

	@Override
	public String getElementText() throws XMLStreamException {
		throw new RuntimeException(Messages.getString("AbstractXMLEventReader.1")); //$NON-NLS-1$
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		throw new RuntimeException(Messages.getString("AbstractXMLEventReader.2")); //$NON-NLS-1$
	}

	/**
	 * Must return null at the end of input, because hasNext treats null as the end.
	 */
	protected abstract XMLEvent doNextEvent() throws XMLStreamException;

	@Override
	public boolean hasNext() {
		if (next==null){
			try {
				next = nextEvent();
			} catch (XMLStreamException e) {
				// Wrapped because hasNext cannot throw the checked stream exception.
				throw new RuntimeException(e);
			}
		}
		if (next!=null){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		if (next!=null){
			try {
				return next;
			} finally{
				// Runs after the return value is taken, so the buffered event is handed out
				// exactly once.
				next = null;
			}
		}else{
			return doNextEvent();
		}
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		throw new XMLStreamException(Messages.getString("AbstractXMLEventReader.3")); //$NON-NLS-1$
	}

	@Override
	public XMLEvent peek() throws XMLStreamException {
		throw new XMLStreamException(Messages.getString("AbstractXMLEventReader.4")); //$NON-NLS-1$
	}



}
