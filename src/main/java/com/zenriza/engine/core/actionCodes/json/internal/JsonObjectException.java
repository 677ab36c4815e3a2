package com.zenriza.engine.core.actionCodes.json.internal;

/**
 * Parse error that keeps the offending text and its offset, line and column for callers.
 */
public class JsonObjectException extends Exception {
	
	private String value;
	private int charOffset;
	private int lineNum;
	private int colNum;

	public JsonObjectException(String value, int charOffset, int lineNum, int colNum){
		// Message text is built from bundle entries plus the offending value and "column,line",
		// column first.
		super(Messages.getString("JsonObjectException.0")+value+Messages.getString("JsonObjectException.1")+colNum+","+lineNum);
		this.value = value;
		this.charOffset = charOffset;
		this.lineNum= lineNum;
		this.colNum = colNum;
	}

	public JsonObjectException(String message, String value, int charOffset, int lineNum, int colNum){
		super(message+" "+value+Messages.getString("JsonObjectException.2")+colNum+","+lineNum); //$NON-NLS-1$ //$NON-NLS-2$
		this.value = value;
		this.charOffset = charOffset;
		this.lineNum= lineNum;
		this.colNum = colNum;
	}

	public String getValue() {
		return value;
	}

	public int getCharOffset() {
		return charOffset;
	}

	public int getLineNum() {
		return lineNum;
	}

	public int getColNum() {
		return colNum;
	}
}
