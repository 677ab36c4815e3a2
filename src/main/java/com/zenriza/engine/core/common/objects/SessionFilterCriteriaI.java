package com.zenriza.engine.core.common.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Session Filter Criteria DTO object<br /> 
 *
 */
public class SessionFilterCriteriaI implements Serializable{
	
	/**
	 * Both dates are null unless set; the class puts no ordering rule between begin and end.
	 */
	Date sessBeginDate ;
	Date sessEndDate ;
	String  sessName ;
	/**
	 * The getter hands back the same list instance, so a caller's changes show up in this criteria
	 * object.
	 */
	ArrayList<Integer> lstStatus;
	/**
	 * Defaults to false; it marks whether sessName should be read as a complex regular expression
	 * rather than a plain name.
	 */
	boolean useComplexRegexpForName = false;
	
	/**
	 * @return useComplexRegexpForName
	 */
	public boolean getUseComplexRegexpForName(){
		return useComplexRegexpForName;
	}

	/**
	 * @param useComplexRegexpForName the new useComplexRegexpForName to set
	 */
	public void setUseComplexRegexpForName(boolean useComplexRegexpForName){
		this.useComplexRegexpForName = useComplexRegexpForName;
	}

	/**
	 * @return lstStatus
	 */
	public ArrayList<Integer> getLstStatus(){
		return lstStatus;
	}

	/**
	 * @param lstStatus the new lstStatus to set
	 */
	public void setLstStatus(ArrayList<Integer> lstStatus){
		this.lstStatus = lstStatus;
	}


	/**
	 * @return sessBeginDate
	 */
	public Date getSessBeginDate(){
		return sessBeginDate;
	}

	/**
	 * @param sessBeginDate the new sessBeginDate to set
	 */
	public void setSessBeginDate(Date sessBeginDate){
		this.sessBeginDate = sessBeginDate;
	}

	/**
	 * @return sessEndDate
	 */
	public Date getSessEndDate(){
		return sessEndDate;
	}

	/**
	 * @param sessEndDate the new sessEndDate to set
	 */
	public void setSessEndDate(Date sessEndDate){
		this.sessEndDate = sessEndDate;
	}

	/**
	 * @return sessName
	 */
	public String getSessName(){
		return sessName;
	}

	/**
	 * @param sessName the new sessName to set
	 */
	public void setSessName(String sessName){
		this.sessName = sessName;
	}

	

}
