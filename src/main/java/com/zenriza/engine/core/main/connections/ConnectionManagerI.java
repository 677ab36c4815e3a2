package com.zenriza.engine.core.main.connections;

import com.zenriza.engine.core.ISessionContext;
import com.zenriza.engine.core.manager.IActionContext;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/*
Cette classe est utilisée pour stoquer les propriétés de connexion établies par l'instruction CONNECT
*/
public class ConnectionManagerI {
	String connectionType; // ftp, db, jms, ...
	String connectionName;

	private Map<String, String> lstParameters;

	RuntimeDatasource<?> runtimeDataSource = null; // for JDBC connections
	// TODO: move to JDBC Container
	Set<String> lstTransactions;
	ISessionContext engineContext = null;
	boolean creatingContainer = false; // TODO: move in update by connection

	private AtomicInteger attachedActionCount = new AtomicInteger(0); // Total actions that use connection
	private AtomicInteger attachedCertifiedActionCount = new AtomicInteger(0); // Certified actions that use the connection

	public ConnectionManagerI(ISessionContext engineContext, String connName, String connType) {
		connectionName = connName;
		connectionType = connType;
		lstParameters = new ConcurrentHashMap<String, String>();
		// Concurrent set, since several actions may register transactions on a shared connection.
		lstTransactions = ConcurrentHashMap.newKeySet();
		this.engineContext = engineContext;
	}

	public ISessionContext getEngineContext() {
		return this.engineContext;
	}

	public void clear() {
		if (lstParameters != null)
			lstParameters.clear();
		if (lstTransactions != null)
			lstTransactions.clear();
	}

	public int addConnectionParameter(String paramName, String paramValue) {
		lstParameters.put(paramName, paramValue);
		return 0;
	}
	public Iterator<String> getParameterListIterator() {
		return lstParameters.keySet().iterator();
	}
	/**
	 * Expands variable expressions, then runs the "e" pass and the "s" pass in that order, the
	 * second on the result of the first. If an allowed type 7 error hits the first pass, null is
	 * returned.
	 */
	public String transformStringParameter(IActionContext callingAction, String pValue) throws EngineExceptionI {
		String sValue;
		try {
			sValue=null;
			String varExpr = this.engineContext
							.transformVariableExpression(callingAction.getActionName(), pValue);
			try {
				sValue = callingAction.executeSubstitutionScript(varExpr, "e");
				sValue = callingAction.executeSubstitutionScript(sValue, "s");
			} catch (EngineExceptionI e) {
				// scripting errors of type 7 are ignored when the action allows them
				if (e.exceptionType != 7 || !callingAction.getAllowsScriptingErrors())
					throw (new EngineExceptionI(e));
			}


		} catch (NullPointerException npe) {
			// A null pointer here, such as a null engine context, becomes an engine error naming
			// the raw value.
			throw new EngineExceptionI(Messages.getString("ConnectionManagerI.0") + pValue //$NON-NLS-1$
					+ Messages.getString("ConnectionManagerI.1"), npe); //$NON-NLS-1$

		} catch (EngineExceptionI xie) {
			throw xie;
		} catch (Exception e) {
			throw (new EngineExceptionI(e));
		}
		return sValue;
	}
	/**
	 * Returns null when the parameter is absent; otherwise the stored value is evaluated for each
	 * call, not cached.
	 */
	public String getConnectionParameter(IActionContext callingAction, String pName) throws EngineExceptionI {
		String ret=null;
		try {
			String paramToEval=lstParameters.get(pName);
			if (paramToEval!=null)
				ret=transformStringParameter(callingAction, paramToEval); // $ indiquant l'évaluation d'une expression
			return ret;
		} catch (NullPointerException npe) {

			throw new EngineExceptionI(npe);
		}
	}

	/**
	 * Returns the stored text as is, without variable or script substitution.
	 */
	public String getConnectionParameterWithoutTransfo( String pName) throws EngineExceptionI {
		try {
			return lstParameters.get(pName);
		} catch (NullPointerException npe) {

			throw new EngineExceptionI(npe);
		}
	}

	public int addTransaction(String transacName) {
		lstTransactions.add(transacName);
		return 0;
	}

	// marque les actions en cours de création de ds
	public synchronized void unlockAll() {
		creatingContainer = false;
		notifyAll();
	}

	/**
	 * Returning false means this caller has taken the job of building the data source and must
	 * call unlockAll when done, or later callers wait forever. After a wait it returns true even
	 * if no data source was set.
	 */
	public synchronized boolean hasRuntimeDataSource() {
		if (runtimeDataSource == null) {
			if (creatingContainer) {
				// Attendre la fin de création
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return true;
			} else {
				creatingContainer = true;
				return false;
			}
		}
		return true;

	}

	public RuntimeDatasource<?> getRuntimeDataSource() {
		return runtimeDataSource;
	}

	public int setRuntimeDataSource(RuntimeDatasource<?> obj) {
		runtimeDataSource = obj;
		return 1;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String getConnectionType() {
		return connectionType;
	}

	/**
	 * The map never throws for a missing key, so removing an unknown name still returns 0.
	 */
	public int removeConnectionParameter(String paramName) {
		try {
			lstParameters.remove(paramName);
			return 0;
		} catch (Exception e) {
			return -1;
		}

	}

	public int removeTransaction(String transacName) {
		try {
			lstTransactions.remove(transacName);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public int setConnectionName(String connName) {
		connectionName = connName;
		return 0;
	}

	public int setConnectionType(String connType) {
		connectionType = connType;
		return 0;
	}

	/**
	 * Only the JDBC data source is closed; stored parameters and transactions are kept.
	 */
	public void closeAllConnections(boolean commitTrans) throws EngineExceptionI {
		try {
			if (runtimeDataSource != null) {
				runtimeDataSource.close(commitTrans);
			}
		} catch (EngineExceptionI xie) {
			throw xie;
		} catch (Exception e) {
			throw (new EngineExceptionI(e));
		}
	}


	/**
	 * Counts each attached action and fails once certified and uncertified actions are mixed: with
	 * 2 attached and 1 certified, 1 != 2 throws. Counters are bumped before the check, so a
	 * rejected call still counts. Calls are serialized, so that concurrent attachments see both
	 * counters of the same moment.
	 */
	public synchronized void addCertifiedObject(boolean isCertified) throws Exception {

		int count = attachedActionCount.incrementAndGet();
		var certifiedCount = attachedCertifiedActionCount.get();

		if ( isCertified )
			certifiedCount = attachedCertifiedActionCount.incrementAndGet();

		if ( certifiedCount > 0 && certifiedCount != count){
			throw new Exception(String.format(Messages.getString("ConnectionManagerI.2"), connectionName)); //$NON-NLS-1$
		}


	}
}
