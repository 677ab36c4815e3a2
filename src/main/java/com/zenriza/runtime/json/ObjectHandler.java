/*
 * Turns a Java object tree of maps, iterables, strings, numbers, booleans, byte arrays and
 * adapters into XML events in the typed element form that JsonXmlEventWriter turns back into JSON.
 * Each value becomes an element named after its member, with a type or nil attribute and its text,
 * and maps and iterables recurse into their entries and items. Events go straight to the writer
 * passed in, and the caller writes any document start and end.
 */
package com.zenriza.runtime.json;

import com.zenriza.engine.core.IJsonUtils;
import com.zenriza.engine.core.UtilsService;

import jakarta.xml.bind.DatatypeConverter;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ObjectHandler {
	private ObjectHandler() {
	}

	private static final Logger LOGGER = LogManager.getLogger(ObjectHandler.class);

	/**
	 * A null memberName writes no element, so the attribute and content go into the element the
	 * caller has open. For example, a map {"a":1} under member "root" gives root with type
	 * json:object holding a with type int and text 1. The type attribute is written right after
	 * the start element, before any child events.
	 */
	public static void handleToXml(Object node, String memberName, XMLEventWriter jew, XMLEventFactory factory) throws Exception {
		// The items of an IIterativeValue are written as repeated elements that all carry
		// memberName, with no wrapper element and no array type.
		boolean iterativeValue = node instanceof IIterativeValue;
		boolean deferedSerialization = node instanceof IDeferedSerialization;

		// An Iterable is replaced by its iterator so both share one branch; the items are read
		// once.
		if (node instanceof Iterable) {
			node = ((Iterable) node).iterator();
		}

		if (memberName != null && !iterativeValue) {
			// A name that is not a valid XML name is hex-encoded between "_." and "._", which
			// JsonXmlEventWriter decodes; if encoding fails, the name is kept as it is and only
			// logged.
			if (!JsonUtils.checkIfNameIsValid(memberName)) {
				try {
					memberName = "_." + JsonUtils.encodeHexString(memberName) + "._";
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug("unsupported encoding", e); //$NON-NLS-1$
				}
			}
			jew.add(factory.createStartElement(new QName(memberName), null, null));
		}

		if (node == null) {
			jew.add(factory.createAttribute(JsonConstants.XML_NIL, "true")); //$NON-NLS-1$
		} else if (node instanceof Map) {

			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "json:object"));

			Map<String, Object> nodeMap = (Map<String, Object>) node;
			// Members are written in the map's own iteration order.
			for (Map.Entry<String, Object> entry : nodeMap.entrySet()) {
				Object child = entry.getValue();
				handleToXml(child, entry.getKey(), jew, factory);

			}
		} else if (node instanceof Iterator) {
			if (!iterativeValue) {
				jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "json:array")); //$NON-NLS-1$
			}

			Iterator it = (Iterator) node;
			try {
				while (it.hasNext()) {
					Object o = it.next();
					// Each item of an IDeferedSerialization is converted by
					// createGenericalObjectWithRealObject before it is written.
					if (deferedSerialization) {
						o = UtilsService.getJsonUtils().createGenericalObjectWithRealObject(o);
					}
					if (iterativeValue) {
						handleToXml(o, memberName, jew, factory);

					} else {
						// Array items are named "e", the default item name JsonXmlReader uses.
						handleToXml(o, "e", jew, factory); //$NON-NLS-1$
					}
				}
			} finally {
				// A closeable iterator is closed even when writing an item fails.
				if (it instanceof Closeable) {
					((Closeable) it).close();
				}
			}
		} else if (node instanceof String) {
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "string")); //$NON-NLS-1$ //$NON-NLS-2$
			// The event writer escapes the text.
			jew.add(factory.createCharacters((String) node));

		} else if (node instanceof Integer) {
			// Each scalar gets the type name that JsonXmlEventWriter maps to a value, with its
			// text in XML Schema lexical form from DatatypeConverter; for example, Boolean.TRUE is
			// written as "true".
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "int")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printInt((Integer) node)));
		} else if (node instanceof BigInteger) {
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "integer")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printInteger((BigInteger) node)));
		} else if (node instanceof Boolean) {
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "boolean")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printBoolean((Boolean) node)));
		} else if (node instanceof BigDecimal) {

			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "decimal")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printDecimal((BigDecimal) node)));
		} else if (node instanceof byte[]) {
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "base64Binary")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printBase64Binary((byte[]) node)));
		} else if (node instanceof Long) {
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "long")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printLong((Long) node)));
		} else if (node instanceof Double) {
			jew.add(factory.createAttribute(JsonConstants.XML_TYPE, "double")); //$NON-NLS-1$ //$NON-NLS-2$
			jew.add(factory.createCharacters(DatatypeConverter.printDouble((Double) node)));
		} else if (node instanceof IJsonUtils.Adapter) {
			// An adapter supplies its own events, which are written unchanged, with no type
			// attribute added here.
			for (XMLEvent event : (Collection<XMLEvent>) ((IJsonUtils.Adapter) node).adapt(Collection.class, null)) {
				jew.add(event);
			}
		} else {
			// Types not listed above, such as Short or Float, end here, and the message names
			// their class.
			throw new Exception(Messages.getString("ObjectHandler.0") + node.getClass().getName());

		}

		// Closes the element with the same possibly encoded name used to open it.
		if (memberName != null && !iterativeValue) {
			jew.add(factory.createEndElement(new QName(memberName), null));
		}
	}

}
