/*
 * Holds purge criteria: status codes, a runtime name, a session count, a cutoff date, a host and
 * port, and session-name filters. The constructor flattens the nested purgeSessionName map into an
 * array in the map's iteration order. toMap rebuilds that map keyed by array position, and it
 * writes the other fields under the same keys the constructor reads.
 */
package com.zenriza.engine.core.rest.dto.schedule;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Purge criteria read from a map and written back by toMap.
 */
public class PurgeRulesDto {
	
	// purgeRules
	private int[] statusList;
	private String currentRuntime;
	private int nbSessions;
	private Date untilDate;
	private String host;
	private int port;
	private String[] sessionName; // filter
	
	
	
	/**
	 * purgeSessionName and purgeStatusList are dereferenced, and nbSessions and port are unboxed,
	 * so if any of these four is missing a NullPointerException is thrown. untilDate,
	 * currentRuntime and host may be absent.
	 */
	public PurgeRulesDto(Map<String, Object> rules) {
		@SuppressWarnings("unchecked")
		Map<String,Map<String,Object>> sessionNames=(Map<String,Map<String,Object>>)rules.get("purgeSessionName");
		sessionName=new String[sessionNames.size()];
		int cpt=0;
		// For example, values {filter:a}, {}, {filter:c} give [a, null, c], because an entry
		// without a filter key leaves its slot null.
		for (Map<String,Object> subMap:sessionNames.values()){
			if (subMap.containsKey("filter")) sessionName[cpt]=(String)subMap.get("filter");
			cpt++;
		}
		@SuppressWarnings("unchecked")
		List<Integer> statusL=(List<Integer>)rules.get("purgeStatusList");
		statusList =statusL.stream().mapToInt(i ->i).toArray();
		currentRuntime=(String)rules.get("currentRuntime");
		nbSessions=(Integer)rules.get("nbSessions");
		untilDate=(Date)rules.get("untilDate");
		host=(String)rules.get("host");
		port=(Integer)rules.get("port");
	}

	/**
	 * The session-name filters are written in their order, one entry each.
	 */
	public Map<String,Object> toMap(){
		Map<String,Object> map=new HashMap<>();
		Map<String,Map<String,Object>> sessionNames=new LinkedHashMap<>();
		for (int i=0;i<sessionName.length;i++){
			// For example, [a, null, c] becomes {0:{filter:a}, 1:{}, 2:{filter:c}}. A null slot is
			// written as an empty map, and the constructor reads that back as null.
			sessionNames.put(String.valueOf(i), sessionName[i]==null ? new HashMap<>() : Map.of("filter", sessionName[i]));
		}
		map.put("purgeSessionName", sessionNames);
		map.put("purgeStatusList", Arrays.stream(statusList).boxed().collect(Collectors.toList()));
		map.put("host", host);
		map.put("port", port);
		map.put("untilDate", untilDate);
		map.put("nbSessions", nbSessions);
		map.put("currentRuntime", currentRuntime);
		
		return map;
	}

}
