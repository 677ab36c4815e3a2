/*
 * Tests the XML utility layer. The areas covered are: replaying a StAX event reader into SAX
 * ContentHandlers and stream writers, an XMLStreamWriter over an XMLEventWriter, DOM parsing with
 * declared encodings and unloadable factory names, escaping and datatype conversion, Java maps and
 * lists serialized to typed XML, an order-insensitive textual form, the factory wrappers, and
 * XmlSplitter. Most results are parsed back through parse and checked by namespace, attribute or
 * text.
 */
package com.zenriza.runtime.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.zenriza.engine.core.IDatatypeConverter;
import com.zenriza.engine.core.IXmlUtils;
import com.zenriza.engine.core.UtilsService;
import com.zenriza.runtime.xml.internal.XmlSplitter;

class XmlUtilsTest {

	/**
	 * Namespace awareness is required for the getNamespaceURI and getAttributeNS checks.
	 */
	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	@Test
	void staxIntoContentHandler() throws Exception {
		// The root is prefixed, declares two prefixes and carries one plain and one prefixed
		// attribute, while child has no namespace.
		String xml = "<p:root xmlns:p=\"urn:p\" xmlns:q=\"urn:q\" a=\"1\" q:b=\"2\"><child>text</child></p:root>";
		List<String> seen = new ArrayList<>();
		UtilsService.getXmlUtils().xmlReaderToContentHandler(
				XMLInputFactory.newFactory().createXMLEventReader(new StringReader(xml)), new DefaultHandler() {
					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes) {
						seen.add(uri + "|" + localName + "|" + qName + "|" + attributes.getLength());
						if (localName.equals("root")) {
							int b = attributes.getIndex("urn:q", "b");
							seen.add(attributes.getQName(b) + "=" + attributes.getValue(b));
							seen.add(attributes.getValue("a") + "," + attributes.getValue("urn:q", "b") + ","
									+ attributes.getValue("q:b") + "," + attributes.getIndex("q:b"));
							seen.add(attributes.getValue("missing") + "," + attributes.getType("missing") + ","
									+ attributes.getIndex("urn:x", "missing"));
						}
					}

					@Override
					public void endElement(String uri, String localName, String qName) {
						seen.add("/" + qName);
					}

					@Override
					public void startPrefixMapping(String prefix, String uri) {
						seen.add(prefix + "=" + uri);
					}

					@Override
					public void endPrefixMapping(String prefix) {
						seen.add("/" + prefix + "=");
					}

					@Override
					public void characters(char[] ch, int start, int length) {
						seen.add(new String(ch, start, length));
					}
				});
		// Both prefix mappings must come before root starts and end after it closes, in
		// declaration order. The count of 2 shows xmlns declarations are not counted as
		// attributes, q:b sits at index 1, and unknown names give null values and index -1.
		assertEquals(List.of("p=urn:p", "q=urn:q", "urn:p|root|p:root|2", "q:b=2", "1,2,2,1", "null,null,-1",
				"|child|child|0", "text", "/child", "/p:root", "/p=", "/q="), seen);

		// into a SAX serializer, each prefix is declared where it is used
		StringWriter out = new StringWriter();
		// The identity TransformerHandler serializes SAX events, so the namespaces only survive if
		// the prefix mappings are forwarded.
		TransformerHandler serializer = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
		serializer.setResult(new StreamResult(out));
		UtilsService.getXmlUtils().xmlReaderToContentHandler(
				XMLInputFactory.newFactory().createXMLEventReader(new StringReader(xml)), serializer);
		Element root = parse(out.toString().getBytes(StandardCharsets.UTF_8)).getDocumentElement();
		assertEquals("urn:p", root.getNamespaceURI());
		assertEquals("2", root.getAttributeNS("urn:q", "b"));

