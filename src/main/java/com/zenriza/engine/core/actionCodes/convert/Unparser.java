/*
 * Turns JDBC result-set columns into Java objects and then into text, leaving the text format to
 * subclasses through the print methods. The static jdbcToObject reads one column with the getter
 * that matches its java.sql.Types code. jdbcToString calls it, stores the raw object in
 * currentValue and hands non-null values to the matching print method. getCurrentValue therefore
 * reflects only the latest jdbcToString call on this instance, and the date-with-timestamp setting
 * of the AbstractDataTypeConverter decides how DATE columns are read.
 */
package com.zenriza.engine.core.actionCodes.convert;

import com.zenriza.engine.core.IDatatypeConverter;
import com.zenriza.engine.core.UtilsService;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

public abstract class Unparser {
    protected IDatatypeConverter datatypeConverter;
    AbstractDataTypeConverter dataTypeProvider;
    /**
     * Raw object read by the last jdbcToString call, or null for SQL NULL; it is reset to null at
     * the start of each call.
     */
    Object currentValue;


    /**
     * Any failure in getting the shared datatype converter is rethrown as EngineExceptionI, so no
     * instance is built without one.
     */
    public Unparser(AbstractDataTypeConverter dataTypeProvider) throws EngineExceptionI {
        this.dataTypeProvider = dataTypeProvider;
        try {
            this.datatypeConverter = UtilsService.getXmlUtils().getDatatypeConverter();
        } catch (Exception e) {
            throw new EngineExceptionI(e);
        }
    }

    /**
     * The int type argument is passed through unchanged from jdbcToString; the public overload
     * always passes -1.
     */
    public abstract String printBoolean(boolean value, int type);

    public abstract String printDateTime(Calendar value, int type);

    public abstract String printDecimal(BigDecimal value, int type);

    public abstract String printDouble(Double value, int type);

    public abstract String printFloat(Float value, int type);

    public abstract String printString(String value, int type);

    public abstract String printBytes(byte[] value, int type);

    public abstract String print(Object value, int type);

