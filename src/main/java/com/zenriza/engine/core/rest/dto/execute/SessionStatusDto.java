/*
 * Carries a session id and an integer session state under @JsonTypeElement; each one-argument
 * constructor fills one field and leaves the other null.
 */
package com.zenriza.engine.core.rest.dto.execute;

import com.zenriza.engine.core.json.annotation.JsonTypeElement;

@JsonTypeElement
public class SessionStatusDto {
	
	String sessionId;
    
	Integer sessionState;
	
	
	
	public SessionStatusDto() {		
	}
	
	public SessionStatusDto(String sessionId) {	
		this.sessionId = sessionId;
	}
	
	/**
	 * The int is boxed into sessionState, and sessionId stays null.
	 */
	public SessionStatusDto(int state) {
		this.sessionState = state;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getSessionState() {
		return sessionState;
	}

	public void setSessionState(Integer sessionState) {
		this.sessionState = sessionState;
	}
	
	
	

}
