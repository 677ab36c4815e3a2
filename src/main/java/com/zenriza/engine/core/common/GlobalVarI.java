package com.zenriza.engine.core.common;

import java.util.ServiceLoader;

public class GlobalVarI {

	/** No manager is currently started */
	public static final int EXCEPTION_SCHEDULER_NOT_STARTED = -80;
	/** No soap manager is currently started */
	public static final int EXCEPTION_SOAP_NOT_STARTED = -180;

	/**
	 * Never executed Not used anymore
	 */
	@Deprecated
	public static final int ENGINE_NEVER_EXECUTED = 0;
	/** Executed Successfully */
	public static final int ENGINE_EXECUTED = 1;
	/** It is running */
	public static final int ENGINE_RUNNING = 2;

	/** It was being paused */
	public static final int ENGINE_PAUSED = 6;

	/** Is Preparing */
	public static final int ENGINE_PREPARING = 9;
	public static final int ENGINE_PREPARED = 10;
	public static final int ENGINE_PREPARING_REPORT = 11;
	public static final int ENGINE_REPORT_MODE = 12;

	/** executed with error */
	public static final int ENGINE_WITH_ERRORS = -1;
	/** It was killed */
	public static final int ENGINE_KILLED = -2;
	/** It is being killed */
	public static final int ENGINE_KILLING = -3;

	public static final int ENGINE_DEAD = -4;
	public static final int ENGINE_NOT_PREPARED = -9;
	public static final int ENGINE_REPORT_ERROR = -11;
	/** Engine state unknown */
	public static final int ENGINE_UNKNOWN = -99;

	/**
	 * Shares the value -80 with EXCEPTION_SCHEDULER_NOT_STARTED, so the two cannot be told apart
	 * by value.
	 */
	public static final int ENGINE_NOT_A_SCHEDULER_ENGINE = -80;

	public static final int ENGINE_NOT_A_REPORT_ENGINE = -81;

	public static final int ENGINE_NOT_AN_EXECUTION_ENGINE = -82;

	/**
	 * Statut du moteur s'il n'a jamais été execute Never executed
	 */
	public static final int ACTION_NEVER_EXECUTED = 0;

	/** Statut du moteur s'il a bien execute Executed Successfully */
	public static final int ACTION_EXECUTED = 1;
	/** Statut du moteur s'il est en execution State running */
	public static final int ACTION_RUNNING = 2;
	/** Statut du moteur s'il termine son execution State ending run */
	public static final int ACTION_ENDING_RUN = 3;
	/** Statut du moteur s'il est en execution par multi threading */
	public static final int ACTION_BINDED_AND_RUNNING = 4;
	/** Statut du moteur s'il s'est arrête State stoppé */
	public static final int ACTION_PAUSED = 6;
	public static final int ACTION_PREPARING = 9;
	/** Statut du moteur s'il a execute avec erreurs */
	public static final int ACTION_WITH_ERRORS = -1;
	/** Statut du moteur s'il a été kille State killed */
	public static final int ACTION_KILLED = -2;
	/** Statut du moteur s'il est en cours de kill State killing */
	public static final int ACTION_KILLING = -3;
	/** Statut du moteur s'il suppose etre redemarre */
	public static final int ACTION_TO_RESTART = 7;
	/** Statut du moteur inconnu */
	public static final int ACTION_UNKNOWN = -98;

	// Constantes identification d'aggrégat de variables
	public static final int VARIABLE_AGGREGATE_SUM = 1;
	public static final int VARIABLE_AGGREGATE_MIN = 2;
	public static final int VARIABLE_AGGREGATE_MAX = 3;
	public static final int VARIABLE_AGGREGATE_AVG = 4;
	public static final int VARIABLE_AGGREGATE_COUNT = 5;

	public static final String VARIABLE_TYPE_INTEGER 	= "Integer";
	public static final String VARIABLE_TYPE_LONG 		= "Long";
	public static final String VARIABLE_TYPE_STRING 	= "String";
	public static final String VARIABLE_TYPE_FLOAT 		= "Float";
	public static final String VARIABLE_TYPE_BOOLEAN 	= "Boolean";
 

	public static final int EXCEPTION_TYPE_GENERAL = 0;
	public static final int EXCEPTION_TYPE_SCRIPT = 7;

	public static final String HTTP_HOST = "httpHost";
	public static final String HTTP_PORT = "httpPort";
	public static String currentHTTPHost;
	public static int currentHTTPPort;
	
	
	
	static IGlobalProperties global;
	
	/**
	 * Lazily looks up providers through ServiceLoader; with several, the last one found wins, and
	 * with none null is returned and the lookup repeats on every call. The unsynchronised check
	 * lets concurrent first calls each run the lookup.
	 */
	public static IGlobalProperties getGlobalProperties(){
		if(global==null){
        	ServiceLoader<IGlobalProperties> serviceLoader = ServiceLoader.load(IGlobalProperties.class);
			for (IGlobalProperties provider : serviceLoader) {
				global=provider;
            }
		}
		return global;
	}
	
	
}
