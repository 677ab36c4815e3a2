package com.zenriza.runtime.xml;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;
import com.zenriza.engine.core.IDatatypeConverter;
import com.zenriza.engine.core.IXmlUtils;
import com.zenriza.engine.core.module.classloader.ClassLoaderServiceProvider;
import com.zenriza.runtime.json.JsonConstants;
import com.zenriza.runtime.json.ObjectHandler;
import com.zenriza.runtime.xml.internal.XmlStreamWriter2XmlEventWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils implements IXmlUtils {

	/**
	 * @param writer event writer to wrap
	 * @return xml stream writer wrapping xml event writer
	 */
	@Override
	public XMLStreamWriter xmlStreamWriterToXmlEventWriter(XMLEventWriter writer) {
		// Events written through the returned stream writer are forwarded to the given event
		// writer.
		return new XmlStreamWriter2XmlEventWriter(writer);
	}

	/**
	 * Forwards all events of the reader to the SAX content handler.
	 * @param reader source of the events
	 * @param handler handler receiving the events
	 * @throws XMLStreamException
	 * @throws SAXException
	 */
	@Override
	public void xmlReaderToContentHandler(XMLEventReader reader, ContentHandler handler)
			throws XMLStreamException, SAXException {
		// the prefixes declared by each open element, ended after its end element
		LinkedList<List<String>> prefixes = new LinkedList<>();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			switch (event.getEventType()) {
			case XMLEvent.START_ELEMENT: {
				StartElement se = event.asStartElement();
				List<String> declared = new ArrayList<>();
				for (Iterator<Namespace> it = se.getNamespaces(); it.hasNext();) {
					Namespace ns = it.next();
					handler.startPrefixMapping(ns.getPrefix(), ns.getNamespaceURI());
					declared.add(ns.getPrefix());
				}
				prefixes.push(declared);
				QName name = se.getName();
				// Attributes are wrapped so the SAX handler can read them by index or by name.
				Attributes attrs = new _Attributes(se.getAttributes());
				handler.startElement(name.getNamespaceURI(), name.getLocalPart(),
						qualifiedName(name), attrs);
			}
				break;
			case XMLEvent.END_ELEMENT: {
				EndElement ee = event.asEndElement();
				QName name = ee.getName();
				handler.endElement(name.getNamespaceURI(), name.getLocalPart(),
						qualifiedName(name));
				for (String prefix : prefixes.pop())
					handler.endPrefixMapping(prefix);
			}
				break;
			case XMLStreamConstants.CDATA:
			case XMLStreamConstants.CHARACTERS: {
				Characters cha = event.asCharacters();
				// Empty text events are dropped so the handler never gets a zero-length call.
				if (cha.getData().length() > 0) {
					handler.characters(cha.getData().toCharArray(), 0, cha.getData()
							.length());
				}
			}
				break;
			case XMLEvent.START_DOCUMENT:
				handler.startDocument();
				break;
			case XMLEvent.END_DOCUMENT:
				handler.endDocument();
				break;
			// Comments, processing instructions, DTD and other events are skipped.
			default:
				// nothing to do
				break;
			}
		}
	}

	/**
	 * The SAX qualified name: prefix:local, or local without a prefix.
	 */
	static String qualifiedName(QName name) {
		return name.getPrefix() == null || name.getPrefix().isEmpty() ? name.getLocalPart()
				: name.getPrefix() + ":" + name.getLocalPart();
	}

	/**
	 * Writes a single event to the stream writer.
	 * @param event event to write
	 * @param writer target writer
	 * @throws XMLStreamException
	 */
	public static void writeXMLEventToXMLStreamWriter(XMLEvent event, XMLStreamWriter writer)
			throws XMLStreamException {
		switch (event.getEventType()) {
		case XMLEvent.START_ELEMENT: {
			StartElement se = event.asStartElement();
			QName name = se.getName();
			_Attributes attrs = new _Attributes(se.getAttributes());
			// Prefix and namespace are passed through as given; the writer must know how to bind
			// them.
			if(name.getNamespaceURI()!=null)
			{
				if(name.getPrefix()!=null)
					writer.writeStartElement(name.getPrefix(), name.getLocalPart(),name.getNamespaceURI());
				else
					writer.writeStartElement(name.getNamespaceURI(), name.getLocalPart());
			}
			else
				writer.writeStartElement(name.getLocalPart());
			// The event's own namespace declarations are written, so that a writer that does not
			// repair namespaces has its prefixes bound.
			for (Iterator<Namespace> it = se.getNamespaces(); it.hasNext();) {
				Namespace ns = it.next();
				writer.writeNamespace(ns.getPrefix(), ns.getNamespaceURI());
			}
			for(int i = 0; i< attrs.getLength(); i++)
			{
				// Attributes keep their prefix as well as their URI and local name.
				writer.writeAttribute(attrs.list.get(i).getName().getPrefix(), attrs.getURI(i), attrs.getLocalName(i), attrs.getValue(i));
			}
		}
			break;
		case XMLEvent.END_ELEMENT: {
			// No name is passed; the writer closes its current open element, so starts and ends
			// must be balanced.
			writer.writeEndElement();
		}
			break;
		// CDATA is written as escaped plain text, not as a CDATA section.
		case XMLStreamConstants.CDATA:
		case XMLStreamConstants.CHARACTERS: {
			Characters cha = event.asCharacters();
			if (cha.getData().length() > 0) {
				writer.writeCharacters(cha.getData());
			}
		}
			break;
		case XMLEvent.START_DOCUMENT:
			writer.writeStartDocument();
			break;
		case XMLEvent.END_DOCUMENT:
			writer.writeEndDocument();
			break;
		default:
			// nothing to do
			break;
		}
	}
	
	/**
	 * Convert a String in a Document using a given DocumentBuilderFactory
	 * @param xmlDef content as a String
	 * @param defaultDocumentBuilderFactoryClass DocumentBuilderFactory class name.
	 * If null the default DocumentBuilderFactory is used.  
	 * @return the parsed Document
	 * @throws EngineExceptionI 
	 */
	public static Document stringToDOMDocument(String xmlDef, String defaultDocumentBuilderFactoryClass) throws EngineExceptionI
	{
		try
		{
			/*
			 * The factory system property is overridden temporarily so that the requested implementation is instantiated
			 */
			DocumentBuilderFactory docBuilderFactory = null;
			if (defaultDocumentBuilderFactoryClass != null) {
				try
				{
					// The JAXP lookup property is process-wide; another thread creating a factory
					// during this window also gets this class.
					String old = System.setProperty("javax.xml.parsers.DocumentBuilderFactory", defaultDocumentBuilderFactoryClass);
					try {
						docBuilderFactory = DocumentBuilderFactory.newInstance();
					} finally {
						// Restores the previous value, or removes it, so later lookups are
						// unaffected even if creation fails.
						if (old!=null){
							System.setProperty("javax.xml.parsers.DocumentBuilderFactory", old); 
						} else {
							System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
						}
					}
				}
				catch (Exception | FactoryConfigurationError e)
				{
					// if the requested factory cannot be instantiated, fall back to the default one
					docBuilderFactory = DocumentBuilderFactory.newInstance();
				}
			}
			else
			{
				docBuilderFactory = DocumentBuilderFactory.newInstance();
			}
			// external entities and DTDs are not resolved
			try {
				// A factory that rejects a feature skips the rest; since the three calls share one
				// try, later features stay unset.
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this factory
			}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// The string is parsed as characters, so the encoding in its XML declaration does not
			// apply.
			return docBuilder.parse(new InputSource(new StringReader(xmlDef)));
		}
		catch(Exception e)
		{
			throw new EngineExceptionI (e);
		}
	}

	@Override
	public Document stringToDOMDocument(String xmlString) throws EngineExceptionI {
		return stringToDOMDocument(xmlString, null);
	}

	@Override
	public String escapeXML(String xmlString) {
		return xmlString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				.replace("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String unescapeXML(String xmlString) {
		return xmlString.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				.replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Writes an XML document whose root element, in the namespace, holds what ObjectHandler writes
	 * for the object.
	 */
	@Override
	public void serializeFromJavaObject(Object obj, OutputStream out, String defaultEncoding, String rootElement, String namespace)
			throws XMLStreamException {
		XMLEventWriter writer = XMLOutputFactory.newFactory().createXMLEventWriter(out, defaultEncoding);
		XMLEventFactory factory = XMLEventFactory.newFactory();
		String uri = namespace == null ? "" : namespace; //$NON-NLS-1$
		writer.add(factory.createStartDocument(defaultEncoding, "1.0")); //$NON-NLS-1$
		writer.add(factory.createStartElement("", uri, rootElement)); //$NON-NLS-1$
		writer.add(factory.createNamespace(uri));
		writer.add(factory.createNamespace(JsonConstants.xsiPrefix, JsonConstants.XSI_NAMESPACE_URI));
		writer.add(factory.createNamespace(JsonConstants.jsonPrefix, JsonConstants.JSON_NAMESPACE_URI));
		try {
			ObjectHandler.handleToXml(obj, null, writer, factory);
		} catch (XMLStreamException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLStreamException(e);
		}
		writer.add(factory.createEndElement("", uri, rootElement)); //$NON-NLS-1$
		writer.add(factory.createEndDocument());
		writer.close();
	}

	public interface AttributeListener {

		void attribute(String attributeName, String attributeValue);
	}

	/**
	 * Flattens the XML into sorted lines of element path, attributes and text, so documents with
	 * the same content in another order give the same string. Every attribute, filtered or not, is
	 * reported to the listener.
	 */
	public static String getTextualXml(InputStream is, Collection<String> filterItems, AttributeListener listener) throws XMLStreamException {
		XMLEventReader reader = null;
		try {
			boolean debug = false;
			Set<String> filter = new HashSet<>();
			for (String f : filterItems) {
				filter.add(f);
			}
			XMLInputFactory xif = null;
			try {
				// try with wstx via tccl
				xif = (XMLInputFactory) Thread.currentThread().getContextClassLoader().loadClass("com.ctc.wstx.stax.WstxInputFactory").getConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(Messages.getString("XmlUtils.0") + Thread.currentThread().getContextClassLoader(), e); //$NON-NLS-1$
			}
			// external entities are not resolved
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The stream is read as UTF-8 whatever the document declares.
			reader = xif.createXMLEventReader(is,"UTF-8"); //$NON-NLS-1$

			List<Node> allNodes = new ArrayList<>();

			Node root = new Node();
			Node current = root;
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement se = event.asStartElement();
					Node parent = current;
					current = new Node();
					current.parent = parent;
					current.setName(se.getName().getLocalPart());

					// A filtered element is not listed and its attributes are skipped, but its
					// children still are visited and listed with paths through it.
					if (filter.contains(current.path)) {
						continue;
					}
					allNodes.add(current);
					Iterator<Attribute> it = se.getAttributes();
					while (it.hasNext()) {
						Attribute attr = it.next();
						String path = current.path + "/@" + attr.getName().getLocalPart(); //$NON-NLS-1$
						if (!filter.contains(path)) {
							String str = "@" + attr.getName().getLocalPart() + "=" + attr.getValue(); //$NON-NLS-1$ //$NON-NLS-2$
							current.attributes.add(str);
						}
						// Called even for filtered attributes, so listeners see every attribute
						// path.
						listener.attribute(path, attr.getValue());
					}
				} else if (event.isEndElement()) {
					current = current.parent;
				} else if (event.isCharacters()) {
					Characters chars = event.asCharacters();
					// CDATA is kept as is, even blank; other text is kept only if non-blank. Text
					// that comes in several events is joined.
					if (chars.isCData() || chars.getData() != null && !chars.getData().trim().isEmpty()) {
						current.text = current.text == null ? chars.getData() : current.text + chars.getData();
					}
				}
			}

			// normalize output

			Collections.sort(allNodes);

			StringBuilder sb =  new StringBuilder();

			int i = 0;
			for (Node node : allNodes) {
				if(i>0) {
					sb.append("\n");
				}
				if (debug) {
					System.out.println(node.getRowId());
				}
				sb.append(node.getRowId());
				if (node.text != null) {
					if (debug) {
						System.out.println(node.text);
					}
					sb.append("\n");
					sb.append(node.text);
				}
				i++;
			}

			return sb.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}


	/**
	 * One element's path, sorted attributes and text; list is never filled here.
	 */
	static class Node implements Comparable<Node> {
		String name;
		List<Node> list = new ArrayList<>();
		List<String> attributes = new ArrayList<>();
		String text;
		public Node parent;

		/**
		 * Builds the slash path from the root, e.g. name "c" under "b" under "a" gives "a/b/c";
		 * the unnamed root node stops the walk.
		 */
		void setName(String name) {
			this.name = name;
			StringBuilder sb = new StringBuilder();
			Node current = this;
			while (current != null && current.name != null) {
				if (sb.length() == 0) {
					sb.insert(0, current.name);
				} else {
					sb.insert(0, current.name + "/"); //$NON-NLS-1$
				}
				current = current.parent;
			}
			path = sb.toString();
		}

		private String path;

		String getRowId() {
			StringBuilder sb = new StringBuilder();
			sb.append(path);
			if (attributes.size() > 0) {
				Collections.sort(attributes);
				for (String str : attributes) {
					sb.append(" ");
					sb.append(str);
				}
			}
			return sb.toString();
		}

		@Override
		public int compareTo(Node other) {
			// Rows are rebuilt on every comparison, which also sorts attributes again.
			return getRowId().compareTo(other.getRowId());
		}

	}

	/**
	 * SAX view of StAX attributes; index maps each name to its position in insertion order.
	 */
	public static class _Attributes implements Attributes {
		Map<QName, Integer> index = new HashMap<>();
		List<Attribute> list = new LinkedList<>();

		public _Attributes(Iterator<Attribute> attributes) {
			int i = 0;
			if (attributes != null) {
				while (attributes.hasNext()) {
					Attribute attr = attributes.next();
					list.add(attr);
					// A repeated name keeps the last position in the index while both stay in the
					// list.
					index.put(attr.getName(), i++);
				}
			}
		}

		@Override
		public int getLength() {
			return list.size();
		}

		@Override
		public String getURI(int position) {
			return list.get(position).getName().getNamespaceURI();
		}

		@Override
		public String getLocalName(int position) {
			return list.get(position).getName().getLocalPart();
		}

		@Override
		public String getQName(int position) {
			return qualifiedName(list.get(position).getName());
		}

		@Override
		public String getType(int position) {
			// A lookup by name that misses gives -1, and an index out of range gives null.
			return position < 0 || position >= list.size() ? null : list.get(position).getDTDType();
		}

		@Override
		public String getValue(int position) {
			return position < 0 || position >= list.size() ? null : list.get(position).getValue();
		}

		@Override
		public int getIndex(String uri, String localName) {
			// SAX passes an empty uri for no namespace; QName treats that as the no-namespace URI,
			// so it matches unqualified names.
			return getIndex(new QName(uri, localName));
		}

		public int getIndex(QName name) {
			Integer position = index.get(name);
			if (position == null) {
				return -1;
			} else {
				return position;
			}
		}

		@Override
		public int getIndex(String qName) {
			// The qName is compared with the prefixed name that getQName gives.
			for (int i = 0; i < list.size(); i++) {
				if (getQName(i).equals(qName))
					return i;
			}
			return -1;
		}

		@Override
		public String getType(String uri, String localName) {
			return getType(getIndex(uri, localName));
		}

		@Override
		public String getType(String qName) {
			return getType(getIndex(qName));
		}

		@Override
		public String getValue(String uri, String localName) {
			return getValue(getIndex(uri, localName));
		}

		@Override
		public String getValue(String qName) {
			return getValue(getIndex(qName));
		}

	}

	IDatatypeConverter wrapped = null;
	Object lockDatatypeConverter = new Object();

	/**
	 * Double-checked lazy load; wrapped is not volatile, so another thread may still see null and
	 * enter the lock, where the second check avoids a second load.
	 */
	@Override
	public IDatatypeConverter getDatatypeConverter() throws Exception {
		// Lazy loading of wrapped datatypeconverter
		if (wrapped == null) {
			synchronized (lockDatatypeConverter) {
				if (wrapped == null) {
					// Converters are looked up only in the "internal" class loader; the first one
					// found is used and the rest are ignored.
					ClassLoader cl = ClassLoaderServiceProvider.INSTANCE.getClassLoader("internal"); //$NON-NLS-1$
					ServiceLoader<IDatatypeConverter> serviceLoader = ServiceLoader.load(IDatatypeConverter.class, cl);
					Iterator<IDatatypeConverter> it = serviceLoader.iterator();
					// No provider at all is a RuntimeException, and wrapped stays null so the next
					// call tries again.
					if (!it.hasNext()) {
						throw new RuntimeException(Messages.getString("XmlUtils.1")); //$NON-NLS-1$
					}
					wrapped = it.next();
				}
			}
		}
		return wrapped;
	}

	/**
	 * Convert String to Document, in the same way as stringToDOMDocument.
	 * @param xmlDef content as a String
	 * @param className DocumentBuilderFactory class name, or null for the default one
	 */
	public Document getDocumentFromRawContent(String xmlDef, String className) throws EngineExceptionI
	{
		return stringToDOMDocument(xmlDef, className);
	}


}
