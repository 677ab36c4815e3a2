package com.zenriza.engine.core.common.objects;

import java.io.Serializable;

/**
 * Class containing an identifier and its properties.
 */
public class IdDataExchangeI implements Serializable
{
	/**
	 * Identifier.
	 */
	public String id;

	/**
	 * Name.
	 */
	public String name;

	/**
	 * Type.
	 */
	public String type;

	/**
	 * Leaves all three fields null.
	 */
	public IdDataExchangeI() 
	{
		super();
	}

	/**
	 * Constructeur.
	 * 
	 * @param pId		Identifier
	 * @param pName		Name
	 * @param pType		Type
	 */
	public IdDataExchangeI(String pId, String pName, String pType) 
	{
		id = pId;
		name = pName;
		type = pType;
	}
}
