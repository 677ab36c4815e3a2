/*
 * Holds conversion settings shared by parsers and unparsers, and leaves subclasses to map type
 * names to integer codes and to supply the ParserProvider and Unparser. The date-with-timestamp
 * flag decides how Unparser reads DATE columns. Giving a non-null extraction path also switches on
 * extraction of base64 binary to a file.
 */
package com.zenriza.engine.core.actionCodes.convert;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.io.File;

public abstract class AbstractDataTypeConverter {

    public boolean isExtractBase64binaryToFile() {
        return extractBase64binaryToFile;
    }

    public abstract int getDataType(String type);
    public abstract ParserProvider getParserProvider();

    public abstract Unparser getUnparser() throws EngineExceptionI;

    private boolean getDateHasTimestamp;

    public void setGetDateHasTimestamp(boolean getDateHasTimestamp) {
        this.getDateHasTimestamp = getDateHasTimestamp;
    }

    public boolean isGetDateHasTimestamp() {
        return getDateHasTimestamp;
    }

    private boolean extractBase64binaryToFile = false;
    private File extractBase64BinaryPath;

    public File getExtractBase64BinaryPath() {
        return extractBase64BinaryPath;
    }

    /**
     * A null path is ignored and leaves both the path and the flag as they were. No method here
     * turns the flag off once a path has been set.
     */
    public void setExtractBase64BinaryPath(String extractBase64BinaryPath) {
        if (extractBase64BinaryPath != null) {
            this.extractBase64BinaryPath = new File(extractBase64BinaryPath);
            this.extractBase64binaryToFile = true;
        }
    }
}
