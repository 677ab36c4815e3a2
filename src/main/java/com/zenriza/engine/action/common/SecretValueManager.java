/*
 * Runs secret-handling statements against one shared context and converts all their failures to
 * EngineExceptionI. The context records whether a secret was resolved, and this class never clears
 * that flag. Once it is set, any failure through the context is replaced by a new
 * SecretStatementException, dropping the original error.
 */
package com.zenriza.engine.action.common;

import com.zenriza.engine.secret.ISecretContext;
import com.zenriza.engine.secret.ISecretStatement;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;
import com.drarara.xdi.engine.common.exceptions.SecretStatementException;

public class SecretValueManager {

	 class SecretContextImpl implements ISecretContext {

		boolean secretValue;

		public boolean hasSecretValue() {
			return this.secretValue;
		}

		<T> T execute(ISecretStatement<T> statement) throws Throwable {
			try {
				return statement.execute(this);
			} catch (Throwable e) {
				if (this.secretValue) {
					throw new SecretStatementException();
				}
				throw e;
			}

		}

	}

	private SecretContextImpl secretContext = new SecretContextImpl();

	public <T> T secret(ISecretStatement<T> secret) throws EngineExceptionI {
		try {
			return secretContext.execute(secret);
		} catch (SecretStatementException e) {
			throw new EngineExceptionI(e.getMessage());
		} catch (Throwable e) {
			throw new EngineExceptionI(e);
		}
	}
}
