/*
 * Reads a whole file into a String in one call.
 */
package com.zenriza.engine.actionCodes.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Tools {
	
	private Tools(){
	}
	
	public static String readFileAsString(String filePath, String encoding) throws IOException{
	    // The buffer is sized from the file length at call time; a null encoding decodes with the
	    // platform default charset.
	    byte[] buffer = new byte[(int) new File(filePath).length()];
	    String result;
	    try (FileInputStream f = new FileInputStream(filePath)) {
	    	f.read(buffer);
			if (encoding == null) {
				result = new String(buffer);
			} else {
				result = new String(buffer, encoding);
			}
		}
	    return result;
	}
}
