/*
 * Streams JSON text into XML-style JsonObject events with a hand-written character scanner.
 * readNext reads one character at a time, updating the counters and a stack of Json frames, until
 * a character produces events. Those events go into currentQueue: the first is returned, and later
 * calls hand out the rest before reading more input. The opening brace yields START_DOCUMENT and
 * pushes a root frame. Keys become element names, scalar values become START_ELEMENT, CHARACTERS,
 * END_ELEMENT triples, and scalar array items followed by a comma are wrapped in an element named
 * by getAnonymousTagName, together with an ATTRIBUTE event that carries their 1-based position.
 */
package com.zenriza.engine.core.actionCodes.json.internal;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import javax.xml.stream.XMLStreamConstants;

public class JsonXmlReader2 extends JsonXmlReader {

	public JsonXmlReader2(InputStream is, String defaultAnonymousTagName, String positionAttributeName) {
		super(is);
		this.anonymousTagName = defaultAnonymousTagName;
		this.positionAttributeName = positionAttributeName;
	}

	/**
	 * Name given to the ATTRIBUTE events that carry an item's position.
	 */
	String positionAttributeName;
	
	/**
	 * A stack frame: an element name plus a kind (ARRAY, OBJECT, VALUE or ARRAY_ANONYMOUS) that
	 * decides how commas and closing brackets are handled; the kind can be changed to ARRAY after
	 * the frame is created.
	 */
	private class Json {
		private int type;
		private String name;
		/**
		 * Counts the items seen so far in an array frame; incrementChildNumber returns the new
		 * count, so the first item gets 1.
		 */
		private int childNumber;
		public Json(int type, String name) {
			this.type = type;
			this.name = name;
		}
		public int getType() {
			return type;
		}
		public String getName() {
			return name;
		}
		public int getChildNumber() {
			return childNumber;
		}
		public int incrementChildNumber(){
			return ++childNumber;
		}
	}

	/**
	 * Text of the current string or unquoted token; it is null between tokens, which tells a comma
	 * or bracket whether a value is pending.
	 */
	StringBuffer buf = null;
	/**
	 * Events produced but not yet returned; readNext replaces it only after it has been emptied.
	 */
	protected Queue<JsonXmlReader.JsonObject> currentQueue;

	private final int ARRAY = -5;
	private final int OBJECT = -6;
	private final int VALUE = -7;
	private final int ARRAY_ANONYMOUS = -8;
	
	/**
	 * Pending frame, not yet on the stack, for a key read before ':' (OBJECT) or for an unquoted
	 * token (VALUE); null otherwise.
	 */
	Json current;
	
	private Stack<Json> stack = new Stack<Json>();
	
	private String anonymousTagName;
	
	/**
	 * A null or blank configured name falls back to the name of the frame on top, so the items of
	 * "tags":[...] are then named "tags".
	 */
	private String getAnonymousTagName() {
		if(anonymousTagName==null || anonymousTagName.trim().isEmpty())
			return stack.peek().name;
		else
			return anonymousTagName;
	}
	
