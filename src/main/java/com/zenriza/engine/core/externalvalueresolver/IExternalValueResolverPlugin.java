package com.zenriza.engine.core.externalvalueresolver;

/**
 * A resolver of external values, provided by the engine's extensions and found with
 * ServiceLoader: it says which values it resolves and resolves them.
 */
public interface IExternalValueResolverPlugin {

	public boolean canResolve(String value);

	public String resolve(String value) throws ExternalValueResolverException;

	public static class ExternalValueResolverException extends Exception {
		private static final long serialVersionUID = 1L;

		public ExternalValueResolverException(String message) {
			super(message);
		}
	}
}
