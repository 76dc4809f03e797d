package com.pririvo.locker;

/**
 * Has no fields; the type alone identifies the event.
 */
public class PermissionActivityBackEvent {
	public PermissionActivityBackEvent(){}
}
