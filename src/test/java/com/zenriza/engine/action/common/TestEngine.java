/*
 * Plays the engine for the action tests, using dynamic proxies over one real VariableContainer.
 * set stores typed variables under the action path, the proxies answer the calls an action code
 * makes, and run hands the handler and contexts to a code before the test uses it. The session,
 * action context and handler proxies throw UnsupportedOperationException for any other method.
 */
package com.zenriza.engine.action.common;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import com.zenriza.engine.core.ISessionContext;
import com.zenriza.engine.core.RuntimeContext;
import com.zenriza.engine.core.common.objects2.Variable;
import com.zenriza.engine.core.externalvalueresolver.IExternalValueResolverPlugin;
import com.zenriza.engine.core.main.action.variable.VariableContainer;
import com.zenriza.engine.core.manager.IActionContext;
import com.zenriza.engine.core.manager.IVariableGetter;
import com.zenriza.engine.core.manager.IVariablePublisher;

/**
 * The engine's part in the tests: contexts that answer only the calls that an action code makes,
 * over a real VariableContainer.
 */
class TestEngine {

	/**
	 * Keyed by absolute paths such as S/A/NAME; it is read by getVariable and the getter, and
	 * written by set and the publisher.
	 */
	final VariableContainer variables = new VariableContainer("", null);
	String action = "S/A";
	final List<String> log = new ArrayList<>();

	final RuntimeContext runtime = new RuntimeContext() {
		{
			VAR_PREFIXE = "";
			VARIABLE_PATH_SEPARATOR = "/";
			VARIABLE_PATH_SUFFIXE = "/";
			// [ and ] are the delimiters that mark a column name in a bind expression such as
			// :{[COL]}:.
			TECH_OBJECT_START_DELIMITER = "[";
			TECH_OBJECT_END_DELIMITER = "]";
		}

		@Override
		public InetAddress getLocalHost() {
			return InetAddress.getLoopbackAddress();
		}
	};

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
		// Each call reaches answer with just the method name and the arguments. args is null for a
		// method without parameters, and a null answer for a primitive return type fails at the
		// call.
		return (T) Proxy.newProxyInstance(TestEngine.class.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> answer.apply(method.getName(), args));
	}

	final ISessionContext session = proxy(ISessionContext.class, (name, args) -> switch (name) {
	case "getRuntimeContext" -> runtime;
	case "getVariable" -> variables.getAbsolutVariable((String) args[0]);
	case "getSessionName" -> "S";
	case "resolveVariableName" -> args[0];
	default -> throw new UnsupportedOperationException(name);
	});

	final IVariablePublisher publisher = proxy(IVariablePublisher.class, (name, args) -> {
		// Every published variable is named action/name with its value as text, and it is
		// cumulative only for publishCumulativeVariable.
		Variable variable = new Variable(action + "/" + args[0], String.valueOf(args[1]), (String) args[2], false,
				name.equals("publishCumulativeVariable"));
		variables.addVariable(variable);
		return variable;
	});

	final IActionContext context = proxy(IActionContext.class, (name, args) -> switch (name) {
	case "getEngineContext" -> session;
	case "getAllowsScriptingErrors" -> false;
	// Decryption reverses the text, so terces gives secret.
	case "decryptString" -> new StringBuilder((String) args[0]).reverse().toString();
	case "getPublisher" -> publisher;
	case "getGetter" -> proxy(IVariableGetter.class, (n, a) -> variables.getAbsolutVariable((String) a[0]) != null);
	default -> throw new UnsupportedOperationException(name);
	});

	final ActionCodeTypeI.ActionCodeTypeHandler handler = proxy(ActionCodeTypeI.ActionCodeTypeHandler.class,
			(name, args) -> switch (name) {
			case "executeSubstitutionScript" -> args[1];
			case "write" -> log.add((String) args[2]);
			default -> throw new UnsupportedOperationException(name);
			});

	void set(String name, String value, String type) {
		variables.addVariable(new Variable(action + "/" + name, value, type));
	}

	<A extends ActionCodeTypeI> A run(A code) throws Exception {
		code.setActionCodeTypeHandler(handler);
		code.setContexts(action, context, session);
		return code;
	}

	/** A resolver of the engine's extensions: "vault:" values. */
	public static class VaultResolver implements IExternalValueResolverPlugin {
		@Override
		public boolean canResolve(String value) {
			// Takes any value starting with vault:, and resolve drops those six characters, so
			// vault:key gives resolved-key.
			return value.startsWith("vault:");
		}

		@Override
		public String resolve(String value) {
			return "resolved-" + value.substring(6);
		}
	}
}
