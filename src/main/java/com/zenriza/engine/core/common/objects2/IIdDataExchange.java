package com.zenriza.engine.core.common.objects2;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * IIdDataExchange
 *
 * Describes an identified object with a name and an origin
 */

public interface IIdDataExchange extends Serializable {

	// Getter
	public String getName();

	/**
	 * Unlike the name, the identifier and origin have no setters here, so they are fixed once
	 * built.
	 */
	public String getId();

	public String getOrigin();
	
	// Getter for map
	public Map<String, Object> toMap();
}
