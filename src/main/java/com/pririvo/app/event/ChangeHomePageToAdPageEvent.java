package com.pririvo.app.event;

/**
 * Type: 0 clean, 1 boost, 2 saver, 3 security, 4 cpu.
 */
public class ChangeHomePageToAdPageEvent {
	private int type;

	public ChangeHomePageToAdPageEvent(int type){
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
