/*
 * Holds a stored value, possibly encrypted or an external reference, with a fallback default, and
 * turns it into plain text, numbers or booleans on request. External references are resolved
 * through ExternalValueResolverManager, and only when a secret context is supplied. When that
 * context is SecretValueManager's own, it is flagged as having handled a secret. The
 * resolve…SecretValue methods run through a per-instance SecretValueManager, so their failures
 * come back as EngineExceptionI. Decryption and encryption are delegated to the two functions
 * given at construction.
 */
package com.zenriza.engine.action.common;

import com.zenriza.engine.core.externalvalueresolver.ExternalValueResolverManager;
import com.zenriza.engine.core.externalvalueresolver.IExternalValueResolverPlugin.ExternalValueResolverException;
import com.zenriza.engine.secret.ISecretContext;
import com.zenriza.engine.secret.ISecretStatement;
import com.zenriza.engine.secret.ISecretValue;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;
import com.drarara.xdi.engine.common.exceptions.SecretStatementException;

public class SecretValueImpl implements ISecretValue{

	private String sourceValue;
	private String defaultValue;
	private CheckedFunction<String, String> decryptFunction;
	private CheckedFunction<String, String> encryptFunction;
	
	/**
	 * Each instance owns its manager, and so its own context flag.
	 */
	SecretValueManager secretManager= new SecretValueManager();
	
	public SecretValueImpl(CheckedFunction<String, String> decryptFunction, CheckedFunction<String, String> encryptFunction)
	{
		this(null, decryptFunction, encryptFunction);
	}
	
	public SecretValueImpl( String sourceValue,CheckedFunction<String, String> decryptFunction, CheckedFunction<String, String> encryptFunction)
	{
		this.decryptFunction=decryptFunction;
		this.encryptFunction=encryptFunction;
		this.sourceValue=sourceValue;
	}
	
	
	/**
	 * Reads only sourceValue, so the default is ignored here, unlike getString, which falls back
	 * to it.
	 */
	public String resolveStringSecretValue() throws EngineExceptionI {
		return secretManager.secret(new ISecretStatement<String>() {

			
			@Override
			public String execute(ISecretContext context) throws Throwable {
				return resolve(context, sourceValue);
			}});
	}
	

	
	public Integer resolveIntegerSecretValue() throws EngineExceptionI {
		return secretManager.secret(new ISecretStatement<Integer>() {

			@Override
			public Integer execute(ISecretContext context) throws Throwable {
				// Integer.valueOf throws NumberFormatException for non-numeric text, which the
				// manager wraps in EngineExceptionI.
				return Integer.valueOf(resolve(context, sourceValue));
			}});
	}
	
	/**
	 * Returns the stored text as is, neither decrypted nor resolved.
	 */
	public String toString() {
	    return getValue();
	  }

	private String getValue() {
	    return (this.sourceValue != null) ? this.sourceValue: this.defaultValue;
	  }

	
	/**
	 * With a context, text needing resolution is resolved and other text is returned unchanged.
	 * Without one, such text is rejected with SecretStatementException and other text passes
	 * through.
	 */
	private String resolve(ISecretContext context,String rawValue) throws ExternalValueResolverException, SecretStatementException {
		 boolean needResolution = ExternalValueResolverManager.needResolution(rawValue);
	    if (context != null) {
	      if (needResolution) {
	        return doResolve(context, rawValue);
	      }
	      return rawValue; 
	    } 
	    if (needResolution) {
	      throw new SecretStatementException(Messages.getString("ActionCodeTypeI.26")); 
	    }
	    return rawValue;
	}
	
	private String doResolve(ISecretContext context,String rawValue) throws ExternalValueResolverException, SecretStatementException {
		// Only SecretValueManager's context may resolve; the flag it sets makes that context
		// replace later failures.
		if (context instanceof SecretValueManager.SecretContextImpl) {
	        ((SecretValueManager.SecretContextImpl)context).secretValue= true;
	        return ExternalValueResolverManager.instance().replace(rawValue).resolved();
	    } else {
	      throw new SecretStatementException();
	    } 
	}



@Override
public String getString(ISecretContext context) throws ExternalValueResolverException, SecretStatementException {
	return resolve(context, getValue());
    }

@Override
public Long getLong(ISecretContext context) throws ExternalValueResolverException, SecretStatementException {
    String text = resolve(context, getValue());
    if (text != null) {
      try {
        return Long.parseLong(text);
      } catch (NumberFormatException e) {
        // The replacement exception carries no message, so the rejected text does not appear in
        // it.
        throw new NumberFormatException();
      } 
    }
    return null;
}

@Override
public Integer getInteger(ISecretContext context) throws ExternalValueResolverException, SecretStatementException {
	 String text = resolve(context, getValue());
    if (text != null) {
      try {
        return Integer.parseInt(text);
      } catch (NumberFormatException e) {
        throw new NumberFormatException();
      } 
    }
    return null;
}

@Override
public Boolean getBoolean(ISecretContext context) throws ExternalValueResolverException, SecretStatementException {
	String text = resolve(context, getValue());
	if(text!=null)
	{
		try {
	        // Boolean.parseBoolean yields true only for "true", ignoring case, and false for any
	        // other text.
	        return Boolean.parseBoolean(text);
	      } catch (Exception e) {
	        throw new ExternalValueResolverException(Messages.getString("ActionCodeTypeI.27"));
	      } 
	    }
	
	return null;
}

/**
 * A null sourceValue falls back to the default without decrypting it. A sourceValue needing
 * external resolution is resolved directly when a context exists. Otherwise sourceValue is
 * decrypted and the plain text goes through resolve, so a decrypted reference still needs a
 * context.
 */
@Override
public String decryptString(ISecretContext context) throws ExternalValueResolverException,  EngineExceptionI, SecretStatementException {
	 if (this.sourceValue == null) {
	      if (this.defaultValue == null)
	        return this.defaultValue; 
	      boolean needResolution = ExternalValueResolverManager.needResolution(this.defaultValue);
	      if (context != null && needResolution) {
	        return doResolve(context, this.defaultValue);
	      } 
	      return this.defaultValue;
	    } 
	    boolean needResolution = ExternalValueResolverManager.needResolution(this.sourceValue);
	    if (context != null && needResolution) {
	      return doResolve(context, this.sourceValue);
	    } 
	    String text = this.decryptFunction.apply(this.sourceValue);
	    return resolve(context, text);
	}

@Override
public String encryptString(ISecretContext context) throws Exception {
    // The value is first brought to plain text by decryptString, then encrypted with the stored
    // function.
    return this.encryptFunction.apply(decryptString(context));
}

@Override
public boolean isNull() {
	 if (this.sourceValue == null && this.defaultValue == null)
	      return true; 
	    return false;
}

@Override
public boolean isNotEmpty() {
	// True when either field holds at least one character; empty strings count as absent here,
	// though not in isNull.
	if ((this.sourceValue != null && !this.sourceValue.isEmpty()) ||
		      this.defaultValue != null && 
		      !this.defaultValue.isEmpty()) {
	      return true; 
	      } 
	return false;
}


@Override
public void setDefaultValue(String value) {
	this.defaultValue=value;
	
}

public String getSourceValue() {
	return this.sourceValue;
}

public void setSourceValue(String sourceValue) {
	this.sourceValue=sourceValue;
	
}

public String getDefaultValue() {
	return this.defaultValue;
}

  /**
   * Function that may fail with the engine's checked exception; used for the decrypt and encrypt
   * steps.
   */
  @FunctionalInterface
  public static interface CheckedFunction<T, R> {
    R apply(T value) throws EngineExceptionI;
  }

}
