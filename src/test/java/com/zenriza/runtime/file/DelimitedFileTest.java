/*
 * Writes fixed rows with DelimitedFileWriter and reads them back with DelimitedFileReader. The
 * round trip runs under two encodings and two pairs of field and row separators, and also through
 * a stream that delivers three bytes at a time. ROWS holds quotes, a field separator, a line
 * break, accented letters and an empty string, so the round trip must quote and unquote them
 * correctly. A second test covers the writer's null and empty replacements and its replacement of
 * row separators inside a field.
 */
package com.zenriza.runtime.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelimitedFileTest {

	static final List<List<String>> ROWS = List.of(List.of("plain", "with \"quotes\"", "a;b", "line\nbreak"),
			List.of("\u00e9t\u00e9", "", "x"));

	static byte[] write(String encoding, String fieldSeparator, String rowSeparator) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DelimitedFileWriter writer = new DelimitedFileWriter(out);
		writer.setEncoding(encoding);
		writer.setFieldSeparator(fieldSeparator);
		writer.setRowSeparator(rowSeparator, null);
		for (List<String> row : ROWS) {
			for (String field : row)
				writer.writeString(field);
			writer.endRecord();
		}
		writer.close();
		return out.toByteArray();
	}

	static List<List<String>> read(InputStream in, String encoding, String fieldSeparator, String rowSeparator) throws IOException {
		DelimitedFileReader reader = new DelimitedFileReader(in, encoding);
		reader.setFieldSeparator(fieldSeparator);
		reader.setRowSeparator(rowSeparator, null);
		List<List<String>> rows = new ArrayList<>();
		while (!reader.isEndOfFile()) {
			List<String> row = reader.readLine();
			// Empty rows are skipped, so a row separator at the very end of the file adds no row.
			if (!row.isEmpty())
				rows.add(row);
		}
		reader.close();
		return rows;
	}

	/** A stream that hands out at most three bytes a read, as a pipe or a socket may. */
	static InputStream slow(byte[] data) {
		return new FilterInputStream(new ByteArrayInputStream(data)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Three bytes can split a two-byte UTF-8 character or a separator, so the reader
				// must carry partial input across reads.
				return super.read(b, off, Math.min(len, 3));
			}
		};
	}

	@Test
	void writtenRowsReadBackEqual() throws IOException {
		byte[] latin = write("ISO-8859-1", ";", "\r\n");
		// The first field of the second row is written between double quotes in ISO-8859-1.
		assertEquals("\"\u00e9t\u00e9\"", new String(latin, StandardCharsets.ISO_8859_1).split("\r\n")[1].split(";")[0]);
		assertEquals(ROWS, read(new ByteArrayInputStream(latin), "ISO-8859-1", ";", "\r\n"));
		byte[] utf8 = write("UTF-8", ",", "\n");
		assertEquals(ROWS, read(new ByteArrayInputStream(utf8), "UTF-8", ",", "\n"));
		assertEquals(ROWS, read(slow(utf8), "UTF-8", ",", "\n"));
	}

	@Test
	void writerReplacements() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DelimitedFileWriter writer = new DelimitedFileWriter(out);
		// Without a string delimiter, fields are written bare. Null and empty strings become the
		// given markers, and the newline inside a field becomes a space.
		writer.setStringDelimiter(null, null);
		writer.setStringNullReplacment("NULL");
		writer.setStringEmptyReplacment("EMPTY");
		writer.setRowSeparator("\n", " ");
		for (String field : Arrays.asList(null, "", "two\nlines"))
			writer.writeString(field);
		writer.endRecord();
		// A record with no fields writes nothing, since the result holds only one row separator.
		writer.endRecord();
		writer.close();
		assertEquals("NULL,EMPTY,two lines\n", out.toString(StandardCharsets.UTF_8));
	}
}
