import com.zenriza.engine.action.common.ActionCodeTypeI;
import com.zenriza.engine.core.ISessionContext;
import com.zenriza.engine.core.RuntimeContext;
import com.zenriza.engine.core.common.objects2.Variable;
import com.zenriza.engine.core.main.action.variable.VariableContainer;
import com.zenriza.engine.core.manager.IActionContext;
import com.zenriza.engine.core.manager.IVariablePublisher;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Plays the engine's part in a few lines: contexts that answer only the calls made, over a real
 * VariableContainer. It runs an action code on one parameter row with an overload parameter, and
 * prints the parameters it read and the variables it published.
 */
public class ActionCodeExample {

	/** An action code: reads its parameters on each row and publishes a result. */
	static class Greet extends ActionCodeTypeI {
		Greet() {
			super("Greet", false);
		}

		@Override
		public int executeDirectBindedFetch(int numRecord, ResultSet row, ResultSetMetaData metadata) throws Exception {
			String message = getLocalStringBindedParameter(row, "MESSAGE");
			int times = getLocalIntegerBindedParameter(row, "TIMES", 1);
			System.out.println("read MESSAGE=" + message + " TIMES=" + times);
			publishVariable("RESULT", String.join(" ", java.util.Collections.nCopies(times, message)), "String");
			publishVariable("LENGTH", message.length() * times, "Integer");
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(ActionCodeExample.class.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> answer.apply(method.getName(), args));
	}

	public static void main(String[] args) throws Exception {
		VariableContainer variables = new VariableContainer("", null);
		variables.addVariable(new Variable("S/Greet/MESSAGE", "Hello :{NAME}:", "String", false, false));
		variables.addVariable(new Variable("S/Greet/TIMES", "2", "Integer", false, false));
		RuntimeContext runtime = new RuntimeContext() {
			{
				VAR_PREFIXE = "";
				VARIABLE_PATH_SEPARATOR = "/";
				VARIABLE_PATH_SUFFIXE = "/";
				TECH_OBJECT_START_DELIMITER = "[";
				TECH_OBJECT_END_DELIMITER = "]";
			}

			public InetAddress getLocalHost() {
				return InetAddress.getLoopbackAddress();
			}
		};
		ISessionContext session = proxy(ISessionContext.class, (name, a) -> name.equals("getRuntimeContext") ? runtime
				: name.equals("getVariable") ? variables.getAbsolutVariable((String) a[0]) : "S");
		IVariablePublisher publisher = proxy(IVariablePublisher.class, (name, a) -> {
			Variable variable = new Variable("S/Greet/" + a[0], String.valueOf(a[1]), (String) a[2], false, false);
			variables.addVariable(variable);
			return variable;
		});
		IActionContext context = proxy(IActionContext.class, (name, a) -> name.equals("getPublisher") ? publisher
				: name.equals("getEngineContext") ? session : Boolean.FALSE);
		ActionCodeTypeI.ActionCodeTypeHandler handler = proxy(ActionCodeTypeI.ActionCodeTypeHandler.class,
				(name, a) -> name.equals("executeSubstitutionScript") ? a[1] : null);
		ResultSet row = proxy(ResultSet.class, (name, a) -> name.equals("findColumn") ? 1 : name.equals("getObject") ? "world" : false);

		Greet code = new Greet();
		code.setActionCodeTypeHandler(handler);
		code.setContexts("S/Greet", context, session);
		code.defineActionCode("greet");
		code.fillOverLoadParameters(Map.of("TIMES", "3"));
		code.prepareExecuteCode();
		code.prepareDirectBindedFetch(row);
		code.executeDirectBindedFetch(1, row, null);
		code.finalizeDirectBindedFetch(1);
		code.finalizeExecuteCode();

		for (String name : new String[] { "RESULT", "LENGTH" })
			System.out.println("published " + name + "=" + variables.getAbsolutVariable("S/Greet/" + name).getValue());
	}
}
