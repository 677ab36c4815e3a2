/*
 * Implements IJsonUtils by delegating to JsonEventWriter, JsonNode and the static JsonUtils
 * helpers. Serializing writes the object through a JsonEventWriter and then closes it. Each
 * overload without an encoding forwards "UTF-8". The two JSON-to-XML conversions read the
 * ADD_PROCESSING_ENCODING_INSTRUCTION flag from the param map and pass it on, one writing to an
 * OutputStream and the other to an XMLEventWriter.
 */
package com.zenriza.runtime.json.impl;

import com.zenriza.engine.core.IJsonUtils;
import com.zenriza.runtime.json.JsonEventWriter;
import com.zenriza.runtime.json.JsonNode;
import com.zenriza.runtime.json.JsonUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public class JsonUtilsService implements IJsonUtils {

	@Override
	public void serializeFromJavaObject(Object obj, OutputStream outputStream, String encoding)
			throws XMLStreamException {
		JsonEventWriter evt = new JsonEventWriter(outputStream, encoding);
		JsonNode.serialize(obj, evt);
		// The writer is closed once the whole object has been written.
		evt.close();
	}

	@Override
	public void serializeFromJavaObject(Object obj, OutputStream outputStream) throws XMLStreamException {
		serializeFromJavaObject(obj, outputStream, "UTF-8");
	}

	@Override
	public Object deserializeToJavaObject(InputStream is, String encoding) throws Exception {
		return JsonUtils.jsonNodeToObject(is, encoding);
	}

	@Override
	public Object deserializeToJavaObject(InputStream is, String encoding, Map<String, Object> param) throws Exception {
		return JsonUtils.jsonNodeToObject(is, encoding, param, false);
	}

	@Override
	public Object deserializeToJavaObject(InputStream is) throws Exception {
		return deserializeToJavaObject(is, "UTF-8");
	}

	@Override
	public void jsonStreamToXmlStream(InputStream is, String rooteltname, OutputStream os, String encoding,
			Map param) throws Exception {
		// The flag is true only if the map is non-null, the key is present and its value is
		// Boolean true. A null map or Boolean.FALSE gives false, and a non-Boolean value throws
		// ClassCastException.
		boolean addprocessencoding = (param != null && param.get("ADD_PROCESSING_ENCODING_INSTRUCTION") != null
				&& (Boolean) param.get("ADD_PROCESSING_ENCODING_INSTRUCTION"));
		JsonUtils.convertJsonToXml(is, os, rooteltname, encoding, addprocessencoding);
	}

	@Override
	public void jsonStreamToXMLEventWriter(InputStream is, String rooteltname, XMLEventWriter os, String encoding,
			Map<String, Object> param) throws Exception {
		// Same flag rule as the OutputStream variant. The output here is an XMLEventWriter, and
		// convertJsonToXml receives the extra fixed arguments false, null and "1.0".
		boolean addprocessencoding = (param != null && param.get("ADD_PROCESSING_ENCODING_INSTRUCTION") != null
				&& (Boolean) param.get("ADD_PROCESSING_ENCODING_INSTRUCTION"));
		JsonUtils.convertJsonToXml(is, os, rooteltname, encoding, addprocessencoding, false, null, "1.0");
	}

	@Override
	public Object createRealObjectWithGenericalObject(Object obj, Class classT) throws Exception {
		return JsonUtils.createObjectWithAnnotation(obj, classT);
	}

	@Override
	public Object createGenericalObjectWithRealObject(Object obj) throws Exception {
		return JsonUtils.serializeObjectWithAnnotation(obj);
	}
	
	
}
