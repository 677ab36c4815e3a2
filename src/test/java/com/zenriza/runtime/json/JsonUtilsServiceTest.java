/*
 * Drives the JSON layer end to end. read parses JSON text into Java maps, lists and values through
 * deserializeToJavaObject with JsonNodeToObject options. write serializes Java objects back to
 * text, and serialize prints a JsonNode tree. Tests check exact round trips, how options change
 * number types and null handling, the xsi:type XML form read by jsonNodeToObject, per-path event
 * handlers, error causes and dollar-key date objects. They also check mapping annotated beans to
 * generic maps and back, and a typed batch handler fed with metadata entries. Each helper builds
 * its own streams, so the tests share no state.
 */
package com.zenriza.runtime.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.zenriza.engine.common.tools.OutputStreamTransformer;
import com.zenriza.engine.common.tools.impl.JavaObjectHandler;
import com.zenriza.engine.common.tools.impl.JavaRealObjectHandler;
import com.zenriza.engine.core.IJsonUtils;
import com.zenriza.engine.core.UtilsService;
import com.zenriza.engine.core.json.annotation.DateFormatter;
import com.zenriza.engine.core.json.annotation.JsonElement;
import com.zenriza.runtime.json.internal.JsonNodeToObject;

class JsonUtilsServiceTest {