		// event by event into a stream writer that does not repair namespaces
		StringWriter plain = new StringWriter();
		// This writer does not repair namespaces, so declarations appear only if
		// writeXMLEventToXMLStreamWriter writes them from each event.
		XMLStreamWriter writer = XMLOutputFactory.newDefaultFactory().createXMLStreamWriter(plain);
		for (XMLEventReader events = XMLInputFactory.newFactory().createXMLEventReader(new StringReader(xml)); events.hasNext();)
			XmlUtils.writeXMLEventToXMLStreamWriter(events.nextEvent(), writer);
		writer.close();
		root = parse(plain.toString().getBytes(StandardCharsets.UTF_8)).getDocumentElement();
		assertEquals("urn:p", root.getNamespaceURI());
		assertEquals("2", root.getAttributeNS("urn:q", "b"));
	}

	@Test
	void streamWriterOverEventWriter() throws Exception {
		StringWriter out = new StringWriter();
		XMLStreamWriter writer = UtilsService.getXmlUtils()
				.xmlStreamWriterToXmlEventWriter(XMLOutputFactory.newDefaultFactory().createXMLEventWriter(out));
		writer.writeStartDocument("1.0");
		// The DTD declares ent, so the entity reference written below expands to E when the output
		// is parsed.
		writer.writeDTD("<!DOCTYPE doc [<!ENTITY ent \"E\">]>");
		writer.writeStartElement("urn:d", "doc");
		writer.writeDefaultNamespace("urn:d");
		writer.writeAttribute("id", "7");
		writer.writeProcessingInstruction("pi", "x");
		// The following writeAttribute attaches to the empty br, which needs no writeEndElement.
		writer.writeEmptyElement("br");
		writer.writeAttribute("clear", "all");
		writer.writeStartElement("n", "item", "urn:n");
		// The explicit declaration lets the parsed item resolve to namespace urn:n.
		writer.writeNamespace("n", "urn:n");
		writer.writeCharacters("a < b ");
		writer.writeEntityRef("ent");
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.close();
		Element root = parse(out.toString().getBytes(StandardCharsets.UTF_8)).getDocumentElement();
		assertEquals("urn:d", root.getNamespaceURI());
		assertEquals("7", root.getAttribute("id"));
		// The processing instruction must come out as the first child of doc, before br, in call
		// order.
		assertEquals("pi", root.getFirstChild().getNodeName());
		assertEquals("all", ((Element) root.getElementsByTagName("br").item(0)).getAttribute("clear"));
		Element item = (Element) root.getElementsByTagNameNS("urn:n", "item").item(0);
		// The < must be escaped on output and the entity expanded on parse, giving the joined
		// text.
		assertEquals("a < b E", item.getTextContent());
	}

	@Test
	void domEscapingAndConverter() throws Exception {
		IXmlUtils utils = UtilsService.getXmlUtils();
		assertEquals("b", utils.stringToDOMDocument("<a><b/></a>").getDocumentElement().getFirstChild().getNodeName());
		// The declaration names ISO-8859-1 and the text holds a non-ASCII character, which must
		// still come back intact from a Java string.
		String latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>Orl\u00e9ans</a>";
		assertEquals("Orl\u00e9ans", utils.stringToDOMDocument(latin).getDocumentElement().getTextContent());
		// Even with a factory class name that cannot be loaded, a document is returned, as both
		// assertions show.
		assertEquals("a", XmlUtils.stringToDOMDocument(latin, "no.such.Factory").getDocumentElement().getNodeName());
		assertEquals("Orl\u00e9ans", new XmlUtils().getDocumentFromRawContent(latin, "no.such.Factory").getDocumentElement().getTextContent());
		String text = "<a href=\"x\">'&'</a>";
		String escaped = utils.escapeXML(text);
		// All five predefined entities are produced, and unescapeXML must reverse them exactly.
		assertEquals("&lt;a href=&quot;x&quot;&gt;&apos;&amp;&apos;&lt;/a&gt;", escaped);
		assertEquals(text, utils.unescapeXML(escaped));

		IDatatypeConverter converter = utils.getDatatypeConverter();
		Calendar calendar = converter.parseDateTime("2024-02-03T04:05:06.789Z");
		// The Z offset is parsed to epoch milliseconds, and printing must give back the same text
		// with milliseconds and Z.
		assertEquals(1706933106789L, calendar.getTimeInMillis());
		assertEquals("2024-02-03T04:05:06.789Z", converter.printDateTime(calendar));
		// BigDecimal equality depends on scale, so the trailing zero must be kept.
		assertEquals(new BigDecimal("12.50"), converter.parseDecimal("12.50"));
		// (byte) 255 is negative in Java, so it checks that the base64 round trip preserves signed
		// byte values.
		assertArrayEquals(new byte[] { 1, 2, (byte) 255 }, converter.parseBase64Binary(converter.printBase64Binary(new byte[] { 1, 2, (byte) 255 })));
	}

	@Test
	void javaObjectToXml() throws Exception {
		// LinkedHashMap keeps insertion order. The values cover String, Integer, a list of String
		// and Long, and a nested Map holding a Boolean.
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("text", "a & b");
		value.put("count", 3);
		value.put("list", List.of("x", 2L));
		value.put("sub", Map.of("flag", true));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UtilsService.getXmlUtils().serializeFromJavaObject(value, out, "UTF-8", "doc", "urn:doc");
		String xml = out.toString(StandardCharsets.UTF_8);
		// Checked on the raw text: the & must be escaped as &amp; right before the closing tag.
		assertTrue(xml.contains("a &amp; b<"), xml);
		Element root = parse(out.toByteArray()).getDocumentElement();
		assertEquals("urn:doc", root.getNamespaceURI());
		assertEquals("json:object", root.getAttributeNS(XMLConstantsHolder.XSI, "type"));
		Element text = (Element) root.getElementsByTagName("text").item(0);
		assertEquals("a & b", text.getTextContent());
		assertEquals("string", text.getAttributeNS(XMLConstantsHolder.XSI, "type"));
		assertEquals("int", ((Element) root.getElementsByTagName("count").item(0)).getAttributeNS(XMLConstantsHolder.XSI, "type"));
		Element list = (Element) root.getElementsByTagName("list").item(0);
		assertEquals("json:array", list.getAttributeNS(XMLConstantsHolder.XSI, "type"));
		// item(1) is the second list member, the Long 2L, which must be typed long, while the
		// Integer count above is typed int.
		assertEquals("long", ((Element) list.getElementsByTagName("e").item(1)).getAttributeNS(XMLConstantsHolder.XSI, "type"));
		assertEquals("boolean", ((Element) root.getElementsByTagName("flag").item(0)).getAttributeNS(XMLConstantsHolder.XSI, "type"));
	}

	interface XMLConstantsHolder {
		String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	}

	@Test
	void textualXmlIgnoresOrder() throws Exception {
		String one = "<r><a x=\"1\" y=\"2\">t</a><b/></r>";
		String two = "<r><b/><a y=\"2\" x=\"1\">t</a></r>";
		List<String> attributes = new ArrayList<>();
		// The two documents differ only in sibling and attribute order, yet must give equal text.
		// The callback receives each attribute as a path from the root.
		String textual = XmlUtils.getTextualXml(new ByteArrayInputStream(one.getBytes()), List.of(), (n, v) -> attributes.add(n));
		assertEquals(textual, XmlUtils.getTextualXml(new ByteArrayInputStream(two.getBytes()), List.of(), (n, v) -> { }));
		assertEquals(List.of("r/a/@x", "r/a/@y"), attributes);
		// The CDATA content is joined with the text around it, after the root name and a newline.
		assertEquals("r\na<b>c", XmlUtils.getTextualXml(new ByteArrayInputStream("<r>a<![CDATA[<b>]]>c</r>".getBytes()), List.of(), (n, v) -> { }));
	}

	@Test
	void factoryWrappers() {
		assertInstanceOf(com.ctc.wstx.stax.WstxInputFactory.class,
				XMLInputFactoryWrapper.newFactory("com.ctc.wstx.stax.WstxInputFactory", null));
		assertInstanceOf(com.ctc.wstx.stax.WstxOutputFactory.class,
				XMLOutputFactoryWrapper.newFactory("com.ctc.wstx.stax.WstxOutputFactory", getClass().getClassLoader()));
	}

	@Test
	void splitterMakesWellFormedParts(@TempDir Path dir) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<geo>\n <head>Orl\u00e9ans</head>\n <states>\n");
		for (int i = 1; i <= 5; i++)
			xml.append("  <state>s").append(i).append("</state>\n");
		xml.append(" </states>\n</geo>\n");
		// The input is ISO-8859-1 with head before states and five state elements. Parts hold at
		// most 2 matches of the path, and their files go in the temp directory.
		XmlSplitter splitter = new XmlSplitter(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.ISO_8859_1)), "geo/states/state", 2, dir.toFile());
		// start begins producing parts, which take returns in order, and null marks the end.
		splitter.start();
		List<Integer> counts = new ArrayList<>();
		// Each part is a standalone document that repeats the geo root, head and a single states
		// wrapper.
		for (InputStream part = splitter.take(); part != null; part = splitter.take()) {
			try (InputStream in = part) {
				Document doc = parse(in.readAllBytes());
				assertEquals("geo", doc.getDocumentElement().getNodeName());
				assertEquals("Orl\u00e9ans", doc.getElementsByTagName("head").item(0).getTextContent());
				assertEquals(1, doc.getElementsByTagName("states").getLength());
				counts.add(doc.getElementsByTagName("state").getLength());
			}
		}
		// Five states at two per part give 2, 2 and 1.
		assertEquals(List.of(2, 2, 1), counts);
		// After the end has been reached, take keeps returning null.
		assertNull(splitter.take());
		// No regular files may remain in the directory once every part has been read and closed.
		assertEquals(0, dir.toFile().listFiles(File::isFile).length);
	}
}
