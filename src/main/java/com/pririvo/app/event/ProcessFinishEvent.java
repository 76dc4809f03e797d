package com.pririvo.app.event;

/**
 * A function page closed. processType: 0 clean, 1 boost, 2 saver, 3 security, 4 cpu.
 */
public class ProcessFinishEvent {
	public int processType;
	public String finishPage;
	public long processStartTime;

	public ProcessFinishEvent(int processType, long processStartTime, String finishPage){
		this.processType = processType;
		this.processStartTime = processStartTime;
		this.finishPage = finishPage;
	}
}
