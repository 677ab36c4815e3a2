/*
 * Serializable holder for an action's name, identifier, state code and begin, end and modification
 * dates, filled by the full constructor or by direct field assignment.
 */
package com.zenriza.engine.core.common.objects;

import java.io.Serializable;
import java.util.Date;

public class ActionDataExchangeI implements Serializable
{
	public String name;
	public String Id;
	public int state;
	public Date beginDate;
	public Date endDate;
	public Date modifDate;
	
	public ActionDataExchangeI() {}

	/**
	 * Stores each argument in its field; the Date references are kept, not copied.
	 */
	public ActionDataExchangeI(String pname, String pId, int pstate, Date pbeginDate,
			Date pendDate, Date pmodifDate) {
		name = pname;
		Id = pId;
		state = pstate;
		
		beginDate = pbeginDate;
		endDate = pendDate;
		modifDate = pmodifDate;		
	}	
}