    /**
     * Reads the column at index in the current row as a boxed value chosen by colType. Primitive
     * getters return 0 or false for SQL NULL, so those cases check wasNull right after the read
     * and return null instead; an exception from wasNull is swallowed, and the primitive value is
     * returned. Object getters for decimals, bytes, dates and Blob already return null for SQL
     * NULL and skip the check. Codes not listed, such as VARCHAR, fall back to getString.
     */
    public static Object jdbcToObject(int colType, ResultSet rSet, int index, boolean isGetDateHasTimeStamp) throws SQLException {
        switch (colType) {
            case Types.BIT:
            case Types.BOOLEAN: {
                boolean b = rSet.getBoolean(index);
                try {
                    if (rSet.wasNull()) {
                        return null;
                    }
                } catch (Exception e) {
                }

                return b;

            }
            // TINYINT is read with getShort as well, so it comes back as a Short, not a Byte.
            case Types.TINYINT:
            case Types.SMALLINT: {
                short s = rSet.getShort(index);
                try {
                    if (rSet.wasNull()) {
                        return null;
                    }
                } catch (Exception e) {
                }
                return s;
            }
            case Types.INTEGER: {
                int i = rSet.getInt(index);
                try {
                    if (rSet.wasNull()) {
                        return null;
                    }
                } catch (Exception e) {
                }

                return i;
            }
            case Types.BIGINT: {
                long l = rSet.getLong(index);
                try {
                    if (rSet.wasNull()) {
                        return null;
                    }
                } catch (Exception e) {
                }
                return l;
            }
            // REAL is a Java float; JDBC's FLOAT is a double, read below.
            case Types.REAL:
            {
                float f = rSet.getFloat(index);
                try {
                    if (rSet.wasNull()) {
                        return null;
                    }
                } catch (Exception e) {
                }

                return f;
            }
            case Types.FLOAT:
            case Types.DOUBLE: {
                double d = rSet.getDouble(index);
                try {
                    if (rSet.wasNull()) {
                        return null;
                    }
                } catch (Exception e) {
                }

                return d;
            }case Types.DECIMAL:
            case Types.NUMERIC: {
                BigDecimal n = rSet.getBigDecimal(index);

                return n;
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY: {
                byte[] o = rSet.getBytes(index);

                return o;
            }
            case Types.DATE: {
                Date d = null;
                // With the flag set, DATE columns keep their time of day through getTimestamp;
                // otherwise getDate gives a java.sql.Date. Both are java.util.Date, which is the
                // type callers cast to.
                if (isGetDateHasTimeStamp) {
                    d = rSet.getTimestamp(index);
                } else {
                    d = rSet.getDate(index);
                }

                return d;
            }
            case Types.TIMESTAMP: {
                Timestamp t =  rSet.getTimestamp(index);

                return t;
            }
            case Types.TIME: {
                Time t =  rSet.getTime(index);

                return t;
            }
            case Types.BLOB: {
                Blob blob = rSet.getBlob(index);

                return blob;
            }
            default:
                return rSet.getString(index);
        }
    }

    /**
     * Public entry point; passes -1 as the type given to every print method.
     */
    public String jdbcToString(int colType, ResultSet rSet, int index) throws SQLException {
        return jdbcToString(colType, rSet, index, -1);
    }

    public Object getCurrentValue() {
        return currentValue;
    }

    /**
     * Each case casts the result of jdbcToObject to the box type that method returns for the same
     * colType. For example, an INTEGER value of 42 becomes Integer 42, is stored in currentValue
     * and is printed with printString("42", type). A SQL NULL gives null both here and in
     * currentValue, and no print method is called.
     */
    private String jdbcToString(int colType, ResultSet rSet, int index, int type) throws SQLException {
        // Reset first, so a read that throws below leaves null rather than the previous row's
        // value.
        currentValue = null;
        switch (colType) {
            case Types.BIT:
            case Types.BOOLEAN: {
                Boolean b = (Boolean) jdbcToObject(colType, rSet, index, false);
                currentValue = b;
                if (b != null)
                    return printBoolean(b, type);
                else
                    return null;
            }
            case Types.TINYINT:
            case Types.SMALLINT: {
                Short s = (Short) jdbcToObject(colType, rSet, index, false);
                currentValue = s;
                if (s != null)
                    return printString(s.toString(), type);
                else
                    return null;
            }
            case Types.INTEGER: {

                Integer i =  (Integer) jdbcToObject(colType, rSet, index, false);
                currentValue = i;
                if (i != null)
                    return printString(i.toString(), type);
                else
                    return null;
            }
            case Types.BIGINT: {
                Long l =  (Long) jdbcToObject(colType, rSet, index, false);
                currentValue = l;
                if (l != null)
                    return printString(l.toString(), type);
                else
                    return null;
            }
            case Types.REAL: {
                Float f =  (Float) jdbcToObject(colType, rSet, index, false);
                currentValue = f;
                if (f != null)
                    return printFloat(f, type);
                else
                    return null;
            }
            case Types.FLOAT:
            case Types.DOUBLE: {
                Double d =  (Double) jdbcToObject(colType, rSet, index, false);
                currentValue = d;
                if (d != null)
                    return printDouble(d, type);
                else
                    return null;
            }
            case Types.DECIMAL:
            case Types.NUMERIC: {
                BigDecimal n =  (BigDecimal) jdbcToObject(colType, rSet, index, false);
                currentValue = n;
                if (n != null)
                    return printDecimal(n, type);
                else
                    return null;
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY: {
                byte[] o;

                o =  (byte[]) jdbcToObject(colType, rSet, index, false);
                currentValue = o;
                if (o != null)
                    return printBytes(o, type);
                else
                    return null;
            }
            case Types.DATE: {
                // Only this case honours the date-with-timestamp setting; the other cases pass
                // false, which jdbcToObject ignores outside DATE.
                Date d = (Date) jdbcToObject(colType, rSet, index, dataTypeProvider.isGetDateHasTimestamp());
                currentValue = d;
                if (d != null) {
                    // Calendar.getInstance uses the JVM's default time zone and locale, so
                    // printDateTime sees the value in that zone.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    return printDateTime(cal, type);
                } else
                    return null;
            }
            case Types.TIMESTAMP: {
                Timestamp t =  (Timestamp) jdbcToObject(colType, rSet, index, false);
                currentValue = t;
                if (t != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(t);
                    return printDateTime(cal, type);
                } else
                    return null;
            }
            case Types.TIME: {
                Time t =  (Time) jdbcToObject(colType, rSet, index, false);
                currentValue = t;
                if (t != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(t);
                    return printDateTime(cal, type);
                } else
                    return null;
            }
            case Types.BLOB: {
                Blob blob =  (Blob) jdbcToObject(colType, rSet, index, false);
                currentValue = blob;
                // Blob positions start at 1, and the length is cast to int, so the whole blob is
                // read into one array.
                if (blob != null)
                    return printBytes(blob.getBytes(1, (int) blob.length()), type);
                else
                    return null;
            }
            default: {
                // Column types not listed above arrive here as the String from getString.
                String text =  (String) jdbcToObject(colType, rSet, index, false);
                currentValue = text;
                if (text != null)
                    return printString(text, type);
                else
                    return null;
            }

        }
    }

}
