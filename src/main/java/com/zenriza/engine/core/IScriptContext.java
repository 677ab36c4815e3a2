/*
 * Declares what a running script can ask of its context. It covers publishing, querying and
 * aggregating named variables, reading errors, and creating instances by reflection. It also
 * covers class loaders and Java compilers, local and remote commands, and JDBC statement and
 * result-set helpers. Finally it gives access to JSON and XML utilities, named objects, modules,
 * connections and a return value. Most groups are overload sets that add an optional source, a
 * hidden flag or a class loader to a base signature.
 */
package com.zenriza.engine.core;

import com.zenriza.engine.core.classloader.IClassLoader;
import com.zenriza.engine.core.common.compiler.StambiaJavaCompiler;
import com.zenriza.engine.core.common.objects2.Variable;
import com.zenriza.engine.core.jdbc.INamedResultSetsProcessor;
import com.zenriza.engine.core.jdbc.IPreparedStatementToResultSet;
import com.zenriza.engine.core.jdbc.IResultSetPreviousRowComparator;
import com.zenriza.engine.core.jdbc.IResultSetsKeyPairComparator;
import com.zenriza.engine.core.manager.INamedObjectManager;
import com.zenriza.engine.core.naming.IInitialContextManager;
import com.drarara.xdi.engine.common.exceptions.ActionExceptionI;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface IScriptContext {

	/**
	 * The four publishVariable and four publishCumulativeVariable overloads share one shape: a
	 * name and a String value, plus an optional source String, an optional hidden flag, or both.
	 * They return void, so a rejected name cannot be reported through a return value.
	 */
	void publishVariable(String variableName, String value);

	/**
	 * Returns the engine's own IClassLoader type rather than java.lang.ClassLoader, and declares a
	 * bare Exception that callers must catch or rethrow.
	 */
	IClassLoader getDirectoryClassLoader(String dirName) throws Exception;

	void publishVariable(String variableName, String value, String source);

	void publishVariable(String variableName, String value, boolean hidden);

	void publishVariable(String variableName, String value, String source, boolean hidden);

	void publishCumulativeVariable(String variableName, String value);

	void publishCumulativeVariable(String variableName, String value, String source);

	void publishCumulativeVariable(String variableName, String value, boolean hidden);

	void publishCumulativeVariable(String variableName, String value, String source, boolean hidden);

	/**
	 * Returns a primitive long, so callers have no null case to handle.
	 */
	long getCurrentBindIteration();

	/**
	 * The five aggregate getters return String rather than a number, so a caller wanting
	 * arithmetic must parse the result. Each also has an overload that adds a source argument.
	 */
	String sumVariable(String variableName);

	String averageVariable(String variableName);

	String countVariable(String variableName);

	String minVariable(String variableName);

	String maxVariable(String variableName);

	String sumVariable(String variableName, String source);

	String countVariable(String variableName, String source);

	String averageVariable(String variableName, String source);

	String minVariable(String variableName, String source);

	String maxVariable(String variableName, String source);

	/**
	 * Unlike the String aggregates, the three aggregateVariable overloads take a role and return
	 * an int. The second adds a String default, and the third puts an int threshold before the
	 * role.
	 */
	int aggregateVariable(String variableName, String role);

	int aggregateVariable(String variableName, String role, String defaultValue);

	int aggregateVariable(String variableName, int threshold, String role);

	Runtime getRuntime();

	String getVariableValue(String variableName);

	String getVariableSource(String variableName);

	/**
	 * Returns Object, unlike the String of getVariableValue, so the caller must check the runtime
	 * type before casting.
	 */
	Object getVariableCumulativeValue(String variableName);

	/**
	 * Both the List and the Map lookups come in four overloads each, adding a source filter, an
	 * includeHiddenVariables flag, or both. The Map form is keyed by String.
	 */
	List<Variable> getLstVariablesByName(String variableName);

	List<Variable> getLstVariablesByName(String variableName, boolean includeHiddenVariables);

	List<Variable> getLstVariablesByName(String variableName, String source);

	List<Variable> getLstVariablesByName(String variableName, String source, boolean includeHiddenVariables);

	Map<String, Variable> getVariableTreeByName(String variableName);

	Map<String, Variable> getVariableTreeByName(String variableName, String source);

	Map<String, Variable> getVariableTreeByName(String variableName, boolean includeHiddenVariables);

	Map<String, Variable> getVariableTreeByName(String variableName, String source, boolean includeHiddenVariables);

	/**
	 * Errors come back as the same Variable element type as the lookups above, optionally filtered
	 * by source.
	 */
	List<Variable> getLstErrors();

	List<Variable> getLstErrors(String source);

	/**
	 * Declares the checked ActionExceptionI, so any caller must catch or rethrow it.
	 */
	void throwException(String message) throws ActionExceptionI;

	@Deprecated
	String decryptPassword(String encryptedPass);

	String password(String encryptedPass);

	/**
	 * Both newInstance overloads take the class loader first, while the three initClass overloads
	 * take the class name first with the loader optional and last. All five declare the same seven
	 * reflection exceptions.
	 */
	Object newInstance(ClassLoader xdiClassLoader, String fullyQualifiedClassName) throws SecurityException, IllegalArgumentException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

	Object newInstance(ClassLoader xdiClassLoader, String fullyQualifiedClassName, Object[] constructorParameters) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException;

	StambiaJavaCompiler createJavaCompiler();

	StambiaJavaCompiler createJavaCompiler(ClassLoader xdiClassLoader);

	/**
	 * Only this directory-name overload of createJavaCompiler declares EngineExceptionI.
	 */
	StambiaJavaCompiler createJavaCompiler(String directoryName) throws EngineExceptionI;

	ClassLoader createClassLoaderFromDir(ClassLoader parentClassLoader, String dirName, boolean recurse, String pattern) throws Exception;

	Object initClass(String fullyQualifiedClassName) throws SecurityException, IllegalArgumentException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

	Object initClass(String fullyQualifiedClassName, Object[] constructorParameters) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException;

	Object initClass(String fullyQualifiedClassName, Object[] constructorParameters, ClassLoader xdiClassLoader) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException;

	String executeCommand(String OScommand) throws Exception;

	String executeRemoteCommand(String command, final int port, final String OScommand) throws Exception;

	@Deprecated
	String executeRemoteCommand(String command, final int port, final String OScommand, final String login, final String key, final boolean sudo) throws Exception;

	String executeRemoteCommand(String command, final int port, final String OScommand, final String login, final String key) throws Exception;

	IInitialContextManager getInitialContextManager();

	IPreparedStatementToResultSet createBindedPreparedStatement() throws EngineExceptionI, SQLException;

	void close() throws SQLException;

	ResultSet getSourceResultSet() throws SQLException;

	IJsonUtils getJsonUtils();

	IXmlUtils getXmlUtils();

	/**
	 * The value travels as Object, so whoever reads it back through getReturnValue must cast it.
	 */
	void setReturnValue(final Object returnValue);

	Object getReturnValue();

	INamedObjectManager getNamedObjectManager();

	void exposeNamedObject(String objectName) throws Exception;

	/**
	 * Declares Throwable besides EngineExceptionI, so handling every declared case means catching
	 * Throwable, errors included.
	 */
	Object getConnection(String connectionName, Map<String, Object> properties) throws EngineExceptionI, Throwable;

	/**
	 * The two executeRemoteCommands overloads differ only by login and key placed between cmdFile
	 * and checkFile, and both return a List of String.
	 */
	List<String> executeRemoteCommands(final String machine, final int port, final String cmdFile, final String checkFile) throws Exception;

	List<String> executeRemoteCommands(final String machine, final int port, final String cmdFile, final String login, final String key, final String checkFile) throws Exception;

	/**
	 * Both forms return the same IPreparedStatementToResultSet type as
	 * createBindedPreparedStatement; the second adds a scrollable flag.
	 */
	IPreparedStatementToResultSet createPreparedStatement() throws EngineExceptionI, SQLException;

	IPreparedStatementToResultSet createPreparedStatement(final boolean scrollable) throws EngineExceptionI, SQLException;

	/**
	 * Comparators receive their ResultSets at creation: one for the previous-row comparator, two
	 * for the key-pair comparator.
	 */
	IResultSetPreviousRowComparator createResultSetPreviousRowComparator(final ResultSet result) throws EngineExceptionI;

	IResultSetsKeyPairComparator createResultSetsKeyPairComparator(final ResultSet r1, final ResultSet r2) throws EngineExceptionI;

	INamedResultSetsProcessor createNamedResultSetsProcessor() throws EngineExceptionI;

	/**
	 * Get Module Interface from its name
	 */
	IModuleAccess getModule(final String packageName) throws Exception;
	
	/**
	 * Session class loaders are stored and read by a session id String. ISessionContext declares
	 * this same pair with identical signatures.
	 */
	void addSessionClassLoader(String sessionId, ClassLoader classLoader) throws Exception;
	
	ClassLoader getSessionClassLoader(String sessionId) throws Exception;

}
