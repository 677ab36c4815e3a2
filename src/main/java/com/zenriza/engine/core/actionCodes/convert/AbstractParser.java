/*
 * Turns text into typed values and binds those values to PreparedStatement parameters through
 * JdbcConverter. Callers go through doParse, which runs the preTransformation hook and returns
 * null without parsing when that hook yields null. setJdbcStatement then writes a value at a
 * parameter index for a target column type. The nested abstract classes fix the binding for each
 * Java type, the Default date and time classes parse with a given DateFormat, and the static
 * instances cover plain String and number parsing.
 */
package com.zenriza.engine.core.actionCodes.convert;

import com.zenriza.engine.core.api.impl.jdbc.JdbcWriterProperties;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * T is the Java type a parser produces and binds; each nested abstract class fixes T and the
 * JdbcConverter call, leaving only parse to implement.
 */
public abstract class AbstractParser<T> {

	public abstract static class AbstractStringParser extends AbstractParser<String> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, String value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			// The string is passed as it is, null included, with no wasNull flag; the false
			// argument is the same for every string parser.
			JdbcConverter.convertString(ps, index, value, targetColType, false, converter);
		}
	}

	public abstract static class AbstractShortParser extends AbstractParser<Short> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Short value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			// When wasNull is set, 0 is passed so that a null Short is never unboxed, and the flag
			// goes along for JdbcConverter to act on; the Long, Integer, Float, Double and Byte
			// parsers below do the same.
			JdbcConverter.convertShort(ps, index, wasNull ? 0 : value, wasNull, targetColType, converter);
		}
	}

	public abstract static class AbstractLongParser extends AbstractParser<Long> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Long value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertLong(ps, index, wasNull ? 0 : value, wasNull, targetColType, converter);
		}
	}

	public abstract static class AbstractIntegerParser extends AbstractParser<Integer>  {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Integer value, boolean wasNull, int targetColType,	JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertInteger(ps, index, wasNull ? 0 : value, wasNull, targetColType, converter);
		}
	}
	public abstract static class AbstractFloatParser extends AbstractParser<Float> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Float value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertFloat(ps, index, wasNull ? 0 : value, wasNull, targetColType, converter);
		}
	}
	public abstract static class AbstractDoubleParser extends AbstractParser<Double> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Double value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertDouble(ps, index, wasNull ? 0 : value, wasNull, targetColType, converter);
		}
	}
	public abstract static class AbstractDateParser extends AbstractParser<Date> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Date value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertDate(ps, index, value, targetColType, converter);
		}
	}
	public abstract static class AbstractTimeParser extends AbstractParser<Time> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Time value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			// Unlike the date and timestamp variants, time binding does not receive the writer
			// properties.
			JdbcConverter.convertTime(ps, index, value, targetColType);
		}
	}
	public abstract static class AbstractTimestampParser extends AbstractParser<Timestamp> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Timestamp value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertTimeStamp(ps, index, value, targetColType, converter);
		}
	}

	public abstract static class AbstractByteParser extends AbstractParser<Byte> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Byte value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertByte(ps, index, wasNull ? 0 : value, wasNull, targetColType);
		}
	}
	public abstract static class AbstractBooleanParser extends AbstractParser<Boolean> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, Boolean value, boolean wasNull, int targetColType,	JdbcWriterProperties converter) throws SQLException {
			// false takes the place of null when wasNull is set, as 0 does for the numeric
			// parsers.
			JdbcConverter.convertBoolean(ps, index, wasNull ? false : value, wasNull, targetColType, converter);
		}
	}

	public abstract static class AbstractBigIntegerParser extends AbstractParser<BigInteger> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, BigInteger value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			// BigInteger and BigDecimal share convertNumber and pass the value as an object, so no
			// substitute value is needed when wasNull is set.
			JdbcConverter.convertNumber(ps, index, value, wasNull, targetColType, converter);
		}
	}

	public abstract static class AbstractBigDecimalParser extends AbstractParser<BigDecimal> {
		@Override
		public void setJdbcStatement(PreparedStatement ps, int index, BigDecimal value, boolean wasNull, int targetColType, JdbcWriterProperties converter) throws SQLException {
			JdbcConverter.convertNumber(ps, index, value, wasNull, targetColType, converter);
		}
	}

	public static class DefaultTimestampParser extends AbstractTimestampParser {

		DateFormat format;
		public  DefaultTimestampParser(DateFormat format) {this.format = format;}

		@Override
		public Timestamp parse(String value) throws EngineExceptionI {
			try {
				// DateFormat.parse reads from the start of the text and may ignore trailing
				// characters; the parsed milliseconds become the Timestamp.
				return new Timestamp(this.format.parse(value).getTime());
			} catch (ParseException e) {
				// The ParseException is wrapped with the message for key AbstractParser.2,
				// followed by the rejected text.
				throw new EngineExceptionI(Messages.getString("AbstractParser.2") + value, e);
			}
		}
	}

	public static class DefaultTimeParser extends AbstractTimeParser {

		DateFormat format;

		public  DefaultTimeParser(DateFormat format) { this.format = format; }

		@Override
		public Time parse(String value) throws EngineExceptionI {
			try {
				return new Time(this.format.parse(value).getTime());
			} catch (ParseException e) {
				throw new EngineExceptionI(Messages.getString("AbstractParser.1") + value, e);
			}
		}
	}

	public static class DefaultDateParser extends AbstractDateParser {

		DateFormat format;

		public DefaultDateParser(DateFormat format) { this.format = format; }

		@Override
		public Date parse(String value) throws EngineExceptionI{
			try {
				// The full milliseconds from the format are kept, so any time of day the pattern
				// parses stays in the java.sql.Date.
				return new Date( format.parse(value).getTime());
			} catch (ParseException e) {
				throw new EngineExceptionI(Messages.getString("AbstractParser.0") + value,e);
			}
		}
	}
	
	/**
	 * Returns the text unchanged; like the other shared static instances, it holds no state.
	 */
	public static final AbstractStringParser defaultStringParser = new AbstractStringParser() {
		@Override
		public String parse(String value)throws EngineExceptionI {
			return value;
		}
	};

	public static final AbstractByteParser defaultByteParser = new AbstractByteParser() {
		@Override
		public Byte parse(String value) throws EngineExceptionI {
			// Malformed or out-of-range text throws NumberFormatException, which is unchecked and
			// is not wrapped in EngineExceptionI. For example, "200" fails because a byte only
			// holds -128 to 127.
			return Byte.parseByte(value);
		}
	};

	public static final AbstractShortParser defaultShortParser = new AbstractShortParser() {
		@Override
		public Short parse(String value) throws EngineExceptionI {
			return Short.parseShort(value);
		}
	};

	public static final AbstractIntegerParser defaultIntegerParser = new AbstractIntegerParser() {
		@Override
		public Integer parse(String value) throws EngineExceptionI {
			return Integer.parseInt(value);
		}
	};

	public static final AbstractDoubleParser defaultDoubleParser = new AbstractDoubleParser() {
		@Override
		public Double parse(String value) throws EngineExceptionI {
			return Double.parseDouble(value);
		}
	};

	public static final AbstractBigDecimalParser defaultBigDecimalParser = new AbstractBigDecimalParser() {
		@Override
		public BigDecimal parse(String value) throws EngineExceptionI {
			// Only this parser trims, so " 12.50 " gives 12.50, while the Integer parser above
			// throws on " 7".
			return new BigDecimal(value.trim());
		}
	};

	/**
	 * Hook that doParse runs before parse; the default returns the text unchanged, and an override
	 * that returns null makes doParse return null.
	 */
	public String preTransformation(String value) {
		return value;
	}

	public T doParse(String value) throws EngineExceptionI {
		String newValue = preTransformation(value);
		// This check means parse never receives null when called through doParse.
		if(newValue != null)
			return parse(newValue);
		
		return null;
	}

	/**
	 * Protected, so outside callers go through doParse and its null handling.
	 */
	protected abstract T parse(String value) throws EngineExceptionI;
	
	/**
	 * wasNull tells whether value stands for SQL NULL; targetColType is passed on for
	 * JdbcConverter to choose how to bind.
	 */
	public abstract void setJdbcStatement(PreparedStatement ps, int index, T value, boolean wasNull, int targetColType,	JdbcWriterProperties converter) throws SQLException;
	
}
