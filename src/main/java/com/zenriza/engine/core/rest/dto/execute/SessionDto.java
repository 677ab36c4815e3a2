/*
 * Holds the settings for one session run: log levels, links to a parent session, repository and
 * configuration names, execution and launch modes, guest host and runtime address, and a map of
 * variables. Every field is package-private with a plain getter and setter, and the class carries
 * @JsonTypeElement. Two derived accessors each choose between a pair of fields, so callers reading
 * through them see whichever field of the pair was filled.
 */
package com.zenriza.engine.core.rest.dto.execute;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

import java.util.Map;

@JsonTypeElement
public class SessionDto {
    
	Integer logLevel;
	
	Integer parentLogLevel;
	
	Integer parentSessionIter;
	
	String repository;	
	
	String sessionName;
	
	String configuration;
	
	String parentSessionId;
	
	/**
	 * getRepoName reads this field ahead of repository.
	 */
	String dir;
	
	/**
	 * computeSessname reads this field ahead of sessionName.
	 */
	String sessName;
	
	String executionMode;
	
	String guestHost;
	
	String launchMode;	
	
	String fileName;

	String guestRuntimeHost;
	
	Integer guestRuntimePort;
	
    /**
     * The setter stores the given reference and the getter returns it, so changes made through
     * either side are shared.
     */
    Map<String, String> variables;
	
	
	
	public Integer getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(Integer logLevel) {
		this.logLevel = logLevel;
	}

	public Integer getParentLogLevel() {
		return parentLogLevel;
	}

	public void setParentLogLevel(Integer parentLogLevel) {
		this.parentLogLevel = parentLogLevel;
	}

	public Integer getParentSessionIter() {
		return parentSessionIter;
	}

	public void setParentSessionIter(Integer parentSessionIter) {
		this.parentSessionIter = parentSessionIter;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getParentSessionId() {
		return parentSessionId;
	}

	public void setParentSessionId(String parentSessionId) {
		this.parentSessionId = parentSessionId;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSessName() {
		return sessName;
	}

	public void setSessName(String sessName) {
		this.sessName = sessName;
	}

	public String getExecutionMode() {
		return executionMode;
	}

	public void setExecutionMode(String executionMode) {
		this.executionMode = executionMode;
	}

	public String getGuestHost() {
		return guestHost;
	}

	public void setGuestHost(String guestHost) {
		this.guestHost = guestHost;
	}

	public String getLaunchMode() {
		return launchMode;
	}

	public void setLaunchMode(String launchMode) {
		this.launchMode = launchMode;
	}

	
	
	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, String> variables) {
		this.variables = variables;
	}
	
	/**
	 * Only a null dir falls through to repository. For example, dir "d" with repository "r" gives
	 * "d". With both null the result is null.
	 */
	public String getRepoName() {
		if (getDir() != null) return getDir();
		return getRepository();
	}
	
	/**
	 * Uses the same null-first rule as getRepoName: sessName when it is non-null, otherwise
	 * sessionName, which may itself be null.
	 */
	public String computeSessname() {
		if (getSessName() != null ) return getSessName();
		return getSessionName();
	}
	
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getGuestRuntimeHost() {
		return guestRuntimeHost;
	}

	public void setGuestRuntimeHost(String guestRuntimeHost) {
		this.guestRuntimeHost = guestRuntimeHost;
	}

	public Integer getGuestRuntimePort() {
		return guestRuntimePort;
	}

	public void setGuestRuntimePort(Integer guestRuntimePort) {
		this.guestRuntimePort = guestRuntimePort;
	}    
	
	
	

}
