package com.zenriza.engine.core.common.objects;

import java.io.Serializable;
import java.util.Date;

/**
 * Class containing scheduler informations.
 * 
 */
public class EngineScheduleDetailI implements Serializable
{
	/**
	 * Type of scheduling. When initialized with a CRON trigger, type is set to
	 * SCHEDULE_TYPE_CRON_EXPRESSION.
	 */
	public static final int SCHEDULE_TYPE_CRON_EXPRESSION = 1;

	/**
	 * Type of scheduling. When initialized with a simple trigger, type is set to
	 * SCHEDULE_TYPE_SIMPLE_TRIGGER.
	 */
	public static final int SCHEDULE_TYPE_SIMPLE_TRIGGER = 2;

	// --------------------
	// Common members
	// --------------------

	/**
	 * Type of scheduling.
	 */
	public int executionType = 0;

	/**
	 * Date at which scheduling is to begin.
	 */
	public Date startTime = null;

	/**
	 * Date at which scheduling will stop.
	 */
	public Date endTime = null;

	/**
	 * Not set by any constructor here; stays null until assigned from outside.
	 */
	public Date nextExecution = null;

	// --------------------
	// Simple members
	// --------------------

	/**
	 * Number of time task will be execute.
	 */
	public int repeatCount = 0;

	/**
	 * Only printed for non-cron types; its unit is not fixed by this class.
	 */
	public long repeatInterval = 0;

	// --------------------
	// Cron members
	// --------------------

	public String cronExpression;

	// --------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param pExecutionType		integer type of execution.
	 * 								Refers to static variable "SCHEDULE_TYPE_..."
	 * 								Such as SCHEDULE_TYPE_CRON_EXPRESSION or SCHEDULE_TYPE_SIMPLE_TRIGGER
	 */	
	public EngineScheduleDetailI(int pExecutionType)
	{
		// Only the type is set; dates stay null and counts stay 0 until assigned.
		executionType = pExecutionType;
	}

	/**
	 * Constructor.
	 * 
	 * @param pExecutionType	type of execution.
	 * 							refers to pExecutionType static integer variable (cron or simple)
	 * @param pStartTime		scheduling start time.
	 * @param pEndTime			scheduling end date.
	 * @param pRepeatCount		number of repetitions.
	 * @param pRepeatInterval	interval of repetitions.
	 */
	public EngineScheduleDetailI(int pExecutionType, Date pStartTime, Date pEndTime,
			int pRepeatCount, long pRepeatInterval)
	{
		executionType = pExecutionType;
		startTime = pStartTime;
		endTime = pEndTime;
		repeatCount = pRepeatCount;
		repeatInterval = pRepeatInterval;
	}

	/**
	 * Constructor.
	 * 
	 * @param pExecutionType	type of execution.
	 * 							refers to pExecutionType static integer variable (cron or simple)
	 * @param pCronExpression	cron expression.
	 */
	public EngineScheduleDetailI(int pExecutionType, String pCronExpression)
	{
		// Start and end stay null, so printString shows "NULL" for both on a cron detail.
		executionType = pExecutionType;
		cronExpression = pCronExpression;
	}
	
	/**
	 * This method is called by the "toString" method.
	 * 
	 * @return a textual description of the scheduling
	 */
	public String printString()
	{
		String ret = "";

		// cron
		if (executionType == EngineScheduleDetailI.SCHEDULE_TYPE_CRON_EXPRESSION)
		{
			ret += "-- Cron Execution Type\n";
			try {
				ret += "Start time :        "
						+ (startTime == null ? "NULL" : startTime.toString()) + "\n";
			} catch (Exception e) {}
			
			try {
				ret += "End time :          "
						+ (endTime == null ? "NULL" : endTime.toString()) + "\n";
			} catch (Exception e) {}
			
			// A null expression prints as 'null' inside the quotes, not as NULL.
			ret += "Cron expression :   '" + cronExpression + "'\n";
		}
		else
		{
			ret += "-- Simple Execution Type\n";
			try {
				ret += "Start time :        "
						+ (startTime == null ? "NULL" : startTime.toString()) + "\n";
			} catch (Exception e) {}
			
			try {
				ret += "End time :          "
						+ (endTime == null ? "NULL" : endTime.toString()) + "\n";
			} catch (Exception e) {}
			
			ret += "Repeat count :      " + String.valueOf(repeatCount) + "\n";
			ret += "Repeat interval :   " + String.valueOf(repeatInterval) + "\n";
		}
		
		return ret;
	}
	
	@Override
	public String toString()
	{
		return this.printString();
	}

}
