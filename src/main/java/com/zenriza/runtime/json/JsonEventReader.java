package com.zenriza.runtime.json;

import com.zenriza.runtime.json.JSonEvent.Type;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class JsonEventReader implements AutoCloseable {
	protected final static char START_OBJECT = '{';
	protected final static char END_OBJECT = '}';
	protected final static char STRING = '"';
	protected final static char PAIR_SEPARATOR = ':';
	protected final static char OBJECT_SEPARATOR = ',';
	protected final static char START_ARRAY = '[';
	protected final static char END_ARRAY = ']';
	protected final static char ESCAPE_CHAR = '\\';
	private static class BadJsonFormatException extends Exception {		
		public BadJsonFormatException(String message) {			
			super(message);
		}

		public BadJsonFormatException(long lineCount, long charCount, String message) {
			super(message + " at line=" + lineCount + " charPos=" + charCount);
		}

	}

	

	protected int countQuote = 0;
	protected long charCount = 0;
	protected long lineCount = 0;
	protected long columnCount = 0;
	private BufferedReader bufferedReader;
	private LinkedList<JSonEvent> currentQueue = null;
	private Deque<JSonEvent> stack = new ArrayDeque<>();
	private JSonEvent previous;
	private boolean rootIsSimple = false;
	protected boolean allRead = false;
	StringBuilder buf = null;
	JsonEventReader paramReader;
	boolean bsonStyle;
	boolean addArrayRoot;
	private JSonEvent nextEvent;
	
	public JsonEventReader(Reader reader) throws UnsupportedEncodingException {
		this.bufferedReader = new BufferedReader(reader);
	}
	
	public JsonEventReader(InputStream is,String charsetName) throws UnsupportedEncodingException {
		if(charsetName!=null)
			this.bufferedReader = new BufferedReader(new InputStreamReader(is,charsetName));
		else
			this.bufferedReader = new BufferedReader(new InputStreamReader(is));
	}
	
	private JSonEvent readNextWithParams() throws Exception {
		
		if(paramReader!=null) {
			JSonEvent je=paramReader.readNext();
			if(je.getType()==Type.START_DOCUMENT) {
				 je=paramReader.readNext();
				 return je;
			}
			if(je.getType()==Type.END_DOCUMENT) {
				paramReader.close();
				paramReader=null;
			} else {							
				return je;
			}
		}
		JSonEvent je=readNextFromText();
		if(inputParams!=null&&je.getType()==Type.VALUE) {
			String val=inputParams.get(je.getName());
			if(val!=null) {				
				JsonEventReader jer=new JsonEventReader(new ByteArrayInputStream(val.getBytes(StandardCharsets.UTF_8)),"UTF-8");
				jer.inputParams=new HashMap<>();
				jer.inputParams.putAll(inputParams);
				jer.inputParams.remove(je.getName());
				paramReader=jer;
				 je=readNext();
			}
		}
		return je;
	}
	
	public void setBsonStyle(boolean bsonStyle) {
		this.bsonStyle=bsonStyle;
	}
	
	public void setAddArrayRoot(boolean addArrayRoot) {
		this.addArrayRoot=addArrayRoot;
	}
	
	public JSonEvent readNext() throws Exception {
		if(nextEvent!=null) {
			JSonEvent je=nextEvent;
			nextEvent=null;
			return je;
		}
		
		JSonEvent je=readNextInStyle();
		if(addArrayRoot) {
			if(je.getType()==Type.START_DOCUMENT) {
				nextEvent=JSonEvent.createStartArray();
				return je;
			} else if(je.getType()==Type.END_DOCUMENT){
				nextEvent=je;
				return JSonEvent.createEndArray();
			} else
				return je;
		}
		
		return je;
		
	}
	
	public JSonEvent readNextInStyle() throws Exception {
		if(bsonStyle) {
			return bsonReadNext();
		} else
			return readNextWithParams();
	}
	
	JSonEvent bsonPrevious;
	
	public JSonEvent bsonReadNext() throws Exception {
		if(bsonPrevious!=null) {
			JSonEvent tmp=bsonPrevious;
			bsonPrevious=null;
			return tmp;
		}
		JSonEvent event=readNextWithParams();
		if(event.getType()==Type.START_OBJECT) {
			JSonEvent tmp=event;
			event=readNextWithParams();
			if(event.getType()==Type.MEMBER) {
				String name=event.getName();
				// only a known BSON type name makes the object one typed value; any other object
				// is read member by member
				if(name.startsWith("$") && JSonEvent.getBsonDatatype(name)!=-2) {
					event=readNextWithParams();
					String data=event.getName();
					int dataType=JSonEvent.getBsonDatatype(name);
					JSonEvent returnEvent;
					if(dataType==-2) {
						returnEvent=event;
					} else if(event.getType()==Type.VALUE) {
						returnEvent=JSonEvent.createValue(data,dataType);
					} else if(event.getType()==Type.STRING) {
						returnEvent=JSonEvent.createValue(data,dataType);
					} else {
						throw new Exception(Messages.getString("JsonEventReader.0")); //$NON-NLS-1$
					}
					int level=1;
					do {
						event=readNextWithParams();
						if(event.getType()==Type.START_OBJECT)
							level++;
						else if(event.getType()==Type.END_OBJECT)
							level--;							
					} while(level>0);
					return returnEvent;
				} else {
					bsonPrevious=event;
					return tmp;
				}
			} else {
				bsonPrevious=event;
				return tmp;
			}			
		} else {
			return event;
		}
	}

	

	private JSonEvent readNextFromText() throws Exception {
		if (currentQueue == null) {
			currentQueue = new LinkedList<JSonEvent>();
			currentQueue.add(JSonEvent.createStartDocument());
		}
		if (!currentQueue.isEmpty()) {
			return previous = currentQueue.poll();
		}
		char c;
		int i = -1;
		// Read the char of the stream
		while (!allRead && (i = bufferedReader.read()) != -1) {
			c = (char) i;
			charCount++;
			if (c == '\n') {
				lineCount++;
				columnCount = 1;
			} else {
				if (lineCount == 0)
					lineCount++;
				columnCount++;
			}
			switch (c) {
			case STRING: {
				if (countQuote % 2 == 0) {
					if (buf == null) {
						buf = new StringBuilder();
					} else {
						throw new Exception(Messages.getString("JsonEventReader.10")+buf.toString()+Messages.getString("JsonEventReader.11")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					if ((previous != null && previous.getType()==JSonEvent.Type.MEMBER)||(!stack.isEmpty() && stack.peek().getType()==JSonEvent.Type.START_ARRAY)) {
						currentQueue.add(JSonEvent.createString(buf.toString()));
						buf = null;
					} else if (stack.isEmpty()) {
						rootIsSimple = true;
						currentQueue.add(JSonEvent.createString(buf.toString()));
						buf = null;
					}
				}
				countQuote++;
				if (countQuote % 2 == 0)
					countQuote = 0;
			}
				break;
			case OBJECT_SEPARATOR: {
				if (countQuote % 2 == 0) {
					if (!stack.isEmpty()) {
						if (buf != null) {
							currentQueue.add(JSonEvent.createValue(buf.toString()));
							buf = null;
						}
					} else
						throw new BadJsonFormatException(lineCount, charCount, Messages.getString("JsonEventReader.5")); //$NON-NLS-1$
				} else {
					buf.append(c);
				}
			}
				break;
			case PAIR_SEPARATOR: {
				if (countQuote % 2 == 0) {
					if (!stack.isEmpty() && stack.peek().getType() == JSonEvent.Type.START_OBJECT) {
						if (buf != null) {
							currentQueue.add(JSonEvent.createMember(buf.toString()));
							buf = null;
						}
					} else {
						throw new BadJsonFormatException(lineCount, charCount, Messages.getString("JsonEventReader.6")); //$NON-NLS-1$
					}
				} else {
					buf.append(c);
				}
			}
				break;
			case START_OBJECT: {
				if (countQuote % 2 == 0) {
					if (buf != null)
						throw new Exception(Messages.getString("JsonEventReader.9")); //$NON-NLS-1$
					currentQueue.add(JSonEvent.createStartObject());
					stack.push(currentQueue.peekLast());					
				} else {
					buf.append(c);
				}
			}
				break;
			case START_ARRAY: {
				if (countQuote % 2 == 0) {
					if (rootIsSimple)
						throw new BadJsonFormatException(lineCount, charCount, Messages.getString("JsonEventReader.7")); //$NON-NLS-1$
					if (buf != null)
						throw new BadJsonFormatException(lineCount, charCount, Messages.getString("JsonEventReader.8")); //$NON-NLS-1$
					currentQueue.add(JSonEvent.createStartArray());
					stack.push(currentQueue.peekLast());					

				} else {
					buf.append(c);
				}
			}
				break;
			case END_OBJECT: {
				if (countQuote % 2 == 0) {
					if (buf != null) {
						currentQueue.add(JSonEvent.createValue(buf.toString()));
						buf = null;
					}
					currentQueue.add(JSonEvent.createEndObject());
					stack.pop();
				} else {
					buf.append(c);
				}
			}
				break;
			case END_ARRAY: {
				if (countQuote % 2 == 0) {
					if (buf != null) {
						currentQueue.add(JSonEvent.createValue(buf.toString()));
						buf = null;
					}
					currentQueue.add(JSonEvent.createEndArray());
					stack.pop();
				} else {
					buf.append(c);
				}
			}
				break;
			case ESCAPE_CHAR: {
				if (countQuote % 2 == 0)
					throw new BadJsonFormatException(lineCount, charCount, Messages.getString("JsonEventReader.1")); //$NON-NLS-1$

				i = bufferedReader.read();
				charCount++;
				c = (char) i;
				switch (c) {
				case '"':
					buf.append('"');
					break;
				case '\\':
					buf.append('\\');
					break;
				case '/':
					buf.append("/"); //$NON-NLS-1$
					break;
				case 'b':
					buf.append('\b');
					break;
				case 'f':
					buf.append('\f');
					break;
				case 'n':
					buf.append('\n');
					break;
				case 'r':
					buf.append('\r');
					break;
				case 't':
					buf.append('\t');
					break;
				// for unicode sequences
				case 'u':
					String charInUnicode = ""; //$NON-NLS-1$
					for (int j = 0; j < 4 && i != -1; j++) {
						i = bufferedReader.read();
						charCount++;
						c = (char) i;
						charInUnicode += c;
					}
					try {
						int code = Integer.parseInt(charInUnicode, 16);
						// exclude null char
						if (code != 0) {
							buf.append(Character.toChars(code)[0]);
						} else {
							buf.append("\\u0000"); //$NON-NLS-1$
						}
					} catch (NumberFormatException ex) {
						throw new Exception(Messages.getString("JsonEventReader.2") + charInUnicode+Messages.getString("JsonEventReader.3")+ lineCount+Messages.getString("JsonEventReader.4")+ charCount, ex); //$NON-NLS-1$ //$NON-NLS-2$
					}
					break;
				default:
					buf.append('\\');
					buf.append(c);
					break;
				}
			}
				break;
			case ' ':
			case '\n':
			case '\t':
			case '\r':
			case '\f':

				if (countQuote % 2 == 1)
					buf.append(c);
				break;
			default:
				if(Character.isWhitespace(c)) {
					if (countQuote % 2 == 1)
						buf.append(c);
				} else {
					if (buf == null) {
						buf = new StringBuilder();
					}
					buf.append(c);
				}
			}
			if (!currentQueue.isEmpty())
				break;
		}
		if (i == -1) {
			allRead = true;
			if (buf!=null && buf.length() > 0)
				currentQueue.add(JSonEvent.createValue(buf.toString().trim()));
			currentQueue.add(JSonEvent.createEndDocument());
			if (!stack.isEmpty()) {
				String message = null;
				if (stack.peek().getType() == JSonEvent.Type.START_ARRAY) {
					message = Messages.getString("JsonEventReader.12"); //$NON-NLS-1$
				} else if (stack.peek().getType() == JSonEvent.Type.START_OBJECT) {
					message = Messages.getString("JsonEventReader.13"); //$NON-NLS-1$
				} else {
					message = Messages.getString("JsonEventReader.14"); //$NON-NLS-1$
				}
				throw new BadJsonFormatException(message);
			}
		}
		return previous = currentQueue.poll();
	}

	/**
	 * Returns true if there is another parsing event.
	 * 
	 * @return <code>true</code> if there is another parsing event, or
	 *         <code>false</code> otherwise
	 */
	public boolean hasNext() {
		// an event held back by readNext, such as the END_DOCUMENT after an added root array
		if(nextEvent!=null)
			return true;
		if(bsonStyle) {
			if(bsonPrevious!=null) {
				return true;
			} else
				return _hasNext();
		} else {
			return _hasNext();
		}
	}
	
	private boolean _hasNext() {
		return !(allRead && currentQueue.isEmpty());
	}

	/**
	 * Closes the reader.
	 */
	@Override
	public void close() throws IOException {
		bufferedReader.close();
	}
	
	Map<String,String> inputParams=null;
	
	/**
	 * substitution of a json parameter
	 * @param name name of the value to replace in the template
	 * @param json json to replace in the template
	 */
	public void setInputJsonParam(String name,String json) {
		if(inputParams==null)
			inputParams=new HashMap<String, String>();
		inputParams.put(name,json);
	}
	
	/**
	 * substitution of a string parameter
	 * @param name name of the value to replace in the template
	 * @param value value to replace in the template
	 */
	public void setInputStringParam(String name,String value) {
		// backslashes and quotes are escaped, so that the value arrives as given
		setInputJsonParam(name,"\""+value.replace("\\","\\\\").replace("\"","\\\"")+"\"");
	}

}
