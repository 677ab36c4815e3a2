/*
 * Declares a serializable read-write contract for an action's run record, covering its identity,
 * state, timing and repetition counters, with toMap returning a String-keyed map form.
 */
package com.zenriza.engine.core.common.objects2;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public interface IActionDataExchange extends Serializable{
	public String getId();
	public void setId(String id);
	public int getState() ;
	public void setState(int state) ;
	public Date getBeginDate();
	public void setBeginDate(Date beginDate);
	public Date getEndDate();
	public void setEndDate(Date endDate);
	public Date getModifDate();
	public void setModifDate(Date modifDate);
	public void setName(String name);
	public String getName() ;
	public Map<String,Object> toMap();
	public int getNbExecution();
	public boolean isBeginAction();
	public void setNbExecution(int nbExecution);
	public void setBeginAction(boolean beginAction);
	public int getIteration() ;
	public void setIteration(int iteration) ;
}
