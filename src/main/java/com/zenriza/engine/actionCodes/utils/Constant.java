/*
 * Holds the string names under which action parameters and runtime variables are looked up,
 * grouped for file, SQL, statistics and XML use. Each value is the lookup key, so changing a value
 * changes which setting is read, while renaming a constant does not.
 */
package com.zenriza.engine.actionCodes.utils;

public class Constant {
	
	// Private constructor to prevent instanciation
	private Constant() {
	}
	
	
	// Parameters
	public static final String PARAM_OUT_FILE_NAME		= "OUT_FILE_NAME"; //$NON-NLS-1$
	public static final String PARAM_OUT_FILE_PATTERN 	= "OUT_FILE_PATTERN"; //$NON-NLS-1$
	public static final String PARAM_OUT_FILE_ENCODING 	= "OUT_FILE_ENCODING"; //$NON-NLS-1$
	
	/**
	 * Read per result-set row by InOutTemporaryFile; a value starting with "<tempDir>" is resolved
	 * inside the engine's temporary folder.
	 */
	public static final String PARAM_IN_FILE_NAME 		= "IN_FILE_NAME"; //$NON-NLS-1$
	public static final String PARAM_FAILS_IF_NO_FILE 	= "FAILS_IF_NO_FILE"; //$NON-NLS-1$
	public static final String PARAM_IN_FILE_MASK		= "IN_FILE_MASK"; //$NON-NLS-1$
	public static final String PARAM_IN_FILE_ENCODING	= "IN_FILE_ENCODING"; //$NON-NLS-1$
	public static final String PARAM_IN_FILE_DIR		= "IN_FILE_DIR"; //$NON-NLS-1$
	public static final String PARAM_OUT_FILE_DIR		= "OUT_FILE_DIR"; //$NON-NLS-1$
	
	public static final String PARAM_SQL_CONNECTION=			"SQL_CONNECTION"; //$NON-NLS-1$
	public static final String PARAM_SQL_TRANSACTION_NAME=		"SQL_TRANSACTION_NAME"; //$NON-NLS-1$	
	public static final String PARAM_SQL_TRANSACTION_TYPE=		"SQL_TRANSACTION_TYPE"; //$NON-NLS-1$
	
	// Variables
	public static final String VAR_OUT_FILE_SIZE=				"OUT_FILE_SIZE"; //$NON-NLS-1$
	public static final String VAR_IN_FILE_SIZE=				"IN_FILE_SIZE"; //$NON-NLS-1$
	public static final String VAR_SQL_NB_ROWS=					"SQL_NB_ROWS"; //$NON-NLS-1$
	public static final String VAR_IN_NB_FILES=					"IN_NB_FILES"; //$NON-NLS-1$
	public static final String VAR_OUT_NB_FILES=				"OUT_NB_FILES"; //$NON-NLS-1$
		
	public static final String VAR_OUT_FILE_FLUSH_FREQUENCY=	"OUT_FILE_FLUSH_FREQUENCY"; //$NON-NLS-1$
	/**
	 * The constant name and its key are spelled differently; lookups use the key
	 * "REFRESH_STAT_FREQUENCY".
	 */
	public static final String VAR_REFRESH_STAT_FREQUENCEY=		"REFRESH_STAT_FREQUENCY"; //$NON-NLS-1$
	
	public static final String VAR_XML_NB_ELEMENTS= 			"XML_NB_ELEMENTS"; //$NON-NLS-1$
	public static final String VAR_XML_NB_ATTRIBUTES= 			"XML_NB_ATTRIBUTES"; //$NON-NLS-1$
	
	/**
	 * The key is "SQL_ACTION_TYPE_STAT", not the constant's name.
	 */
	public static final String VAR_SQL_TYPE_STAT=	 			"SQL_ACTION_TYPE_STAT"; //$NON-NLS-1$
	public static final String VAR_OUT_DIR=	 					"OUT_DIR"; //$NON-NLS-1$	
	public static final String VAR_ERROR_DIR=	 				"ERROR_DIR"; //$NON-NLS-1$				
	
	// Engine metadata variables and statistics
	public static final String VAR_CORE_TEMPORARY_FOLDER=		com.zenriza.engine.core.common.VariableType.CORE_TEMPORARY_FOLDER.getName();
	/**
	 * Like the temporary folder key above, taken from the engine's VariableType at class load
	 * rather than written as a literal. InOutTemporaryFile prefixes the folder key with the
	 * runtime context's VAR_PREFIXE.
	 */
	public static final String VAR_CORE_RET_MESSAGE=			com.zenriza.engine.core.common.VariableType.CORE_RET_MESS.getName();
	public static final String SQL_QUERYS_DURATION=				"SQL_QUERYS_DURATION"; //$NON-NLS-1$		
	public static final String SQL_EXECUTED_QUERYS_NB=			"SQL_EXECUTED_QUERYS_NB"; //$NON-NLS-1$
	// XML action parameters
	public static final String PARAM_WRITE_XML_DECLARATION="WRITE_XML_DECLARATION";
	/**
	 * The key is "WRITE_XML_VERSION", not the constant's name.
	 */
	public static final String PARAM_XML_VERSION="WRITE_XML_VERSION";
	public static final String PARAM_XML_OUTPUT_FACTORY_MODULE=		"XML_OUTPUT_FACTORY_MODULE"; 
	public static final String PARAM_XML_OUTPUT_FACTORY = 			"XML_OUTPUT_FACTORY";  
	public static final String PARAM_XML_INPUT_FACTORY = 			"XML_INPUT_FACTORY";		
	/**
	 * Despite the XML prefix of the constant, the key is "OUT_FILE_MASK".
	 */
	public static final String PARAM_XML_FILE_MASK = 				"OUT_FILE_MASK";
	public static final String PARAM_XML_SUPER_ROOT_NAME =			"SUPER_ROOT_NAME";
	public static final String PARAM_WRITE_XML_DESCRIPTOR =			"WRITE_XML_DESCRIPTOR"; 
	public static final String PARAM_WRITE_METADATA_ATTRIBUTS=		"WRITE_METADATA_ATTRIBUTS";
	public static final String PARAM_USE_DOUBLE_QUOTES_IN_XML_DECLARATION=		"USE_DOUBLE_QUOTES_IN_XML_DECLARATION";
	public static final String PARAM_XSLT_FILE_NAME=				"XSLT_FILE_NAME";
	public static final String PARAM_XSLT_TRASNFORMER_FACTORY=		"XSLT_TRANSFORMER_FACTORY";
	public static final String PARAM_OUT_FILE_NAME_VAR = 			"OUT_FILE_NAME_VAR";
}
