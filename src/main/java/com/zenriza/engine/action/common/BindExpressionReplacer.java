/*
 * Scans text for expressions written between ":{" and "}:" and either lists their names, maps each
 * name to its 1-based positions, or rewrites the text. One rewrite swaps every expression for a
 * "?" marker and records which positions hold session variables (names starting with "$"). The
 * other substitutes values directly, taking session variables from the action context and other
 * names from the current row of a ResultSet. All methods share the same left-to-right scan: find
 * the prefix, find the next suffix, take the text between, and continue after the suffix. An
 * unclosed prefix ends the scan.
 */
package com.zenriza.engine.action.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindExpressionReplacer {

	
	
	/**
	 * Marks a bound name as a session variable path; the marker is stripped before the path is
	 * resolved.
	 */
	public static final String BINDED_SESSION_VARIABLE_PATH_PREFIX = "$";
	
	/**
	 * Stands in for each bound expression in the text returned by the single-argument
	 * replaceBindedExpressions, in the style of JDBC parameter markers.
	 */
	private static final String BINDED_VARIABLE_REPLACEMENT="?";
	
	private static final String BINDED_EXPRESSION_PREFIX=":{";
	private static final String BINDED_EXPRESSION_SUFFIX="}:";
	
	/**
	 * Returns the names in order of appearance, duplicates kept. A name wrapped in both object
	 * delimiters loses them, e.g. with "[" and "]", ":{[A B]}:" gives "A B". Session-variable
	 * names keep their "$".
	 */
	public static List<String> getLstTxtCodeBindedParameters(String txtCode, String objectStartDelimiter, String objectEndDelimiter)
	{	
		List <String> retAList = new ArrayList<>();
		int index=0;
		int nextIndex=0;
		String colName="";

		while (index != -1) {
			index = txtCode.indexOf(BINDED_EXPRESSION_PREFIX, nextIndex);
			if (index!=-1)
			{
				nextIndex = txtCode.indexOf(BINDED_EXPRESSION_SUFFIX, index);				
				if (nextIndex== -1)
				{
					// With no closing suffix, forcing index to -1 ends the loop, and the names
					// found so far are returned.
					index = -1;
				}
				else
				{
					colName = txtCode.substring(index + BINDED_EXPRESSION_PREFIX.length(), nextIndex);
					if (colName.startsWith(objectStartDelimiter) && colName.endsWith(objectEndDelimiter)) {
						colName = colName.substring(objectStartDelimiter.length(),
								colName.length() - objectEndDelimiter.length());
					}
					retAList.add(colName);
					// Resuming after the suffix keeps the next search from starting inside it.
					nextIndex+= BINDED_EXPRESSION_SUFFIX.length();
				}
			}
			
		}
		
		
		return retAList;
		
	}
	

	/**
	 * Parse binded parameters and map them to their index.
	 * Note : indexes starts at 1.
	 */
	public static Map<String, List<Integer>> parseBindedParameters(String txtCode, String objectStartDelimiter, String objectEndDelimiter) {
		Map<String, List<Integer>> map = new HashMap<>();
		
		int index=0;
		int nextIndex=0;
		String colName="";
		// Parameters are indexed from 1 to n.
		int counter = 1;
		
		while (index != -1) {
			index = txtCode.indexOf(BINDED_EXPRESSION_PREFIX, nextIndex);
			if (index!=-1)
			{
				nextIndex = txtCode.indexOf(BINDED_EXPRESSION_SUFFIX, index);				
				if (nextIndex== -1)
				{
					index = -1;
				}
				else
				{
					colName = txtCode.substring(index + BINDED_EXPRESSION_PREFIX.length(), nextIndex);
					if (colName.startsWith(objectStartDelimiter) && colName.endsWith(objectEndDelimiter)) {
						colName = colName.substring(objectStartDelimiter.length(),
								colName.length() - objectEndDelimiter.length());
					}
					// A repeated name accumulates positions: for "a=:{x}: and b=:{y}: or c=:{x}:"
					// the map is x->[1,3], y->[2]. The counter advances once per closed
					// expression.
					map.putIfAbsent(colName, new ArrayList<Integer>());
					List<Integer> list = map.get(colName);
					list.add(counter++);
					nextIndex+= BINDED_EXPRESSION_SUFFIX.length();
				}
			}
		}		
		return map;
	}
	
	/**
	 * Result of the single-argument replaceBindedExpressions: the rewritten text plus the
	 * session-variable placeholders keyed by their 1-based parameter position. Only that method
	 * builds it, through the private constructor.
	 */
	public static class BindedExpressionPlaceHolder
	{
		private String replacedString;
		
		private List<SessionVariablePlaceHolder> toResolve = new ArrayList<>();
		
		private BindedExpressionPlaceHolder(){
		
		}

		public String getBindedExpression() {
			return replacedString;
		}
		
		public SessionVariablePlaceHolder getVariablePlaceHolder(int targetIndex)
		{
			// Returns null when the parameter at targetIndex is not a session variable.
			return toResolve.stream().filter(v->v.statementIndex == targetIndex).findFirst().orElse(null);
		}
		
		
		public boolean hasSessionVariablesToResolve()
		{
			return !toResolve.isEmpty();
		}
		
	}
	
	/**
	 * One session-variable occurrence: its 1-based position among all bound expressions and its
	 * path without the leading "$", e.g. "$a.b" becomes "a.b".
	 */
	public static class SessionVariablePlaceHolder
	{
		int statementIndex;
		String variablePath;
		
		SessionVariablePlaceHolder(int statementIndex, String variablePath)
		{
			this.statementIndex = statementIndex;
			this.variablePath=variablePath.substring(BINDED_SESSION_VARIABLE_PATH_PREFIX.length());
		}

		public String getVariablePath() {
			return variablePath;
		}
		
		
	}
	
	/**
	 * Builds the final text by inlining values. A session variable is read through the context's
	 * getStringParameter after its path is resolved against the action name. Other names, after
	 * delimiter stripping, are looked up as columns of rSet's current row. A null value from
	 * either source contributes nothing. A missing column raises SQLException as is, while a
	 * failed session lookup becomes a SQLException wrapping a message with the path and action
	 * name.
	 */
	public static String replaceBindedExpressions(
			ResultSet rSet, 
			String txtCode,
			String objectStartDelimiter,
			String objectEndDelimiter,
			ActionCodeTypeI context)  throws SQLException{

		StringBuilder newString = new StringBuilder();
		int index=0;
		int nextIndex=0;
		Object object;
		String colName="";
		int placeHolderCounter = 0;
		
		try {
			
			while (index != -1) {
				// on recherche variable
				index = txtCode.indexOf(BINDED_EXPRESSION_PREFIX, nextIndex);
				if (index!=-1)
				{
					// concatenation with the text between 2 binding variables
					newString.append(txtCode.substring(nextIndex, index));
					nextIndex = txtCode.indexOf(BINDED_EXPRESSION_SUFFIX, index + BINDED_EXPRESSION_PREFIX.length());				
					if (nextIndex== -1)
					{
						// an unclosed ":{" and the text after it are kept as they are
						nextIndex = index;
						index = -1;
					}
					else
					{
						colName = txtCode.substring(index + BINDED_EXPRESSION_PREFIX.length(), nextIndex);
						
						if (bindedVariableMatchSessionVariablePattern(colName)) {
							// Here the counter counts only session variables; the placeholder just
							// carries the stripped path for the lookup.
							SessionVariablePlaceHolder placeHolder = new SessionVariablePlaceHolder(++placeHolderCounter, colName);
							
							try {
								String value = context.getStringParameter(
										context.engineContext.resolveVariableName(placeHolder.getVariablePath(), context.actionName));
								if (value != null) {
									newString.append(value);
								}
							} catch (Exception ex) {
								throw new Exception(String.format("Failed to resolve session variable %s from %s",
										placeHolder.getVariablePath(), context.actionName));
							}
						} else {
							if (colName.startsWith(objectStartDelimiter) && colName.endsWith(objectEndDelimiter)) {
								colName = colName.substring(objectStartDelimiter.length(),
										colName.length() - objectEndDelimiter.length());
							}

							object = rSet.getObject(rSet.findColumn(colName));
							if (object != null) {
								newString.append(object.toString());
							}
						}
						nextIndex+= BINDED_EXPRESSION_SUFFIX.length();
					}
				}
			}
			// The tail after the last expression is appended: the whole input when there is none.
			newString.append(txtCode.substring(nextIndex, txtCode.length()));
		}
		catch (SQLException e) {
			throw e;
		}
		catch (Exception e)
		{
			throw new SQLException(e);
		}
		return newString.toString();
	}
	
	/**
	 * Rewrites each closed expression to "?" and numbers them from 1 in order, so placeholder
	 * positions match parameter indexes of the returned text. For example, "x=:{$u}: and
	 * y=:{COL}:" gives "x=? and y=?" with one placeholder at position 1 with path "u". Other names
	 * are not kept.
	 */
	public static BindedExpressionPlaceHolder replaceBindedExpressions(String txtCode) {

		StringBuilder newString = new StringBuilder();
		int index = 0;
		int nextIndex = 0;
		
		BindedExpressionPlaceHolder result = new BindedExpressionPlaceHolder();
		
		int count = 0;
		while (index != -1) {
			// on recherche variable
			index = txtCode.indexOf(BINDED_EXPRESSION_PREFIX, nextIndex);
			if (index != -1) {
				// concatenation with the text between 2 binding variables
				newString.append(txtCode.substring(nextIndex, index));
				// An unclosed ":{" stops the scan; it and the text after it are kept as they are.
				nextIndex = txtCode.indexOf(BINDED_EXPRESSION_SUFFIX, index + BINDED_EXPRESSION_PREFIX.length());
				if (nextIndex == -1) {
					nextIndex = index;
					index = -1;
				} else {
					count++;
					String varName = txtCode.substring(index + BINDED_EXPRESSION_PREFIX.length(), nextIndex);
					if (bindedVariableMatchSessionVariablePattern(varName)) {
						result.toResolve.add(new SessionVariablePlaceHolder(count, varName));
					}
					newString.append(BINDED_VARIABLE_REPLACEMENT);
					nextIndex += BINDED_EXPRESSION_SUFFIX.length();
				}
			}
		}
		newString.append(txtCode.substring(nextIndex, txtCode.length()));

		result.replacedString = newString.toString();

		return result;
	}

	/**
	 * Only the leading "$" is checked; the rest of the name is not examined.
	 */
	public static boolean bindedVariableMatchSessionVariablePattern(final String varName) {
		return varName.startsWith(BINDED_SESSION_VARIABLE_PATH_PREFIX);
	}
	

}
