/*
 * JsonXmlReader whose constructor turns BSON style on.
 */
package com.zenriza.runtime.json.impl;

import com.zenriza.runtime.json.JsonXmlReader;

public class BsonXmlReaderV1 extends JsonXmlReader {
    
    public BsonXmlReaderV1(){
        setBsonStyle(true);
    }

}
