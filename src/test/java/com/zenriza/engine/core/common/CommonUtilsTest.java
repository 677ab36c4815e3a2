/*
 * Exercises static helpers of CommonUtils, one group per test: comma splitting that respects
 * quotes, parentheses and comments; table and column lookups on an in-memory H2 database; byte
 * array compression and stream decoding; purge rule maps; XML charset sniffing; and file masks
 * with wildcards and exclusions. Each test builds its own input, so the tests share no state. The
 * relative-mask assertions depend on the working directory, which must be the project root holding
 * pom.xml and the example sources.
 */
package com.zenriza.engine.core.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.DataFormatException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class CommonUtilsTest {

	@Test
	void splitCommaExpression() {
		// Pieces keep their leading spaces, and a comma inside quotes or parentheses does not
		// split.
		assertEquals(List.of("a", " 'b,c'", " f(x, y)", " d"), CommonUtils.splitCommaExpression("a, 'b,c', f(x, y), d"));
		assertEquals(List.of("x /* 1,2 */", " y"), CommonUtils.splitCommaExpression("x /* 1,2 */, y"));
		// With the second argument 1, the surrounding parentheses and the outer spaces are not
		// part of the pieces.
		assertEquals(List.of("a", "b"), CommonUtils.splitCommaExpression(" (a,b) ", 1));
		// Nested groups print in parentheses, and an input that is already one group is not
		// wrapped a second time.
		assertEquals("(a,f(g(x),y),b)", CommonUtils.splitGroupExpression("a,f(g(x),y),b").toString());
		assertEquals("(a,b)", CommonUtils.splitGroupExpression("(a,b)").toString());
	}

	@Test
	void tablesAndFields() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:")) {
			connection.createStatement().execute("create schema s; create table s.t (c int)");
			// The schema is passed as a prefix that includes its trailing dot.
			assertTrue(CommonUtils.existsTable(connection, "t", "s."));
			assertFalse(CommonUtils.existsTable(connection, "u", "s."));
			// existsField accepts the schema either as a separate argument or already joined to
			// the table name.
			assertTrue(CommonUtils.existsField(connection, "s.", "t", "c"));
			assertFalse(CommonUtils.existsField(connection, "s.t", "d"));
		}
	}

	/**
	 * The timeout runs the body in its own thread, so decompression that never ends on truncated
	 * input fails the test instead of hanging it.
	 */
	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void compressionAndStreams() throws Exception {
		byte[] data = "abc abc abc abc abc abc abc abc".repeat(100).getBytes(StandardCharsets.UTF_8);
		byte[] compressed = CommonUtils.compressByteArray(data, 9);
		assertTrue(compressed.length < data.length);
		assertArrayEquals(data, CommonUtils.unCompressByteArray(compressed));
		// Half of the compressed bytes must raise DataFormatException rather than return a shorter
		// array.
		assertThrows(DataFormatException.class, () -> CommonUtils.unCompressByteArray(Arrays.copyOf(compressed, compressed.length / 2)));
		// The expected text has CRLF turned into LF and loses the final newline, so the lines are
		// rejoined with \n.
		assertEquals("l\u00e9 1\nl 2", CommonUtils.inputStreamToString(
				new ByteArrayInputStream("l\u00e9 1\r\nl 2\n".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
	}

	@Test
	void purgeMap() throws Exception {
		Map<String, Object> attributes = new HashMap<>(Map.of("size", "2", "unit", "day", "purgeStatusList", List.of(1)));
		Map<?, ?> map = CommonUtils.transformPurgeMap(attributes);
		// Two days before now is 2 * 24 * 3600 * 1000 = 172 800 000 ms earlier. The minute of
		// slack covers the time that passed since the call above.
		long expected = System.currentTimeMillis() - 2L * 24 * 3600 * 1000;
		assertTrue(Math.abs(((Date) map.get("untilDate")).getTime() - expected) < 60000);
		assertEquals(List.of(1), map.get("statusList"));
		attributes.put("unit", "session");
		// With the session unit the size becomes a count of sessions instead of a date, and the
		// String "2" comes back as the Integer 2.
		assertEquals(2, CommonUtils.transformPurgeMap(attributes).get("nbSessions"));
		attributes.put("unit", "week");
		// An unknown unit is rejected, and the message names it.
		assertEquals("Unknown purge unit: week", assertThrows(Exception.class, () -> CommonUtils.transformPurgeMap(attributes)).getMessage());
	}

	/**
	 * Sniffs the charset through a stream that returns at most eight bytes per read and reports
	 * nothing available. It then checks that the first byte is still '<', so detection must leave
	 * the stream at its start.
	 */
	static String encoding(String xml) throws Exception {
		// a stream that gives 8 bytes a read, as a pipe may
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 8));
			}

			@Override
			public synchronized int available() {
				return 0;
			}
		});
		String encoding = CommonUtils.detectXmlCharsetEncoding(in);
		assertEquals('<', in.read());
		return encoding;
	}

	@Test
	void xmlEncodingSniffing() throws Exception {
		// Both quote styles around the encoding attribute are covered.
		assertEquals("UTF-8", encoding("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a b='x'/>"));
		assertEquals("ISO-8859-1", encoding("<?xml version='1.0' encoding='ISO-8859-1'?><a b=\"x\"/>"));
	}

	static Set<String> names(List<File> files) {
		return files.stream().map(File::getName).collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	void fileMasks(@TempDir Path dir) throws Exception {
		for (String name : List.of("a.txt", "b.txt", "ab.csv", "d1/c.txt", "d1/d2/e.txt"))
			Files.createDirectories(dir.resolve(name).getParent()).resolve(dir.resolve(name).getFileName()).toFile().createNewFile();
		String root = dir.toString();
		assertEquals(Set.of("a.txt", "b.txt"), names(CommonUtils.getFile(root + "/*.txt", ",")));
		assertEquals(Set.of("ab.csv"), names(CommonUtils.getFile(root + "/a?.*", ",")));
		// ** matches the root folder itself as well as every depth below it.
		assertEquals(Set.of("a.txt", "b.txt", "c.txt", "e.txt"), names(CommonUtils.getFile(root + "/**/*.txt", ",")));
		// An exclusion can name one file or a whole folder with everything under it. The second
		// argument makes ; the separator between the mask and its exclusions.
		assertEquals(Set.of("a.txt", "c.txt"), names(CommonUtils.getFile(root + "/**/*.txt;exclude::" + root + "/b.txt;exclude::" + root + "/d1/d2", ";")));
		// a relative mask, first element with a wildcard, in the current folder
		assertEquals(Set.of("pom.xml"), names(CommonUtils.getFile("*.xml", ",")));
		// exclusions apply to relative masks
		assertEquals(Set.of(), names(CommonUtils.getFile("*.xml;exclude::pom.xml", ";")));
		// Relative masks resolve against the working directory, so these results depend on the
		// example sources of the project.
		assertEquals(Set.of("ActionCodeExample.java"), names(CommonUtils.getFile("**/*Example.java;exclude::examples/JsonXmlExample.java", ";")));
		assertEquals(Set.of(), names(CommonUtils.getFile("**/*Example.java;exclude::examples", ";")));
	}
}
