package com.zenriza.engine.core.api.impl.jdbc;

/**
 *
 * Properties used to initialize the JDBC Reader implementation.
 *
 */
public class JdbcReaderProperties {
    /**
     * Defaults to false, so dates are read as plain dates until a caller sets this.
     */
    private boolean getDateAsTimestamp = false;

    public boolean isDateAsTimestamp() {
        return getDateAsTimestamp;
    }

    public void setDateAsTimestamp(boolean getDateAsTimestamp) {
        this.getDateAsTimestamp = getDateAsTimestamp;
    }
}
