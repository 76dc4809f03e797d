package com.pririvo.app.event;

/**
 * Posted when a package is removed; pkgName is the removed package.
 */
public class AppUninstallEvent {
	public String pkgName;

	public AppUninstallEvent(String pkgName){
		this.pkgName = pkgName;
	}
}
