/*
 * Base type for engine actions: it holds an action's contexts, its JDBC connection settings and
 * transaction mode, and resolves the action's parameters from engine variables. A parameter is
 * resolved by substituting bind expressions from a source row, running the handler's substitution
 * script, then type-checking and parsing the text. Callers install an ActionCodeTypeHandler and
 * call setContexts first, because logging, connections and script evaluation go through that
 * handler and variable paths are built from the runtime context. Overload values from
 * fillOverLoadParameters win over variables in many local getters. It also drops, creates and
 * fills the IND_SESSION_FILE_OP_LST table that records file operations, and offers prepare and
 * execute hooks that return 0 for subclasses to override.
 */
package com.zenriza.engine.action.common;

import com.zenriza.engine.core.ISessionContext;
import com.zenriza.engine.core.RuntimeContext;
import com.zenriza.engine.core.common.CommonUtils;
import com.zenriza.engine.core.common.VariableType;
import com.zenriza.engine.core.common.objects2.IVariable;
import com.zenriza.engine.core.common.objects2.Variable;
import com.zenriza.engine.core.jdbc.IPreparedStatementToResultSet;
import com.zenriza.engine.core.manager.IActionContext;
import com.zenriza.engine.core.objects.data.baseobjects.StringOperations;
import com.zenriza.engine.secret.ISecretStatement;
import com.zenriza.engine.secret.ISecretValue;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class ActionCodeTypeI {
	public String actionTxtCode;                          	/* code */

	public IActionContext actionContext;               /* Context */
	public ISessionContext engineContext;    /* Le context qui appelle l'ihm qui appel un */
	public RuntimeContext runtimeContext;					// runtime context

	public String actionClassName = "";      /* Nom de la classe  */
	public String actionName;                     		/* Nom de l'action */
	public String actionCodeName;                 		/* Mode de l'action ( Executable, Variable... )	*/
	public String sessionName;               	        /* Nom de la session         */
	/**
	 * Computed by computeActionLevel from the separators in actionName and passed as the indent
	 * argument to every handler write call.
	 */
	public int actionLevel;                               		/* Niveau d'action pour l'indentation des messages */

	public Boolean bNullCodeAllowed = false;
	public boolean bStoppingAction = false;
	public Integer sqlBindingFetchSize = null;
	public boolean setDateAsTimestamp = false;
	public boolean getDateAsTimestamp = false;
	public boolean setNVarcharAsVarchar = false;
	public boolean disableImplicitConversion = false;

	public boolean isRdbmsLinked = false;
	public Connection jdbcConnection = null;
	public String connectionName = null;
	public String sqlTransName = null;
	public String sqlSchemaName = null;
	public String sqlTransType = null;
	/**
	 * Only the value 2 has an effect here: it makes isAutoCommit return false for an action
	 * flagged as a select, even in an AUTOCOMMIT transaction.
	 */
	public int sqlReadAutocommitMode = 1;
	public int sqlTransactionIsolation = -1;
	public String finalConnectionName;
	public int sqlServerBatchSize = -1;
	public int sqlServerFetchSize = -1;

	/**
	 * varcharSize sets the width of the name, directory and comment columns in createFileTable;
	 * varcharType and numericType are the SQL type names written into that DDL.
	 */
	public int varcharSize = 255;
	public String varcharType = "VARCHAR";
	public String numericType = "NUMERIC";

	/**
	 * Copied from the runtime context by init and passed to BindExpressionReplacer to locate bind
	 * expressions in variable values and code text.
	 */
	public String objectStartDelimiter;
	public String objectEndDelimiter;

	public ResultSet currentRSet = null;

	/**
	 * Thread.interrupted both tests and clears the current thread's interrupt flag, so once this
	 * throws the flag is no longer set. It pairs with stopAction, which interrupts the running
	 * thread, and it needs the handler installed to write its debug line.
	 */
	public void interruptedException() throws InterruptedException {

		if (Thread.interrupted()) {
			actionCodeTypeHandler.write(sessionName, actionCodeName + "=>executeSimpleCode", actionName + Messages.getString("ActionCodeTypeI.0"), 3, actionLevel, "DEBUG"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new InterruptedException();
		}
	}

	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Shared category for action logging; getLogger returns it, and finalizeExecuteCode and
	 * createFileTable write their warnings to it.
	 */
	public Logger logger = LogManager.getLogger("com.zenriza.engine.actionCodes");
	/**
	 * Package-private and set only through setActionCodeTypeHandler; logging, connection,
	 * substitution and variable calls dereference it, so it must be installed before any of them
	 * run.
	 */
	ActionCodeTypeHandler actionCodeTypeHandler;

	/**
	 * getClass returns the concrete subclass, so actionClassName and the log lines built from it
	 * name that subclass. Contexts are still unset after construction.
	 */
	public ActionCodeTypeI(String actionCodeName, boolean bNullCodeAllowed) {
		this.bNullCodeAllowed = bNullCodeAllowed;
		this.actionCodeName = actionCodeName;
		this.actionClassName = getClass().getName();
	}
	
	/**
	 * Reads runtimeContext, so it is valid only after runtimeContext has been assigned, as
	 * setContexts does just before calling it.
	 */
	private void init() {
		this.objectStartDelimiter = runtimeContext.TECH_OBJECT_START_DELIMITER;
		this.objectEndDelimiter = runtimeContext.TECH_OBJECT_END_DELIMITER;
	}

	/**
	 * The no-argument form uses a placeholder mode name and leaves bNullCodeAllowed at false.
	 */
	protected ActionCodeTypeI() {
		this.actionCodeName = "Default action"; //$NON-NLS-1$
		this.actionClassName = getClass().getName();
	}

	public IActionContext getActionContext() {
		return this.actionContext;
	}

	public void setActionContext(IActionContext actionContext) {
		this.actionContext = actionContext;
	}

	public ResultSet getCurrentRSet()  {
		return this.currentRSet;
	}

	@Deprecated
	public IVariable addVariableWithULog(String vPath, String pValue, String pType, boolean pRealTimeReport) {
		return actionCodeTypeHandler.addVariableWithULog(vPath, pValue, pType, pRealTimeReport);
	}

	public IVariable getAbsoluteVariable(String path) {
		return actionCodeTypeHandler.getAbsoluteVariable(path);
	}

	public String getName() {
		return this.actionCodeName;
	}

	public void defineActionCode(String s) {
		actionTxtCode = s;
	}
	
	/**
	 * Both conversions delegate to the action context, which must be set; they are also handed to
	 * SecretValueImpl as callbacks.
	 */
	public String decryptString(String s) throws EngineExceptionI {
		return getActionContext().decryptString(s);
	}
	public String encryptString(String decrypt) throws EngineExceptionI {
		return getActionContext().encryptString(decrypt);
	}


	/***
	 * @return  Returns the finalConnectionName.
	 */
	public String getFinalConnectionName() {
		return this.finalConnectionName;
	}

	/***
	 * @return  Returns the connectionName.
	 */
	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * The second trace sits in finally, so "connection accessed" is logged even when the handler
	 * throws. The supplier builds the parameter map only when trace logging is enabled.
	 */
	public Connection setConnection(String pConnName, String pTransactionName, String pTransType) throws EngineExceptionI {
		try {
			traceConnection("getting connection", () -> getTraceLogParameters(pConnName));
			return actionCodeTypeHandler.setConnection(pConnName, pTransactionName, pTransType);
		} finally {
			traceConnection("connection accessed", null);
		}
	}

	/**
	 * actionName is always put, even when null; connectionName is added only when it is non-null.
	 */
	private Map<String, String> getTraceLogParameters(String connectionName) {
		Map<String, String> r = new HashMap<>();
		r.put("actionName", actionName);
		if (connectionName != null) {
			r.put("connectionName", connectionName);
		}
		return r;
	}

	/**
	 * Does nothing unless trace is enabled. clearMap removes every key from the current thread's
	 * Log4j context, including keys set elsewhere, before the entries for this message are put. A
	 * null supplier logs the message with an empty context.
	 */
	private void traceConnection(String message, Supplier<Map<String, String>> contextualInfo) {
		if (logger.isTraceEnabled()) {
			ThreadContext.clearMap();
			if (contextualInfo != null) {
				contextualInfo.get().entrySet().stream().forEach(e -> {
					ThreadContext.put(e.getKey(), e.getValue());
				});
			}
			logger.trace(message);
		}
	}

	public void setActionCodeTypeHandler(ActionCodeTypeHandler jdbcConnectionCreator) {
		this.actionCodeTypeHandler = jdbcConnectionCreator;
	}

	/**
	 * The "closed connection" trace runs in finally, so it is logged even when closing throws.
	 */
	public void closeConnection(String pConnectionName, String pTransName, String pTransType, boolean pCommitTrans) {
		try {
			actionCodeTypeHandler.closeConnection(pConnectionName, pTransName, pTransType, pCommitTrans);
		} finally {
			traceConnection("closed connection", () -> getTraceLogParameters(pConnectionName));
		}
	}

	/**
	 * Each lookup falls back to its default when it fails: empty connection name, transaction
	 * "T1", type "AUTOCOMMIT", empty schema. A non-empty schema gets a trailing dot so it can be
	 * prefixed straight onto table names: "DW" becomes "DW.", giving "DW.IND_SESSION_FILE_OP_LST".
	 * An empty schema stays empty, which leaves table names unqualified.
	 */
	public void setStandardConnectionParameters(ResultSet rSet) throws EngineExceptionI {
		connectionName = getLocalStringBindedParameter(rSet, "SQL_CONNECTION" , "");
		sqlTransName = getLocalStringBindedParameter(rSet, "SQL_TRANSACTION_NAME", "T1");
		sqlTransType = getLocalStringBindedParameter(rSet, "SQL_TRANSACTION_TYPE", "AUTOCOMMIT");
		sqlSchemaName = getLocalStringBindedParameter(rSet, "SQL_SCHEMA_NAME", "");
		if (!sqlSchemaName.equals(""))
			sqlSchemaName = sqlSchemaName + ".";
	}

	/**
	 * A null text gives null. Otherwise the row's values are substituted first and the result is
	 * then run through the substitution script in mode "b". An SQLException from reading the row
	 * is logged at level 0 and wrapped.
	 */
	public String getFinalBindedCode(ResultSet sourceRSet, String txt) throws EngineExceptionI {
		String ret = null;

		if (txt == null)
			return null;

		try {
			ret = actionCodeTypeHandler.executeSubstitutionScript(actionContext, BindExpressionReplacer.replaceBindedExpressions(sourceRSet, txt, objectStartDelimiter,objectEndDelimiter, this /*Context*/), "b");
		} catch (SQLException e) {
			actionCodeTypeHandler.write(sessionName, "ActionCodeTypeI=>getFinalBindedCode", actionName + " : SQLException : " + e.getMessage(), 0, actionLevel, "ERROR"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new EngineExceptionI(e);
		}
		return ret;
	}

	/**
	 * With no source row the text is kept verbatim, with no substitution at all. The result is
	 * wrapped in a SecretValueImpl that uses this object's decrypt and encrypt methods as
	 * callbacks.
	 */
	public ISecretValue getLocalFinalSecretBindedCode(ResultSet sourceRSet, String txt) throws EngineExceptionI {
		SecretValueImpl val = new SecretValueImpl(this::decryptString, this::encryptString);
		String str;
		if (sourceRSet == null) {
			str = txt;
		} else {
			str = getFinalBindedCode(sourceRSet, txt);
		}
		val.setSourceValue(str);
		return val;
	}

	public void setStoppingAction(Boolean b) {
		this.bStoppingAction = b;
	}

	public boolean getStoppingAction() {
		return this.bStoppingAction;
	}

	/**
	 * The flag is set before the interrupt; a null thread only sets the flag.
	 */
	public void stopAction(Thread th) {
		setStoppingAction(true);
		if (th != null)
			th.interrupt();
	}

	/**
	 * Default hooks return 0 and do nothing; subclasses override them.
	 */
	public int prepareExecuteCode() throws EngineExceptionI {
		return 0;
	}

	public int prepareSimpleExecuteCode() throws EngineExceptionI {
		return 0;
	}

	/**
	 * While an error is already being handled (withError true), a failure in finalizeExecuteCode
	 * is logged and 0 is returned, so it does not replace that error. Otherwise the exception is
	 * rethrown.
	 */
	public int finalizeExecuteCode(boolean withError) throws EngineExceptionI {
		try {
			return finalizeExecuteCode();
		} catch (EngineExceptionI e) {
			if (withError) {
				logger.warn("exception while finalizing", e);
				return 0;
			} else
				throw e;
		}
	}

	public int prepareDirectBindedFetch(ResultSet rSet) throws EngineExceptionI {
		return 0;
	}

	public void finalizeBadDirectBindedFetch() throws EngineExceptionI {
	
	}

	/**
	 * Closes and commits only for an RDBMS-linked action with a non-empty connection name in an
	 * AUTOCOMMIT or AUTONOMOUS transaction. connectionName and sqlTransType must both be non-null
	 * when isRdbmsLinked is true.
	 */
	public int finalizeDirectBindedFetch(int numRecord) throws EngineExceptionI {
		int ret = 0;
		if (isRdbmsLinked) {
			if (!connectionName.isEmpty() && isTransactionAutoCommit()) {
				closeConnection(connectionName, sqlTransName, sqlTransType, true);
			}
		}
		return ret;
	}

	public int executeDirectBindedFetch(int numRecord, ResultSet sourceRSet, ResultSetMetaData sourceRSMD) throws Exception {
		return 0;
	}

	/**
	 * Pipeline: bind expressions in the variable value are replaced from rSet, the text goes
	 * through script mode "b" and then mode "s", and it is normalised, type-checked and parsed.
	 */
	public Boolean getBooleanBindedParameter(ResultSet rSet, IVariable var) throws EngineExceptionI, SQLException {
		String strVarValue = null;
		String paramsReplaced = BindExpressionReplacer.replaceBindedExpressions(rSet, var.getValue(),
				objectStartDelimiter, objectEndDelimiter, this);

		try {
			// Records the output of the "b" stage on the variable. The cast requires var to be a
			// Variable instance.
			strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, paramsReplaced, "b");
			((Variable) var).setLastBindedValue(strVarValue);
		} catch (EngineExceptionI e) {
			// Only a type-7 error is swallowed, and only when the action context allows scripting
			// errors. strVarValue then stays null, and the "s" stage receives null.
			if (e.exceptionType != 7
					|| !actionContext.getAllowsScriptingErrors()) {
				throw new EngineExceptionI(e);
			}
		}
		try {
			strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, strVarValue, "s");
		} catch (EngineExceptionI e) {
			if (e.exceptionType != 7
					|| !actionContext.getAllowsScriptingErrors()) {
				throw new EngineExceptionI(e);
			}
		}
		// Mapping happens before whitespace removal. " TRUE " lowercases to " true " and is
		// stripped to "true", giving true. " yes" is not equal to "yes" when compared, so it is
		// only stripped to "yes" and reaches verifyType unmapped.
		if (strVarValue != null) {
			strVarValue = strVarValue.toLowerCase(Locale.getDefault());
			if (strVarValue.equals("yes")) {
				strVarValue = "true";
			} else if (strVarValue.equals("no")) {
				strVarValue = "false";
			}

			strVarValue = strVarValue.replace("\n", "").replace("\r", "").replace(" ", "");

			StringOperations.verifyType(var.getName(), strVarValue, var.getType());
		}

		// Boolean.parseBoolean gives false for null and for any text other than "true", ignoring
		// case, unless verifyType has already rejected the value.
		return Boolean.parseBoolean(strVarValue);
	}

	/**
	 * A NullPointerException, for example from a null variable, is rewrapped with the variable
	 * name in the message; every other failure is wrapped as it is.
	 */
	public Boolean getBooleanBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {
		Boolean ret = false;
		IVariable var = null;

		try {
			var = engineContext.getVariable(varName);
			ret = getBooleanBindedParameter(rSet, var);
		} catch (EngineExceptionI e) {
			throw new EngineExceptionI(e);
		} catch (NullPointerException e) {
			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.1") + varName + Messages.getString("ActionCodeTypeI.2"), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
		return ret;

	}

	/**
	 * Same two-stage pipeline as the other binded getters, inlined. Here an EngineExceptionI is
	 * rethrown unwrapped. Long.valueOf on null or non-numeric text throws NumberFormatException,
	 * which the generic catch wraps.
	 */
	public Long getLongBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {
		Long ret = null;
		IVariable var = null;
		String strVarValue = null;
		try {
			var = engineContext.getVariable(varName);

			String paramsReplaced = BindExpressionReplacer.replaceBindedExpressions(rSet, var.getValue(),
					objectStartDelimiter, objectEndDelimiter, this);
			try {
				strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, paramsReplaced, "b");
				((Variable) var).setLastBindedValue(strVarValue);
			} catch (EngineExceptionI e) {
				if (e.exceptionType != 7
						|| !actionContext.getAllowsScriptingErrors()) {
					throw new EngineExceptionI(e);
				}
			}
			try {
				strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, strVarValue, "s");
			} catch (EngineExceptionI e) {
				if (e.exceptionType != 7
						|| !actionContext.getAllowsScriptingErrors()) {
					throw new EngineExceptionI(e);
				}
			}
			StringOperations.verifyType(var.getName(), strVarValue, var.getType());
			ret = Long.valueOf(strVarValue);
		} catch (EngineExceptionI e) {

			throw e;
		} catch (NullPointerException e) {

			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.3") + varName + Messages.getString("ActionCodeTypeI.4"), e);
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
		return ret;
	}

	/**
	 * Integer.parseInt throws an unchecked NumberFormatException for null or non-numeric text.
	 * This overload lets it propagate; the String-named overload wraps it.
	 */
	public Integer getIntegerBindedParameter(ResultSet rSet, IVariable var) throws EngineExceptionI, SQLException {
		String strVarValue = null;
		String paramsReplaced = BindExpressionReplacer.replaceBindedExpressions(rSet, var.getValue(),
				objectStartDelimiter, objectEndDelimiter, this);
		try {
			strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, paramsReplaced, "b");
			((Variable) var).setLastBindedValue(strVarValue);
		} catch (EngineExceptionI e) {
			if (e.exceptionType != 7
					|| !actionContext.getAllowsScriptingErrors()) {
				throw new EngineExceptionI(e);
			}
		}
		try {
			strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, strVarValue, "s");
		} catch (EngineExceptionI e) {
			if (e.exceptionType != 7
					|| !actionContext.getAllowsScriptingErrors()) {
				throw new EngineExceptionI(e);
			}
		}

		StringOperations.verifyType(var.getName(), strVarValue, var.getType());

		return Integer.parseInt(strVarValue);
	}

	public Integer getIntegerBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {
		Integer ret = null;
		IVariable var = null;

		try {
			var = engineContext.getVariable(varName);
			ret = getIntegerBindedParameter(rSet, var);
		} catch (EngineExceptionI e) {

			throw new EngineExceptionI(e);
		} catch (NullPointerException e) {
			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.7") + varName + Messages.getString("ActionCodeTypeI.8"), e);
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
		return ret;
	}

	/**
	 * Pure delegation: the handler decides which bound parameters match the regular expression.
	 */
	public Map<String, Object> getAllBindedParameter(ResultSet rSet, String regexp) throws EngineExceptionI, SQLException {
		return actionCodeTypeHandler.getAllBindedParameter(rSet, regexp);
	}

	/**
	 * Same pipeline without parsing; with tolerated script errors the returned value can be null.
	 */
	public String getStringBindedParameter(ResultSet rSet, IVariable var) throws SQLException, EngineExceptionI {
		String paramsReplaced = BindExpressionReplacer.replaceBindedExpressions(rSet, var.getValue(),
				objectStartDelimiter, objectEndDelimiter, this);
		String strVarValue = null;
		try {
			strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, paramsReplaced, "b");
			((Variable) var).setLastBindedValue(strVarValue);
		} catch (EngineExceptionI e) {
			if (e.exceptionType != 7
					|| !actionContext.getAllowsScriptingErrors()) {
				throw new EngineExceptionI(e);
			}
		}
		try {
			strVarValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, strVarValue, "s");
		} catch (EngineExceptionI e) {
			if (e.exceptionType != 7
					|| !actionContext.getAllowsScriptingErrors()) {
				throw new EngineExceptionI(e);
			}
		}

		StringOperations.verifyType(var.getName(), strVarValue, var.getType());
		return strVarValue;
	}

	public String getStringBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {
		String ret = null;
		IVariable var = null;
		try {
			var = engineContext.getVariable(varName);
			ret = getStringBindedParameter(rSet, var);
		} catch (EngineExceptionI e) {
			throw new EngineExceptionI(e);
		} catch (NullPointerException e) {
			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.9") + varName + Messages.getString("ActionCodeTypeI.10"), e);
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
		return ret;
	}

	/**
	 * Returns the list of bind expressions that BindExpressionReplacer finds between the
	 * delimiters in txtCode, with an INFO line written at level 3 before and after.
	 */
	@SuppressWarnings("rawtypes")
	protected ArrayList getLstTxtCodeBindedParameters(String txtCode) {
		actionCodeTypeHandler.write(sessionName, "ActionCodeTypeI=>getLstTxtCodeBindedParameters", actionName + Messages.getString("ActionCodeTypeI.11"), 3, actionLevel, "INFO"); //$NON-NLS-1$ //$NON-NLS-2$
		@SuppressWarnings("rawtypes")
		ArrayList retAList = (ArrayList) BindExpressionReplacer.getLstTxtCodeBindedParameters(txtCode, objectStartDelimiter, objectEndDelimiter);
		actionCodeTypeHandler.write(sessionName, "ActionCodeTypeI=>getLstTxtCodeBindedParameters", actionName + Messages.getString("ActionCodeTypeI.12"), 3, actionLevel, "INFO"); //$NON-NLS-1$ //$NON-NLS-2$
		return retAList;
	}

	public int executeSimpleCode() throws EngineExceptionI {
		return 0;
	}

	/**
	 * Left-justifies s in a field of width n, then replaces every space in the result, including
	 * spaces inside s. rpad("a b", 5, "*") gives "a*b**". Text longer than n is not truncated, and
	 * n <= 0 gives "".
	 */
	public static String rpad(String s, int n, String replace) {

		if (n > 0)
			return (String.format("%1$-" + n + "s", s).replace(" ", replace)); // Left justification //$NON-NLS-1$
		else
			return "";

	}

	/**
	 * Right-justifies, so lpad("7", 3, "0") gives "007". Spaces inside s are replaced too, and n
	 * <= 0 gives "".
	 */
	public static String lpad(String s, int n, String replace) {

		if (n > 0)
			return (String.format("%1$" + n + "s", s).replace(" ", replace)); // Right justification //$NON-NLS-1$
		else
			return "";
	}

	/**
	 * Unlike the binded getters there is no row substitution and no "b" stage: only mode "s" runs
	 * before verifyType and Long.parseLong.
	 */
	public Long getLongParameter(String pName) throws EngineExceptionI {
		try {
			IVariable v = engineContext.getVariable(pName);
			String sValue = v.getValue();
			try {
				sValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, sValue, "s");
			} catch (EngineExceptionI e) {
				if (e.exceptionType != 7
						|| !actionContext.getAllowsScriptingErrors()) {
					throw new EngineExceptionI(e);
				}
			}

			StringOperations.verifyType(v.getName(), sValue, v.getType());

			return Long.parseLong(sValue);
		} catch (NullPointerException e) {

			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.15") + pName + Messages.getString("ActionCodeTypeI.16"), e);
		} catch (EngineExceptionI e) {
			
			throw new EngineExceptionI(e);
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
	}

	/**
	 * Same flow as getLongParameter, ending in Integer.parseInt; a missing variable surfaces as a
	 * NullPointerException and is reported with pName.
	 */
	public Integer getIntegerParameter(String pName) throws EngineExceptionI {
		try {
			IVariable v = engineContext.getVariable(pName);
			String sValue = v.getValue();

			try {
				sValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, sValue, "s");
			} catch (EngineExceptionI e) {
				if (e.exceptionType != 7
						|| !actionContext.getAllowsScriptingErrors()) {
					throw new EngineExceptionI(e);
				}
			}

			StringOperations.verifyType(v.getName(), sValue, v.getType());

			return Integer.parseInt(sValue);
		} catch (NullPointerException e) {

			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.17") + pName + Messages.getString("ActionCodeTypeI.18"), e);
		} catch (EngineExceptionI e) {
			
			throw new EngineExceptionI(e);
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
	}

	public Boolean getBooleanParameter(String pName) throws EngineExceptionI {
		try {
			IVariable v = engineContext.getVariable(pName);
			String sValue = v.getValue();

			try {
				sValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, sValue, "s");
			} catch (EngineExceptionI e) {
				if (e.exceptionType != 7
						|| !actionContext.getAllowsScriptingErrors()) {
					throw new EngineExceptionI(e);
				}
			}

			// A null result from the "s" stage also raises a NullPointerException here, which is
			// reported with the same variable-name message.
			sValue = sValue.toLowerCase(Locale.getDefault());
			if (sValue.equals("yes"))
				sValue = "true";
			else if (sValue.equals("no"))
				sValue = "false";

			// The regex \s removes all whitespace, tabs included, whereas the binded version
			// removes only spaces, newlines and carriage returns.
			sValue = sValue.replaceAll("\\n", "").replaceAll("\\r", "").replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$

			StringOperations.verifyType(v.getName(), sValue, v.getType());

			return Boolean.parseBoolean(sValue);
		} catch (NullPointerException e) {

			throw new EngineExceptionI(Messages.getString("ActionCodeTypeI.19") + pName + Messages.getString("ActionCodeTypeI.20"), e);
		} catch (EngineExceptionI e) {
			
			throw new EngineExceptionI(e);
		} catch (Exception e) {

			throw new EngineExceptionI(e);
		}
	}

	/**
	 * No verifyType runs here, so any text is returned. An EngineExceptionI from the outer block
	 * is rethrown unwrapped.
	 */
	public String getStringParameter(String pName) throws EngineExceptionI {
		String sValue;
		try {
			IVariable v = engineContext.getVariable(pName);
			sValue = v.getValue();

			try {
				sValue = actionCodeTypeHandler.executeSubstitutionScript(actionContext, sValue, "s");
			} catch (EngineExceptionI e) {
				if (e.exceptionType != 7
						|| !actionContext.getAllowsScriptingErrors()) {
					throw new EngineExceptionI(e);
				}
			}

		} catch (NullPointerException e) {
			throw new EngineExceptionI(
					Messages.getString("ActionCodeTypeI.21") + pName + Messages.getString("ActionCodeTypeI.22"), e);
		} catch (EngineExceptionI e) {

			throw e;
		} catch (Exception e) {
			throw new EngineExceptionI(e);
		}
		return sValue;
	}

	/**
	 * Counts separators from index 1 onward, so one at index 0 is ignored. Level is 1 plus that
	 * count: a name with two separators after its first character gives level 3, and a name with
	 * none gives 1.
	 */
	protected void computeActionLevel() {
		int nbDot = 1, i = 0, j = 1;

		while (i != -1) {
			i = this.actionName.indexOf(runtimeContext.VARIABLE_PATH_SEPARATOR, j);
			if (i != -1) {
				j = i + 1;
				nbDot++;
			}
		}
	    this.actionLevel = nbDot;
	}

	/**
	 * Requires jdbcConnection to be open and sqlSchemaName to end in a dot or be empty.
	 */
	public void createFileTable() throws EngineExceptionI {
		try (Statement dmlStatement = jdbcConnection.createStatement();) {
			actionCodeTypeHandler.write(sessionName, this.actionClassName + "=>createTables", actionName + Messages.getString("ActionCodeTypeI.23"), 2, actionLevel, "DEBUG"); //$NON-NLS-1$ //$NON-NLS-2$
			/* Drop */
			String txtCode = "DROP TABLE " + sqlSchemaName + "IND_SESSION_FILE_OP_LST";
			// A failed drop, for example because the table does not exist yet, is only logged, so
			// creation still proceeds.
			try {
				dmlStatement.execute(txtCode);
			} catch (Exception e1) {
				logger.warn("unexpected", e1);
			}
			actionCodeTypeHandler.write(sessionName, this.actionClassName + "=>createTables", actionName + " : Drop OK", 2, actionLevel, "DEBUG"); //$NON-NLS-1$ //$NON-NLS-2$

			/* Create */
			String strVarcharSize = String.valueOf(varcharSize);
			StringBuilder builder = new StringBuilder();

			builder.append("CREATE TABLE ");
			builder.append(sqlSchemaName);
			builder.append("IND_SESSION_FILE_OP_LST (");
			builder.append("SESS_ID           \t\t");
			builder.append(varcharType);
			builder.append("(50) NOT NULL, ");
			builder.append("SESS_NAME           \t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NOT NULL, ");
			builder.append("ACT_ID            \t\t");
			builder.append(varcharType);
			builder.append("(50) NOT NULL, ");
			builder.append("ACT_NAME          \t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NOT NULL, ");
			builder.append("ACT_ITER          \t\t");
			builder.append(numericType);
			builder.append("(10) NULL, ");
			builder.append("FILE_ID           \t\t");
			builder.append(numericType);
			builder.append("(10) NOT NULL, ");
			builder.append("FILE_OPERATION\t \t\t");
			builder.append(varcharType);
			builder.append("(50) NULL, ");

			builder.append("FILE_NAME\t\t\t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");
			builder.append("FILE_DIR  \t \t\t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");

			builder.append("FILE_FROM_DIR  \t \t\t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");
			builder.append("FILE_FROM_FILE  \t \t\t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");

			builder.append("FILE_TO_DIR  \t \t\t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");
			builder.append("FILE_TO_FILE  \t \t\t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");

			builder.append("FILE_OPERATION_DATE  \t");
			builder.append(varcharType);
			builder.append("(25) NOT NULL, ");
			builder.append("STATUS     \t \t\t");
			builder.append(varcharType);
			builder.append("(35) NULL, ");
			builder.append("STATUS_COMMENT  \t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");
			builder.append("STATUS_DATE  \t\t");
			builder.append(varcharType);
			builder.append("(25) NULL, ");
			builder.append("USER_COMMENT  \t\t");
			builder.append(varcharType);
			builder.append("(" + strVarcharSize + ") NULL, ");
			builder.append("USER_FLAG  \t\t");
			builder.append(varcharType);
			builder.append("(35) NULL, ");
			builder.append("USER_DATE  \t\t");
			builder.append(varcharType);
			builder.append("(25) NULL, ");
			
			builder.append("FILE_IS_HIDDEN  \t\t");
			builder.append(numericType);
			builder.append("(1) NULL, ");
			builder.append("FILE_LAST_MODIFIED  \t\t");
			builder.append(numericType);
			builder.append("(20) NULL, ");
			builder.append("FILE_LAST_MODIFIED_DATE  \t\t");
			builder.append(varcharType);
			builder.append("(25) NULL, ");
			builder.append("FILE_CAN_READ  \t\t");
			builder.append(numericType);
			builder.append("(1) NULL, ");
			builder.append("FILE_CAN_WRITE  \t\t");
			builder.append(numericType);
			builder.append("(1) NULL, ");
			builder.append("FILE_CAN_EXECUTE  \t\t");
			builder.append(numericType);
			builder.append("(1) NULL, ");

			
			builder.append("FILE_IS_DIRECTORY  \t\t");
			builder.append(numericType);
			builder.append("(1) NULL, ");
			builder.append("FILE_LENGTH  \t\t");
			builder.append(numericType);
			builder.append("(20) NULL");
			
			
			builder.append(")");
			txtCode = builder.toString();
			// The newer columns FILE_IS_HIDDEN through FILE_LENGTH are always created, so a table
			// made here reads as version 2 in getFileTableVersion.
			dmlStatement.execute(txtCode);

		} catch (SQLException e) {
			actionCodeTypeHandler.write(sessionName, this.actionClassName + "=>createTables", actionName + Messages.getString("ActionCodeTypeI.24") + e.getMessage(), 0, actionLevel, "ERROR"); //$NON-NLS-1$ //$NON-NLS-2$
			// The failure text is stored under this action's return-message variable before the
			// exception is wrapped and thrown.
			addVariableWithULog(runtimeContext.VAR_PREFIXE + actionName + runtimeContext.VARIABLE_PATH_SUFFIXE + VariableType.CORE_RET_MESS.getName(), this.actionClassName + "=>createTables : " + e.getMessage(), "String", false);

			throw new EngineExceptionI(e);
		}
		actionCodeTypeHandler.write(sessionName, this.actionClassName + "=>createTables", actionName + Messages.getString("ActionCodeTypeI.25"), 2, actionLevel, "DEBUG"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The concrete class name and step form the method label; actionLevel supplies the indent.
	 */
	public void debugLog(String step, String sMessage, int lLevel, String sMode) {
		actionCodeTypeHandler.write(sessionName, this.getClass().getName() + "=>" + step, actionName + " : " + sMessage, lLevel, this.actionLevel, sMode); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void publishVariable(String name, Object value) {
		this.publishVariable(name, value, null, false);
	}

	public void publishVariable(String name, Object value, String type) {
		this.publishVariable(name, value, type, false);
	}
		
	public boolean existsVariable(String name) {
		return actionContext.getGetter().existsVariable(name);
	}

	/**
	 * Intermediate values replace the variable, while the final one (last true) goes through the
	 * cumulative publisher; both are published as "Long" text.
	 */
	public void publishStatistic(String name, long value, boolean last) {
		if (!last)
			this.publishVariable(name, String.valueOf(value), "Long", false);
		else
			this.publishCumulativeVariable(name, String.valueOf(value), "Long", false);
	}

	public void publishVariable(String name, Object value, String type, boolean pRealTimeReport) {
		actionContext.getPublisher().publishVariable(name, value, type, pRealTimeReport);
	}
	
	public void publishCumulativeVariable(String name, Object value, String type, boolean pRealTimeReport) {
		actionContext.getPublisher().publishCumulativeVariable(name, value, type, pRealTimeReport);
	}
	
	/**
	 * Builds the full variable path as VAR_PREFIXE + actionName + VARIABLE_PATH_SUFFIXE +
	 * parameterName. No overload lookup happens in this form.
	 */
	public String getLocalStringParameter(String parameterName) throws EngineExceptionI {
		return getStringParameter(
				runtimeContext.VAR_PREFIXE + actionName + runtimeContext.VARIABLE_PATH_SUFFIXE + parameterName);
	}
	
	/**
	 * An overload keyed by the short parameter name wins. Any EngineExceptionI yields the default,
	 * while a RuntimeException from getOverload is not caught.
	 */
	public String getLocalStringParameter(String parameterName, String defaultValue) {
		String val = getOverload(parameterName, String.class);
		if(val!=null)
			return val;
		
		try {	
			val = getLocalStringParameter(parameterName);
		} catch (EngineExceptionI e) {
			val = defaultValue;
		}
		return val;
	}

	/**
	 * Prefers the encrypted parameter and decrypts it; when that lookup gives null, the plain
	 * parameter is read instead.
	 */
	@Deprecated
	public String getLocalPasswordParameter(ResultSet rSet, String crypt, String uncrypt) throws EngineExceptionI {
		String encryptedValue = getLocalStringBindedParameter(rSet, crypt, null);
		if (encryptedValue != null) {
			return getActionContext().decryptString(encryptedValue);
		}
		return getLocalStringBindedParameter(rSet, uncrypt);
	}

	/**
	 * Any EngineExceptionI from either lookup or from decryption yields the replacement value.
	 */
	@Deprecated
	public String getLocalPasswordParameter(ResultSet rSet, String crypt, String uncrypt, String replace) throws EngineExceptionI {
		String val = null;
		try {
			val = getLocalPasswordParameter(rSet, crypt, uncrypt);
		} catch (EngineExceptionI e) {
			val = replace;
		}
		return val;
	}

	/**
	 * The overload check runs whether or not rSet is null. With a row, the value goes through the
	 * full binded pipeline; without one, only the script stage runs.
	 */
	public String getLocalStringBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {
		String val = getOverload(varName, String.class);
		if(val!=null)
			return val;
		
		if (rSet != null) {
			return getStringBindedParameter(rSet,
					runtimeContext.VAR_PREFIXE + actionName + runtimeContext.VARIABLE_PATH_SUFFIXE + varName);
		} else
			return getLocalStringParameter(varName);
	}

	/**
	 * Only the row branch catches here; the no-row branch uses the default-taking overload, which
	 * also falls back on EngineExceptionI.
	 */
	public String getLocalStringBindedParameter(ResultSet rSet, String varName, String defaultValue) throws EngineExceptionI {

		if (rSet != null) {
			String val;
			try {
				val = getLocalStringBindedParameter(rSet, varName);
			} catch (EngineExceptionI e) {
				val = defaultValue;
			}
			return val;
		} else
			return getLocalStringParameter(varName, defaultValue);
	}
	
	/**
	 * One manager per action instance; secret statements run through it.
	 */
	private SecretValueManager secretManager = new SecretValueManager();
	public <T> T secret(ISecretStatement<T> secret) throws EngineExceptionI {
		return secretManager.secret(secret);
	}
	
	/**
	 * The default is recorded only when the lookup failed or, without a row, returned null. Both
	 * the value and the default are handed to the SecretValueImpl.
	 */
	public ISecretValue getLocalSecretBindedParameter(ResultSet rSet, String varName, String defaultValue) throws EngineExceptionI {

		String value = null;
		String localDefaultValue = null;
		if (rSet != null) {
			try {
				value = getLocalStringBindedParameter(rSet, varName);
			} catch (EngineExceptionI e) {
				localDefaultValue = defaultValue;
			}
		} else {
			value = getLocalStringParameter(varName, null);
			if (value == null) {
				localDefaultValue = defaultValue;
			}
			
		}
		SecretValueImpl ret = new SecretValueImpl(this::decryptString, this::encryptString);
		ret.setDefaultValue(localDefaultValue);
		ret.setSourceValue(value);
		return ret;
	}

	/**
	 * No overload lookup in this form; the one that takes a default checks overloads first.
	 */
	public Boolean getLocalBooleanParameter(String parameterName) throws EngineExceptionI {
		return getBooleanParameter(
				runtimeContext.VAR_PREFIXE + actionName + runtimeContext.VARIABLE_PATH_SUFFIXE + parameterName);
	}
	
	/**
	 * Boolean overloads are stored as Strings and converted by Boolean.valueOf, so "yes" gives
	 * false and "TRUE" gives true.
	 */
	public Boolean getLocalBooleanParameter(String parameterName, Boolean defaultValue) {
		Boolean val = getOverload(parameterName, Boolean.class);
		if(val!=null)
			return val;
		
		try {
			val = getLocalBooleanParameter(parameterName);
		} catch (EngineExceptionI e) {
			val = defaultValue;
		}
		return val;
	}

	/**
	 * Overloads are checked only when a row is given; the no-row branch goes to
	 * getLocalBooleanParameter without a default, which does not check them.
	 */
	public Boolean getLocalBooleanBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {

		if (rSet != null) {
			Boolean b = getOverload(varName, Boolean.class);
			if(b!=null)
				return b;
			
			return getBooleanBindedParameter(rSet, runtimeContext.VAR_PREFIXE + actionName
					+ runtimeContext.VARIABLE_PATH_SUFFIXE + varName);
		}
		else
			return getLocalBooleanParameter(varName);
	}
	
	/**
	 * The default replaces any EngineExceptionI only in the row branch; the no-row branch uses the
	 * defaulting local getter.
	 */
	public Boolean getLocalBooleanBindedParameter(ResultSet rSet, String varName, Boolean defaultValue) throws EngineExceptionI {
		if (rSet != null) {
		Boolean val;
			try {
				val = getLocalBooleanBindedParameter(rSet, varName);
			} catch (EngineExceptionI e) {
				val = defaultValue;
			}
			return val;
		} else
			return getLocalBooleanParameter(varName, defaultValue);
	}

	/**
	 * Unlike the Long and Boolean forms, this one checks overloads even without a default. An
	 * overload "42" becomes 42 through Integer.valueOf.
	 */
	public Integer getLocalIntegerParameter(String parameterName) throws EngineExceptionI {
		Integer ret = getOverload(parameterName, Integer.class);
		if(ret!=null)
			return ret;
		
		return getIntegerParameter(
				runtimeContext.VAR_PREFIXE + actionName + runtimeContext.VARIABLE_PATH_SUFFIXE + parameterName);
	}

	/**
	 * Any EngineExceptionI, including a missing variable or bad number, yields defaultValue.
	 */
	public Integer getLocalIntegerParameter(String parameterName, Integer defaultValue) {

		Integer val;
		try {
			val = getLocalIntegerParameter(parameterName);
		} catch (EngineExceptionI e) {
			val = defaultValue;
		}
		return val;
	}

	/**
	 * The overload check applies only when a row is given; otherwise getLocalIntegerParameter
	 * checks overloads itself.
	 */
	public Integer getLocalIntegerBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {

		if (rSet != null) {
			Integer ret = getOverload(varName, Integer.class);
			if(ret!=null)
				return ret;
			
			return getIntegerBindedParameter(rSet, runtimeContext.VAR_PREFIXE + actionName
					+ runtimeContext.VARIABLE_PATH_SUFFIXE + varName);
		}
		else
			return getLocalIntegerParameter(varName);
	}

	/**
	 * val starts at the default and keeps it when the lookup throws; the exception is logged only
	 * at debug level.
	 */
	public Integer getLocalIntegerBindedParameter(ResultSet rSet, String varName, Integer defaultValue)
			throws EngineExceptionI {

		if (rSet != null) {
			Integer val = defaultValue;
			try {
				val = getLocalIntegerBindedParameter(rSet, varName);
			} catch (EngineExceptionI e) {
				logger.debug("exception", e);
			}
			return val;
		} else
			return getLocalIntegerParameter(varName, defaultValue);
	}

	/**
	 * No overload lookup in this form.
	 */
	public Long getLocalLongParameter(String parameterName) throws EngineExceptionI {
		return getLongParameter(runtimeContext.VAR_PREFIXE + actionName + runtimeContext.VARIABLE_PATH_SUFFIXE + parameterName);
	}

	/**
	 * An overload string such as "10" becomes 10L through Long.valueOf before any variable is
	 * read.
	 */
	public Long getLocalLongParameter(String parameterName, Long defaultValue) {
		Long val = getOverload(parameterName, Long.class);
		if(val!=null)
			return val;
		try {
			val = getLocalLongParameter(parameterName);
		} catch (EngineExceptionI e) {
			val = defaultValue;
		}
		return val;
	}

	/**
	 * Overloads are checked only in the row branch; the no-row branch uses getLocalLongParameter,
	 * which does not check them.
	 */
	public Long getLocalLongBindedParameter(ResultSet rSet, String varName) throws EngineExceptionI {

		if (rSet != null) {
			Long val = getOverload(varName, Long.class);
			if(val!=null)
				return val;
			return getLongBindedParameter(rSet, runtimeContext.VAR_PREFIXE + actionName
					+ runtimeContext.VARIABLE_PATH_SUFFIXE + varName);
		}
		else
			return getLocalLongParameter(varName);
	}

	/**
	 * Same fallback scheme as the Integer version: default preset, exception logged at debug.
	 */
	public Long getLocalLongBindedParameter(ResultSet rSet, String varName, Long defaultValue)
			throws EngineExceptionI {

		if (rSet != null) {
			Long val = defaultValue;
			try {
				val = getLocalLongBindedParameter(rSet, varName);
			} catch (EngineExceptionI e) {
				logger.debug("exception", e);
			}
			return val;
		} else
			return getLocalLongParameter(varName, defaultValue);
	}

	public boolean existsFileTable() throws EngineExceptionI {
		return existsTable(null, null, "IND_SESSION_FILE_OP_LST");
	}
	
	/**
	 * Null arguments fall back to this action's connection and schema prefix.
	 */
	protected boolean existsTable(Connection connection, String schema, String sTableName) throws EngineExceptionI {
		return CommonUtils.existsTable(connection != null ? connection : jdbcConnection, sTableName,
				schema != null ? schema : sqlSchemaName);
	}

	/**
	 * Logs the exception and every one chained through getNextException at error level; any
	 * throwable raised while logging is swallowed.
	 */
	protected void logSqlException(SQLException e) {
		try {
			SQLException e1 = e;
			int i = 1;
			do {
				actionCodeTypeHandler.getActionCodeLogger().error("ActionCodeTypeI=>executeDirectBindedCode Exception " + i , e1); //$NON-NLS-1$
				e1 = e1.getNextException();
			} while (e1 != null);
		} catch (Throwable e1) {
		}
	}
	/**
	 * 0 means not yet probed; getFileTableVersion sets 1 when FILE_LENGTH is absent and 2 when
	 * present, and keeps that for the life of the instance.
	 */
	int fileTableVersion = 0; 
	public int getFileTableVersion() {
		if(fileTableVersion==0) {
			if(CommonUtils.existsField(jdbcConnection, sqlSchemaName, "IND_SESSION_FILE_OP_LST", "FILE_LENGTH"))
				this.fileTableVersion = 2;
			else
				this.fileTableVersion = 1;
		}
		return fileTableVersion;
	}
	
	/**
	 * Nothing is inserted for a file that does not exist. A lastModified above -1 overrides the
	 * file's own timestamp.
	 */
	public void insertFileInTableFile(int num, String fromDir, String fromFile, String toDir, String toFile, String operation, File file, long lastModified) throws EngineExceptionI {
		if (file.exists()) {
			insertFileInTableFile(num, fromDir, fromFile, toDir, toFile, operation, true, file.length(),
					lastModified > -1 ? lastModified : file.lastModified(), file.canExecute(), file.canRead(),
					file.canWrite(), file.isDirectory(), file.isHidden());
		}
	}
	/**
	 * Columns and placeholders come from the same helper with the same version and exists flags,
	 * so their counts match the bindings in the PreparedStatement overload.
	 */
	public void insertFileInTableFile(int num, String fromDir, String fromFile, String toDir, String toFile, String operation, boolean exists, long length, long lastModified, boolean canExecute, boolean canRead,boolean canWrite, boolean isDirectory, boolean isHidden) throws EngineExceptionI {
		int version = getFileTableVersion(); 
		String columns = getColumnNameForFileInTable(version, exists, 1);
		String values = getColumnNameForFileInTable(version, exists, 2);
		
		String txtCode = "INSERT into " + sqlSchemaName + "IND_SESSION_FILE_OP_LST ("+columns+")  values ("+values+") ";

		try (PreparedStatement sqlStatement = jdbcConnection.prepareStatement(txtCode);) {
			debugLog("insertFileInTable", "Statement prepared", 6, "DEBUG");
			insertFileInTableFile(sqlStatement, num, fromDir, fromFile, toDir, toFile, operation, exists, length, lastModified, canExecute, canRead, canWrite, isDirectory, isHidden, version);
			debugLog("insertFileInTable", "Insert OK", 6, "DEBUG");
			// Commits explicitly only for the "COMMIT" transaction type; sqlTransType must be
			// non-null here.
			if (sqlTransType.equals("COMMIT"))
				jdbcConnection.commit();
		} catch (SQLException e) {
			publishVariable(VariableType.CORE_RET_MESS.getName(), this.getClass().getSimpleName() + "=>insertFileInTable : " + e.getMessage(), "String", false);
			throw new EngineExceptionI(e);
		}
	}

	public int finalizeExecuteCode() throws EngineExceptionI {
		return 0;
	}

	protected static Statement createResultSetStatement(Connection jdbcConnection) throws SQLException {
		return jdbcConnection.createStatement();
	}
	// Gestion Commit / Rollback
	boolean isSelect = false;

	public boolean encrypted;

	// to be able to know if the action is autocommit or not
	public boolean isAutoCommit() {
		// Example: an AUTOCOMMIT action flagged as a select with sqlReadAutocommitMode 2 returns
		// false; with mode 1 it returns true.
		boolean selectAndCommitOrRollback = (isSelect && sqlReadAutocommitMode == 2);
		if (isTransactionAutoCommit() && !selectAndCommitOrRollback)
			return true;
		return false;
	}

	protected boolean isTransactionAutoCommit() {
		// sqlTransType must be set first, by setStandardConnectionParameters or
		// setTransactionAndCommit.
		if (sqlTransType.equals("AUTOCOMMIT") || sqlTransType.equals("AUTONOMOUS"))
			return true;
		return false;
	}

	// this function must be called before autocommit has an affect
	public void setTransactionAndCommit(String transType, boolean isSelect) {
		// A null type becomes AUTOCOMMIT.
		sqlTransType = transType;
		if (sqlTransType == null)
			sqlTransType = "AUTOCOMMIT";
		this.isSelect = isSelect;
	}

	/**
	 * Walks the cause chain to the first SQLException, then to the last one in its next-exception
	 * chain, and appends a new SQLException whose message carries position. Throwables with no
	 * SQLException in their causes are left unchanged.
	 */
	public void addInfoOnSqlException(Throwable e, int position) {

		while (!(e instanceof SQLException) && e != null) {
			e = e.getCause();
		}
		if (e instanceof SQLException) {
			SQLException sql = (SQLException) e;

			while (sql.getNextException() != null)
				sql = sql.getNextException();
			if (sql.getNextException() == null) {
				sql.setNextException(new SQLException(Messages.getString("ActionCodeTypeI.28") + position));
			}
		}
	}
	
	/**
	 * Avoids a redundant setAutoCommit call when the driver already reports the wanted mode; if
	 * reading the mode fails, the mode is set unconditionally.
	 */
	public static void setAutoCommit(Connection conn, boolean autocommit) throws SQLException {
		Boolean b = null;
		try {
			b = conn.getAutoCommit();
		} catch (SQLException e) {
			// the driver may not report the auto-commit state
		}
		if (b != null) {
			if (b != autocommit) {
				conn.setAutoCommit(autocommit);
			}
		} else {
			conn.setAutoCommit(autocommit);
		}
	}
	
	/**
	 * Passes version 100000 so the extended file attributes are always bound; the statement must
	 * therefore have been prepared with the extended column list.
	 */
	public void insertFileInTableFile(PreparedStatement sqlstatement,  int num, String fromDir, String fromFile, String toDir, String toFile, String operation, File file, long lastModified) throws EngineExceptionI, SQLException {
		if (file.exists()) {
			insertFileInTableFile(sqlstatement, num, fromDir, fromFile, toDir, toFile, operation, true, file.length(),
					lastModified > -1 ? lastModified : file.lastModified(), file.canExecute(), file.canRead(),
					file.canWrite(), file.isDirectory(), file.isHidden(), 100000);
		}
	}
	
	
	/**
	 * Binding order follows getColumnNameForFileInTable: FILE_DIR and FILE_NAME receive fromDir
	 * and fromFile, the same values as FILE_FROM_DIR and FILE_FROM_FILE. ACT_ITER is the context's
	 * execution count plus 1.
	 */
	public void insertFileInTableFile(PreparedStatement sqlStatement, int num, String fromDir, String fromFile,
			String toDir, String toFile, String operation, boolean exists, long length, long lastModified,
			boolean canExecute, boolean canRead, boolean canWrite, boolean isDirectory, boolean isHidden, int version)
			throws SQLException {
		// A new SimpleDateFormat per call, using the runtime's global date format for both the
		// operation date and the last-modified date.
		DateFormat dateFormat = new SimpleDateFormat(runtimeContext.GLOBAL_DATE_FORMAT);
		int index = 1;
		sqlStatement.setString(index++, getActionContext().getEngineContext().getSessionID());
		sqlStatement.setString(index++, getActionContext().getEngineContext().getSessionName());
		sqlStatement.setString(index++, getActionContext().getActionId());
		sqlStatement.setString(index++, getActionContext().getActionName());
		sqlStatement.setInt(index++, num);
		sqlStatement.setString(index++, operation);
		sqlStatement.setString(index++, fromDir);
		sqlStatement.setString(index++, fromFile);
		sqlStatement.setString(index++, fromDir);
		sqlStatement.setString(index++, fromFile);
		sqlStatement.setString(index++, toDir);
		sqlStatement.setString(index++, toFile);
		sqlStatement.setString(index++, dateFormat.format(new Date()));
		sqlStatement.setInt(index++, getActionContext().getNbExecution() + 1);
		
		// This condition must match the one in getColumnNameForFileInTable, or the number of bound
		// values will differ from the placeholders.
		if(version >= 2 && exists) {
			sqlStatement.setInt(index++, isHidden ? 1 : 0);
			sqlStatement.setLong(index++, lastModified);
			sqlStatement.setString(index++, dateFormat.format(new Date(lastModified)));
			sqlStatement.setInt(index++, canRead ? 1 : 0);
			sqlStatement.setInt(index++, canWrite ? 1 : 0);
			sqlStatement.setInt(index++, canExecute ? 1 : 0);
			sqlStatement.setInt(index++, isDirectory ? 1 : 0);
			sqlStatement.setLong(index++, length);			
		}
		sqlStatement.executeUpdate();
	}

	/**
	 * Version 100000 selects the extended column names and precisions, both passed as
	 * comma-separated lists.
	 */
	public IPreparedStatementToResultSet insertFileInTableFilePrepare() throws SQLException {
		
		
		
		IPreparedStatementToResultSet jpstrs = (IPreparedStatementToResultSet) this.getActionContext().createBindePreparedStatement();
		jpstrs.setColumnsName(getColumnNameForFileInTable(100000, true, 1),",");
		jpstrs.setColumnsPrecision(getColumnNameForFileInTable(100000, true, 4),",");
		
		
		return jpstrs;
	}
	
	/**
	 * Mode 1 returns column names, 2 placeholders, 3 the type list, 4 precisions, and any other
	 * mode null. For version 2 or higher and an existing file, the eight file-attribute columns,
	 * precisions and placeholders are added, giving 22 instead of 14.
	 */
	private String getColumnNameForFileInTable(int version, boolean exists, int mode) {
		String columns = "SESS_ID, SESS_NAME, ACT_ID, ACT_NAME, FILE_ID, FILE_OPERATION, FILE_DIR, FILE_NAME,FILE_FROM_DIR,FILE_FROM_FILE, FILE_TO_DIR, FILE_TO_FILE, FILE_OPERATION_DATE, ACT_ITER";
		String types = "VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR,VARCHAR";
		String precisions = "255,255,255,255,255,255,255,255,255,255,255,255,255,255";

		String values = "?,?,?,?,?,?,?,?,?,?,?,?,?,?";
		if (version >= 2 && exists) {
			columns += ",FILE_IS_HIDDEN";
			columns += ",FILE_LAST_MODIFIED";
			columns += ",FILE_LAST_MODIFIED_DATE";
			columns += ",FILE_CAN_READ";
			columns += ",FILE_CAN_WRITE";
			columns += ",FILE_CAN_EXECUTE";
			columns += ",FILE_IS_DIRECTORY";
			columns += ",FILE_LENGTH";

			precisions += ",255,255,255,255,255,255,255,255";
			
			values += ",?,?,?,?,?,?,?,?";
		}
		if (mode == 1)
			return columns;
		if (mode == 2)
			return values;
		if (mode == 3)
			return types;
		if (mode == 4)
			return precisions;
		return null;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * Unlike finalizeDirectBindedFetch, there is no check for an empty connection name before
	 * closing and committing.
	 */
	public int finalizeSimpleExecuteCode() throws EngineExceptionI {
		int ret = 0;
		if (isRdbmsLinked) {
			if (isTransactionAutoCommit()) {
				closeConnection(connectionName, sqlTransName, sqlTransType, true);
			}
		}
		return ret;
	}
	/**
	 * Order matters: runtimeContext must be set before init and computeActionLevel read it, and
	 * actionName must be set before computeActionLevel. A failure reading the session name is
	 * wrapped as EngineExceptionI.
	 */
	public void setContexts( String aName, IActionContext aContext, ISessionContext eContext) throws EngineExceptionI {
	    runtimeContext = eContext.getRuntimeContext();
	    init();
	    actionContext = aContext;
	    engineContext = eContext;
	    actionName = aName;
		computeActionLevel();
	    try {
	      sessionName = aContext.getEngineContext().getSessionName();
	    } catch (Exception e) {
	      throw new EngineExceptionI(e);
	    }
	}

	@Deprecated
	public synchronized void write(String sess, String objectMethod, String sMessage, int lLevel, int lIndent, String sMode) {
		actionCodeTypeHandler.write(sess, objectMethod, sMessage, lLevel, lIndent, sMode);
	}


	public Logger getActionCodeLogger() {
		return actionCodeTypeHandler.getActionCodeLogger();
	}
	
	/**
	 * Keyed by short parameter name; holds only non-empty String values.
	 */
	Map <String, Object> overloadParameters = new HashMap<>();
	
	/**
	 * The raw map is iterated as String keys to Object values. Null, empty or non-String values
	 * are skipped, and existing keys are overwritten; entries stay until clearOverLoadParameters
	 * is called.
	 */
	public void fillOverLoadParameters(Map map) {
		for(Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) map.entrySet()) {
			if (entry.getValue() != null) {
				if(entry.getValue() instanceof String && !((String) entry.getValue()).isEmpty()) {
					overloadParameters.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}
	
	public void clearOverLoadParameters() {
		overloadParameters.clear();
	}
	
	/**
	 * A value already of the requested type is returned as is. Otherwise the type's static
	 * valueOf(String) is invoked reflectively, and any failure, such as Integer.valueOf("abc"),
	 * becomes an unchecked RuntimeException that the default-taking getters do not catch.
	 */
	private <T> T getOverload(String varName, Class<T> type) {
		if (overloadParameters != null && !overloadParameters.isEmpty()) {
			Object value = overloadParameters.get(varName);
			if (value != null) {
				if(type.isInstance(value)) {
					return (T)value;
				}
				try {
					return (T)type.getMethod("valueOf", String.class).invoke(null, value);
					
				} catch (Throwable e) {
					throw new RuntimeException(String.format("Unable to invoke valueOf(String) on %s", type.getName()), e);
				}
			}
		}
		return null;
	}
	

	/**
	 * True only for an action bound on its target side and not on its source side.
	 */
	public boolean isBindedAction() {
		if (actionContext.isTrgBindedAction() && !actionContext.isSrcBindedAction()) {
			return true;			
		}
		return false;
	}

	/**
	 * Everything the action delegates outward: connection opening and closing, substitution
	 * scripts (modes "b" and "s" here), variable lookup, bulk bound-parameter reads and logging.
	 */
	public interface ActionCodeTypeHandler {
		Connection setConnection(String connectionName, String transactionName, String transType)
				throws EngineExceptionI;

		void closeConnection(String connectionName, String transactionName, String transType, boolean commitTrans);

		String executeSubstitutionScript(IActionContext context, String txt, String mode) throws EngineExceptionI;

		IVariable addVariableWithULog(String path, String value, String type, boolean realTimeReport);

		IVariable getAbsoluteVariable(String path);

		Map<String, Object> getAllBindedParameter(ResultSet rSet, String regexp) throws EngineExceptionI, SQLException;

		void write(String sessionName, String objectMethod, String message, int level, int indent, String mode);

		Logger getActionCodeLogger();

		void write(String sessionName, String objectMethod, int level, int indent, String mode);

	}
}
