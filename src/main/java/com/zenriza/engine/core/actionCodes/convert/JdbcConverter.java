/*
 * Copies values into PreparedStatement parameters, and builds per-column readers and writers that
 * move cells from a ResultSet to a PreparedStatement. getResultSetCellReader and
 * getPreparedStatementCellWriter both go through getReadWrite, which picks a getter and a cast
 * from the source column's JDBC type code. Each writer then calls a convertX method, which picks
 * the setter from the target column's type code. The setJavaObjectToJdbc overloads reach the same
 * convertX methods by testing the value's runtime class, taking the target type from
 * ParameterMetaData when it is given. A non-null JdbcWriterProperties can force Types.OTHER to
 * switch off the type-driven choice, set the strings written for booleans, and replace setNString
 * with setString.
 */
package com.zenriza.engine.core.actionCodes.convert;

import com.zenriza.engine.core.api.impl.CellMapProperties;
import com.zenriza.engine.core.api.impl.jdbc.JdbcReaderProperties;
import com.zenriza.engine.core.api.impl.jdbc.JdbcWriterProperties;
import com.zenriza.runtime.api.ICellReader;
import com.zenriza.runtime.api.ICellWriter;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Every member is static, so callers use the class without making an instance.
 */
public class JdbcConverter extends JdbcWriterProperties {

	/**
	 * Extra type codes outside java.sql.Types, used only as additional case labels in
	 * getReadWrite. A source column reporting one of them takes the same path as REAL or DOUBLE.
	 */
	public static final int TYPE_ORACLE_BINARY_FLOAT = 100;
	public static final int TYPE_ORACLE_BINARY_DOUBLE = 101;

	public static void convertBoolean(PreparedStatement stmt, int nColumn, boolean b, boolean wasNull, int targetColType, JdbcWriterProperties conv)
			throws SQLException {
		// Forcing Types.OTHER makes the switch below fall to its default, so the value goes in
		// with setBoolean whatever the column type. The same OTHER code is also passed to setNull.
		if (conv != null && conv.isDisableImplicitConversion())
			targetColType = Types.OTHER;
		if (wasNull)
			stmt.setNull(nColumn, targetColType);
		else
			setBooleanInStatement(stmt, nColumn, targetColType, b, conv);
	}

	/**
	 * Writes a non-null boolean in the form the target column type expects: 1 or 0 for numeric
	 * types, configured strings for character types, and setBoolean for BIT, BOOLEAN and any
	 * unlisted type.
	 */
	private static void setBooleanInStatement(PreparedStatement stmt, int nColumn, int targetColType, boolean value, JdbcWriterProperties conv)
			throws SQLException {

		// With no properties object, true and false become "1" and "0". For example, true into a
		// VARCHAR column is written as the string "1".
		String trueStringValue = (conv != null) ? conv.getBooleanTrueStringValue() : "1";
		String falseStringValue = (conv != null) ? conv.getBooleanFalseStringValue() : "0";

		switch (targetColType) {
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.NCHAR:
			// The nvarchar-as-varchar flag sends national character columns through setString
			// instead of setNString.
			if (conv != null && conv.isNVarcharAsVarchar())
				stmt.setString(nColumn, value ? trueStringValue : falseStringValue);
			else
				stmt.setNString(nColumn, value ? trueStringValue : falseStringValue);
			break;
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			stmt.setString(nColumn, value ? trueStringValue : falseStringValue);
			break;
		case Types.BIGINT:
			stmt.setLong(nColumn, value ? 1 : 0);
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			stmt.setBigDecimal(nColumn, new BigDecimal(value ? 1 : 0));
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			stmt.setBoolean(nColumn, value);
			break;
		case Types.TINYINT:
			stmt.setByte(nColumn, value ? (byte) 1 : (byte) 0);
			break;
		case Types.SMALLINT:
			stmt.setShort(nColumn, value ? (short) 1 : (short) 0);
			break;
		case Types.INTEGER:
			stmt.setInt(nColumn, value ? 1 : 0);
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			stmt.setDouble(nColumn, value ? 1. : 0.);
			break;
		case Types.REAL:
			stmt.setFloat(nColumn, value ? 1.f : 0.f);
			break;
		default:
			stmt.setBoolean(nColumn, value);
			break;
		}
	}

