package com.pririvo.app.event;

/**
 * Posted when an interstitial of the given ad unit closes.
 */
public class InterstitialAdChoseEvent {
	public String adUnitId;

	public InterstitialAdChoseEvent(String adUnitId){
		this.adUnitId = adUnitId;
	}
}
