/*
 * Tests JdbcConverter, the default parsers and an Unparser against an in-memory H2 database that
 * is opened before each test and closed after it. The checks cover how values are bound to
 * statement parameters according to parameter types and writer properties, and how per-column cell
 * readers and writers copy rows, nulls and byte arrays between two tables. They also cover how the
 * default parsers read text and how an Unparser turns result-set columns into text. TextConverter,
 * a small AbstractDataTypeConverter, supplies the parser provider and the unparser of the last two
 * tests.
 */
package com.zenriza.engine.core.actionCodes.convert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;
import com.zenriza.engine.core.api.impl.CellMapProperties;
import com.zenriza.engine.core.api.impl.jdbc.JdbcReaderProperties;
import com.zenriza.engine.core.api.impl.jdbc.JdbcWriterProperties;
import com.zenriza.runtime.api.ICellReader;
import com.zenriza.runtime.api.ICellWriter;

class JdbcConverterTest {

	Connection connection;

	@BeforeEach
	void open() throws SQLException {
		// An unnamed in-memory H2 database is private to this connection and vanishes when it
		// closes, so each test starts with no tables.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	void execute(String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	@Test
	void bindsTextAndNumbersByColumnType() throws Exception {
		// There is one column per value below; the last three are text columns that receive text,
		// a number and a boolean, while i receives the text 42.
		execute("create table t (i integer, d decimal(10,2), f double, b boolean, dt date, ts timestamp, v varchar(30), w varchar(30), x varchar(30))");
		JdbcWriterProperties properties = new JdbcWriterProperties();
		// Makes true bind as yes into a text column, as the ninth column shows.
		properties.setBooleanTrueStringValue("yes");
		Object[] values = { "42", "12.5", "2.25", "T", "2024-01-02", "2024-01-02 03:04:05", "text", 7, true };
		try (PreparedStatement ps = connection.prepareStatement("insert into t values (?,?,?,?,?,?,?,?,?)")) {
			ParameterMetaData metadata = ps.getParameterMetaData();
			for (int i = 0; i < values.length; i++)
				JdbcConverter.setJavaObjectToJdbc(ps, metadata, i + 1, values[i], properties);
			ps.execute();
		}
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select * from t")) {
			rs.next();
			assertEquals(42, rs.getInt(1));
			// decimal(10,2) stores 12.5 as 12.50, and BigDecimal.equals compares scale, so the
			// expected value must carry two decimals.
			assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(2));
			assertEquals(2.25, rs.getDouble(3));
			assertEquals(true, rs.getBoolean(4));
			assertEquals(java.sql.Date.valueOf("2024-01-02"), rs.getDate(5));
			assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), rs.getTimestamp(6));
			assertEquals("text", rs.getString(7));
			assertEquals("7", rs.getString(8));
			assertEquals("yes", rs.getString(9));
		}
		try (PreparedStatement ps = connection.prepareStatement("insert into t (i) values (?)")) {
			// Text that is not a number fails as an SQLException whose cause is the
			// NumberFormatException.
			SQLException e = assertThrows(SQLException.class,
					() -> JdbcConverter.setJavaObjectToJdbc(ps, ps.getParameterMetaData(), 1, "abc", properties));
			assertInstanceOf(NumberFormatException.class, e.getCause());
		}
	}

	/** A statement that records the setters called on it. */
	static PreparedStatement recorder(List<String> calls) {
		// Returns null for every call and records the method name with the simple class name of
		// the last argument, which is the bound value; a call without arguments or with a null
		// last argument would fail here.
		return (PreparedStatement) Proxy.newProxyInstance(JdbcConverterTest.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
					calls.add(method.getName() + ":" + args[args.length - 1].getClass().getSimpleName());
					return null;
				});
	}

	@Test
	void writerPropertiesChangeWhatIsBound() throws Exception {
		List<String> calls = new ArrayList<>();
		PreparedStatement ps = recorder(calls);
		JdbcWriterProperties properties = new JdbcWriterProperties();
		// This overload takes the JDBC type directly, so the recorder needs no metadata.
		JdbcConverter.setJavaObjectToJdbc(ps, Types.DATE, 1, java.sql.Date.valueOf("2024-01-02"), properties);
		JdbcConverter.setJavaObjectToJdbc(ps, Types.INTEGER, 1, "5", properties);
		properties.setDateAsTimestamp(true);
		properties.setDisableImplicitConversion(true);
		JdbcConverter.setJavaObjectToJdbc(ps, Types.DATE, 1, java.sql.Date.valueOf("2024-01-02"), properties);
		JdbcConverter.setJavaObjectToJdbc(ps, Types.INTEGER, 1, "5", properties);
		// By default the date goes to setDate and the text 5 goes to setInt; dateAsTimestamp sends
		// the date to setTimestamp, and disableImplicitConversion binds the text as it is.
		assertEquals(List.of("setDate:Date", "setInt:Integer", "setTimestamp:Timestamp", "setString:String"), calls);
	}

	@Test
	void cellReadersAndWritersCopyRows() throws Exception {
		execute("create table src (i integer, v varchar(10), b blob, c clob, d date, t timestamp)");
		execute("create table dst (i integer, v varchar(10), b blob, c clob, d date, t timestamp)");
		execute("insert into src values (1, 'a', X'0102', 'long text', DATE '2024-01-02', TIMESTAMP '2024-01-02 03:04:05.5')");
		// H2 sorts this all-null row first under order by i, and the copy keeps that order.
		execute("insert into src values (null, null, null, null, null, null)");
		JdbcReaderProperties readerProperties = new JdbcReaderProperties();
		JdbcWriterProperties writerProperties = new JdbcWriterProperties();
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select * from src order by i");
				PreparedStatement ps = connection.prepareStatement("insert into dst values (?,?,?,?,?,?)")) {
			ResultSetMetaData metadata = rs.getMetaData();
			int count = metadata.getColumnCount();
			List<ICellReader<ResultSet>> readers = new ArrayList<>();
			List<ICellWriter<PreparedStatement>> writers = new ArrayList<>();
			// Builds one reader and one writer per column from a map holding the shared index and
			// the JDBC types of source and target.
			for (int i = 1; i <= count; i++) {
				CellMapProperties map = new CellMapProperties();
				map.sourceIndex = i;
				map.targetIndex = i;
				map.sourceType = metadata.getColumnType(i);
				map.targetType = ps.getParameterMetaData().getParameterType(i);
				readers.add(JdbcConverter.getResultSetCellReader(map, readerProperties));
				writers.add(JdbcConverter.getPreparedStatementCellWriter(map, writerProperties));
			}
			while (rs.next()) {
				for (int i = 0; i < count; i++)
					writers.get(i).write(ps, readers.get(i).read(rs));
				ps.execute();
			}
			// a reader may give a byte array for a BLOB column, which the BLOB writer takes
			writers.get(0).write(ps, 3);
			writers.get(2).write(ps, new byte[] { 9 });
			for (int i = 3; i < count; i++)
				writers.get(i).write(ps, null);
			// Every parameter is set again for this third row; since i is 3, the row sorts last in
			// dst.
			writers.get(1).write(ps, null);
			ps.execute();
		}
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select * from dst order by i")) {
			rs.next();
			// First comes the all-null row, then i=1 with each value copied, then the hand-written
			// row.
			for (int i = 1; i <= 6; i++)
				assertNull(rs.getObject(i));
			rs.next();
			assertEquals(1, rs.getInt(1));
			assertEquals("a", rs.getString(2));
			// The BLOB X'0102' reads back as the bytes 1 and 2, and the timestamp keeps its half
			// second.
			assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes(3));
			assertEquals("long text", rs.getString(4));
			assertEquals(java.sql.Date.valueOf("2024-01-02"), rs.getDate(5));
			assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.5"), rs.getTimestamp(6));
			rs.next();
			assertArrayEquals(new byte[] { 9 }, rs.getBytes(3));
		}
	}

	@Test
	void defaultParsersParseAndBind() throws Exception {
		execute("create table p (d date, tm time, ts timestamp, i integer, n decimal(10,2), s varchar(10))");
		// The parsers are in column order: the date, time and timestamp parsers wrap a
		// SimpleDateFormat, and the rest are shared defaults.
		AbstractParser<?>[] parsers = { new AbstractParser.DefaultDateParser(new SimpleDateFormat("dd/MM/yyyy")),
				new AbstractParser.DefaultTimeParser(new SimpleDateFormat("HH:mm")),
				new AbstractParser.DefaultTimestampParser(new SimpleDateFormat("dd/MM/yyyy HH:mm")),
				AbstractParser.defaultIntegerParser, AbstractParser.defaultBigDecimalParser, AbstractParser.defaultStringParser };
		// The decimal text has spaces around it and still binds as 1.50.
		String[] texts = { "02/01/2024", "03:04", "02/01/2024 03:04", "42", " 1.5 ", "s" };
		try (PreparedStatement ps = connection.prepareStatement("insert into p values (?,?,?,?,?,?)")) {
			for (int i = 0; i < parsers.length; i++)
				JdbcConverter.setJavaObjectToJdbc(ps, ps.getParameterMetaData(), i + 1, parsers[i].doParse(texts[i]), parsers[i], null);
			ps.execute();
		}
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select * from p")) {
			rs.next();
			assertEquals(java.sql.Date.valueOf("2024-01-02"), rs.getDate(1));
			// HH:mm leaves the seconds at zero, so 03:04 is stored as 03:04:00.
			assertEquals(java.sql.Time.valueOf("03:04:00"), rs.getTime(2));
			assertEquals(Timestamp.valueOf("2024-01-02 03:04:00"), rs.getTimestamp(3));
			assertEquals(42, rs.getInt(4));
			assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(5));
			assertEquals("s", rs.getString(6));
		}
		// Text that none of the formats accepts raises EngineExceptionI with a message naming the
		// kind of value and the text.
		assertEquals("Not a valid date: x", assertThrows(EngineExceptionI.class, () -> parsers[0].doParse("x")).getMessage());
		assertEquals("Not a valid time: x", assertThrows(EngineExceptionI.class, () -> parsers[1].doParse("x")).getMessage());
		assertEquals("Not a valid timestamp: x", assertThrows(EngineExceptionI.class, () -> parsers[2].doParse("x")).getMessage());
	}

	/** A converter of a text format, as a format's code writes it. */
	static class TextConverter extends AbstractDataTypeConverter {
		@Override
		public int getDataType(String type) {
			// Only the name number maps to DECIMAL; any other name, text included, maps to
			// VARCHAR.
			return type.equals("number") ? Types.DECIMAL : Types.VARCHAR;
		}

		@Override
		public ParserProvider getParserProvider() {
			return new ParserProvider(this) {
				@Override
				public AbstractParser getParser(int dataType) {
					// Returns shared parser instances, which lets parserProviderMapsTypeNames
					// compare them by identity.
					return dataType == Types.DECIMAL ? AbstractParser.defaultBigDecimalParser : AbstractParser.defaultStringParser;
				}
			};
		}

		@Override
		public Unparser getUnparser() throws EngineExceptionI {
			// Each print method passes its value to datatypeConverter, except that strings stay as
			// given and other objects go through String.valueOf.
			return new Unparser(this) {
				public String printBoolean(boolean value, int type) {
					return datatypeConverter.printBoolean(value);
				}

				public String printDateTime(Calendar value, int type) {
					// A date-time is printed with printDate, and the test compares only its first
					// ten characters.
					return datatypeConverter.printDate(value);
				}

				public String printDecimal(BigDecimal value, int type) {
					return datatypeConverter.printDecimal(value);
				}

				public String printDouble(Double value, int type) {
					return datatypeConverter.printDouble(value);
				}

				public String printFloat(Float value, int type) {
					return datatypeConverter.printFloat(value);
				}

				public String printString(String value, int type) {
					return value;
				}

				public String printBytes(byte[] value, int type) {
					// Bytes become Base64, so X'0102' prints as AQI=.
					return datatypeConverter.printBase64Binary(value);
				}

				public String print(Object value, int type) {
					return String.valueOf(value);
				}
			};
		}
	}

	@Test
	void unparserPrintsEachColumn() throws Exception {
		execute("create table u (b boolean, n decimal(5,1), d date, x varbinary(2), s varchar(5), z integer, f float)");
		execute("insert into u values (true, 2.5, DATE '2024-01-02', X'0102', 'abc', null, 123456789.123)");
		Unparser unparser = new TextConverter().getUnparser();
		List<String> printed = new ArrayList<>();
		List<Object> current = new ArrayList<>();
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select * from u")) {
			rs.next();
			// H2 reports the float column as Types.FLOAT, so the seventh check covers that JDBC
			// type.
			assertEquals(Types.FLOAT, rs.getMetaData().getColumnType(7));
			for (int i = 1; i <= 7; i++) {
				// getCurrentValue is read right after each jdbcToString call and gives the value
				// that call read from the column.
				printed.add(unparser.jdbcToString(rs.getMetaData().getColumnType(i), rs, i));
				current.add(unparser.getCurrentValue());
			}
		}
		assertEquals(Arrays.asList("true", "2.5", "AQI=", "abc", null), Arrays.asList(printed.get(0), printed.get(1),
				printed.get(3), printed.get(4), printed.get(5)));
		assertEquals("2024-01-02", printed.get(2).substring(0, 10));
		assertEquals(Arrays.asList(true, new BigDecimal("2.5"), java.sql.Date.valueOf("2024-01-02")), current.subList(0, 3));
		// The SQL null in the integer column gives a null string and a null current value.
		assertNull(current.get(5));
		// 123456789.123 is printed in exponent form.
		assertEquals("1.23456789123E8", printed.get(6));
	}

	@Test
	void parserProviderMapsTypeNames() {
		ParserProvider provider = new TextConverter().getParserProvider();
		// number yields the shared BigDecimal parser and text yields the string parser, the same
		// instances that TextConverter's getParser(int) gives for DECIMAL and VARCHAR.
		assertSame(AbstractParser.defaultBigDecimalParser, provider.getParser("number"));
		assertSame(AbstractParser.defaultStringParser, provider.getParser("text"));
	}
}
