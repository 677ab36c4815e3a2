/*
 * Adapts the engine's IDatatypeConverter to the Jakarta XML Binding DatatypeConverter. Each method
 * passes its argument straight to the static method of the same name and returns the result
 * unchanged, so the XML Schema lexical rules, and any exception a malformed string raises, come
 * from that library. The class has no fields, so any instance behaves like any other.
 */
package com.zenriza.runtime.xml;

import com.zenriza.engine.core.IDatatypeConverter;

import jakarta.xml.bind.DatatypeConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

/**
 * The datatype converter of the library: each call is handed on to jakarta.xml.bind.DatatypeConverter.
 */
public class DatatypeConverterProvider implements IDatatypeConverter {

	@Override
	public short parseShort(String value) {
		return DatatypeConverter.parseShort(value);
	}

	@Override
	public int parseInt(String value) {
		return DatatypeConverter.parseInt(value);
	}

	@Override
	public BigInteger parseInteger(String value) {
		// Returns an unbounded BigInteger, while parseInt and parseLong are limited by their
		// return types to the ranges of int and long.
		return DatatypeConverter.parseInteger(value);
	}

	@Override
	public String parseString(String value) {
		return DatatypeConverter.parseString(value);
	}

	@Override
	public float parseFloat(String value) {
		return DatatypeConverter.parseFloat(value);
	}

	@Override
	public byte parseByte(String value) {
		return DatatypeConverter.parseByte(value);
	}

	@Override
	public byte[] parseHexBinary(String value) {
		// Expects two hex digits per byte, so 0102 gives the bytes 1 and 2.
		return DatatypeConverter.parseHexBinary(value);
	}

	@Override
	public byte[] parseBase64Binary(String value) {
		return DatatypeConverter.parseBase64Binary(value);
	}

	@Override
	public long parseLong(String value) {
		return DatatypeConverter.parseLong(value);
	}

	@Override
	public double parseDouble(String value) {
		return DatatypeConverter.parseDouble(value);
	}

	@Override
	public BigDecimal parseDecimal(String value) {
		return DatatypeConverter.parseDecimal(value);
	}

	/**
	 * Time, date and date-time all come back as a Calendar, so callers tell them apart only by the
	 * method they call.
	 */
	@Override
	public Calendar parseTime(String value) {
		return DatatypeConverter.parseTime(value);
	}

	@Override
	public boolean parseBoolean(String value) {
		// Reads the XML Schema boolean forms, which are true, false, 1 and 0.
		return DatatypeConverter.parseBoolean(value);
	}

	@Override
	public Calendar parseDate(String value) {
		return DatatypeConverter.parseDate(value);
	}

	@Override
	public Calendar parseDateTime(String value) {
		return DatatypeConverter.parseDateTime(value);
	}

	@Override
	public String printBoolean(boolean value) {
		return DatatypeConverter.printBoolean(value);
	}

	@Override
	public String printDateTime(Calendar value) {
		return DatatypeConverter.printDateTime(value);
	}

	@Override
	public String printDecimal(BigDecimal value) {
		return DatatypeConverter.printDecimal(value);
	}

	@Override
	public String printDouble(double value) {
		return DatatypeConverter.printDouble(value);
	}

	@Override
	public String printFloat(float value) {
		return DatatypeConverter.printFloat(value);
	}

	@Override
	public String printAnySimpleType(String value) {
		return DatatypeConverter.printAnySimpleType(value);
	}

	@Override
	public String printDate(Calendar value) {
		return DatatypeConverter.printDate(value);
	}

	@Override
	public String printBase64Binary(byte[] value) {
		// Standard padded Base64: the bytes 1 and 2 give AQI=.
		return DatatypeConverter.printBase64Binary(value);
	}

	@Override
	public String printByte(byte value) {
		return DatatypeConverter.printByte(value);
	}

	@Override
	public String printHexBinary(byte[] value) {
		// Reverses parseHexBinary: the bytes 1 and 2 give 0102.
		return DatatypeConverter.printHexBinary(value);
	}
}
