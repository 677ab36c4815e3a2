/*
 * Read-only view of a delivery repository's settings plus a map export; it declares no setters.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.Map;

public interface IDeliveryRepositoryInfo {
	public boolean isWebservice();
	public String getName();
	public boolean isDefault();
	public String getStringScanMode();
	public int getSynchPollingInterval();
	public Map<String, Object> toMap();
	public String getType();
}
