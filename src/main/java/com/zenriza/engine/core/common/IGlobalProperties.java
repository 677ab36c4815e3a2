/*
 * Supplies the configuration file path; GlobalVarI finds the implementation through ServiceLoader.
 */
package com.zenriza.engine.core.common;

public interface IGlobalProperties {

	public String geConfFilePath();
	
}
