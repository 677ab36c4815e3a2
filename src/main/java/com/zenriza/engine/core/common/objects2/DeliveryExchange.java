/*
 * Gives typed read access to a delivery's attributes held in a String-keyed map, with one fixed
 * key per getter. The caller's map is kept rather than copied, so later changes to it show in the
 * getters. A missing key yields null, and a value of another type throws ClassCastException at the
 * cast.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.Date;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DeliveryExchange
{
	Map<String, Object> map;

	public DeliveryExchange(Map<String,Object> map){
		this.map = map;
	}

	public String getId() {
		return (String)map.get("idDeliv");
	}
	public String getProcId() {
		return (String)map.get("idProc");
	}
	public String getBuildUser() {
		return (String)map.get("buildUser");
	}
	public String getUserName() {
		return (String)map.get("userName");
	}
	public Date getBuildDate() {
		return (Date)map.get("buildDate");
	}
	public Date getExportDate() {
		return (Date)map.get("exportDate");
	}
	public String getExportUser() {
		return (String)map.get("exportUser");
	}
	public String getPackageId() {
		return (String)map.get("packageId");
	}
	/**
	 * Reads the key configurationCode, not configuration.
	 */
	public String getConfiguration() {
		return (String)map.get("configurationCode");
	}
	public String getName(){
		return (String)map.get("deliveryName");
	}
	public String getVersion(){
		return (String)map.get("version");
	}
	public String getDescription(){
		return (String)map.get("description");
	}
	public String getLogLevel() {
		return (String)map.get("logLevel");
	}
}
