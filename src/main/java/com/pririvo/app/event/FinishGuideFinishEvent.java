package com.pririvo.app.event;

/**
 * Has no fields; the type alone identifies the event.
 */
public class FinishGuideFinishEvent {
	public FinishGuideFinishEvent(){}
}
