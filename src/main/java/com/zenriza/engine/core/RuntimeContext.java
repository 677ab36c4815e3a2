/*
 * Holds engine-wide settings as public mutable fields. Nothing here initializes them, so each
 * stays null, zero or false until a caller assigns it. Subclasses supply only getLocalHost.
 */
package com.zenriza.engine.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class RuntimeContext {
	public String VARIABLE_PATH_SEPARATOR;

	public abstract InetAddress getLocalHost() throws UnknownHostException;

	public String VAR_PREFIXE;

	public String VARIABLE_PATH_SUFFIXE;

	public String GLOBAL_DATE_FORMAT;

	public String TECH_OBJECT_START_DELIMITER;

	public String TECH_OBJECT_END_DELIMITER;

	public int HTTP_PORT;
	
	public String HTTP_HOST;

	public String DELIVERY_FOLDER;

	public String DELIVERY_EXTENSION;

	public String XML_ENGINE_REPOSITORY;

	/**
	 * Integer rather than int, so these two sizes remain null when never assigned. Unboxing one
	 * then throws NullPointerException.
	 */
	public Integer DEFAULT_FETCH_SIZE;

	public Integer DEFAULT_BATCH_SIZE;

	public String LOG_DEBUG;

	public int LOG_LEVEL3;

	public int LOG_LEVEL1;

	public String LOG_INFO;

	public String TEMPORARY_FOLDER;

	public String GLOBAL_MAX_DATE;

	public String comIndyEngineActionCodes;

	public boolean commandLine;

	public String LOG_ERROR;

	public int DEFAULT_JDBC_RETRY_NB;

	public long DEFAULT_JDBC_RETRY_DELAY;

	public String comIndyEngineRdbms;

	public int DEFAULT_JDBC_CONN_TIMEOUT;

}
