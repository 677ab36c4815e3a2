/*
 * Holds version strings for six engine components. It converts them to and from a string-keyed map
 * whose keys match the field names, so toMap output can be fed back to the map constructor.
 */
package com.zenriza.engine.core.rest.dto.common;

import java.util.HashMap;
import java.util.Map;

/**
 * DTO for engine version
 */
public class EngineVersion {

    /**
     * The no-argument constructor leaves all six null, while the map constructor turns missing
     * keys into an empty string.
     */
    private String runtime;
    private String scheduler;
    private String common;
    private String action;
    private String command;
    private String api;

    public EngineVersion() {
    }

    public EngineVersion(String runtime, String scheduler, String common, String action, String command, String api) {
        this.runtime = runtime;
        this.scheduler = scheduler;
        this.common = common;
        this.action = action;
        this.command = command;
        this.api = api;
    }

    /**
     * Each value is cast to String, so a non-string value under any of the six keys throws
     * ClassCastException. A null map throws NullPointerException on the first lookup.
     */
    public EngineVersion(Map<String, Object> map) {
        this.runtime = (String) map.getOrDefault("runtime", "");
        this.scheduler = (String) map.getOrDefault("scheduler", "");
        this.common = (String) map.getOrDefault("common", "");
        this.action = (String) map.getOrDefault("action", "");
        this.command = (String) map.getOrDefault("command", "");
        this.api = (String) map.getOrDefault("api", "");
    }

    /**
     * Always writes all six keys, null values included; a default-constructed instance yields six
     * null entries.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("runtime", getRuntime());
        map.put("scheduler", getScheduler());
        map.put("common", getCommon());
        map.put("action", getAction());
        map.put("command", getCommand());
        map.put("api", getApi());
        return map;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getScheduler() {
        return scheduler;
    }

    public void setScheduler(String scheduler) {
        this.scheduler = scheduler;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
