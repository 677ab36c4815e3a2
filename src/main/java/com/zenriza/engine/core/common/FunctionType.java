/*
 * Lists remote engine functions, each with the ordered kinds of parameters it takes, as
 * ParameterType values.
 */
package com.zenriza.engine.core.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum  FunctionType {  
		testDeliveryConnection(ParameterType.deliveryName,ParameterType.configuration,ParameterType.connectionName),
		testConnection(ParameterType.driver,ParameterType.url,ParameterType.user,ParameterType.password),
		getAllThreads,getInetAddress(ParameterType.mapIpObject),
		getConnectedClient(ParameterType.lastAccessTime,ParameterType.lastAccessMethod),
		getMonitoringSummary,
		getDeliveryParams(ParameterType.deliveryName),
		scheduleDelivery(ParameterType.jobName,ParameterType.scheduleParameters,ParameterType.deliveryName,ParameterType.listSchedules,ParameterType.host,ParameterType.port,ParameterType.executionType);
		
		List<ParameterType> paramTypes = new ArrayList<ParameterType>();
		
		private FunctionType(ParameterType ...paramTypes) {
			if(paramTypes != null){
				// Arrays.asList returns a fixed-size list, so adding to paramTypes throws.
				this.paramTypes = Arrays.asList(paramTypes);
			}
		}
		
		/**
		 * Constants written without arguments, such as getAllThreads, resolve to this constructor
		 * rather than the varargs one, so their paramTypes is null, not empty.
		 */
		private FunctionType() {
			paramTypes = null;
		}
		
		
		
}
