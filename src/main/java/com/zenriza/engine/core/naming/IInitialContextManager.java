package com.zenriza.engine.core.naming;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

/**
 * Can be injected into a bean to get {@link javax.naming.InitialContext} objects.
 */
public interface IInitialContextManager {
	
	/** 
	 * Create InitialLdapContext
	 * @see InitialContext#InitialContext(Hashtable)
	 * @see InitialLdapContext#InitialLdapContext(Hashtable, Control[])
	 * 
	 * @param environment	environment required for {@link InitialContext}
	 * @param controls		controls required for {@link InitialLdapContext}
	 * 
	 * @throws NamingException if any
	 * @return the created InitialLdapContext
	 */
	public InitialLdapContext createInitialLdapContext(Hashtable environment, Control[] controls) throws NamingException;

	/**
	 * Create InitialContext
	 * @see InitialContext#InitialContext(Hashtable)
	 * 
	 * @param environment	environment required for {@link InitialContext}
	 * 
	 * @throws NamingException if any
	 * @return the created InitialContext
	 */
	public InitialContext createInitialContext(Hashtable environment) throws NamingException;
	/**
	 * Create InitialDirContext
	 * 
	 * @param environment	environment required for {@link javax.naming.directory.InitialDirContext}
	 * 
	 * @throws NamingException if any
	 * @return later should be casted to InitialDirContext
	 */
	public InitialContext createInitialDirContext(Hashtable environment) throws NamingException;

}
