/*
 * Mutable, serializable holder for one link: id, iteration, date, type, mandatory and status
 * integers, plus two condition strings. It is filled either through the six-argument constructor
 * or through setters, and the add methods simply overwrite the condition strings.
 */
package com.zenriza.engine.core.common.objects2;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * LinkDataExchange.java : Link object
 *
 */

public class LinkDataExchange implements Serializable, ILinkDataExchange {

	private String linkId = null;
	private int linkIter = 0;
	private Date linkDate = null;
	private String linkType = null;
	/**
	 * A link built with the no-arg constructor is mandatory (1) by default; the six-argument
	 * constructor overwrites this with its argument.
	 */
	private int linkMandatory = 1;
	private int linkStatus = 0;
	
	public String getLinkId() { return linkId; };
	public void setLinkId(String id) { this.linkId = id; };
	public int getLinkIter() { return linkIter; };
	public void setLinkIter(int iter) { this.linkIter = iter; };
	public Date getLinkDate() { return linkDate; };
	public void setLinkDate(Date modif) { this.linkDate = modif; };
	public String getLinkType() { return linkType; };
	public void setLinkType(String type) { this.linkType = type; };
	public int getLinkMandatory() { return this.linkMandatory; };
	public void setLinkMandatory(int mandatory) { this.linkMandatory = mandatory; }; 
	public int getLinkStatus() { return this.linkStatus; }; 
	public void setLinkStatus(int status) { this.linkStatus = status; }; 
	public String getLinkCondition() { return this.linkCondition; };
	public void setLinkCondition(String type) { this.linkCondition = type; };
	public String getLinkExecutedCondition() { return this.linkExecutedCondition; };
	public void setLinkExecutedCondition(String type) { this.linkExecutedCondition = type; };	
	
	
	/**
	 * Neither constructor sets the two condition fields, so they stay null until a setter or an
	 * add method fills them.
	 */
	private String linkCondition = null;

	private String linkExecutedCondition = null;

	public LinkDataExchange() {};

	public LinkDataExchange(String id, int iter, Date date, String type, int mandatory, int status) {
		this.linkId = id;
		this.linkIter = iter;
		this.linkDate = date;
		this.linkType = type;
		this.linkMandatory = mandatory;
		this.linkStatus = status;
	}

	/**
	 * Replaces rather than appends: addCondition("a") followed by addCondition("b") leaves
	 * linkCondition "b"; addExecutedCondition works the same way.
	 */
	public void addCondition(String cond) {
		this.linkCondition = cond;
	}

	public void addExecutedCondition(String cond) {
		this.linkExecutedCondition = cond;
	}

}
