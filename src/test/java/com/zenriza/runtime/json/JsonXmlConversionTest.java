/*
 * Checks JSON-to-XML conversion and the reverse. JSON text becomes XML whose elements carry
 * xsi:type or xsi:nil attributes (json:object, json:array, string, decimal, boolean and the BSON
 * types), and that XML is turned back into JSON and compared character for character. The helpers
 * in, xml, json, root and type wrap each conversion in UTF-8 byte streams and parse results with a
 * namespace-aware DOM, so the tests can assert on element names and xsi attributes. The tests
 * reach the JsonUtils and UtilsService entry points, the pull-style JsonXmlEventReader, the
 * SAX-style JsonXmlReaderV1 and the JSON-writing output factories. Parse failures are checked on
 * the innermost cause of the XMLStreamException.
 */
package com.zenriza.runtime.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.zenriza.engine.core.IJsonUtils;
import com.zenriza.engine.core.UtilsService;
import com.zenriza.runtime.json.impl.BsonXmlOutputFactoryV1;
import com.zenriza.runtime.json.impl.JsonXmlOutputFactoryV1;
import com.zenriza.runtime.json.impl.JsonXmlReaderV1;
import com.zenriza.runtime.xml.XMLOutputFactoryWrapper;

class JsonXmlConversionTest {

