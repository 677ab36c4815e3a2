/*
 * Implements the repository-info interface as a view over a String-keyed map, reading each
 * property by key. toMap returns that same map, so edits to it change what the getters report.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.Map;

@SuppressWarnings("unchecked")
public class DeliveryRepositoryInfoExchange implements IDeliveryRepositoryInfo {

	Map<String, Object> map;

	public DeliveryRepositoryInfoExchange(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * A missing flag reads as false and a missing polling interval reads as 0, while absent
	 * strings come back null.
	 */
	@Override
	public boolean isWebservice() {
		Boolean b = (Boolean) map.get("isWebservice");

		return b != null ? b : false;
	}

	@Override
	public String getName() {
		return (String) map.get("name");
	}

	@Override
	public boolean isDefault() {
		Boolean b = (Boolean) map.get("isDefault");

		return b != null ? b : false;
	}

	@Override 
	public String getStringScanMode() {
		return (String) map.get("scanMode");
	}

	@Override
	public int getSynchPollingInterval() {
		Integer i = (Integer) map.get("pollingInterval");

		return i != null ? i : 0;
	}

	@Override
	public Map<String, Object> toMap() {
		return map;
	}

	@Override
	public String getType() {
		return (String) map.get("type");
	}
}
