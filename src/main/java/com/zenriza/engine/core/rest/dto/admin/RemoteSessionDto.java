/*
 * Describes one remote client session: host, user, session id, and start and last access times. It
 * is used for JSON and XML output and can be flattened into a plain map by toMap.
 */
package com.zenriza.engine.core.rest.dto.admin;

import com.zenriza.engine.core.json.annotation.DateFormatter;
import com.zenriza.engine.core.json.annotation.JsonTypeElement;
import com.zenriza.engine.core.rest.dto.DateAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@JsonTypeElement
public class RemoteSessionDto {

    private String clientHost;
    /**
     * Both dates use the shared JSON date formatter and DateAdapter when bound through JAXB.
     */
    @DateFormatter
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    private Date startDate;
    @DateFormatter
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    private Date lastAccess;
    private String remoteSessionId;
    private String user;
    /**
     * Defaults to false and is changed only through setLogRmi; no getter reads it back and toMap
     * leaves it out.
     */
    private boolean logRmi = false;

    public RemoteSessionDto() {
        super();
    }

    /**
     * Sets every field except logRmi, which stays false.
     */
    public RemoteSessionDto(String clientHost, Date startDate, Date lastAccess, String remoteSessionId, String user) {
        this.clientHost = clientHost;
        this.startDate = startDate;
        this.lastAccess = lastAccess;
        this.remoteSessionId = remoteSessionId;
        this.user = user;
    }

    public void setLogRmi(boolean b) {
        this.logRmi = b;
    }

    public String getClientHost() {
        return clientHost;
    }

    public void setClientHost(String clientHost) {
        this.clientHost = clientHost;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    public String getRemoteSessionId() {
        return remoteSessionId;
    }

    public void setRemoteSessionId(String remoteSessionId) {
        this.remoteSessionId = remoteSessionId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Produces exactly five entries keyed by the field names. Null fields are stored as null
     * values, and the Date objects are put in unformatted, so the annotations do not apply to this
     * map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("user", getUser());
        map.put("remoteSessionId", getRemoteSessionId());
        map.put("startDate", getStartDate());
        map.put("lastAccess", getLastAccess());
        map.put("clientHost", getClientHost());
        return map;
    }
}
