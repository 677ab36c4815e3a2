/*
 * Base for objects that hand out JDBC ResultSets keyed by a step string, with subclasses supplying
 * how each one is opened, fetched and closed. Named parameters sit in a shared map of variables
 * and are read back as text or as integers.
 */
package com.zenriza.engine.core.common.objects;

import com.zenriza.engine.core.common.objects2.IVariable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public abstract class NotFetchedResultSetBindI{
	
	public Map<String, IVariable> lstParameters = new HashMap<String, IVariable>();

	public NotFetchedResultSetBindI(){

	}

	/**
	 * Any failure yields -1, from a missing name to a null or non-numeric value: "42" gives 42 and
	 * "4x" gives -1, so a stored "-1" cannot be told apart from a failure.
	 */
	public Integer getIntegerParameter(String pName){
		Integer ret = null;

		try{
			IVariable v = lstParameters.get(pName);
			ret = Integer.parseInt(v.getValue());
		}catch(Exception e){
			ret = new Integer(-1);
		}

		return(ret);
	}

	/**
	 * Returns null for an unknown name instead of throwing.
	 */
	public String getStringParameter(String pName){
		String ret = null;

		IVariable var = lstParameters.get(pName);
		if (var != null){
			ret = var.getValue();
		}

		return(ret);
	}

	public abstract ResultSet initResultSet(String step) throws SQLException;

    public abstract void closeResultSet(String step) throws SQLException;

	public abstract ResultSet getResultSet(String step) throws SQLException;


}
