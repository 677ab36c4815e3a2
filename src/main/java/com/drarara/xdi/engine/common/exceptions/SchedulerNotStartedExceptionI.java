package com.drarara.xdi.engine.common.exceptions;

/**
 * Signals that the Scheduler is not started.
 */
public class SchedulerNotStartedExceptionI extends EngineExceptionI {
	private static final String BASE_MESSAGE =Messages.getString("SchedulerNotStartedExceptionI.0"); //$NON-NLS-1$

	private static final long serialVersionUID = 6025197227801863706L;

	public SchedulerNotStartedExceptionI() {
		// Sets the exception type to -80 together with the localized base message.
		super(BASE_MESSAGE,-80);
	}						
}