	/**
	 * Type and nil attributes are looked up by this namespace URI with getAttributeNS, so
	 * whichever prefix the writer chose does not matter.
	 */
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	static ByteArrayInputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The instruction flag maps to ADD_PROCESSING_ENCODING_INSTRUCTION, which the last assertion
	 * of jsonToXmlAndBack shows adds an XML declaration naming UTF-8. Both sides use UTF-8 so the
	 * returned string decodes the bytes exactly.
	 */
	static String xml(String json, boolean instruction) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UtilsService.getJsonUtils().jsonStreamToXmlStream(in(json), "UTF-8", out, "UTF-8",
				Map.of(IJsonUtils.ADD_PROCESSING_ENCODING_INSTRUCTION, instruction));
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * startProof is passed straight to convertXmlToJson: oneJsonTextPerElementAtStartProof shows
	 * that 1 writes each child of the document element as its own JSON text, one per line, while 0
	 * writes the whole document as one JSON text.
	 */
	static String json(String xml, int startProof) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonUtils.convertXmlToJson(in(xml), out, "UTF-8", "UTF-8", startProof);
		return out.toString(StandardCharsets.UTF_8);
	}

	static Element root(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getAttributeNS would not find the xsi attributes.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in(xml)).getDocumentElement();
	}

	/**
	 * Only the first element with this tag name anywhere under root is read, which matters for
	 * repeated names such as e or item. If none exists, item(0) is null and the call throws
	 * NullPointerException.
	 */
	static String type(Element root, String name) {
		return ((Element) root.getElementsByTagName(name).item(0)).getAttributeNS(XSI, "type");
	}

	@Test
	void jsonToXmlAndBack() throws Exception {
		// Mixes an escaped slash, escaped quotes, a decimal, an integer, a boolean, null, a key
		// with a space, a mixed array and a nested object. The exact round trip below therefore
		// also requires the slash to come back as \/.
		String json = "{\"s\":\"a\\/b \\\"q\\\"\",\"n\":1.5,\"i\":3,\"b\":true,\"z\":null,\"a b\":\"v\","
				+ "\"arr\":[1,\"s\",{\"k\":false}],\"o\":{\"x\":\"y\"}}";
		String xml = xml(json, false);
		Element root = root(xml);
		assertEquals("root", root.getNodeName());
		assertEquals("json:object", root.getAttributeNS(XSI, "type"));
		assertEquals("string", type(root, "s"));
		assertEquals("decimal", type(root, "n"));
		assertEquals("boolean", type(root, "b"));
		assertEquals("json:array", type(root, "arr"));
		// Null is written as an element with xsi:nil="true" instead of an xsi:type.
		assertEquals("true", ((Element) root.getElementsByTagName("z").item(0)).getAttributeNS(XSI, "nil"));
		// A key that is not a valid XML name is carried under the encoded element name asserted
		// here, and the round trip must restore the original key.
		assertEquals("v", root.getElementsByTagName("_.612062._").item(0).getTextContent());
		// Exact string equality means key order, number text (1.5 and 3) and escapes must all
		// survive both conversions.
		assertEquals(json, json(xml, 0));

		String nulls = "{\"a\":[null,1]}";
		// Array members are named e. The null first member must be nil with empty text, and the
		// following 1 must keep its position on the way back.
		Element item = (Element) root(xml(nulls, false)).getElementsByTagName("e").item(0);
		assertEquals("true", item.getAttributeNS(XSI, "nil"));
		assertEquals("", item.getTextContent());
		assertEquals(nulls, json(xml(nulls, false), 0));
		// (?s) lets .* cross line breaks, and the single-character wildcards accept either quote
		// style in the declaration.
		assertTrue(xml(json, true).matches("(?s)<\\?xml version=.1\\.0. encoding=.UTF-8.*"));
	}

	@Test
	void inputParametersAreSubstituted() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bare tokens P1 and P2 in the JSON are replaced by the map values: P1 by a JSON
		// object, so a becomes json:object, and P2 by a quoted string, so b holds plain text.
		JsonUtils.convertJsonToXml(in("{\"a\":P1,\"b\":P2}"), out, "UTF-8", "UTF-8", false,
				Map.of("P1", "{\"x\":1}", "P2", "\"text\""));
		Element root = root(out.toString(StandardCharsets.UTF_8));
		assertEquals("json:object", type(root, "a"));
		assertEquals("1", root.getElementsByTagName("x").item(0).getTextContent());
		assertEquals("text", root.getElementsByTagName("b").item(0).getTextContent());

		// setInputStringParam takes raw strings: the backslashes and quotes must reach the
		// character events unchanged rather than being read as JSON escapes.
		JsonXmlEventReader reader = new JsonXmlEventReader(in("[P1,P2]"), "UTF-8");
		reader.getReader().setInputStringParam("P1", "C:\\temp\\new");
		reader.getReader().setInputStringParam("P2", "say \"hi\"");
		List<String> texts = new ArrayList<>();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isCharacters())
				texts.add(event.asCharacters().getData());
		}
		assertEquals(List.of("C:\\temp\\new", "say \"hi\""), texts);
	}

	@Test
	void rootArrayIsAddedAndTheDocumentEnds() throws Exception {
		// Even with an array root requested, the stream must still finish with END_DOCUMENT.
		JsonXmlEventReader reader = new JsonXmlEventReader(in("{\"a\":1}"), "UTF-8");
		reader.getReader().setAddArrayRoot(true);
		List<XMLEvent> events = new ArrayList<>();
		while (reader.hasNext())
			events.add(reader.nextEvent());
		assertTrue(events.get(events.size() - 1).isEndDocument());

		reader = new JsonXmlEventReader(in("{\"a\":1,\"b\":[2]}"), "UTF-8");
		// nextTag skips the start of the document. The third call meets the non-whitespace text 1
		// inside a, which the StAX nextTag contract rejects with XMLStreamException.
		assertEquals("root", reader.nextTag().asStartElement().getName().getLocalPart());
		assertEquals("a", reader.nextTag().asStartElement().getName().getLocalPart());
		assertThrows(XMLStreamException.class, reader::nextTag);

		reader = new JsonXmlEventReader(in("{\"a\":1,\"b\":[2]}"), "UTF-8");
		// peek must not consume: the next nextEvent returns the same StartDocument event.
		XMLEvent next = reader.peek();
		assertTrue(next.isStartDocument());
		assertEquals(next, reader.nextEvent());
		// The filter keeps start elements only. The resulting names show that this reader names
		// the array member of b item, while the JsonUtils path uses e.
		XMLEventReader starts = XMLInputFactory.newFactory().createFilteredReader(reader, XMLEvent::isStartElement);
		List<String> names = new ArrayList<>();
		while (starts.hasNext())
			names.add(starts.nextEvent().asStartElement().getName().getLocalPart());
		assertEquals(List.of("root", "a", "b", "item"), names);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With the true argument after the escaping flag, the root comes out typed json:array
		// while member a is still found below it.
		JsonUtils.convertJsonToXml(in("{\"a\":1}"), out, "UTF-8", "UTF-8", false, true, null, "1.0");
		Element root = root(out.toString(StandardCharsets.UTF_8));
		assertEquals("json:array", root.getAttributeNS(XSI, "type"));
		assertEquals("1", root.getElementsByTagName("a").item(0).getTextContent());
	}

	@Test
	void bsonSurvivesXml() throws Exception {
		// Each extended-JSON wrapper ($date, $numberLong, $oid, $binary) appears once as a field
		// and $date once more inside a list, so typing is checked for object members and array
		// items.
		String bson = "{\"d\":{\"$date\":1700000000123},\"l\":{\"$numberLong\":\"12\"},\"o\":{\"$oid\":\"5f1a\"},"
				+ "\"bin\":{\"$binary\":\"AQI=\"},\"list\":[{\"$date\":0}]}";
		JsonXmlEventReader reader = new JsonXmlEventReader(in(bson), "UTF-8");
		// Bson style turns each $-wrapper into one typed element instead of a nested object with a
		// $-named member.
		reader.setBsonStyle(true);
		StringWriter xml = new StringWriter();
		XMLEventWriter writer = XMLOutputFactory.newFactory().createXMLEventWriter(xml);
		// add(reader) drains every remaining event of the reader into the writer.
		writer.add(reader);
		writer.close();
		Element root = root(xml.toString());
		assertEquals("datetime", type(root, "d"));
		assertEquals("long", type(root, "l"));
		assertEquals("bson:objectId", type(root, "o"));
		assertEquals("base64Binary", type(root, "bin"));
		assertEquals("datetime", type(root, "item"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// BsonXmlOutputFactoryV1 writes JSON and rebuilds the $-wrappers from the xsi:type values.
		// The result must equal the input exactly, with $numberLong as a string and $date as a
		// number.
		XMLEventWriter json = new BsonXmlOutputFactoryV1().createXMLEventWriter(out, "UTF-8");
		json.add(XMLInputFactory.newFactory().createXMLEventReader(new StringReader(xml.toString())));
		json.close();
		assertEquals(bson, out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void oneJsonTextPerElementAtStartProof() throws Exception {
		// With startProof 1 each item becomes one JSON text, whitespace-only text between elements
		// is dropped, and int versus string decides whether 1 and x are written bare or quoted.
		String xml = "<list xmlns:xsi=\"" + XSI + "\">\n  <item>\n    <a xsi:type=\"int\">1</a>\n  </item>\n"
				+ "  <item>\n    <a xsi:type=\"string\">x</a>\n  </item>\n</list>\n";
		assertEquals("{\"a\":1}\n{\"a\":\"x\"}", json(xml, 1));
	}

	@Test
	void textInSeveralEventsIsOneValue() throws Exception {
		// The value of s arrives as text, CDATA and text events, t contains an entity reference,
		// and the digits of n are split by a comment. Each element must still give one value, so n
		// becomes the number 12.
		String xml = "<r xmlns:xsi=\"" + XSI + "\" xsi:type=\"json:object\"><s xsi:type=\"string\">a<![CDATA[<b>]]>c</s>"
				+ "<t xsi:type=\"string\">a &amp; b</t><n xsi:type=\"int\">1<!-- -->2</n></r>";
		assertEquals("{\"s\":\"a<b>c\",\"t\":\"a & b\",\"n\":12}", json(xml, 0));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writing characters and CDATA directly through the stream writer API must join into one
		// string in the same way.
		XMLStreamWriter writer = new BsonXmlOutputFactoryV1().createXMLStreamWriter(out, "UTF-8");
		writer.writeStartElement("r");
		writer.writeAttribute("xsi", XSI, "type", "json:object");
		writer.writeStartElement("s");
		writer.writeAttribute("xsi", XSI, "type", "string");
		writer.writeCharacters("a");
		writer.writeCData("<b>");
		writer.writeCharacters("c");
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.close();
		assertEquals("{\"s\":\"a<b>c\"}", out.toString(StandardCharsets.UTF_8));
	}

	/**
	 * Writes one string member whose text contains a slash, so the factory's slash-escape setting
	 * decides the output.
	 */
	static String throughStreamWriter(XMLOutputFactory factory) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLStreamWriter writer = factory.createXMLStreamWriter(out, "UTF-8");
		writer.writeStartDocument();
		writer.writeStartElement("root");
		writer.writeStartElement("u");
		writer.writeAttribute("xsi", XSI, "type", "string");
		writer.writeCharacters("a/b");
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.close();
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void outputFactoryStreamWriter() throws Exception {
		XMLOutputFactory factory = XMLOutputFactoryWrapper.newFactory(JsonXmlOutputFactoryV1.class.getName(), null);
		assertEquals("{\"u\":\"a\\/b\"}", throughStreamWriter(factory));
		// The property is set on the factory, so the writer created by the second call writes a
		// bare slash.
		factory.setProperty("JSON_ESCAPE_SLASH_CHARACTER", "Disable");
		assertEquals("{\"u\":\"a/b\"}", throughStreamWriter(factory));
	}

	@Test
	void jsonAsSaxSource() throws Exception {
		List<String> seen = new ArrayList<>();
		// As a SAX XMLReader, the parser reports JSON as startElement and characters callbacks,
		// just as it would for XML.
		JsonXmlReaderV1 reader = new JsonXmlReaderV1();
		reader.setContentHandler(new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				seen.add(localName + ":" + attributes.getValue(XSI, "type"));
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				seen.add(new String(ch, start, length));
			}
		});
		reader.parse(new InputSource(in("{\"a\":[1,\"t\"]}")));
		// The root is json:object, array a is json:array, and each member e is typed decimal or
		// string and followed by its text.
		assertEquals(List.of("root:json:object", "a:json:array", "e:decimal", "1", "e:string", "t"), seen);

		StringWriter xml = new StringWriter();
		// Used as a SAXSource, the reader feeds an identity Transformer that serializes its events
		// as XML text.
		TransformerFactory.newInstance().newTransformer().transform(
				new SAXSource(new JsonXmlReaderV1(), new InputSource(in("{\"a\":1}"))), new StreamResult(xml));
		assertEquals("decimal", type(root(xml.toString()), "a"));
	}

	@Test
	void malformedJsonFails() {
		// The } closes an array that is still open, so conversion must fail.
		XMLStreamException e = assertThrows(XMLStreamException.class, () -> xml("{\"a\":[1,2}", false));
		// The parser error may be wrapped more than once, so the walk goes down to the deepest
		// cause.
		Throwable cause = e;
		while (cause.getCause() != null)
			cause = cause.getCause();
		assertEquals("The end of an object is not expected here", cause.getMessage());

		e = assertThrows(XMLStreamException.class, () -> xml(",{\"a\":1}", false));
		cause = e;
		while (cause.getCause() != null)
			cause = cause.getCause();
		// The leading comma is the first character, so the reported positions start at 1 for both
		// line and character.
		assertEquals("A ',' outside an object or array at line=1 charPos=1", cause.getMessage());
	}
}
