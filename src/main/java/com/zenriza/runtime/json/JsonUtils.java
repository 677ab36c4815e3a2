/*
 * Static entry points that move data between JSON, XML and Java objects. The jsonNodeToObject
 * overloads build a JsonNodeToObject over the input and either pass the nodes it reads to a
 * caller's handler or collect one result. convertXmlToJson streams StAX events from an XML reader
 * into a JsonXmlEventWriter, optionally starting at a deeper element level, and convertJsonToXml
 * pumps events from a JsonXmlEventReader with fixed naming settings into an XML event writer. Both
 * conversions end in close, which keeps the error that stopped them ahead of any close failure.
 * Helpers check XML names and turn names to and from upper-case UTF-8 hex.
 */
package com.zenriza.runtime.json;

import com.zenriza.runtime.json.JsonXmlEventReader.ArrayMode;
import com.zenriza.runtime.json.internal.JsonNodeToObject;
import com.zenriza.runtime.json.internal.JsonNodeToObject.JsonNodeToObjectHandler;
import com.zenriza.runtime.json.internal.JsonNodeToObject.JsonNodeToStringHandler;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public class JsonUtils {

	public static boolean jsonNodeToObject(InputStream is, String encoding, String path,
			JsonNodeToObjectHandler handler, Map<String, Object> properties) throws Exception {
		// Input is read as JSON, not XML.
		return jsonNodeToObject(is, encoding, path, handler, properties, false);
	}

	public static boolean jsonNodeToObject(InputStream is, String encoding, String path,
			JsonNodeToObjectHandler handler, Map<String, Object> properties, boolean inputXml) throws Exception {
		JsonNodeToObject jnto = new JsonNodeToObject(is, encoding, properties, inputXml);
		return jnto.read(handler, path, null);
	}

	public static boolean jsonNodeToObject(InputStream is, String encoding, String path,
			JsonNodeToObjectHandler handler, Map<String, Object> properties, boolean inputXml,
			Map<String, JsonNodeToStringHandler> stringHandler) throws Exception {
		JsonNodeToObject jnto = new JsonNodeToObject(is, encoding, properties, inputXml);
		return jnto.read(handler, path, stringHandler);
	}

	/**
	 * The string is encoded and declared as UTF-8, so the text reaches the reader unchanged
	 * whatever the platform charset.
	 */
	public static Object jsonNodeToObject(String str) throws Exception {
		return JsonUtils.jsonNodeToObject(new ByteArrayInputStream(str.getBytes("UTF-8")), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static Object jsonNodeToObject(InputStream is, String encoding) throws Exception {
		return JsonUtils.jsonNodeToObject(is, encoding, Collections.EMPTY_MAP, false);
	}

	public static Object jsonNodeToObject(InputStream is, String encoding, boolean inputXml) throws Exception {
		return JsonUtils.jsonNodeToObject(is, encoding, Collections.EMPTY_MAP, inputXml);
	}

	public static Object jsonNodeToObject(InputStream is, String encoding, Map<String, Object> properties,
			boolean inputXml) throws Exception {
		JsonNodeToObject jnto = new JsonNodeToObject(is, encoding, properties, inputXml);
		// A one-element array lets the anonymous handler store the result; each handleNode call
		// overwrites it, so the last node handed over is returned, or null if there was none.
		final Object[] obj = new Object[1];
		jnto.read(new JsonNodeToObjectHandler() {

			@Override
			public void handleNode(Object node) throws IOException {
				obj[0] = node;
			}

			@Override
			public void handleEnd() throws IOException {
			}

		}, "*", null); //$NON-NLS-1$
		return obj[0];
	}

	/**
	 * Convert XML to JSON.
	 * 
	 * @param in
	 * @param out
	 * @param inEncoding
	 * @param outEncoding
	 * @throws XMLStreamException
	 * @throws IOException
	 */
	public static void convertXmlToJson(InputStream in, OutputStream out, String inEncoding, String outEncoding)
			throws XMLStreamException, IOException {
		convertXmlToJson(in, out, inEncoding, outEncoding, 0);
	}

	/**
	 * startProof is the element depth to start from, 0 being the root: every element at that depth
	 * is written with all it contains between its own start and end document, and everything
	 * outside is dropped. With startProof 1 and <a><b/><c/></a>, a is skipped and b and c each
	 * come out as a separate document.
	 */
	public static void convertXmlToJson(InputStream in, OutputStream out, String inEncoding, String outEncoding,
			int startProof) throws XMLStreamException, IOException {
		XMLEventReader reader = null;
		XMLEventWriter writer = null;
		XMLStreamException error = null;
		try {
			XMLInputFactory factory = null;
			try {
				// newFactory is tried first; a StAX API that lacks it throws NoSuchMethodError,
				// and newInstance is used instead.
				factory = XMLInputFactory.newFactory();
			}
			catch (NoSuchMethodError e) {
				factory = XMLInputFactory.newInstance();
			}
			// External entities and DTDs are turned off, so the reader loads no external entity
			// and processes no DTD.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			if (inEncoding != null) {
				reader = factory.createXMLEventReader(in, inEncoding);
			}
			else {
				// With no encoding given, the reader works out the encoding from the stream
				// itself.
				reader = factory.createXMLEventReader(in);
			}
			writer = new JsonXmlEventWriter(out, outEncoding);
			// Depth of the current element, -1 outside the root; the root's start tag raises it to
			// 0.
			int proof = -1;
			XMLEventFactory efactory = XMLEventFactory.newFactory();
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					proof++;
					if (proof >= startProof) {
						if (proof == startProof)
							writer.add(efactory.createStartDocument());
						writer.add(event);
					}
				}
				else if (event.isEndElement()) {
					if (proof >= startProof) {
						writer.add(event);
						// The end document follows the end tag of an element at the start depth,
						// pairing the start document written at its start tag; proof is lowered
						// only afterwards, so this check still sees that depth.
						if (proof == startProof)
							writer.add(efactory.createEndDocument());
					}
					proof--;
				}
				// Only events inside a written element go to the writer.
				else if (!event.isStartDocument() && !event.isEndDocument() && proof >= startProof) {
					writer.add(event);
				}
			}
		}
		catch (Exception ex) {
			// Any failure, an XMLStreamException included, is wrapped in a new one and kept in
			// error, so close attaches a close failure to it as suppressed instead of replacing
			// it.
			throw error = new XMLStreamException(ex);
		}
		finally {
			close(reader, writer, error);
		}
	}

	/**
	 * Closes the reader, then the writer; when a conversion failed, a failure to close is only
	 * added to its error, so that the error that ended it comes out.
	 */
	private static void close(XMLEventReader reader, XMLEventWriter writer, XMLStreamException error)
			throws XMLStreamException {
		try {
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
		}
		catch (XMLStreamException e) {
			// Without an earlier error, the close failure is the one thrown.
			if (error == null)
				throw e;
			error.addSuppressed(e);
		}
	}

	/**
	 * Convert object to JsonNode.
	 * 
	 * @param parent
	 * @param node
	 * @param memberName
	 * @return
	 */
	static JsonNode convertObjectToJsonNode(JsonNode parent, Object node, String memberName) {
		// Builds the tree depth first: a List becomes an array of its converted elements, a Map
		// becomes an object whose members follow its keySet order, and anything else becomes a
		// value node. Each child is attached to current before current is attached to parent; for
		// example the map {a=[1]} gives an object whose member a is an array holding the value 1.
		// Map keys must be Strings, or the key loop throws ClassCastException.
		JsonNode current;
		if (node instanceof List) {
			current = JsonNode.createArrayNode();
			for (Object value : (List) node) {
				convertObjectToJsonNode(current, value, null);
			}
		}
		else if (node instanceof Map) {
			current = JsonNode.createObjectNode();
			for (String key : ((Map<String, Object>) node).keySet()) {
				convertObjectToJsonNode(current, ((Map) node).get(key), key);
			}
		}
		else {
			current = JsonNode.createValueNode(node);
		}

		// A top-level call passes a null parent and uses the return value; a null memberName adds
		// by position, as for list elements.
		if (parent != null) {
			if (memberName != null) {
				parent.add(memberName, current);
			}
			else {
				parent.add(current);
			}
		}
		return current;
	}

	public static void main(String[] args) throws XMLStreamException, IOException {

		// Converts a local JSON file to XML on standard output, UTF-8 in and out.
		FileInputStream fis = new FileInputStream("D:\\temp\\json\\test.json");
		convertJsonToXml(fis, System.out, "UTF-8", "UTF-8", false);

	}

	public static void convertJsonToXml(InputStream in, OutputStream out, String inEncoding, String outEncoding,
			boolean addProcessingInstructionEncoding) throws XMLStreamException, IOException {
		// No root array, no input parameters and XML version 1.0.
		convertJsonToXml(in, out, inEncoding, outEncoding, addProcessingInstructionEncoding, false, null, "1.0");
	}

	public static void convertJsonToXml(InputStream in, XMLEventWriter writer, String inEncoding, String outEncoding,
			boolean addProcessingInstructionEncoding, boolean addRootArray, Map<String, String> inputParams,
			String xmlVersion) throws XMLStreamException, IOException {
		JsonXmlEventReader reader = null;
		XMLStreamException error = null;
		try {
			// Each given parameter is handed to the underlying reader before any event is read.
			reader = new JsonXmlEventReader(in, inEncoding);
			if (inputParams != null) {
				for (String key : inputParams.keySet()) {
					reader.getReader().setInputJsonParam(key, inputParams.get(key));
				}
			}
			if (addRootArray)
				reader.getReader().setAddArrayRoot(true);
			// Fixed output shape: array mode ARRAY_TAG, attributes enabled, the root element named
			// "root" and array items named "e".
			reader.setArrayMode(ArrayMode.ARRAY_TAG);
			reader.setDisableAttributes(false);
			reader.setRootName("root");
			reader.setArrayItemName("e");
			reader.setXmlVersion(xmlVersion);
			// The encoding processing instruction names outEncoding when one is given, or else the
			// platform default charset, the same one the OutputStream overload's writer falls back
			// to.
			if (outEncoding != null && !outEncoding.isEmpty()) {
				if (addProcessingInstructionEncoding)
					reader.setEncodingProcessingInstruction(outEncoding);
			}
			else if (addProcessingInstructionEncoding)
				reader.setEncodingProcessingInstruction(Charset.defaultCharset().name());
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				writer.add(event);
			}
		}
		catch (Exception ex) {
			throw error = new XMLStreamException(ex);
		}
		finally {
			// The caller's writer is closed here too, after the reader.
			close(reader, writer, error);
		}
	}

	public static void convertJsonToXml(InputStream in, OutputStream out, String inEncoding, String outEncoding,
			boolean addProcessingInstructionEncoding, boolean addRootArray, Map<String, String> inputParams,
			String xmlVersion) throws XMLStreamException, IOException {
		XMLEventWriter writer;
		// A null or empty outEncoding builds a writer without an encoding argument.
		if (outEncoding != null && !outEncoding.isEmpty()) {
			try {
				writer = XMLOutputFactory.newFactory().createXMLEventWriter(out, outEncoding);
			}
			catch (NoSuchMethodError e) {
				writer = XMLOutputFactory.newInstance().createXMLEventWriter(out, outEncoding);
			}
		}
		else { //Use plateform default encoding.
			try {
				writer = XMLOutputFactory.newFactory().createXMLEventWriter(out);
			}
			catch (NoSuchMethodError e) {
				writer = XMLOutputFactory.newInstance().createXMLEventWriter(out);
			}
		}
		convertJsonToXml(in, writer, inEncoding, outEncoding, addProcessingInstructionEncoding, addRootArray,
				inputParams, xmlVersion);
	}

	/**
	 * An XML name rule limited to ASCII: the first character is a letter or underscore, the rest
	 * letters, digits, underscores, hyphens or dots; colons and non-ASCII letters are not
	 * accepted.
	 */
	static String NameStartChar = "[A-Za-z_]"; //$NON-NLS-1$
	static String NameChar = NameStartChar + "|-|\\.|[0-9]"; //$NON-NLS-1$

	static String Name = NameStartChar + "(" + NameChar + ")*"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Check if member name is OK according to XML.
	 * 
	 * @param name
	 * @return
	 */
	public static boolean checkIfNameIsValid(String name) {
		// matches needs the whole name to fit, so "a-1" passes while "1a" or "a b" fails.
		return name.matches(Name);
	}

	/**
	 * @param sourceText
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeHexString(String sourceText) throws UnsupportedEncodingException {
		byte[] rawData = sourceText.getBytes("UTF8"); //$NON-NLS-1$
		StringBuffer hexText = new StringBuffer();
		String initialHex = null;
		int initHexLength = 0;
		for (int i = 0; i < rawData.length; i++) {
			// Masking turns the signed byte into 0 to 255 and the loop below pads one-digit
			// values, so each byte gives exactly two digits; "é" has UTF-8 bytes C3 A9 and yields
			// "C3A9", and a newline yields "0A".
			int positiveValue = rawData[i] & 0x00FF;
			initialHex = Integer.toHexString(positiveValue);
			initHexLength = initialHex.length();
			while (initHexLength++ < 2) {
				hexText.append("0"); //$NON-NLS-1$
			}
			hexText.append(initialHex);
		}
		return hexText.toString().toUpperCase();
	}

	/**
	 * The JSON name of an XML element name: a name wrapped as "_.<hex>._" is unwrapped and
	 * hex-decoded, which reverses the encoding of member names that are not valid XML names.
	 */
	public static String decodeName(String name) throws UnsupportedEncodingException {
		// For example "_.2461._" holds bytes 0x24 0x61 and decodes to "$a"; any other name is
		// returned as given.
		if (name.startsWith("_.") && name.endsWith("._"))
			return decodeHexString(name.substring(2, name.length() - 2));
		return name;
	}

	/**
	 * A JSON number with a dot or an exponent, such as "1.5" or "2E3", is a decimal; one with
	 * neither is an integer.
	 */
	public static boolean isDecimal(String number) {
		return number.indexOf('.') > -1 || number.indexOf('e') > -1 || number.indexOf('E') > -1;
	}

	public static String decodeHexString(String hexa) throws UnsupportedEncodingException {
		// An odd-length string decodes to the empty string; each pair is read in base 16 and
		// narrowed to a byte, so "C3" becomes -61, and a pair that is not hex throws
		// NumberFormatException.
		if (hexa.length() % 2 == 0) {
			byte[] txtInByte = new byte[hexa.length() / 2];
			int j = 0;
			for (int i = 0; i < hexa.length(); i += 2) {
				txtInByte[j++] = (byte) Integer.parseInt(hexa.substring(i, i + 2), 16);
			}
			return new String(txtInByte, "UTF8"); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	public static Object jsonNodeToObject(InputStream is, String encoding, Map map) throws Exception {
		return JsonUtils.jsonNodeToObject(is, encoding, map, false);
	}

	public static Object createObjectWithAnnotation(Object o, Class clazz) throws Exception {
		// Delegates with the class first and the value second.
		return GenericObjectDeserializer.deserialize(clazz, o);
	}

	public static Object serializeObjectWithAnnotation(Object source) throws Exception {
		return GenericObjectDeserializer.serialize(source);
	}

	public static void convertJsonToXml(InputStream in, OutputStream out, String inEncoding, String outEncoding,
			boolean addProcessingInstructionEncoding, Map<String, String> inputParams) throws XMLStreamException,
			IOException {
		// Same as the full overload with no root array and XML version 1.0.
		convertJsonToXml(in, out, inEncoding, outEncoding, addProcessingInstructionEncoding, false, inputParams, "1.0");
	}

}
