/*
 * Serializable record of one link's state, kept in public fields and filled either by the
 * six-argument constructor or field by field. The no-argument form leaves mandatory at 1, status
 * at 0 and previous state at -1. The two add methods replace, rather than append to, the single
 * condition strings.
 */
package com.zenriza.engine.core.common.objects;

import java.io.Serializable;
import java.util.Date;

public class LinkDataExchangeI implements Serializable{

	public String linkId = null;
	public int linkIter = 0;
	public Date linkDate = null;
	public String linkType = null;
	public int linkMandatory = 1;
	public int linkStatus = 0;

	public String linkCondition = null;
	public String linkExecutedCondition = null;
	public int linkPreviousState = -1;
	public Date linkPreviousDate;
	
	public LinkDataExchangeI(){
		
	}
	
	public LinkDataExchangeI(String id, int iter, Date date, String type, int mandatory, int status){
		linkId = id;
		linkIter = iter;
		linkDate = date;
		linkType = type;
		linkMandatory = mandatory;
		linkStatus = status;
	}


	public void addCondition(String cond){
		linkCondition = cond;
	}

	public void addExecutedCondition(String cond){
		linkExecutedCondition = cond;
	}

}
