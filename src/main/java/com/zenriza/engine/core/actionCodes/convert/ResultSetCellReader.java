/*
 * Adapts a JDBC getter such as ResultSet::getInt into an ICellReader. read calls the function on
 * the current row and then asks wasNull, so the 0 or false a primitive getter returns for SQL NULL
 * comes back as null.
 */
package com.zenriza.engine.core.actionCodes.convert;

import com.zenriza.runtime.api.ICellReader;

import java.sql.ResultSet;
import java.sql.SQLException;

class ResultSetCellReader implements ICellReader<ResultSet> {
    private ResultSetCellReader.CheckedFunction<ResultSet, Object> readFunction;

    static ResultSetCellReader of(ResultSetCellReader.CheckedFunction<ResultSet, Object> readFunction){
        return new ResultSetCellReader(readFunction);
    }

    private ResultSetCellReader(ResultSetCellReader.CheckedFunction<ResultSet, Object> readFunction) {
        this.readFunction = readFunction;
    }

    public Object read(ResultSet reader) throws SQLException {
        Object obj = this.readFunction.apply(reader);
        // wasNull refers to the column read last, so it must be checked right after apply and
        // before any other read.
        return reader.wasNull() ? null : obj;
    }

    @FunctionalInterface
    public interface CheckedFunction<T, R> {
        R apply(T t) throws SQLException;
    }
}
