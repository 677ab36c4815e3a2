package com.zenriza.engine.core.main.connections;

import com.zenriza.engine.common.exceptions.EngineExceptionI;

/**
 * Adds name-based lookup and opening on top of the base container; connections are typed as Object
 * so each implementation picks its own class.
 */
public interface IJdbcContainer extends IConnectionContainerI {

	/** Test d'existence d'une connexion
	 * @param connName nom de la connexion a tester
	 * @return true si la connexion existe dans la hashmap, false sinon
	 */
	public Boolean existsConnection(String connName) throws EngineExceptionI;

	/**
	 * @param connectionName nom de la connection a retourner
	 * @return la connection demandee, null si la connexion n'existe pas
	 * @exception EngineExceptionI
	 */
	public Object getConnection (String connectionName) throws EngineExceptionI;

	/**
	 * Acces a la connexion Jdbc associée à une resource jdbc.
	 * @param jdbcResourceName nom de la resource Jdbc
	 * @param readOnly autorise le mode lecture seule
	 * @param nocommit à true, mode noCommit, commit automatique sinon
	 * @return Object connexion ou {@code null} si la connexion n'a pas pu être établie
	 * @exception EngineExceptionI
	 */
	public Object openConnection(String jdbcResourceName, boolean readOnly, boolean nocommit) throws EngineExceptionI;
}
