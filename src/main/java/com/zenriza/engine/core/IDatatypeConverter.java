/*
 * Declares two-way conversion between lexical strings and Java values: parse methods turn a String
 * into primitives, BigInteger, BigDecimal, Calendar, byte arrays or boolean, and print methods
 * render values back to strings. Hex and Base64 pairs map byte arrays both ways, and time, date
 * and dateTime all parse to Calendar.
 */
package com.zenriza.engine.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

public interface IDatatypeConverter {
   short parseShort(String value);

   int parseInt(String value);

   BigInteger parseInteger(String value);

   String parseString(String value);

   float parseFloat(String value);

   byte parseByte(String value);

   byte[] parseHexBinary(String value);

   byte[] parseBase64Binary(String value);

   long parseLong(String value);

   double parseDouble(String value);

   BigDecimal parseDecimal(String value);

   Calendar parseTime(String value);

   boolean parseBoolean(String value);

   Calendar parseDate(String value);

   Calendar parseDateTime(String value);

   String printBoolean(boolean value);

   String printDateTime(Calendar value);

   String printDecimal(BigDecimal value);

   String printDouble(double value);

   String printFloat(float value);

   String printAnySimpleType(String value);

   String printDate(Calendar value);

   String printBase64Binary(byte[] value);

   String printByte(byte value);

   String printHexBinary(byte[] value);
}
