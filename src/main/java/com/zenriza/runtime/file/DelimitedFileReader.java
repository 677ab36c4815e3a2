/*
 * Parses delimited text, comma-separated with double quotes by default, and returns one list of
 * field strings per readLine call; chars come through an 8K buffer that read() refills from the
 * wrapped Reader. readLine is a two-mode state machine. Outside quotes it checks whether the
 * gathered text ends with a field separator, a row separator or a string delimiter. Inside quotes
 * it waits only for the delimiter, so separators there stay in the field. Callers loop readLine
 * until isEndOfFile turns true, then call close.
 */
package com.zenriza.runtime.file;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelimitedFileReader {

	/**
	 * Stripped from around quoted fields; inside those fields, stringDelimiterReplacment is
	 * collapsed back to this delimiter.
	 */
	String stringDelimiter = "\""; //$NON-NLS-1$

	String stringDelimiterReplacment = "\"\""; //$NON-NLS-1$

	String rowSeparator = "\n"; //$NON-NLS-1$

	String rowSeparatorReplacment = null;

	String fieldSeparator = ","; //$NON-NLS-1$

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

	private Reader reader;

	/**
	 * An unknown encoding name fails here with UnsupportedEncodingException.
	 */
	public DelimitedFileReader(final InputStream is, final String encoding) throws UnsupportedEncodingException {
		reader = new InputStreamReader(is, encoding);
	}

	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}

	boolean recordEnded = true;

	// current position on line
	int numField;

	// current number of line
	int numLine;

	long fileSize;


	/**
	 * Parses an in-memory sample, then writes 1000 four-field records to a file and copies them
	 * through a second reader and writer.
	 */
	public static void main(String[] args) throws IOException {
		String text = "toto,titi\n"; //$NON-NLS-1$
		text += "titi,tata\n"; //$NON-NLS-1$
		text += "aaa\"titi\"\"\",\"tata\"\n\n\n"; //$NON-NLS-1$
		text += "\" titi\"\"\",\"tata\",ddz\"kk\"ee,de\n"; //$NON-NLS-1$
		ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes());

		DelimitedFileReader dfr = new DelimitedFileReader(bais, "UTF-8");//$NON-NLS-1$
		while (!dfr.isEndOfFile()) {
			System.out.println(dfr.readLine());
		}
		DelimitedFileWriter dfw = new DelimitedFileWriter(new FileOutputStream("d:/temp/test.txt"));//$NON-NLS-1$
		for (int i = 0; i < 1000; i++) {
			dfw.writeString("test");//$NON-NLS-1$
			dfw.writeString("test");//$NON-NLS-1$
			dfw.writeString("test");//$NON-NLS-1$
			dfw.writeString("test");//$NON-NLS-1$
			dfw.endRecord();
		}
		dfw.close();

		DelimitedFileWriter dfw2 = new DelimitedFileWriter(new FileOutputStream("d:/temp/test2.txt"));//$NON-NLS-1$

		dfr = new DelimitedFileReader(new FileInputStream("d:/temp/test.txt"), "UTF8");//$NON-NLS-1$ //$NON-NLS-2$

		while (!dfr.isEndOfFile()) {
			List<String> l = dfr.readLine();
			for (String s : l) {
				dfw2.writeString(s);
			}
			System.out.println(l);

			dfw2.endRecord();
		}
		dfr.close();
		dfw2.close();
	}

	// current position in buffer
	int position = -1;

	// current number of items in buffer
	int currentSize;

	// current buffer
	char[] buffer = new char[8 * 1024];

	// end of file reached
	boolean endOfFile = false;

	/**
	 * Refills the buffer when none is loaded yet (position -1) or when its last char was consumed.
	 * At end of input it sets endOfFile and returns Character.MAX_VALUE, which is a legal char, so
	 * callers test endOfFile instead of the returned value.
	 */
	private char read() throws IOException {
		if (position == -1) {
			currentSize = reader.read(buffer);
			if (currentSize == -1) {
				endOfFile = true;
				return Character.MAX_VALUE;
			}
			position = 0;
		} else if (position == (currentSize - 1)) {

			// A read may fill less than the whole buffer before the end of the input, so only -1
			// ends it.
			currentSize = reader.read(buffer);
			if (currentSize == -1) {
				endOfFile = true;
				return Character.MAX_VALUE;
			}
			position = 0;

		} else {
			position++;
		}
		return buffer[position];
	}

	/**
	 * Checks the last char first as a cheap reject, then the whole suffix; e.g. "ab," ends with
	 * ",", but "," cannot end with ",," because the delimiter is longer. The delimiter must be
	 * non-empty, since its last char is indexed directly.
	 */
	private boolean endsWith(final StringBuffer sb, final char[] delimiter) {
		int size = sb.length();
		int delimiterSize = delimiter.length;
		if (delimiterSize > size) {
			return false;
		} else {
			char c = sb.charAt(size - 1);
			if (c != delimiter[delimiter.length - 1]) {
				return false;
			}

			for (int i = 0; i < delimiter.length; i++) {
				if (sb.charAt(size - delimiterSize + i) != delimiter[i]) {
					return false;
				}
			}
			return true;
		}

	}

	/**
	 * Separators are turned into char arrays on each call, so setter changes apply from the next
	 * record. A blank line, or end of input with nothing gathered, returns an empty list instead
	 * of one empty field. Because endOfFile is set only when a read hits the end, input that ends
	 * in the row separator yields one final empty list.
	 */
	public List<String> readLine() throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] fieldSep = fieldSeparator.toCharArray();
		char[] rowSep = rowSeparator.toCharArray();
		char[] stringSep = stringDelimiter.toCharArray();

		int mode = 1;

		boolean quotedField = false;

		List<String> fields = new ArrayList<String>();
		while (true) {
			char c = read();

			if (!endOfFile) {
				sb.append(c);
			}


			switch (mode) {
			case 1:
				if (endOfFile) {
					String text = sb.toString();
					if (quotedField) {
						int i = text.lastIndexOf(stringDelimiter);
						text = text.substring(0, i);
						text = text.replace(stringDelimiterReplacment, stringDelimiter);
					}
					fields.add(text);

					if ((fields.size() == 1) && fields.get(0).isEmpty()) {
						return Collections.emptyList();
					}
					return fields;

				}
				// check the event is the field separator
				if (endsWith(sb, fieldSep)) {
					String text = sb.substring(0, sb.length() - fieldSep.length);
					// Example: for "a""b" the opening quote was discarded, so the text is a""b";
					// cutting at the last delimiter gives a""b, and collapsing gives a"b. Anything
					// after the closing quote, such as y in "x"y, is dropped.
					if (quotedField) {
						int i = text.lastIndexOf(stringDelimiter);
						text = text.substring(0, i);
						text = text.replace(stringDelimiterReplacment, stringDelimiter);
					}
					fields.add(text);
					sb = new StringBuffer();
					quotedField = false;
					break;
				}
				// check the event is the row separator
				if (endsWith(sb, rowSep)) {
					String text = sb.substring(0, sb.length() - rowSep.length);
					if (quotedField) {
						int i = text.lastIndexOf(stringDelimiter);
						text = text.substring(0, i);
						text =text.replace(stringDelimiterReplacment, stringDelimiter);
					}
					fields.add(text);
					if ((fields.size() == 1) && fields.get(0).isEmpty()) {
						return Collections.emptyList();
					}
					return fields;
				}
				// check the event is the string separator
				if (endsWith(sb, stringSep)) {
					if (!quotedField) {
						quotedField = true;
						sb = new StringBuffer();
					}
					mode=2;
				}

				break;
			case 2:
				// check the event is the string separator
				if (endsWith(sb, stringSep)) {
					mode = 1;
					break;
				}
				// An unterminated quoted field is returned as gathered, without stripping or
				// unescaping.
				if (endOfFile) {
					String text = sb.toString();
					fields.add(text);
					if ((fields.size() == 1) && fields.get(0).isEmpty()) {
						return Collections.emptyList();
					}
					return fields;
				}

				break;
			default:
				break;
			}

		}

	}

	public boolean isEndOfFile() {
		return endOfFile;
	}

}
