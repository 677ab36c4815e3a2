package com.zenriza.engine.core.main.connections.impl;

import com.zenriza.engine.common.exceptions.EngineExceptionI;
import com.zenriza.engine.core.main.connections.ConnectionManagerI;
import com.zenriza.engine.core.main.connections.IConnectionContainerI;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConnectionContainerTypeI implements IConnectionContainerI
{
	/**
	 * Synchronized map; compound steps still lock on it explicitly so each check and update runs
	 * as one unit.
	 */
	protected Map lstConnectionObject;

	public ConnectionManagerI connManager;

	public ConnectionContainerTypeI (ConnectionManagerI cm)
	{
		connManager	= cm;
		// Manager is kept by reference, not copied; it can be replaced later by
		// linkConnectionManager.
		lstConnectionObject = Collections.synchronizedMap (new HashMap());
	}

	public ConnectionContainerTypeI ()
	{
		lstConnectionObject = Collections.synchronizedMap (new HashMap());
	}

	@Override
	public void clear()
	{
		lstConnectionObject.clear();
		// After clear the map is null, so any later call that locks on or reads it throws
		// NullPointerException.
		lstConnectionObject = null;
		connManager = null;
	}

	@Override
	public void resetConnections(boolean commitMode)
	{

	}

	@Override
	public void emptyLstConnections() throws EngineExceptionI
	{
		// A null map after clear() makes this lock throw NullPointerException before the try.
		synchronized (lstConnectionObject)
		{
			try
			{
				lstConnectionObject.clear();
			}
			catch (UnsupportedOperationException e)
			{
				throw new EngineExceptionI(e);
			}
		}
	}

	@Override
	public void linkConnectionManager(ConnectionManagerI cm)
	{
		this.connManager = cm;
	}


	/**
	 * @param connectionName nom de la connection a retourner
	 * @return la connection demandee, null si la connexion n'existe pas
	 * @exception EngineExceptionI
	 */
	public Object getConnection (String connectionName) throws EngineExceptionI
	{
		try
		{
			// A missing name gives null, the same as a name mapped to a null value.
			synchronized (lstConnectionObject)
			{
				return lstConnectionObject.get (connectionName);
			}
		}
		catch (NullPointerException e)
		{
			// la cle passee en parametre est null
			// retour a null sans throw d'exception, car la
			// connection n'existe pas
			return null;
		}
		catch (ClassCastException e)
		{
			// si le type n'est pas le bon (cela ne doit jamais arrive normalement)
			throw new EngineExceptionI(e);
		}
	}

	/**
	 * Test d'existence d'une connexion
	 * @param connName nom de la connexion a tester
	 * @return true si la connexion existe dans la hashmap, false sinon
	 */
	public Boolean existsConnection(String connName) throws EngineExceptionI
	{
		synchronized (lstConnectionObject)
		{
			try
			{
				// The backing HashMap accepts a null key, so a null name returns false rather than
				// throwing.
				return lstConnectionObject.containsKey(connName);
			}
			catch (ClassCastException e)
			{
				// si le type n'est pas le bon (cela ne doit jamais arrivé
				// normalement)
				throw new EngineExceptionI(e);
			}
			catch (NullPointerException e)
			{
				// la cle passee en parametre est null
				throw new EngineExceptionI(e);
			}
		}
	}

	public int addConnection(String connectionName, Object o) throws EngineExceptionI
	{
		synchronized (lstConnectionObject)
		{
			try
			{
				// An existing name is silently replaced; the previous object is not returned or
				// closed.
				lstConnectionObject.put (connectionName, o);
			}
			catch (NullPointerException e)
			{
				// la cle passee en parametre est null
				throw new EngineExceptionI(e);
			}
			catch (IllegalArgumentException e)
			{
				// une propriete de la map interdit d'y placer la cle ou la valeur specifiee
				throw new EngineExceptionI(e);
			}
			catch (ClassCastException e)
			{
				// la classe de la cle ou de la valeur ne sont pas dans la bonne classe
				throw new EngineExceptionI(e);
			}
			catch (UnsupportedOperationException e)
			{
				// la map interdit le rajout
				throw new EngineExceptionI(e);
			}
		}
		// Always 0; any failure comes out as EngineExceptionI instead.
		return 0;
	}


	/**
	 * Test de connexion à la base de donnees d'un connecteur.
	 * @param jdbcResourceName nom de la resource jdbc du connecteur a tester
	 * @return 0 si connexion fonctionnelle, -1 si connexion non fonctionnelle
	 * @exception EngineExceptionI
	 */
	@Override
	public int testConnection (String jdbcResourceName) throws EngineExceptionI
	{
		// ne fait rien, juste un override
		return 0;
	}


	/**
	 * Fermeture de connexion à la base de donnees d'un connecteur
	 * @param jdbcResourceName nom de la resource jdbc du connecteur a clore
	 * @return code de status
	 * @exception EngineExceptionI
	 */
	@Override
	public int closeConnection(String jdbcResourceName) throws EngineExceptionI
	{
		// ne fait rien, juste un override
		return 0;
	}

	/**
	 * Fermeture de connexion à la base de donnees et commit/rollback d'un connecteur
	 * @param jdbcResourceName nom de la resource jdbc du connecteur a clore
	 * @param commitTrans validation (true) ou annulation (false de donnees)
	 * @return code de status
	 * @exception EngineExceptionI
	 */
	@Override
	public int closeConnection(String jdbcResourceName, Boolean commitTrans) throws EngineExceptionI
	{
		// ne fait rien, juste un override
		return 0;
	}

	
}