	@Override
	public JsonXmlReader.JsonObject readNext() throws Exception {
		// Queued events are returned first, so no input is read until every event from the
		// previous character has been consumed.
		if (currentQueue != null && !currentQueue.isEmpty())
			return currentQueue.poll();
		int i = -1;
		currentQueue = new LinkedList<JsonXmlReader.JsonObject>();
		while (!allRead && (i = bufferedReader.read()) != -1) {
			char c = (char) i;
			charCount++;

			// A newline starts a new line at column 1; lineCount becomes 1 at the first
			// non-newline character.
			if (c == '\n') {
				lineCount++;
				columnCount = 1;
			} else {
				if (lineCount == 0)
					lineCount++;
				columnCount++;
			}

			switch (c) {

			// An even count before this quote means it opens a string, so a fresh buffer starts; a
			// closing quote leaves the text in buf for the next separator or bracket.
			case STRING:
				if (countQuote % 2 == 0)
					buf = new StringBuffer();
				countQuote++;
				break;
			// Outside strings a brace starts a keyed object when a key is pending, or an object
			// item named after the array when an ARRAY frame is on top; otherwise, if no text is
			// buffered, it starts the root frame with START_DOCUMENT.
			case START_OBJECT:
				if (countQuote % 2 == 0) {
					// -1 is the position used for elements that are not array items.
					int pos = -1;
					if (current != null) {
						stack.push(current);
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
								stack.peek().name, false, columnCount,
								lineCount, charCount, pos));
						current = null;
					}
					else if (!stack.isEmpty() && stack.peek().type == ARRAY) {
						current = new Json(OBJECT, stack.peek().name);
						stack.push(current);
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
								stack.peek().name, false, columnCount,
								lineCount, charCount, pos));
						current = null;
					} else if (buf == null){
						// The root frame is always named "root" whatever the JSON holds, and its
						// closing brace emits END_ELEMENT root.
						stack.push(new Json(OBJECT, "root"));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_DOCUMENT,
								"root", false, columnCount, lineCount, charCount));
					}
				} else {
					buf.append(c);
				}
				break;
			case END_OBJECT:
				if (countQuote % 2 == 0) {
					// A pending value that isn't followed by a comma is flushed here as START,
					// CHARACTERS, END; an unquoted value's name frame is already on the stack.
					if (current != null) {
						int pos = -1;
						if (current.getType() != VALUE)
							stack.push(current);
						current = null;
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
								stack.peek().name, false, columnCount,
								lineCount, charCount,pos));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
								buf.toString(), false, columnCount, lineCount,
								charCount));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
								stack.pop().name, false, columnCount,
								lineCount, charCount));
						buf = null;
					}
					// An ARRAY frame on top gets its end tag but stays on the stack for ']' to
					// pop; otherwise the closed object's frame is popped.
					if (stack.peek().type == ARRAY) {
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
								 stack.peek().name, false, columnCount,
								lineCount, charCount));
					} else {
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
								stack.pop().name, false, columnCount,
								lineCount, charCount));
					}
				} else {
					buf.append(c);
				}
				break;
			// A bracket after a key turns that key's frame into an ARRAY without emitting a start
			// tag; a bracket with no pending key opens an ARRAY_ANONYMOUS frame, named after the
			// frame below it, which does emit one.
			case START_ARRAY:
				if (countQuote % 2 == 0) {
					// A bracket before any brace throws JsonObjectException.
					if (stack.isEmpty())
						throw new JsonObjectException(Messages.getString("JsonXmlReader2.0"),
								charCount, lineCount, columnCount); 
					else {
						if(current !=null){
							current.type = ARRAY;
							stack.push(current);
							current = null;
							buf = null;
						}
						else{
							current = new Json(ARRAY_ANONYMOUS,stack.peek().name);
							int pos = -1;
							stack.push(current);
							currentQueue.add(new JsonXmlReader.JsonObject(
								 XMLStreamConstants.START_ELEMENT, stack.peek().name, false,
								columnCount, lineCount, charCount, pos));
							current = null;
						}
					}
				} else {
					buf.append(c);
				}
				break;
			case END_ARRAY:
				// The close depends on what is pending: the last unquoted item of a keyed array,
				// the last quoted item under an ARRAY frame, the end of an anonymous array, or,
				// with nothing pending, a bare pop of the ARRAY frame with no event.
				if (countQuote % 2 == 0) {
					if (current != null && current.getType()==VALUE && buf!=null && stack.peek().type!=ARRAY_ANONYMOUS){
						//Array of atomic values
						//ex: "name":[...]
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
								 stack.peek().name, false, columnCount,
								lineCount, charCount));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
								buf.toString(), false, columnCount, lineCount,
								charCount));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
								stack.pop().name, false, columnCount,
								lineCount, charCount));
						current = null;
						buf = null;
					}
					else if(current ==null && buf!=null && stack.peek().type ==ARRAY){
						// Array of atomic values
						// ex: [...]
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
								 stack.peek().name, false, columnCount,
								lineCount, charCount));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
								buf.toString(), false, columnCount, lineCount,
								charCount));
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
								stack.pop().name, false, columnCount,
								lineCount, charCount));
						current = null;
						buf = null;
					}
					else if(stack.peek().type ==ARRAY_ANONYMOUS){
						//table.plan[ "plan1" , "plan2" ]
						// The last item, for which no comma follows, is emitted before the array ends.
						if(buf!=null){
							// This continues the count kept by the commas, so in [ "p" , "q" ] the
							// item "q" gets position 2.
							int pos = stack.peek().incrementChildNumber();
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
									 getAnonymousTagName(), false, columnCount,
									lineCount, charCount, pos));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.ATTRIBUTE,
									positionAttributeName, false, columnCount,
									lineCount, charCount, pos));
							// current is non-null only for an unquoted token, so only such a token
							// is checked as a literal.
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
									buf.toString(), current != null, columnCount, lineCount,
									charCount));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
									getAnonymousTagName(), false, columnCount,
									lineCount, charCount));
						}
						currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
								 stack.pop().name, false, columnCount,
								lineCount, charCount));
						current = null;
						buf = null;
					}
					else
						stack.pop();
				} else {
					buf.append(c);
				}
				break;
			case PAIR_SEPARATOR:
				// Outside strings the buffered key becomes a pending OBJECT frame, and the buffer
				// is cleared so the value starts fresh.
				if(countQuote % 2 == 0){
					current = new Json(OBJECT,buf.toString());
					buf = null;
				}
				else
					buf.append(c);
				break;
			case OBJECT_SEPARATOR:
				// A comma flushes the value before it; when buf is null, the preceding item was an
				// object or array that already closed itself, so nothing is emitted.
				if (countQuote % 2 == 0) {
					int pos = -1;
					if(buf!=null){
						if(current==null){
							// quoted value directly inside an array
							if(!stack.isEmpty() && stack.peek().type==ARRAY || stack.peek().type==ARRAY_ANONYMOUS)
								pos = stack.peek().incrementChildNumber();
							// Inside an anonymous array [ "p" , "q" , "r" ], "p" and "q" get
							// positions 1 and 2 here, and "r" gets 3 when ']' arrives.
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
									 getAnonymousTagName(), false, columnCount,
									lineCount, charCount, pos));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.ATTRIBUTE,
									positionAttributeName, false, columnCount,
									lineCount, charCount, pos));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
									buf.toString(), false, columnCount, lineCount,
									charCount));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
									getAnonymousTagName(), false, columnCount,
									lineCount, charCount));
							buf = null;
						}
						else if(current.getType()==VALUE){
							// An unquoted value inside an array has no frame of its own, so the array
							// on top counts it.
							if(!stack.isEmpty() && stack.peek().type==ARRAY || stack.peek().type==ARRAY_ANONYMOUS){
								pos = stack.peek().incrementChildNumber();
							}
							if(stack.peek().type==ARRAY || stack.peek().type==ARRAY_ANONYMOUS){
								currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
										 getAnonymousTagName(), false, columnCount,
										lineCount, charCount, pos));
								currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.ATTRIBUTE,
										positionAttributeName, false, columnCount,
										lineCount, charCount, pos));
								currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
										buf.toString(), true, columnCount, lineCount,
										charCount));
								currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
										getAnonymousTagName(), false, columnCount,
										lineCount, charCount));
							}
							else{
								//it means that it has not necessary to make it anonymous
								currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
										 stack.peek().name, false, columnCount,
										lineCount, charCount, pos));
										currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
										buf.toString(), true, columnCount, lineCount,
										charCount));
								currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
										stack.pop().name, false, columnCount,
										lineCount, charCount));
							}
							buf= null;
							current = null;
						}
						else{
							// A quoted value after a key: the key frame is pushed and popped
							// around a triple, so "a":"x" gives START_ELEMENT a, CHARACTERS x,
							// END_ELEMENT a.
							stack.push(current);
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.START_ELEMENT,
									 stack.peek().name, false, columnCount,
									lineCount, charCount, pos));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.CHARACTERS,
									buf.toString(), false, columnCount, lineCount,
									charCount));
							currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_ELEMENT,
									stack.pop().name, false, columnCount,
									lineCount, charCount));
							buf= null;
							current = null;
						}
					}
				}
				else
					buf.append(c);
				break;
			case ESCAPE_CHAR:
				// The escaped character is read here, so an escaped quote doesn't end the string;
				// quote, backslash and slash lose their backslash, other escapes stay as written.
				if(countQuote % 2 != 0){
					int e = bufferedReader.read();
					charCount++;
					if(e != STRING && e != ESCAPE_CHAR && e != '/')
						buf.append(c);
					buf.append((char) e);
				}
				break;
			default: 
				// Whitespace counts only inside strings; between tokens it is dropped.
				if(Character.isWhitespace(c)){
					if(countQuote % 2 ==1)
						buf.append(c);
				}
				else{
					// First character of an unquoted token: a pending key frame is pushed, which
					// bumps its parent's child count, and it is popped when the value closes;
					// current then becomes a VALUE marker.
					if(buf ==null){
						if(current!=null ){
							if(!stack.isEmpty())
								stack.peek().incrementChildNumber();
							stack.push(current);
						}
						buf = new StringBuffer();
						current = new Json(VALUE,"");
					}
					buf.append(c);
				}
			}

			// The document ends once the root frame is popped, which stops reading even if input
			// remains; blank input before the root leaves nothing queued and is skipped.
			if (i == -1 || stack.isEmpty() && !currentQueue.isEmpty()) {
				allRead = true;
				currentQueue
						.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_DOCUMENT, "", false,
								columnCount, lineCount, charCount));
			}
			// Stop at the first character that produced events, so each call reads only as far as
			// it needs.
			if (!currentQueue.isEmpty())
				break;
		}
		// Input that ends before the root is closed still ends the document.
		if (i == -1 && !allRead) {
			allRead = true;
			currentQueue.add(new JsonXmlReader.JsonObject(XMLStreamConstants.END_DOCUMENT, "", false,
					columnCount, lineCount, charCount));
		}
		// When called again after the end, with the queue drained, this returns null.
		return currentQueue.poll();
	}

	@Override
	public boolean hasNext() {
		// The base hasNext alone would turn false as soon as END_DOCUMENT is queued, before that
		// event and the ones queued with it have been returned.
		if (!super.hasNext()
				&& (currentQueue == null || currentQueue.isEmpty()))
			return false;
		else
			return true;
	}
}