	static Object read(String json, Map<String, Object> options) throws Exception {
		return UtilsService.getJsonUtils().deserializeToJavaObject(
				new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), "UTF-8", options);
	}

	static String write(Object value) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UtilsService.getJsonUtils().serializeFromJavaObject(value, out);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void jsonTextRoundTrip() throws Exception {
		// Escaped quotes, an escaped slash and non-ASCII characters must all come back exactly, so
		// the writer reproduces the \/ escape and the raw accented and euro characters.
		String json = "{\"s\":\"say \\\"hi\\\" a\\/b\",\"t\":\"h\u00e9llo \u20ac\",\"n\":12,\"d\":1.5,\"z\":null,"
				+ "\"a\":[1,\"two\",{\"k\":true},[]],\"o\":{}}";
		// KEEP_NULL_VALUE keeps z, so the output still contains "z":null.
		Object value = read(json, Map.of(JsonNodeToObject.KEEP_NULL_VALUE, true));
		assertEquals(json, write(value));
	}

	@Test
	void optionsChangeTheJavaTypes() throws Exception {
		String json = "{\"i\":7,\"d\":2.5,\"z\":null}";
		// With no options, integers come back as Integer and decimals as BigDecimal, and a null
		// value still keeps its key.
		Map<?, ?> plain = (Map<?, ?>) read(json, new HashMap<>());
		assertInstanceOf(Integer.class, plain.get("i"));
		assertInstanceOf(BigDecimal.class, plain.get("d"));
		assertTrue(plain.containsKey("z"));
		// Options may be given as a Boolean or as the string "true". KEEP_NULL_VALUE set to false
		// drops z.
		Map<?, ?> typed = (Map<?, ?>) read(json, Map.of(JsonNodeToObject.INTEGER_AS_LONG, true,
				JsonNodeToObject.DECIMAL_AS_DOUBLE, "true", JsonNodeToObject.KEEP_NULL_VALUE, false,
				JsonNodeToObject.PARSE_BSON_DATATYPE, true));
		assertEquals(7L, typed.get("i"));
		assertEquals(2.5d, typed.get("d"));
		assertFalse(typed.containsKey("z"));

		String items = "{\"l\":[1,null,2],\"m\":[null]}";
		// By default null items are dropped from arrays, even when that leaves an empty list.
		// KEEP_NULL_ITEM keeps them.
		assertEquals("{l=[1, 2], m=[]}", read(items, new HashMap<>()).toString());
		assertEquals("{l=[1, null, 2], m=[null]}", read(items, Map.of(JsonNodeToObject.KEEP_NULL_ITEM, true)).toString());

		// In the XML form, each node names its JSON type in xsi:type.
		String xml = "<r xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"json:object\">"
				+ "<f xsi:type=\"base64Binary\">AQI=</f><o xsi:type=\"json:object\"><g xsi:type=\"string\">x</g></o></r>";
		assertEquals("{f=AQI=, o={g=x}}", JsonUtils.jsonNodeToObject(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8", true).toString());
		List<String> handed = new ArrayList<>();
		// This overload hands the nodes under root r to the handler. The map sends the events of
		// the element at path r/o to its function instead, and since that function returns null, o
		// is null in the node that is handed over.
		JsonUtils.jsonNodeToObject(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8", "r",
				new JsonNodeToObject.JsonNodeToObjectHandler() {
					public void handleNode(Object node) {
						handed.add(node.toString());
					}

					public void handleEnd() {
					}
				}, new HashMap<>(), true, Map.of("r/o", events -> {
					// the node's own start element, then its content and its end
					events.forEach(event -> handed.add(event.isStartElement() ? event.asStartElement().getName().getLocalPart()
							: event.isEndElement() ? "/" + event.asEndElement().getName().getLocalPart() : "text"));
					return null;
				}));
		// The path function's events come first, in document order, before the finished root node
		// is handed over.
		assertEquals(List.of("o", "g", "text", "/g", "/o", "{f=AQI=, o=null}"), handed);
	}

	@Test
	void badJsonFails() {
		Exception e = assertThrows(Exception.class, () -> read("{\"a\":[1,2]", new HashMap<>()));
		// The message about the unclosed structure is carried by the innermost cause.
		Throwable cause = e;
		while (cause.getCause() != null)
			cause = cause.getCause();
		assertTrue(cause.getMessage().contains("not closed"), cause.getMessage());
	}

	static String serialize(JsonNode node) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonNode.serialize(node, out, "UTF-8");
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void jsonNodeParseAndSerialize() throws Exception {
		String json = "{\"name\":\"x\",\"list\":[1,2.5,true,\"y\",null],\"z\":null,\"sub\":{\"k\":\"v\"},"
				+ "\"caf\u00e9\":1,\"first name\":\"Ann\",\"1st\":true,"
				+ "\"big\":12345678901234567890,\"f\":0.12345678901234567890}";
		JsonNode node = JsonNode.parse(json, "UTF-8");
		assertEquals("v", node.get("sub").get("k").getString());
		assertEquals(5, node.get("list").length());
		assertTrue(node.get("list").isNull(4));
		assertEquals("Ann", node.get("first name").getString());
		// keys keeps document order, and names with spaces, accents or a leading digit are kept as
		// given.
		assertEquals(List.of("name", "list", "z", "sub", "caf\u00e9", "first name", "1st", "big", "f"), node.keys());
		// The large integer and the long fraction must print digit for digit, so numbers keep
		// their full precision.
		assertEquals(json, serialize(node));
		JsonNode quoted = JsonNode.parse("{\"say \\\"hi\\\"\":\"a\\\\b\\nc\"}", "UTF-8");
		// The toString output parses back to the same key and value, so its quotes, backslashes
		// and newlines are escaped.
		assertEquals("a\\b\nc", JsonNode.parse(quoted.toString(), "UTF-8").get("say \"hi\"").getString());
	}

	@Test
	void numbers() throws Exception {
		// compareTo is used because BigDecimal.equals also compares scale, and 2E3 has a different
		// scale than 2000.
		assertEquals(0, new BigDecimal(2000).compareTo((BigDecimal) ((Map<?, ?>) read("{\"x\":2E3}", new HashMap<>())).get("x")));
		assertEquals(0, new BigDecimal(2000).compareTo((BigDecimal) ((Map<?, ?>) read("{\"x\":2E3}",
				Map.of(JsonNodeToObject.PARSE_BSON_DATATYPE, true))).get("x")));
		assertEquals(0, new BigDecimal(2000).compareTo((BigDecimal) JsonNode.parse("{\"x\":2E3}", "UTF-8").get("x").getNumber()));

		// Parsing a Map builds a node directly from Java values.
		assertEquals("{\"id\":9}", serialize(JsonNode.parse(Map.of("id", 9L))));
		JsonNode built = JsonNode.createObjectNode();
		built.add("count", JsonNode.createValueNode(7));
		built.add("ratio", JsonNode.createValueNode(0.75));
		assertEquals("{\"count\":7,\"ratio\":0.75}", serialize(built));
	}

	@Test
	void aJsonTextThatIsOneValue() throws Exception {
		for (Map<String, Object> options : List.<Map<String, Object>>of(new HashMap<>(), Map.of(JsonNodeToObject.PARSE_BSON_DATATYPE, true))) {
			// A JSON text that is one scalar is returned as the value itself, with or without BSON
			// parsing.
			assertEquals(12, read("12", options));
			assertEquals("just", read("\"just\"", options));
		}
	}

	@Test
	void dateSurvivesWithBsonDatatypes() throws Exception {
		Date date = new Date(1700000000123L);
		String json = write(Map.of("when", date));
		// The Date is written as an object whose $date key holds getTime(). PARSE_BSON_DATATYPE
		// turns that object back into an equal Date.
		assertEquals("{\"when\":{\"$date\":1700000000123}}", json);
		Map<?, ?> back = (Map<?, ?>) read(json, Map.of(JsonNodeToObject.PARSE_BSON_DATATYPE, true));
		assertEquals(date, back.get("when"));
		// An object whose $ key is not one of the handled forms stays a plain map.
		assertEquals("{o={$x=1, b=2}}", read("{\"o\":{\"$x\":1,\"b\":2}}", Map.of(JsonNodeToObject.PARSE_BSON_DATATYPE, true)).toString());
	}

	public enum Color {
		RED, BLUE
	}

	/**
	 * Package-private fields with no accessors, so the mapping must read and write the fields
	 * themselves.
	 */
	public static class Part {
		String label;
		int count;
	}

	/**
	 * JsonElement renames name to full-name, and DateFormatter with no pattern gives the format
	 * checked below. The getter's annotation marks hidden as deserialize-only under the name
	 * secret.
	 */
	public static class Bean {
		@JsonElement(name = "full-name")
		private String name;
		private Color color;
		private long size;
		private Part part;
		private List<Part> parts;
		@DateFormatter
		private Date created;
		private String hidden;

		@JsonElement(name = "secret", deserialiazeOnly = true)
		public String getHidden() {
			return hidden;
		}
	}

	@Test
	void beanToMapAndBack() throws Exception {
		IJsonUtils utils = UtilsService.getJsonUtils();
		Bean bean = new Bean();
		bean.name = "n";
		bean.color = Color.BLUE;
		bean.size = 42;
		bean.part = new Part();
		bean.part.label = "p";
		bean.part.count = 3;
		bean.parts = new ArrayList<>(List.of(bean.part));
		bean.created = new Date(1700000000123L);
		bean.hidden = "h";
		Map<?, ?> map = (Map<?, ?>) utils.createGenericalObjectWithRealObject(bean);
		assertEquals("n", map.get("full-name"));
		assertEquals("BLUE", map.get("color"));
		assertEquals(Map.of("label", "p", "count", 3), map.get("part"));
		assertEquals(List.of(Map.of("label", "p", "count", 3)), map.get("parts"));
		// The expected text uses the default time zone, as SimpleDateFormat does.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(bean.created), map.get("created"));
		// The deserialize-only field is left out of the generic map.
		assertFalse(map.containsKey("secret"));

		Map<String, Object> input = new LinkedHashMap<>((Map<String, Object>) map);
		// The string "42" must be converted to the long field on the way in.
		input.put("size", "42");
		input.put("secret", "given");
		Bean back = (Bean) utils.createRealObjectWithGenericalObject(input, Bean.class);
		assertEquals("n", back.name);
		assertEquals(Color.BLUE, back.color);
		assertEquals(42, back.size);
		assertEquals(3, back.parts.get(0).count);
		assertEquals("p", back.part.label);
		assertEquals(bean.created, back.created);
		assertEquals("given", back.hidden);
	}

	public static class Meta {
		String prefix;
		Part defaults;
	}

	/**
	 * Prefixes and upper-cases each Part's label and adds the count from the metadata defaults.
	 * init keeps the metadata so the test can inspect it, and handleObject receives it again as an
	 * argument.
	 */
	public static class Upper implements JavaRealObjectHandler<Part, Meta> {
		Meta metadata;

		public int batchSize() {
			return 10;
		}

		public void handleObject(Part object, Meta metadata, OutputStreamTransformer.StatisticHandler handler) {
			object.label = metadata.prefix + object.label.toUpperCase();
			object.count += metadata.defaults.count;
		}

		public void close() {
		}

		public void init(Meta metadata, JavaObjectHandler.InitHandler handler) {
			this.metadata = metadata;
		}
	}

	@Test
	void typedBatchHandler() throws Exception {
		Upper upper = new Upper();
		JavaObjectHandler handler = JavaRealObjectHandler.getJavaObjectHandler(upper);
		// The prefix comes from the root entry, and the defaults come from the JSON text of the
		// content entry, both set into one Meta.
		handler.init(Map.of("metadata.json.root.prefix", ">", "metadata.json.content.1", "{\"defaults\":{\"count\":10}}"), null);
		assertEquals(">", upper.metadata.prefix);
		assertEquals(10, upper.metadata.defaults.count);
		List<Map<String, Object>> batch = List.of(new HashMap<>(Map.of("label", "a", "count", 1)),
				new HashMap<>(Map.of("label", "b", "count", 2, "extra", "kept")));
		// The handler must change the maps of the batch in place, keep keys that Part lacks, such
		// as extra, and return a list equal to the batch.
		assertEquals(batch, handler.handleObject(batch, null));
		// The counts are 1 + 10 = 11 and 2 + 10 = 12, and each label becomes the > prefix followed
		// by the upper-cased text.
		assertEquals(Map.of("label", ">A", "count", 11), batch.get(0));
		assertEquals(Map.of("label", ">B", "count", 12, "extra", "kept"), batch.get(1));
		// The batch size is passed through from Upper.
		assertEquals(10, handler.batchSize());
	}
}
