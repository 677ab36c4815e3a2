/*
 * Shared base for readers that turn a JSON character stream into XML-style events, one JsonObject
 * per readNext call. It owns the buffered input, the token characters, the position counters and
 * an allRead flag, which JsonXmlReader2 sets once END_DOCUMENT is produced; hasNext here reports
 * only that flag. JsonObject is the event record: an XMLStreamConstants event code, a name or
 * text, its source position and, for array items, a position.
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class JsonXmlReader {

	public static class JsonObject {

		private final Logger logger = LogManager.getLogger(getClass());
		
		int eventType;
		String name;
		boolean isLiteral = false;
		int columnCount;
		int lineCount;
		int charNumber;
		int attributePosition;

		/**
		 * Fields are set before checkLiteral runs so that its exception can report the text and
		 * position; if the check fails, the constructor throws and no object is produced.
		 */
		public JsonObject(int eventType, String name, boolean isLiteral,
				int columnCount, int lineCount, int charNumber)
				throws JsonObjectException {
			super();
			this.eventType = eventType;
			this.name = name;
			this.isLiteral = isLiteral;
			this.columnCount = columnCount;
			this.lineCount = lineCount;
			this.charNumber = charNumber;
			if (isLiteral)
				checkLiteral();
		}

		/**
		 * Only this constructor sets attributePosition; the other one leaves it at 0.
		 */
		public JsonObject(int eventType, String name, boolean isLiteral,
				int columnCount, int lineCount, int charNumber, int pos)
				throws JsonObjectException {
			this(eventType, name, isLiteral, columnCount, lineCount, charNumber);
			attributePosition = pos;
		}

		/**
		 * Accepts exactly null, true or false, or anything Double.valueOf parses, such as "12.5",
		 * "1e3" or "NaN"; text such as "yes" is logged at debug level and rethrown as
		 * JsonObjectException.
		 */
		private void checkLiteral() throws JsonObjectException {
			for (String s : literals) {
				if (s.equals(name))
					return;
			}
			try {
				Double.valueOf(name);
			} catch (Exception ex) {
				logger.debug("Not a number", ex);
				throw new JsonObjectException(
						   Messages.getString("JsonXmlReader.0"), name, charNumber, lineCount, columnCount); //$NON-NLS-1$
			}
		}

		public int getEventType() {
			return eventType;
		}

		public String getName() {
			return name;
		}

		public boolean isLiteral() {
			return isLiteral;
		}

		public int getColumnCount() {
			return columnCount;
		}

		public int getLineCount() {
			return lineCount;
		}

		public int getCharNumber() {
			return charNumber;
		}

		public int getAttributePosition() {
			return attributePosition;
		}

		/**
		 * The codes are those of XMLStreamConstants; ATTRIBUTE and any other code not listed give
		 * "unknown".
		 */
		String getType() {
			switch (eventType) {
			case 1:
				return "START_ELEMENT";
			case 2:
				return "END_ELEMENT";
			case 4:
				return "CHARACTERS";
			case 6:
				return "SPACE";
			case 7:
				return "START_DOCUMENT";
			case 8:
				return "END_DOCUMENT";
			}
			return "unknown";
		}
	}

	BufferedReader bufferedReader;

	protected static final char START_OBJECT = '{';
	protected static final char END_OBJECT = '}';
	protected static final char STRING = '\"';
	protected static final char PAIR_SEPARATOR = ':';
	protected static final char OBJECT_SEPARATOR = ',';
	protected static final char START_ARRAY = '[';
	protected static final char END_ARRAY = ']';
	protected static final char ESCAPE_CHAR = '\\';

	private static final String[] literals = new String[] { "null", "true",
			"false" };

	/**
	 * JsonXmlReader2 treats an odd count as being inside a string.
	 */
	protected int countQuote = 0;
	protected int charCount = 0;
	protected int lineCount = 0;
	protected int columnCount = 0;
	protected boolean allRead = false;

	/**
	 * The reader decodes with the platform default charset.
	 */
	public JsonXmlReader(InputStream is) {
		bufferedReader = new BufferedReader(new InputStreamReader(is));
	}

	public abstract JsonXmlReader.JsonObject readNext() throws Exception;

	public boolean hasNext() {
		return !allRead;
	}

	public void close() throws Exception {
		bufferedReader.close();
	}

	public char[] asCharArray(JsonXmlReader.JsonObject o) throws Exception {
		return o.getName().toCharArray();
	}
}
