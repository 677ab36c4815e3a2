/*
 * Adapts the StAX cursor writing API onto an XMLEventWriter, turning each call into an event built
 * by an XMLEventFactory. A start element is held pending in currentQname, so that later
 * writeAttribute and writeNamespace calls can still join it. openPrevious emits the pending
 * element as soon as content, an end or a new element is written. A stack of open names supplies
 * the name for each end element. Namespace context queries return null, and the prefix setters do
 * nothing.
 */
package com.zenriza.runtime.xml.internal;

import com.zenriza.runtime.xml.NewLineCharacter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Namespace;

public class XmlStreamWriter2XmlEventWriter implements XMLStreamWriter {

	/**
	 * Receives every event this adapter produces.
	 */
	XMLEventWriter xew;
	XMLEventFactory xef;

	/**
	 * Construct the XmlStreamWriter2XmlEventWriter
	 *
	 * @param xew
	 */
	public XmlStreamWriter2XmlEventWriter(XMLEventWriter xew){
		this.xew = xew;
		xef = XMLEventFactory.newInstance();
	}

	/**
	 * Names of elements started and not yet ended; each end element takes the last one.
	 */
	LinkedList<QName> stack = new LinkedList<QName>();
	/**
	 * Pending start element that is not yet written; null when there is none.
	 */
	QName currentQname = null;
	/**
	 * Created by openPrevious, so attributes can only be added after a start element call.
	 */
	List<Attribute> currentAttributes;
	/**
	 * Namespaces declared on the pending start element.
	 */
	List<Namespace> currentNamespaces = new ArrayList<Namespace>();
	/**
	 * The pending start element is an empty element: its end follows its start.
	 */
	boolean currentIsEmpty;

	@Override
	public void writeStartElement(String local) throws XMLStreamException {
		openPrevious();
		currentQname = new QName(local);
		stack.add(currentQname);
	}

	@Override
	public void writeStartElement(String uri, String local) throws XMLStreamException {
		openPrevious();
		currentQname = new QName(uri, local);
		stack.add(currentQname);
	}

	/**
	 * Writes the pending start element with the attributes and namespaces gathered so far, then
	 * resets the pending state. For example, writeStartElement("a"), then writeAttribute("x","1"),
	 * then writeCharacters("t") yields the start of a with x="1", followed by the text t.
	 */
	private void openPrevious() throws XMLStreamException {
		if (currentQname!=null){
			xew.add(xef.createStartElement(currentQname, currentAttributes.iterator(), currentNamespaces.iterator()));
			// An empty element never reaches writeEndElement, so its end is written here and its
			// name is popped.
			if (currentIsEmpty)
				xew.add(xef.createEndElement(stack.removeLast(), null));
		}
		currentQname = null;
		currentIsEmpty = false;
		// Fresh lists, so the next element does not share the attributes of the one just written.
		currentAttributes = new ArrayList<Attribute>();
		currentNamespaces = new ArrayList<Namespace>();
	}

	@Override
	public void writeStartElement(String prefix, String local, String uri) throws XMLStreamException {
		openPrevious();
		currentQname = new QName(uri, local, prefix);
		stack.add(currentQname);
	}

	@Override
	public void writeEmptyElement(String uri, String local) throws XMLStreamException {
		writeStartElement(uri, local);
		// The element stays pending, so that attributes written after it are its own; its end
		// follows its start when the next thing is written.
		currentIsEmpty = true;

	}

	@Override
	public void writeEmptyElement(String prefix, String local, String uri) throws XMLStreamException {
		writeStartElement(prefix, local, uri);
		currentIsEmpty = true;
	}

	@Override
	public void writeEmptyElement(String local) throws XMLStreamException {
		writeStartElement(local);
		currentIsEmpty = true;
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		// The pending element is flushed first. For the sequence start a, empty b, end, this
		// writes start b, end b (popping b), then end a (popping a).
		openPrevious();
		xew.add(xef.createEndElement(stack.removeLast(), null));
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		// Elements still on the stack are not closed here.
		openPrevious();
		xew.add(xef.createEndDocument());
	}

	@Override
	public void close() throws XMLStreamException {
		// A pending start element is written before the underlying writer closes.
		openPrevious();
		xew.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		xew.flush();
	}

	@Override
	public void writeAttribute(String local, String value) throws XMLStreamException {
		// Attaches to the pending start element, and is lost if no element is pending.
		currentAttributes.add(xef.createAttribute(local, value));
	}

	@Override
	public void writeAttribute(String prefix, String uri, String local, String value) throws XMLStreamException {
		currentAttributes.add(xef.createAttribute(prefix, uri, local, value));
	}

	@Override
	public void writeAttribute(String uri, String local, String value) throws XMLStreamException {
		// An empty prefix is passed with the namespace URI.
		currentAttributes.add(xef.createAttribute("", uri, local, value)); //$NON-NLS-1$
	}

	@Override
	public void writeNamespace(String prefix, String uri) throws XMLStreamException {
		// Declared on the pending start element.
		currentNamespaces.add(xef.createNamespace(prefix, uri));
	}

	@Override
	public void writeDefaultNamespace(String uri) throws XMLStreamException {
		currentNamespaces.add(xef.createNamespace(uri));
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		openPrevious();
		xew.add(xef.createComment(data));
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		openPrevious();
		xew.add(xef.createProcessingInstruction(target, null));
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		openPrevious();
		xew.add(xef.createProcessingInstruction(target, data));
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		openPrevious();
		xew.add(xef.createCData(data));
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		// Does not call openPrevious, so a pending element's start tag would follow the DTD.
		xew.add(xef.createDTD(dtd));
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		openPrevious();
		// the JDK's factory makes an entity reference that event writers take
		xew.add(XMLEventFactory.newDefaultFactory().createEntityReference(name, null));
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		// Does not flush a pending element, so it is meant to come before any start element.
		xew.add(xef.createStartDocument());
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		// the one argument of createStartDocument is the encoding, which defaults to UTF-8 here
		xew.add(xef.createStartDocument("UTF-8", version));
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		// Both values are written as given into the declaration.
		xew.add(xef.createStartDocument(encoding, version));
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		openPrevious();
		xew.add(xef.createCharacters(text));
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		openPrevious();
		xew.add(xef.createCharacters(new String(text, start, len)));
	}

	/**
	 * Not part of XMLStreamWriter, so callers need this concrete type to emit the NewLineCharacter
	 * event.
	 */
	public void writeNewLineCharacter() throws XMLStreamException {
		openPrevious();
		xew.add(new NewLineCharacter());
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		// No prefix bindings are tracked, so prefixes come only from the explicit prefix
		// arguments.
		return null;
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {

	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {

	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {

	}

	@Override
	public NamespaceContext getNamespaceContext() {
		// Always null, because no namespace context is held.
		return null;
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		// No properties are supported, so every name yields null.
		return null;
	}
	 public static void main(String args[]){
	 }
}
