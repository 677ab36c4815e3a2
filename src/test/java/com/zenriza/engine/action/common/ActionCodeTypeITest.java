/*
 * Exercises ActionCodeTypeI on top of TestEngine. Each test seeds typed variables under the action
 * path S/A, wires a fresh action to the engine's contexts, and checks how parameters are read,
 * bound to a result row, overloaded, decrypted, resolved and published. Two more tests check
 * InOutTemporaryFile, which rewrites a file named by a parameter, and BidiMap.
 */
package com.zenriza.engine.action.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;
import com.zenriza.engine.actionCodes.utils.BidiMap;
import com.zenriza.engine.actionCodes.utils.InOutTemporaryFile;
import com.zenriza.engine.core.externalvalueresolver.ExternalValueResolverManager;
import com.zenriza.engine.secret.ISecretValue;

class ActionCodeTypeITest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own engine and
	 * variables.
	 */
	TestEngine engine = new TestEngine();

	ActionCodeTypeI action() throws Exception {
		return engine.run(new ActionCodeTypeI("Test", false) {
		});
	}

	@Test
	void typedParameters() throws Exception {
		engine.set("NAME", "joe", "String");
		engine.set("COUNT", "12", "Integer");
		engine.set("BIG", "123456789012", "Long");
		engine.set("FLAG", "Yes", "Boolean");
		engine.set("OFF", "no", "Boolean");
		engine.set("BAD", "abc", "Integer");
		ActionCodeTypeI action = action();
		assertEquals(2, action.actionLevel);
		assertEquals("S", action.sessionName);
		assertEquals("joe", action.getLocalStringParameter("NAME"));
		assertEquals(12, action.getLocalIntegerParameter("COUNT"));
		assertEquals(123456789012L, action.getLocalLongParameter("BIG"));
		// Yes and the lower-case no both read as booleans; the default true given for OFF is
		// ignored because OFF exists.
		assertTrue(action.getLocalBooleanParameter("FLAG"));
		assertFalse(action.getLocalBooleanParameter("OFF", true));
		assertEquals(5, action.getLocalIntegerParameter("MISSING", 5));
		assertEquals("dflt", action.getLocalStringParameter("MISSING", "dflt"));

		// Without a default, a missing variable throws; BAD's conversion error is the root cause
		// that searchRealException finds.
		EngineExceptionI missing = assertThrows(EngineExceptionI.class, () -> action.getLocalIntegerParameter("MISSING"));
		assertEquals("The integer parameter S/A/MISSING could not be read", missing.getMessage());
		EngineExceptionI bad = assertThrows(EngineExceptionI.class, () -> action.getLocalIntegerParameter("BAD"));
		assertEquals("The variable S/A/BAD is not of type Integer: abc", bad.searchRealException().getMessage());
	}

	@Test
	void boundParametersAndOverloads() throws Exception {
		engine.set("TEXT", "id :{[COL]}: and :{N}:", "String");
		engine.set("NUM", ":{N}:", "Integer");
		engine.set("OPEN", "abc :{x", "String");
		ActionCodeTypeI action = action();
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
				ResultSet row = connection.createStatement().executeQuery("select 'x' as COL, 7 as N")) {
			row.next();
			// Both :{[COL]}: and :{N}: take their values from the current row, with COL giving x
			// and N giving 7; OPEN lacks the closing :} and stays as written.
			assertEquals("id x and 7", action.getLocalStringBindedParameter(row, "TEXT"));
			assertEquals(7, action.getLocalIntegerBindedParameter(row, "NUM"));
			assertEquals("abc :{x", action.getLocalStringBindedParameter(row, "OPEN"));
			// Called directly, the leading :{N}: becomes 7 and substring(1) drops it, which leaves
			// the unclosed :{x untouched.
			assertEquals("k :{x", BindExpressionReplacer.replaceBindedExpressions(row, ":{N}:k :{x", "[", "]", action).substring(1));
			assertEquals("dflt", action.getLocalStringBindedParameter(row, "MISSING", "dflt"));

			// Overload values win over the stored variables in both the bound and the plain
			// getters, and NUM's text 3 is converted to the integer 3.
			action.fillOverLoadParameters(Map.of("TEXT", "over", "NUM", "3", "EMPTY", ""));
			assertEquals("over", action.getLocalStringBindedParameter(row, "TEXT"));
			assertEquals("over", action.getLocalStringParameter("TEXT", null));
			assertEquals(3, action.getLocalIntegerBindedParameter(row, "NUM", null));
		}
	}

	@Test
	void secretsAndResolvedValues() throws Exception {
		engine.set("PWD", "terces", "String");
		engine.set("REF", "vault:key", "String");
		ActionCodeTypeI action = action();
		ISecretValue password = action.getLocalSecretBindedParameter(null, "PWD", null);
		// The engine decrypts by reversing the text, so terces reads back as secret.
		assertEquals("secret", action.secret(context -> password.decryptString(context)));
		assertTrue(ExternalValueResolverManager.needResolution("vault:key"));
		assertFalse(ExternalValueResolverManager.needResolution(null));

		ISecretValue reference = action.getLocalSecretBindedParameter(null, "REF", null);
		// TestEngine.VaultResolver handles vault: values by dropping the prefix, so vault:key
		// resolves to resolved-key.
		assertEquals("resolved-key", action.secret(context -> reference.getString(context)));
		// An exception thrown inside secret is reported with the fixed message asserted below
		// instead of its own text, which here holds the resolved value.
		EngineExceptionI masked = assertThrows(EngineExceptionI.class, () -> action.secret(context -> {
			throw new IllegalStateException("leaks " + reference.getString(context));
		}));
		assertEquals("A secret value cannot be shown", masked.getMessage());
	}

	@Test
	void publishedVariablesLandInTheContainer() throws Exception {
		ActionCodeTypeI action = action();
		action.publishVariable("OUT", 42, "Integer");
		action.publishStatistic("ROWS", 10, true);
		// The engine's publisher stores values as text under S/A, so the integer 42 reads back as
		// the string 42.
		assertEquals("42", engine.variables.getAbsolutVariable("S/A/OUT").getValue());
		assertTrue(action.existsVariable("S/A/ROWS"));
	}

	@Test
	void temporaryOutputReplacesTargetOnFinalize(@TempDir Path dir) throws Exception {
		File in = dir.resolve("in.txt").toFile();
		Files.writeString(in.toPath(), "old");
		engine.set("IN_FILE_NAME", in.getPath(), "String");
		InOutTemporaryFile files = new InOutTemporaryFile(action());
		files.prepare(null);
		files.initInput();
		files.initOuput();
		try (OutputStream out = files.getOutputStream()) {
			out.write(files.getInputStream().readAllBytes());
			out.write(" new".getBytes());
		}
		// Output goes to a separate file, so the original keeps old until finalizeOutput replaces
		// it, after which only one file is left in the directory.
		assertEquals("old", Files.readString(in.toPath()));
		files.finalizeOutput();
		assertEquals("old new", Files.readString(in.toPath()));
		assertEquals(1, dir.toFile().list().length);
	}

	@Test
	void bidiMapForgetsAReplacedValue() {
		BidiMap<String, String> map = new BidiMap<>();
		map.put("k", "old");
		map.put("k", "new");
		// Putting a new value under an existing key drops the old value from the reverse lookup.
		assertEquals("k", map.getFrom("new"));
		assertNull(map.getFrom("old"));
	}
}
