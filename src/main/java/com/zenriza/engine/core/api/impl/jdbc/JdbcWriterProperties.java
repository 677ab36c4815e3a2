/*
 * Holds mutable options for the JDBC writer: three boolean flags that start false, and the two
 * strings written for boolean true and false. The strings are read once from JVM system properties
 * when the object is built, falling back to "1" and "0", and the setters can replace them
 * afterwards.
 */
package com.zenriza.engine.core.api.impl.jdbc;

/**
 *
 * Properties used to initialize the JDBC Writer implementation.
 *
 */
public class JdbcWriterProperties {
    private boolean dateAsTimestamp;
    private boolean nVarcharAsVarchar;
    private boolean disableImplicitConversion;
    private String booleanTrueStringValue;
    private String booleanFalseStringValue;

    public JdbcWriterProperties() {
        dateAsTimestamp = false;
        nVarcharAsVarchar = false;
        disableImplicitConversion = false;
        // The system property is read only here, so setting it after this object is built does not
        // change the stored value; if the property is absent, "1" is used.
        booleanTrueStringValue = System.getProperty("com.drarara.xdi.jdbc-conversion.boolean.truevalue", "1"); //$NON-NLS-1$ //$NON-NLS-2$
        booleanFalseStringValue = System.getProperty("com.drarara.xdi.jdbc-conversion.boolean.falsevalue", "0"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean isDateAsTimestamp() {
        return dateAsTimestamp;
    }

    public void setDateAsTimestamp(boolean dateAsTimestamp) {
        this.dateAsTimestamp = dateAsTimestamp;
    }

    public boolean isNVarcharAsVarchar() {
        return nVarcharAsVarchar;
    }

    public void setNVarcharAsVarchar(boolean nVarcharAsVarchar) {
        this.nVarcharAsVarchar = nVarcharAsVarchar;
    }

    public boolean isDisableImplicitConversion() {
        return disableImplicitConversion;
    }

    public void setDisableImplicitConversion(boolean disableImplicitConversion) {
        this.disableImplicitConversion = disableImplicitConversion;
    }

    public String getBooleanTrueStringValue() {
        return booleanTrueStringValue;
    }

    public String getBooleanFalseStringValue() {
        return booleanFalseStringValue;
    }

    /**
     * No null check is made, so a null argument is stored as given.
     */
    public void setBooleanTrueStringValue(String booleanTrueStringValue) {
        this.booleanTrueStringValue = booleanTrueStringValue;
    }

    public void setBooleanFalseStringValue(String booleanFalseStringValue) {
        this.booleanFalseStringValue = booleanFalseStringValue;
    }
}
