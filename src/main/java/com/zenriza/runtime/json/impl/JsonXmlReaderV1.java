package com.zenriza.runtime.json.impl;

import com.zenriza.runtime.json.JsonXmlReader;

/**
 * Plain {@link JsonXmlReader}, without the BSON style.
 */
public class JsonXmlReaderV1 extends JsonXmlReader {

	
}
