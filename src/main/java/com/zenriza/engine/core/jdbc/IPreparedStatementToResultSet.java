/*
 * Extends JDBC PreparedStatement with calls that describe result columns by index: name, type by
 * name or by JDBC code, size, decimal digits and an autoincrement flag, plus end. Each shorter
 * setColumn overload is a default that passes autoincrement false to the matching abstract
 * overload, so implementations write only the full forms. The label-keyed setters, getResultSet by
 * relative name and getNotFetchedResultSetBindI all default to throwing
 * SQLFeatureNotSupportedException, so any implementation that does not override them rejects those
 * calls.
 */
package com.zenriza.engine.core.jdbc;

import com.zenriza.engine.core.common.objects.NotFetchedResultSetBindI;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The abstract methods here must be implemented; the ones with defaults may be left as they are.
 */
public abstract interface IPreparedStatementToResultSet extends PreparedStatement {

	void end() throws SQLException;

	void setColumn(int idx, String columnName, boolean autoincrement) throws SQLException;

	void setColumn(int idx, String columnName, String typeName, boolean autoincrement) throws SQLException;

	/**
	 * The int overloads take a JDBC type code, and the String overloads take a type name.
	 */
	void setColumn(int idx, String columnName, int jdbcType, boolean autoincrement) throws SQLException;

	void setColumn(int idx, String columnName, String typeName, int columnSize, boolean autoincrement) throws SQLException;

	void setColumn(int idx, String columnName, int jdbcType, int columnSize, boolean autoincrement) throws SQLException;

	void setColumn(int idx, String columnName, String typeName, int columnSize, int decimalDigits, boolean autoincrement) throws SQLException;

	void setColumn(int idx, String columnName, int jdbcType, int columnSize, int decimalDigits, boolean autoincrement) throws SQLException;

	/**
	 * This default and the one below route to the three-argument forms with autoincrement false,
	 * so overriding the full form also covers these calls.
	 */
	default void setColumnName(int idx, String name) throws SQLException {
		setColumnName(idx, name, false);
	}

	default void setColumn(int idx, String columnName) throws SQLException {
		setColumn(idx, columnName, false);
	}

	default void setColumn(int idx, String columnName, String typeName) throws SQLException {
		setColumn(idx, columnName, typeName, false);
	}

	default void setColumn(int idx, String columnName, int jdbcType) throws SQLException {
		setColumn(idx, columnName, jdbcType, false);
	}

	default void setColumn(int idx, String columnName, String typeName, int columnSize) throws SQLException {
		setColumn(idx, columnName, typeName, columnSize, false);
	}

	default void setColumn(int idx, String columnName, int jdbcType, int columnSize) throws SQLException {
		setColumn(idx, columnName, jdbcType, columnSize, false);
	}

	default void setColumn(int idx, String columnName, String typeName, int columnSize, int decimalDigits) throws SQLException {
		setColumn(idx, columnName, typeName, columnSize, decimalDigits, false);
	}

	default void setColumn(int idx, String columnName, int jdbcType, int columnSize, int decimalDigits) throws SQLException {
		setColumn(idx, columnName, jdbcType, columnSize, decimalDigits, false);
	}

	/**
	 * The single-attribute setters let a column be described in steps by index: name first, then
	 * precision or type.
	 */
	void setColumnName(int idx, String name, boolean autoincrement) throws SQLException;

	void setColumnPrecision(int idx, int columnSize) throws SQLException;

	void setColumnType(int idx, String typeName) throws SQLException;

	void setColumnType(int idx, int jdbcType) throws SQLException;

	/**
	 * Deprecated form that takes a custom type and the columns as one string.
	 */
	@Deprecated
	void setColumnsName(String customType, String columnsList) throws SQLException;

	/**
	 * Deprecated form that takes a key and a precision as text. It declares NumberFormatException
	 * for a precision that is not a number.
	 */
	@Deprecated
	void setColumnsPrecision(String key, String columnPrecision) throws NumberFormatException, SQLException;

	/**
	 * Each label-keyed setter from here on throws SQLFeatureNotSupportedException by default. That
	 * is a SQLException subtype, so callers that catch SQLException also catch it.
	 */
	default void setBigDecimal(String label, BigDecimal value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setBinaryStream(String label, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setBoolean(String label, boolean value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setBytes(String label, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setDate(String label, Date value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setDouble(String label, double value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setInt(String label, int value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setLong(String label, long value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setNull(String label, int sqlType) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setObject(String label, Object value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setString(String label, String value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setTime(String label, Time value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setTime(String label, Time value, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setTimestamp(String label, Timestamp value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setTimestamp(String label, Timestamp value, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setAsciiStream(String label, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setBlob(String label, Blob value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setClob(String label, Clob value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	default void setCharacterStream(String label, Reader value) throws SQLException {
		throw new SQLFeatureNotSupportedException();

	}

	default void setShort(String label, short value) throws SQLException {
		throw new SQLFeatureNotSupportedException();

	}

	default void setByte(String label, byte value) throws SQLException {
		throw new SQLFeatureNotSupportedException();

	}

	default void setFloat(String label, float value) throws SQLException {
		throw new SQLFeatureNotSupportedException();

	}

	/**
	 * Lookup of a result set by relative name. It is unsupported unless overridden.
	 */
	default ResultSet getResultSet(String relativeName) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Unsupported unless overridden, like the label-keyed setters.
	 */
	default NotFetchedResultSetBindI getNotFetchedResultSetBindI() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
