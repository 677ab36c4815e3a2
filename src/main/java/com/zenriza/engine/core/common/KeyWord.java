package com.zenriza.engine.core.common;

public interface 	KeyWord {
	/**
	 * Cette constante contient le mot clé permettant retourner les dates
	 * sous l'implémentation timestamp dans les résultats des SQL service
	 * du SQL engine.
	 */
	public static final String GET_DATE_AS_TIMESTAMP	= "GET_DATE_AS_TIMESTAMP";
	/**
	 * Cette constante contient le mot clé permettant de forcer les dates
	 * en entrées des SQL service du SQL engine en type Timestamp.
	 */
	public static final String SET_DATE_AS_TIMESTAMP	= "SET_DATE_AS_TIMESTAMP";

	
	public static enum SQL_TYPE {DDL_DML, SELECT,INSERT,UPDATE, DELETE};
	
	/**
	 * Cette constante contient le mot clé permettant de forcer une SQL connection à créer une nouvelle connection
	 * et se fermer après l'exécution, si à true la fonction automatique ne sera pas appliquée
	 */
	@Deprecated
	public static final String AUTONOMOUS				= "AUTONOMOUS";
	/**
	 * Keyword for a connection in auto-commit mode.
	 */
	public static final String AUTOCOMMIT				= "AUTOCOMMIT";
	/**
	 * Keyword for a connection whose work is not committed.
	 */
	public static final String NOCOMMIT				= "NOCOMMIT";
	/**
	 * Cette constante contient le mot clé permettant de forcer une utilisation de pool de connection, 
	 * Il y aura une connection autonome ouverte dans ce pool le temps d'une session de moteur
	 */
	public static final String POOLED					= "POOLED";
	
	
	/**
	 * Commit handling choices, matching the commit keywords above.
	 */
	public static enum COMMIT_MODE {COMMIT, NOCOMMIT, AUTOCOMMIT, DISABLEAUTOCOMMIT};
	
}
