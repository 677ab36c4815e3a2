/*
 * Defines the get/set contract for an action record: name, id, integer state, begin, end and
 * modification dates, type, iteration and a tolerated flag, plus toMap to export it as a map. It
 * extends Serializable, so implementations can be written with Java serialization.
 */
package com.zenriza.engine.core.common.objects2;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 
 * IActionDataExchangeExt : Action data exchange interface
 * 
 *          type variable : script, cmd, ...
 */

public interface IActionDataExchangeExt extends Serializable {

	public String getName();
	public void setName(String name);
	public String getId();
	public void setId(String id);
	public int getState();
	public void setState(int state);
	public Date getBeginDate();
	public void setBeginDate(Date beginDate);
	public Date getEndDate();
	public void setEndDate(Date endDate);
	public Date getModifDate();
	public void setModifDate(Date modifDate);
	
	public String getType();
	public void setType(String type);
	public int getIter();
	public void setIter(int iter);
	public boolean isTolerated();
	public void setTolerated(boolean tolerated);	

	public Map<String, Object> toMap();

}
