/*
 * Converts a stream of StAX XML events into JSON output written through a JsonEventWriter. Each
 * event added goes through an XMLArrayTransformer, whose handle callback passes it on to write.
 * write keeps a stack of Element records, one for each open XML element, and picks each element's
 * mode from its nil attribute, its type attribute, an array attribute or an anonymous marker, in
 * that order. Objects and arrays open their JSON bracket as soon as the element starts, while
 * strings and values collect their text and are written when the element ends. With bsonStyle set,
 * type names are matched against BSON type names and a BSON type code is passed with each value.
 */
package com.zenriza.runtime.json;

import com.zenriza.runtime.json.internal.XMLArrayTransformer;
import com.zenriza.runtime.xml.CustomXMLStreamConstants;

import java.io.OutputStream;
import java.util.LinkedList;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class JsonXmlEventWriter implements XMLEventWriter {

	/**
	 * The JSON sink that every event ends in; close sets it to null, so a second close does
	 * nothing.
	 */
	JsonEventWriter jsonWriter;

	/**
	 * String writes its collected text as a JSON string; Value writes it through createValue with
	 * bsonDataType; Array and Object open and close a JSON container; NO writes nothing of its
	 * own; NULL writes a null when it ends.
	 */
	public enum Type {
		String, Value, Array, Object, NO, NULL;
	}

	/**
	 * Creates its own JsonEventWriter on the stream with the named charset, which close closes.
	 */
	public JsonXmlEventWriter(OutputStream out, String charsetName) throws XMLStreamException {
		jsonWriter = new JsonEventWriter(out, charsetName);
	}

	/**
	 * Wraps an existing writer, which close will also close.
	 */
	public JsonXmlEventWriter(JsonEventWriter jew) throws XMLStreamException {
		jsonWriter = jew;
	}

	;

	@Override
	public void flush() throws XMLStreamException {
		jsonWriter.flush();
	}

	@Override
	public void close() throws XMLStreamException {

		if (jsonWriter != null) {
			jsonWriter.close();
			jsonWriter = null;
		}

	}
 

	/**
	 * Passes the flag straight to the JSON writer, so it must be called before close, while
	 * jsonWriter is still set.
	 */
	public void setSkipSlashCharacterEscaping(boolean skipSlashCharacterEscaping) {
		jsonWriter.setSkipSlashCharacterEscaping(skipSlashCharacterEscaping);
	}

	/**
	 * Stack of open elements, innermost last; write reads its last entry as the parent of each
	 * incoming event.
	 */
	LinkedList<Element> parents = new LinkedList<Element>();

	class Element {
		Element parent;
		boolean isNull;
		/**
		 * Stays 0 unless the bsonStyle branch sets it, and is passed with the text to createValue.
		 */
		int bsonDataType;

		Type mode;
		QName name;
		QName arrayItemName = null;
		/** The text of a value or string element, which may come in several events. */
		StringBuilder text = new StringBuilder();
		/**
		 * The lower-cased type attribute, used in the error message for an empty value.
		 */
		public String type;

		/**
		 * True for String mode, or for Value mode with one of five BSON types; for example, a
		 * "base64binary" element with no text in bsonStyle gets the binary type, so its end writes
		 * an empty value instead of throwing.
		 */
		public boolean canBeSetWithEmptyString() {
			// byte array, javascript, javascript with scope, symbol, regex, string

			if (mode == Type.String || (mode == Type.Value && (bsonDataType == JSonEvent.bson_binary_type
					|| bsonDataType == JSonEvent.bson_javascript_type || bsonDataType == JSonEvent.bson_javascript_with_scope_type
					|| bsonDataType == JSonEvent.bson_symbol_type || bsonDataType == JSonEvent.bson_regex_type)))
				return true;
			return false;
		}

		String getPath() {
			String ret = "";
			if (parent != null)
				ret += parent.getPath();

			ret += "/" + name.getLocalPart();

			return ret;

		}
	}

	/**
	 * Links the new element to the current innermost one as its parent, then pushes it.
	 */
	void addElement(Element elt) {
		Element parent = parents.size() > 0 ? parents.getLast() : null;
		elt.parent = parent;
		parents.add(elt);

	}

	/**
	 * Pops the innermost element and clears its parent link; on an empty stack it does nothing.
	 */
	void removeLast() {
		Element last = parents.size() > 0 ? parents.getLast() : null;
		if (last != null) {
			last.parent = null;
			parents.removeLast();
		}

	}

	/**
	 * Every event the transformer releases is routed to write, which is the only link between add
	 * and write.
	 */
	XMLArrayTransformer transformer = new XMLArrayTransformer() {

		@Override
		public void handle(XMLEvent event) throws XMLStreamException {
			write(event);
		}
	};

	/**
	 * Events go through the array transformer first, which passes them on to write through handle.
	 */
	@Override
	public void add(XMLEvent event) throws XMLStreamException {
		transformer.add(event);

	}

	public void add2(XMLEvent event, XMLEventWriter writer) {

	}

	/**
	 * Read at each START_ELEMENT, so it must be set before the events it should affect.
	 */
	boolean bsonStyle = false;

	public void setBsonStyle(boolean bsonStyle) {
		this.bsonStyle = bsonStyle;
	}

	/**
	 * Every exception raised here, including an XMLStreamException, is wrapped in a new
	 * XMLStreamException.
	 */
	private void write(XMLEvent event) throws XMLStreamException {

		try {

			// For START_ELEMENT this is the enclosing element; for END_ELEMENT and text it is the
			// element itself.
			Element parent = parents.size() > 0 ? parents.getLast() : null;

			// Event types not listed, such as comments or processing instructions, produce no
			// output.
			switch (event.getEventType()) {
				case XMLEvent.START_ELEMENT:
					StartElement se = event.asStartElement();
					// A member name is written only inside an object, so array items, anonymous
					// children and the top element get none.
					if (parent != null && parent.mode == Type.Object) {
						// Names wrapped as "_.<hex>._" are decoded, which reverses the encoding
						// ObjectHandler applies to member names that are not valid XML names.
						String name = JsonUtils.decodeName(se.getName().getLocalPart());
						jsonWriter.add(JSonEvent.createMember(name));
					}
					Attribute type = se.getAttributeByName(JsonConstants.XML_TYPE);
					Attribute nil = se.getAttributeByName(JsonConstants.XML_NIL);
					Element elt = new Element();

					// nil="true" wins over everything; then the type attribute; then the array
					// attribute; then the anonymous marker; otherwise the element is an object.
					// For example, a top element holding b with type string and text x gives
					// {"b":"x"}: the top element opens an object, b writes member "b" and later
					// the string "x".
					if (nil != null && nil.getValue().equals("true")) {
						elt.mode = Type.NULL;
					} else if (type != null) {
						// Lower-casing makes the match case-insensitive, so "base64Binary" as
						// written by ObjectHandler matches "base64binary".
						String lower = type.getValue().toLowerCase();
						elt.type = lower;
						// A type name not listed in this branch leaves mode unset, so the
						// element's END_ELEMENT reaches the final else and throws.
						if (bsonStyle) {
							// bsonDataType holds the BSON type code of the value
							if (lower.equals("number")) {
								// number and decimal keep bsonDataType 0.
								elt.mode = Type.Value;
							} else if (lower.equals("decimal")) {

								elt.mode = Type.Value;

							} else if (lower.equals("string")) {
								elt.mode = Type.String;

							} else if (lower.equals("double")) {
								elt.mode = Type.Value;

								elt.bsonDataType = JSonEvent.bson_double_type;

							} else if (lower.equals("int")) {
								elt.mode = Type.Value;
								elt.bsonDataType = 16;
							} else if (lower.equals("long")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_long_type;
							} else if (lower.equals("boolean")) {
								elt.mode = Type.Value;
								elt.bsonDataType = 8;
							} else if (lower.equals("datetime")) {
								elt.bsonDataType = JSonEvent.bson_datetime_type;
								elt.mode = Type.Value;
							} else if (lower.equals("base64binary")) {
								elt.bsonDataType = JSonEvent.bson_binary_type;
								elt.mode = Type.Value;
							} else if (lower.equals("bson:maxkey")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_max_key_type;
							} else if (lower.equals("bson:minkey")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_min_key_type;
							} else if (lower.equals("bson:timestamp")) {
								elt.mode = Type.Value;
								elt.bsonDataType = 17;
							} else if (lower.equals("bson:javascriptwithscope")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_javascript_with_scope_type;
							} else if (lower.equals("bson:symbol")) {

								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_symbol_type;
							} else if (lower.equals("bson:javascript")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_javascript_type;
							} else if (lower.equals("bson:dbpointer")) {
								// no mode is assigned to db pointers
							} else if (lower.equals("bson:regex")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_regex_type;
							} else if (lower.equals("bson:objectid")) {
								elt.mode = Type.Value;
								elt.bsonDataType = JSonEvent.bson_object_id_type;
							} else if (lower.equals("json:array")) {
								// The bracket is written at once because the children's events
								// come before this element's end.
								elt.mode = Type.Array;
								jsonWriter.add(JSonEvent.createStartArray());
							} else if (lower.equals("json:anonymous")) {
								elt.mode = Type.NO;
							} else if (lower.equals("json:object")) {
								elt.mode = Type.Object;
								jsonWriter.add(JSonEvent.createStartObject());
							}

						} else // xsd types
						if (lower.equals("string") || lower.equals("qname") || lower.equals("ncname") || lower.equals("name")) {
							elt.mode = Type.String;

						} else if (lower.equals("int") || lower.equals("integer") || lower.equals("short") || lower.equals("float") || lower.equals("double") || lower.equals("long")
								|| lower.equals("decimal") || lower.equals("byte") || lower.equals("negativeinteger") || lower.equals("nonnegativeinteger") || lower.equals("nonpositiveinteger")
								|| lower.equals("positiveinteger") || lower.equals("unsignedlong") || lower.equals("unsignedint") || lower.equals("unsignedshort") || lower.equals("unsignedbyte")
								|| lower.equals("boolean")) {
							elt.mode = Type.Value;
						}

						else if (lower.equals("json:array")) {
							elt.mode = Type.Array;
							jsonWriter.add(JSonEvent.createStartArray());
						} else if (lower.equals("json:anonymous")) {
							elt.mode = Type.NO;
						} else if (lower.equals("json:object")) {
							elt.mode = Type.Object;
							jsonWriter.add(JSonEvent.createStartObject());
						} else {
							elt.mode = Type.String;

						}

					} else if (se.getAttributeByName(JsonConstants.JSON_ARRAY) != null) {
						elt.mode = Type.Array;
						jsonWriter.add(JSonEvent.createStartArray());
					} else if (se.getAttributeByName(XMLArrayTransformer.anonymous) != null) {
						elt.mode = Type.NO;
					} else {
						elt.mode = Type.Object;
						jsonWriter.add(JSonEvent.createStartObject());
					}

					// Pushed only after its mode is set, so the following events see it as their
					// parent.
					addElement(elt);
					break;
				case XMLEvent.END_ELEMENT:

					if (parent == null)
						throw new XMLStreamException(Messages.getString("JsonXmlEventWriter.4"));//$NON-NLS-1$
					// Each branch pops exactly one element, keeping the stack in step with the
					// start elements.
					if (parent.mode == Type.Object) {

						jsonWriter.add(JSonEvent.createEndObject());
						removeLast();
					} else if (parent.mode == Type.Array) {
						jsonWriter.add(JSonEvent.createEndArray());
						removeLast();
					} else if (parent.mode == Type.Value) {
						// The text of the element is written once, as one value, at its end.
						if (parent.text.length() > 0) {
							jsonWriter.add(JSonEvent.createValue(parent.text.toString(), parent.bsonDataType));
						} else {

							// An empty value is accepted only for types that allow one, such as
							// binary data.
							if (parent.canBeSetWithEmptyString()) {
								jsonWriter.add(JSonEvent.createValue("", parent.bsonDataType));//$NON-NLS-1$
							} else
								throw new XMLStreamException(Messages.getString("JsonXmlEventWriter.5") + parent.type + Messages.getString("JsonXmlEventWriter.6"));//$NON-NLS-1$//$NON-NLS-2$
						}
						removeLast();

					} else if (parent.mode == Type.String) {
						// An empty String element still writes the empty string.
						jsonWriter.add(JSonEvent.createString(parent.text.toString()));
						removeLast();
					} else if (parent.mode == Type.NO) {
						// An anonymous element writes nothing, so its children go straight into
						// whatever JSON container encloses it.
						removeLast();
					} else if (parent.mode == Type.NULL) {

						jsonWriter.add(JSonEvent.createNull());
						removeLast();

					} else {
						// Reached when no mode was assigned at the start of the element.
						throw new XMLStreamException();
					}

					break;

				case XMLEvent.CHARACTERS:
				case XMLEvent.CDATA:
					if (parent == null)
						throw new XMLStreamException(Messages.getString("JsonXmlEventWriter.0"));//$NON-NLS-1$
					// Text inside object, array, anonymous or null elements is ignored, so
					// whitespace between child elements produces no output.
					// Text, CDATA and entities of one value element may come as several events:
					// they are joined and written at the element's end.
					if (parent.mode == Type.Value || parent.mode == Type.String) {
						parent.text.append(event.asCharacters().getData());
					}
					;
					break;
				// Document start and end are forwarded as they are.
				case XMLEvent.START_DOCUMENT:
					jsonWriter.add(JSonEvent.createStartDocument());
					break;
				case XMLEvent.END_DOCUMENT:
					jsonWriter.add(JSonEvent.createEndDocument());

					break;
				// NEW_LINE is not a standard StAX constant; it marks a line break in the output.
				case CustomXMLStreamConstants.NEW_LINE:
					// new line character event
					jsonWriter.add(JSonEvent.createNewLineCharacter());
					break;
			}

		} catch (Exception e) {
			throw new XMLStreamException(e);
		}

	}

	/**
	 * Drains the reader through add(event), so these events also pass through the transformer; any
	 * exception is wrapped.
	 */
	@Override
	public void add(XMLEventReader xmlReader) throws XMLStreamException {
		try {
			while (xmlReader.hasNext()) {
				XMLEvent event = xmlReader.nextEvent();
				add(event);
			}

		} catch (Exception ex) {
			throw new XMLStreamException(ex);

		}

	}

	/**
	 * No prefixes or namespaces are tracked; member names come from the local part of each element
	 * name only.
	 */
	@Override
	public String getPrefix(String namespaceURI) throws XMLStreamException {
		return null;
	}

	@Override
	public void setPrefix(String prefix, String namespaceURI) throws XMLStreamException {

	}

	@Override
	public void setDefaultNamespace(String namespaceURI) throws XMLStreamException {

	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {

	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return null;
	}

}
