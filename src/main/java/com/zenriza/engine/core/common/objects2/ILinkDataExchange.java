/*
 * Get/set contract for a link record: id, iteration, date, type, integer mandatory and status
 * flags, and a condition and an executed condition, each held as one string.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.Date;

/**
 * 
 * ILinkDataExchange.java : Link object interface
 *
 */

public interface ILinkDataExchange {
	
	public String getLinkId();
	public void setLinkId(String id);
	public int getLinkIter();
	public void setLinkIter(int iter);
	public Date getLinkDate();
	public void setLinkDate(Date modif);
	public String getLinkType();
	public void setLinkType(String type);
	public int getLinkMandatory();
	public void setLinkMandatory(int type);
	public int getLinkStatus();
	public void setLinkStatus(int type);
	public String getLinkCondition();
	public void setLinkCondition(String type);
	public String getLinkExecutedCondition();
	public void setLinkExecutedCondition(String type);
	
	/**
	 * In LinkDataExchange both add methods replace the stored string, so they behave like the
	 * matching setters.
	 */
	public void addCondition(String condition);
	public void addExecutedCondition(String condition);
}
