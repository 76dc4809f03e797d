package com.pririvo.app.event;

/**
 * Asks the running-app screen to clean in the app itself; isAutoClean picks a random subset.
 */
public class CleanInAppEvent {
	public boolean isAutoClean;

	public CleanInAppEvent(boolean isAutoClean){
		this.isAutoClean = isAutoClean;
	}
}
