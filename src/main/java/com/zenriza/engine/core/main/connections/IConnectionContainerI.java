package com.zenriza.engine.core.main.connections;

import com.zenriza.engine.common.exceptions.EngineExceptionI;

/**
 * Contract for a per-manager set of named connections; every operation may fail with
 * EngineExceptionI.
 */
public interface IConnectionContainerI {

	/**
	 * After clear an implementation may be unusable; ConnectionContainerTypeI drops its map and
	 * manager.
	 */
	public void clear() throws EngineExceptionI;

	/**
	 * Reinitialisation des connections.
	 * @param commitMode mode commit (true) ou rollback (false)
	 */
	public void resetConnections(boolean commitMode) throws EngineExceptionI;

	/**
	 * @param connManager gestionnaire de connections que gere ce conteneur de connections
	 */
	public void linkConnectionManager(ConnectionManagerI connManager) throws EngineExceptionI;

	/**
	 * Test de connexion à la base de donnees d'un connecteur.
	 * @param jdbcResourceName nom de la resource jdbc du provider a tester
	 * @return 0 si connexion fonctionnelle, -1 si connexion non fonctionnelle
	 * @exception EngineExceptionI
	 */
	public int testConnection (String jdbcResourceName) throws EngineExceptionI;

	/**
	 * Fermeture de connexion à la base de donnees d'un provider
	 * @param jdbcResourceName nom de la resource jdbc du provider a clore
	 * @return code de status
	 * @exception EngineExceptionI
	 */
	public int closeConnection(String jdbcResourceName) throws EngineExceptionI;
	
	/**
	 * Fermeture de connexion à la base de donnees et commit/rollback d'un provider
	 * @param connectionName nom de la resource de la connexion 
	 * @param commitTrans transaction a valider (true) ou a annuler (false)
	 * @return code de status
	 * @exception EngineExceptionI
	 */
	public int closeConnection(String connectionName, Boolean commitTrans) throws EngineExceptionI;
	
	/**
	 * Vidage de la liste des Connexions Jdbc.
	 * @exception EngineExceptionI
	 */
	public void emptyLstConnections() throws EngineExceptionI;
	

}