	/**
	 * Parses a string into the target column's type where a case exists, so "12.50" into a NUMERIC
	 * column becomes BigDecimal 12.50. Types without a case, BIGINT included, take the default
	 * branch and are written as text.
	 */
	public static void convertString(PreparedStatement stmt, int nColumn, String str, int targetColType, boolean nString, JdbcWriterProperties conv)
			throws SQLException {
		if (conv != null && conv.isDisableImplicitConversion())
			targetColType = Types.OTHER;
		if (str == null) {
			stmt.setNull(nColumn, targetColType);
		} else {
			try {
				switch (targetColType) {
				case Types.DECIMAL:
				case Types.NUMERIC:
					stmt.setBigDecimal(nColumn, new BigDecimal(str));
					break;
				case Types.BOOLEAN:
					// The match is exact and case-sensitive, so "TRUE" or "yes" reaches the
					// default and raises an SQLException. The return statements leave the method
					// directly because the outer break is skipped.
					switch (str) {
						case "1":
						case "Y":
						case "T":
						case "true":
							stmt.setBoolean(nColumn, true);
							return;
						case "N":
						case "F":
						case "0":
						case "false":
							stmt.setBoolean(nColumn, false);
							return;
						default:
							throw new SQLException("Error value " + str + "is not a boolean value");
					}
				case Types.TINYINT:
					// Byte.valueOf rejects out-of-range text such as "300" with a
					// NumberFormatException. The generic catch below turns that into an
					// SQLException.
					stmt.setByte(nColumn, Byte.valueOf(str));
					break;
				case Types.SMALLINT:
					stmt.setShort(nColumn, Short.valueOf(str));
					break;
				case Types.INTEGER:
					stmt.setInt(nColumn, Integer.valueOf(str));
					break;
				default:
					// The nString flag comes from the caller, which is true for national character
					// source columns. It only takes effect when the properties do not ask for
					// plain setString.
					if (nString && (conv == null || !conv.isNVarcharAsVarchar()))
						stmt.setNString(nColumn, str);
					else
						stmt.setString(nColumn, str);
					break;
				}
			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}
	}

	/**
	 * A deferred setter that lets each typed caller keep its own native setter for target types
	 * that setNumberInStatement does not list.
	 */
	@FunctionalInterface
	private interface Function {
		void apply() throws SQLException;
	}

	/**
	 * Shared by all numeric convertX methods. The value is null or wasNull is set means SQL NULL;
	 * otherwise the target type picks a setter, narrowing or reformatting as needed. Unlisted
	 * types, including OTHER after implicit conversion is disabled, run defaultFunction. The null
	 * check comes first, so defaultFunction only ever runs with a non-null value.
	 */
	private static void setNumberInStatement(PreparedStatement stmt, int nColumn, Number i, boolean wasNull, int targetColType, JdbcWriterProperties conv,
			Function defaultFunction) throws SQLException {
		if (conv != null && conv.isDisableImplicitConversion())
			targetColType = Types.OTHER;
		if (wasNull || i == null)
			stmt.setNull(nColumn, targetColType);
		else {
			switch (targetColType) {
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				stmt.setString(nColumn, i.toString());
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				// Going through toString keeps the decimal text, so a Double 0.1 becomes
				// BigDecimal 0.1 rather than the long binary expansion that new BigDecimal(double)
				// would produce.
				stmt.setBigDecimal(nColumn, new BigDecimal(i.toString()));
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				// longValue truncates first, so 1.7 becomes 1 and writes true, while 2 or -1
				// raises an SQLException.
				long val = i.longValue();
				if (val == 0) {
					stmt.setBoolean(nColumn, false);
				} else if (val == 1) {
					stmt.setBoolean(nColumn, true);
				} else {
					throw new SQLException("Error value " + val + "is not a boolean value");
				}
				break;
			case Types.TINYINT:
				// These are Java narrowing conversions, not range checks. For example, 300 written
				// to a TINYINT column becomes byteValue 44.
				stmt.setByte(nColumn, i.byteValue());
				break;
			case Types.SMALLINT:
				stmt.setShort(nColumn, i.shortValue());
				break;
			case Types.INTEGER:
				stmt.setInt(nColumn, i.intValue());
				break;
			case Types.BIGINT:
				stmt.setLong(nColumn, i.longValue());
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				stmt.setDouble(nColumn, getDoubleFromNumber(i));
				break;
			case Types.REAL:
				stmt.setFloat(nColumn, i.floatValue());
				break;
			default:
				defaultFunction.apply();
				break;
			}
		}
	}

	/**
	 * Only Double and BigDecimal convert directly. Other numbers pass through their decimal text,
	 * so a Float 0.1f becomes the double 0.1 instead of 0.10000000149011612.
	 */
	private static double getDoubleFromNumber(Number i) {
		double theResult;
		if (i instanceof Double || i instanceof BigDecimal)
			theResult = i.doubleValue();
		else {
			// Use a BigDecimal to avoid a possible float representation error.
			BigDecimal bd = new BigDecimal(i.toString());
			theResult = bd.doubleValue();
		}
		return theResult;
	}

	public static void convertInteger(PreparedStatement stmt, int nColumn, int i, boolean wasNull, int targetColType, JdbcWriterProperties conv)
			throws SQLException {
		// The int is boxed to Integer for the shared path. The lambda is the fallback setter for
		// unlisted target types.
		setNumberInStatement(stmt, nColumn, i, wasNull, targetColType, conv, () -> stmt.setInt(nColumn, i));
	}

	public static void convertShort(PreparedStatement stmt, int nColumn, short i, boolean wasNull, int targetColType, JdbcWriterProperties conv)
			throws SQLException {
		setNumberInStatement(stmt, nColumn, i, wasNull, targetColType, conv, () -> stmt.setShort(nColumn, i));
	}

	public static void convertLong(PreparedStatement stmt, int nColumn, long i, boolean wasNull, int targetColType, JdbcWriterProperties conv)
			throws SQLException {
		setNumberInStatement(stmt, nColumn, i, wasNull, targetColType, conv, () -> stmt.setLong(nColumn, i));
	}

	public static void convertDouble(PreparedStatement stmt, int nColumn, double i, boolean wasNull, int targetColType, JdbcWriterProperties conv)
			throws SQLException {
		setNumberInStatement(stmt, nColumn, i, wasNull, targetColType, conv, () -> stmt.setDouble(nColumn, i));
	}

	public static void convertFloat(PreparedStatement stmt, int nColumn, float i, boolean wasNull, int targetColType, JdbcWriterProperties conv)
			throws SQLException {
		setNumberInStatement(stmt, nColumn, i, wasNull, targetColType, conv, () -> stmt.setFloat(nColumn, i));
	}

	public static void convertNumber(PreparedStatement stmt, int nColumn, Number i, boolean wasNull, int targetColType, JdbcWriterProperties converter)
			throws SQLException {
		// The fallback writes a BigDecimal built from the decimal text, so a BigInteger or other
		// Number keeps its digits when the target type is not listed.
		setNumberInStatement(stmt, nColumn, i, wasNull, targetColType, converter, () -> stmt.setBigDecimal(nColumn, new BigDecimal(i.toString())));
	}

	/**
	 * Timestamps go into character columns as Timestamp.toString text. DATE and TIME columns get a
	 * value built from the same millisecond instant, which drops any nanoseconds finer than a
	 * millisecond. All other types use setTimestamp.
	 */
	public static void convertTimeStamp(PreparedStatement stmt, int nColumn, Timestamp ts, int targetColType, JdbcWriterProperties converter)
			throws SQLException {
		if (converter != null && converter.isDisableImplicitConversion())
			targetColType = Types.OTHER;
		if (ts == null)
			stmt.setNull(nColumn, targetColType);
		else {
			switch (targetColType) {
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				stmt.setString(nColumn, ts.toString());
				break;
			case Types.DATE:
				stmt.setDate(nColumn, new Date(ts.getTime()));
				break;
			case Types.TIME:
				stmt.setTime(nColumn, new Time(ts.getTime()));
				break;
			default:
				stmt.setTimestamp(nColumn, ts);
				break;
			}
		}
	}

	/**
	 * The explicit TIMESTAMP label shares the default branch. The check inside decides between
	 * setTimestamp, used for TIMESTAMP targets or when dateAsTimestamp is set, and setDate for
	 * every other target type.
	 */
	public static void convertDate(PreparedStatement stmt, int nColumn, Date dt, int targetColType, JdbcWriterProperties conv) throws SQLException {
		if (conv != null && conv.isDisableImplicitConversion())
			targetColType = Types.OTHER;
		if (dt == null)
			stmt.setNull(nColumn, targetColType);
		else {
			switch (targetColType) {
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				stmt.setString(nColumn, dt.toString());
				break;
			case Types.TIMESTAMP:
			default:
				if (targetColType == Types.TIMESTAMP //
						|| (conv != null && conv.isDateAsTimestamp()))
					stmt.setTimestamp(nColumn, new java.sql.Timestamp(dt.getTime()));
				else
					stmt.setDate(nColumn, dt);
				break;
			}
		}
	}

	/**
	 * Looks up the parameter's type when metadata is present, then hands the whole conversion to
	 * the parser. It does not use the class-based dispatch of the overload without a parser.
	 */
	public static void setJavaObjectToJdbc(PreparedStatement ps, ParameterMetaData metadata, int index, Object value, AbstractParser parser, JdbcWriterProperties conv) throws SQLException {
		int targetColType = Types.OTHER;

		if (metadata != null) {
			// Metadata may be absent or may throw from getParameterType. Either way the type stays
			// OTHER, which sends most converters to their default setter.
			try {
				targetColType = metadata.getParameterType(index);
			} catch (Exception e) {
				targetColType = Types.OTHER;
			}
		}
		setJavaObjectToJdbc(ps, targetColType, index, value,parser, conv);
	}
	
	/**
	 * Dispatches on the value's runtime class. Classes with no branch, such as Long, Short or
	 * Float, fall through to convertObject and are left to setObject with the target type.
	 * Timestamp, Time and java.sql.Date each extend java.util.Date without extending one another,
	 * so each reaches only its own branch.
	 */
	public static void setJavaObjectToJdbc(PreparedStatement ps, int targetColType, int index, Object value, JdbcWriterProperties conv) throws SQLException {
		if (value == null)
			ps.setNull(index, targetColType);
		else if (value instanceof String)
			convertString(ps, index, (String) value, targetColType, false, conv);
		else if (value instanceof java.sql.Timestamp)
			convertTimeStamp(ps, index, (Timestamp) value, targetColType, conv);
		else if (value instanceof java.sql.Time)
			convertTime(ps, index, (Time) value, targetColType);
		else if (value instanceof java.sql.Date)
			convertDate(ps, index, (java.sql.Date) value, targetColType, conv);
		else if (value instanceof Boolean)
			convertBoolean(ps, index, (Boolean) value, false, targetColType, conv);
		else if (value instanceof Double)
			convertDouble(ps, index, (Double) value, false, targetColType, conv);
		else if (value instanceof Integer)
			convertInteger(ps, index, (Integer) value, false, targetColType, conv);
		else if (value instanceof BigInteger)
			convertNumber(ps, index, (java.math.BigInteger) value, false, targetColType, conv);
		else if (value instanceof BigDecimal)
			convertNumber(ps, index, (java.math.BigDecimal) value, false, targetColType, conv);
		else
			convertObject(ps, index, value, targetColType);

	}
	
	
	/**
	 * Same metadata lookup as the parser overload above, but conversion goes through the
	 * class-based dispatch.
	 */
	public static void setJavaObjectToJdbc(PreparedStatement ps, ParameterMetaData metadata, int index, Object value, JdbcWriterProperties conv) throws SQLException {
		int targetColType = Types.OTHER;

		if (metadata != null) {
			try {
				targetColType = metadata.getParameterType(index);
			} catch (Exception e) {
				targetColType = Types.OTHER;
			}
		}
		setJavaObjectToJdbc(ps, targetColType, index, value, conv);
	}


	/**
	 * Unlike most converters here, this one takes no properties object, so disabling implicit
	 * conversion has no effect on TIME values.
	 */
	public static void convertTime(PreparedStatement stmt, int nColumn, java.sql.Time time, Integer targetColType) throws SQLException {
		if (time == null)
			stmt.setNull(nColumn, targetColType);
		else {
			switch (targetColType) {
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				stmt.setString(nColumn, time.toString());
				break;
			default:
				stmt.setTime(nColumn, time);
				break;
			}
		}
	}

	/**
	 * The value is streamed first. If getCharacterStream or setCharacterStream throws an
	 * SQLException, the whole text is loaded with getSubString from position 1 and written with
	 * setString. The length is cast to int, so the fallback assumes the content fits in an
	 * int-sized string. An exception thrown during the fallback itself propagates.
	 */
	public static void convertClob(PreparedStatement stmt, int nColumn, Clob clob, Integer targetColType) throws SQLException {
		if (clob == null)
			stmt.setNull(nColumn, targetColType);
		else {
			boolean done = false;
			String text = null;
			try {
				stmt.setCharacterStream(nColumn, clob.getCharacterStream());
				done = true;
			} catch (SQLException e) {
				text = clob.getSubString(1, (int) clob.length());
			}
			if (!done) {
				stmt.setString(nColumn, text);
			}
		}
	}

	/**
	 * This is the national character version of convertClob: it streams with setNCharacterStream
	 * and falls back to setNString with the full text.
	 */
	public static void convertNClob(PreparedStatement stmt, int nColumn, NClob clob, Integer targetColType) throws SQLException {
		if (clob == null)
			stmt.setNull(nColumn, targetColType);
		else {
			boolean done = false;
			String text = null;
			try {
				stmt.setNCharacterStream(nColumn, clob.getCharacterStream());
				done = true;
			} catch (SQLException e) {
				text = clob.getSubString(1, (int) clob.length());
			}
			if (!done) {
				stmt.setNString(nColumn, text);
			}
		}
	}

	/**
	 * A failure while streaming is swallowed, and the blob is then copied whole with getBytes from
	 * position 1, which can throw on its own.
	 */
	public static void convertBlob(PreparedStatement stmt, int nColumn, Blob blob, Integer targetColType) throws SQLException {
		if (blob == null)
			stmt.setNull(nColumn, targetColType);
		else {
			boolean done = false;
			try {
				stmt.setBinaryStream(nColumn, blob.getBinaryStream());
				done = true;
			} catch (SQLException e) {
			}
			if (!done)
				stmt.setBytes(nColumn, blob.getBytes(1, (int) blob.length()));
		}
	}

	public static void convertBytes(PreparedStatement stmt, int nColumn, byte[] bytes, Integer targetColType) throws SQLException {
		if (bytes == null)
			stmt.setNull(nColumn, targetColType);
		else
			stmt.setBytes(nColumn, bytes);
	}

	/**
	 * setObject with the target type leaves any conversion to the driver.
	 */
	public static void convertObject(PreparedStatement stmt, int nColumn, Object object, Integer targetColType) throws SQLException {
		if (object == null)
			stmt.setNull(nColumn, targetColType);
		else
			stmt.setObject(nColumn, object, targetColType);
	}

	/**
	 * The Byte is unboxed, so callers must pass a non-null placeholder, as the TINYINT writer does
	 * with 0, even when wasNull is true.
	 */
	public static void convertByte(PreparedStatement ps, int index, Byte value, boolean wasNull, int targetColType) throws SQLException {
		if (wasNull)
			ps.setNull(index, targetColType);
		else
			ps.setByte(index, value);
	}

	/**
	 * A null value is written as NULL of the target type without calling the parser.
	 */
	public static void setJavaObjectToJdbc(PreparedStatement ps, int targetColType, int index, Object value, AbstractParser parser, JdbcWriterProperties conv) throws SQLException {
		if (value == null)
			ps.setNull(index, targetColType);
		else
			parser.setJdbcStatement(ps, index, value,false, targetColType, conv);
	}

	/**
	 * The reader comes from the same dispatch as the writer, keyed by mapProperties.sourceType. A
	 * reader and writer built from one CellMapProperties therefore agree on the Java class of the
	 * value passed between them.
	 */
	public static ICellReader<ResultSet> getResultSetCellReader(CellMapProperties mapProperties, JdbcReaderProperties sourceProperties) throws Exception {
		return (ICellReader<ResultSet>) getReadWrite(true, mapProperties, sourceProperties, null);
	}

	/**
	 * The writer is chosen by the source column type, not the target type, and casts the incoming
	 * value to the class its paired reader returns. Passing sourceProperties as null makes the
	 * DATE writer decide by the value's class instead.
	 */
	public static ICellWriter<PreparedStatement> getPreparedStatementCellWriter(CellMapProperties mapProperties, JdbcWriterProperties targetProperties) throws Exception {
		return (ICellWriter<PreparedStatement>) getReadWrite(false, mapProperties, null, targetProperties);
	}

	// Builds a cell reader (reader == true) or a cell writer for the source column type.
	private static Object getReadWrite(boolean reader, CellMapProperties mapProperties, JdbcReaderProperties sourceProperties, JdbcWriterProperties targetProperties)
			throws Exception {
		// This catch covers only building the reader or writer. Exceptions raised later inside
		// read or write are not wrapped with the column index.
		try {
			switch (mapProperties.sourceType) {
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
				if (reader)
					return new ICellReader<ResultSet>() {
						@Override
						public Object read(ResultSet resultSet) throws SQLException {
							return resultSet.getNString(mapProperties.sourceIndex);
						}
					};
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertString(statement, mapProperties.targetIndex, (String) value, mapProperties.targetType, true, targetProperties);
						}
					};
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				if (reader)
					return new ICellReader<ResultSet>() {
						@Override
						public Object read(ResultSet resultSet) throws SQLException {
							return resultSet.getString(mapProperties.sourceIndex);
						}
					};
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertString(statement, mapProperties.targetIndex, (String) value, mapProperties.targetType, false, targetProperties);
						}
					};
			// Primitive getters return 0 for SQL NULL. ResultSetCellReader.of checks wasNull, which
			// is why these cases use it instead of plain anonymous readers.
			case Types.BIGINT:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getLong(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// A null value is replaced by the placeholder 0 and wasNull is set to
							// true, so convertLong writes NULL instead of 0. The integer, short,
							// byte, double and float writers below use the same pattern.
							JdbcConverter.convertLong(statement, mapProperties.targetIndex, value == null ? 0l : (Long) value, value == null, mapProperties.targetType, targetProperties);
						}
					};
			case Types.DECIMAL:
			case Types.NUMERIC:
				if (reader)
					return new ICellReader<ResultSet>() {
						@Override
						public Object read(ResultSet resultSet) throws SQLException {
							return resultSet.getBigDecimal(mapProperties.sourceIndex);
						}
					};
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// wasNull stays false because convertNumber already treats a null
							// Number as SQL NULL.
							JdbcConverter.convertNumber(statement, mapProperties.targetIndex, (Number) value, false, mapProperties.targetType, targetProperties);
						}
					};
			case Types.BOOLEAN:
			case Types.BIT:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getBoolean(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// A null value becomes NULL. Otherwise true is written only when value
							// is the Boolean.TRUE instance, which is what autoboxing the reader's
							// getBoolean result gives.
							JdbcConverter.convertBoolean(statement, mapProperties.targetIndex, Boolean.TRUE == value, (value == null), mapProperties.targetType, targetProperties);
						}
					};
			case Types.TINYINT:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getByte(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// convertByte takes no properties object and uses setByte for every
							// non-null value, so the target type only affects the NULL case.
							JdbcConverter.convertByte(statement, mapProperties.targetIndex, value == null ? 0 : (Byte) value, value == null, mapProperties.targetType);
						}
					};
			case Types.SMALLINT:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getShort(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertShort(statement, mapProperties.targetIndex, value == null ? 0 : (Short) value, value == null, mapProperties.targetType, targetProperties);
						}
					};
			case Types.INTEGER:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getInt(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertInteger(statement, mapProperties.targetIndex, value == null ? 0 : (Integer) value, value == null, mapProperties.targetType,
									targetProperties);
						}
					};
			case Types.DOUBLE:
			case Types.FLOAT:
			case TYPE_ORACLE_BINARY_DOUBLE:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getDouble(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertDouble(statement, mapProperties.targetIndex, value == null ? 0. : (Double) value, value == null, mapProperties.targetType,
									targetProperties);
						}
					};
			case Types.REAL:
			case TYPE_ORACLE_BINARY_FLOAT:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getFloat(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertFloat(statement, mapProperties.targetIndex, value == null ? 0.f : (Float) value, value == null, mapProperties.targetType,
									targetProperties);
						}
					};
			case Types.DATE:
				if (reader)
					return new ICellReader<ResultSet>() {
						@Override
						public Object read(ResultSet resultSet) throws SQLException {
							// The dateAsTimestamp flag decides whether the cell is a Timestamp or
							// a Date. The writer below must cast to the same class.
							if (sourceProperties.isDateAsTimestamp())
								return resultSet.getTimestamp(mapProperties.sourceIndex);
							else
								return resultSet.getDate(mapProperties.sourceIndex);
						}
					};
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// With source properties, the writer trusts the same flag the reader
							// used. Without them, as when built through
							// getPreparedStatementCellWriter, it checks the value's class.
							if (sourceProperties != null) {
								if (sourceProperties.isDateAsTimestamp())
									JdbcConverter.convertTimeStamp(statement, mapProperties.targetIndex, (Timestamp) value, mapProperties.targetType, targetProperties);
								else
									JdbcConverter.convertDate(statement, mapProperties.targetIndex, (Date) value, mapProperties.targetType, targetProperties);
							} else {
								if (value instanceof Timestamp)
									JdbcConverter.convertTimeStamp(statement, mapProperties.targetIndex, (Timestamp) value, mapProperties.targetType, targetProperties);
								else
									JdbcConverter.convertDate(statement, mapProperties.targetIndex, (Date) value, mapProperties.targetType, targetProperties);
							}
						}
					};
			case Types.TIME:
				if (reader)
					return new ICellReader<ResultSet>() {
						@Override
						public Object read(ResultSet resultSet) throws SQLException {
							return resultSet.getTime(mapProperties.sourceIndex);
						}
					};
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertTime(statement, mapProperties.targetIndex, (java.sql.Time) value, mapProperties.targetType);
						}
					};
			case Types.TIMESTAMP:
				if (reader)
					return new ICellReader<ResultSet>() {
						@Override
						public Object read(ResultSet resultSet) throws SQLException {
							return resultSet.getTimestamp(mapProperties.sourceIndex);
						}
					};
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertTimeStamp(statement, mapProperties.targetIndex, (java.sql.Timestamp) value, mapProperties.targetType, targetProperties);
						}
					};
			case Types.CLOB:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getClob(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertClob(statement, mapProperties.targetIndex, (Clob) value, mapProperties.targetType);
						}
					};
			case Types.NCLOB:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getNClob(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertNClob(statement, mapProperties.targetIndex, (NClob) value, mapProperties.targetType);
						}
					};
			case Types.BLOB:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						// If the driver refuses getBlob, the cell is read as a byte array, which
						// the writer below handles first.
						try {
							return resultSet.getBlob(mapProperties.sourceIndex);
						} catch (SQLException ex) {
							return resultSet.getBytes(mapProperties.sourceIndex);
						}
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException, IOException {
							// The reader gives a byte array when the driver refuses getBlob.
							if (value instanceof byte[]) {
								JdbcConverter.convertBytes(statement, mapProperties.targetIndex, (byte[]) value, mapProperties.targetType);
								return;
							}
							// Binary targets get the blob's full content as a byte array.
							// try-with-resources closes the blob stream after reading. Other
							// targets go through convertBlob's stream-then-bytes fallback.
							switch (mapProperties.targetType) {
							case Types.BINARY:
							case Types.VARBINARY:
							case Types.LONGVARBINARY:
								if (value == null)
									JdbcConverter.convertBytes(statement, mapProperties.targetIndex, null, mapProperties.targetType);
								else {
									Blob blob = (Blob) value;
									try (InputStream input = blob.getBinaryStream()) {
										JdbcConverter.convertBytes(statement, mapProperties.targetIndex, input.readAllBytes(), mapProperties.targetType);
									}
								}
								break;
							default:
								JdbcConverter.convertBlob(statement, mapProperties.targetIndex, (Blob) value, mapProperties.targetType);
								break;
							}
						}
					};
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getBytes(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertBytes(statement, mapProperties.targetIndex, (byte[]) value, mapProperties.targetType);
						}
					};
			case Types.REF:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getRef(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// The value goes straight to setRef with no null handling or
							// target-type check. The ARRAY writer below does the same with
							// setArray.
							statement.setRef(mapProperties.targetIndex, (Ref) value);
						}
					};

			case Types.ARRAY:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getArray(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							statement.setArray(mapProperties.targetIndex, (java.sql.Array) value);
						}
					};
			// Generic object columns are read with getObject and written with setObject using the
			// target type.
			case Types.JAVA_OBJECT:
			case Types.OTHER:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						return resultSet.getObject(mapProperties.sourceIndex);
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							JdbcConverter.convertObject(statement, mapProperties.targetIndex, value, mapProperties.targetType);
						}
					};
			default:
				if (reader)
					return ResultSetCellReader.of((resultSet) -> {
						Object object = resultSet.getObject(mapProperties.sourceIndex);
						// The two timestamp classes are matched by class-name string, so no driver
						// classes are needed at compile time. A match is read again with
						// getTimestamp, giving the writer a java.sql.Timestamp.
						if (object != null //
								&& (object.getClass().getName().equals("oracle.sql.TIMESTAMPTZ") //
										|| object.getClass().getName().equals("oracle.sql.TIMESTAMPLTZ")))
							object = resultSet.getTimestamp(mapProperties.sourceIndex);
						return object;
					});
				else
					return new ICellWriter<PreparedStatement>() {
						@Override
						public void write(PreparedStatement statement, Object value) throws SQLException {
							// Values whose class name is one of those timestamp classes or
							// java.sql.Timestamp go through convertTimeStamp. Everything else,
							// null included, goes to convertObject.
							boolean isTimeStamp = value != null && (value.getClass().getName().equals("oracle.sql.TIMESTAMPTZ") //
									|| value.getClass().getName().equals("oracle.sql.TIMESTAMPLTZ") //
									|| value.getClass().getName().equals("java.sql.Timestamp"));
							if (isTimeStamp)
								JdbcConverter.convertTimeStamp(statement, mapProperties.targetIndex, (Timestamp) value, mapProperties.targetType, targetProperties);
							else
								JdbcConverter.convertObject(statement, mapProperties.targetIndex, value, mapProperties.targetType);
						}
					};
			}
		} catch (Exception e) {
			// The source index in the message identifies which column mapping could not be built.
			throw new Exception("Exception for source column " + mapProperties.sourceIndex, e);
		}
	}
}
