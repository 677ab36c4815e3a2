/*
 * Writes delimited text, comma-separated with double quotes by default. Each writeString call
 * emits one field wrapped in the string delimiter, with embedded delimiters escaped, and endRecord
 * ends the row. Null and empty values are swapped for configurable replacements first, and a field
 * separator precedes every field except the first of a record. The encoding must be set before the
 * first write.
 */
package com.zenriza.runtime.file;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class DelimitedFileWriter {

	String encoding = "UTF-8"; //$NON-NLS-1$

	String stringDelimiter = "\""; //$NON-NLS-1$

	String stringDelimiterReplacment = "\"\""; //$NON-NLS-1$

	String rowSeparator = "\n"; //$NON-NLS-1$

	String rowSeparatorReplacment = null;

	String fieldSeparator = ","; //$NON-NLS-1$

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setStringDelimiter(String stringDelimiter, String stringDelimiterReplacment) {
		this.stringDelimiter = stringDelimiter;
		this.stringDelimiterReplacment = stringDelimiterReplacment;
	}

	public void setRowSeparator(String rowSeparator, String rowSeparatorReplacment) {
		this.rowSeparator = rowSeparator;
		this.rowSeparatorReplacment = rowSeparatorReplacment;
	}

	public void setFieldSeparator(final String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	public void setStringNullReplacment(final String stringNullReplacment) {
		this.stringNullReplacment = stringNullReplacment;
	}

	public void setStringEmptyReplacment(final String stringEmptyReplacment) {
		this.stringEmptyReplacment = stringEmptyReplacment;
	}

	String stringNullReplacment = ""; //$NON-NLS-1$

	String stringEmptyReplacment = ""; //$NON-NLS-1$

	Writer writer;

	OutputStream os;

	/**
	 * The writer is built at the first write, so the encoding set until then is used.
	 */
	public DelimitedFileWriter(final OutputStream os) throws UnsupportedEncodingException {
		this.os = os;
	}

	/**
	 * Closing the OutputStreamWriter also closes the stream; if nothing was ever written, the
	 * stream is closed directly.
	 */
	public void close() throws IOException {
		if (writer != null) {
			writer.close();
		} else {
			os.close();
		}

	}

	boolean recordEnded = true;

	// current position on line
	int numField;

	// current number of line
	int numLine;

	// characters written
	long fileSize;

	/**
	 * Null becomes stringNullReplacment, then an empty result becomes stringEmptyReplacment. With
	 * the defaults, a null or empty value is written as "" and a"b as "a""b".
	 */
	public void writeString(final String value) throws IOException {
		String v = value;
		if (v == null) {
			v = stringNullReplacment;
		}
		if (v.isEmpty()) {
			v = stringEmptyReplacment;

		}

		if (stringDelimiter != null) {
			if (stringDelimiterReplacment != null) {
				writeField(stringDelimiter + v.replace(stringDelimiter, stringDelimiterReplacment) + stringDelimiter);
			} else {
				writeField(stringDelimiter + v + stringDelimiter);
			}
		} else {
			writeField(v);
		}

	}

	/**
	 * Decodes with the given charset, or with the platform default when encoding is null, then
	 * writes the result as a string field.
	 */
	public void writeBytes(final byte[] bytes, final String encoding) throws IOException {
		if (encoding != null) {
			writeString(new String(bytes, encoding));
		} else {
			writeString(new String(bytes));
		}
	}

	/**
	 * Writes the row separator only when the record has fields, so calling this twice or on an
	 * empty record adds no blank line.
	 */
	public void endRecord() throws IOException {
		if (numField > 0) {
			write(rowSeparator);
		}
		numField = 0;

	}

	/**
	 * When rowSeparatorReplacment is set, row separators inside the field are replaced so they do
	 * not split the record.
	 */
	private void writeField(final String field) throws IOException {
		if (numField > 0) {
			write(fieldSeparator);
		}
		if (rowSeparatorReplacment != null) {
			write(field.replace(rowSeparator, rowSeparatorReplacment));
		} else {
			write(field);
		}
		numField++;
	}

	public static void main(final String[] args) {
		System.out.println("\n".replace("\n", "\\\\n"));//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * fileSize counts chars, not encoded bytes.
	 */
	private void write(final String text) throws IOException {
		if (writer == null) {
			writer = new OutputStreamWriter(os, encoding);
		}
		writer.write(text);
		fileSize += text.length();
	}

}
