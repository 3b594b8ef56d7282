/*
 * Maps each login state to an int from 0 (LOGGED_OUT) to 3 (LOGGED_IN); fromValue returns null for
 * any other int.
 */
package com.lanridex.consumer.util;

public enum UserState {
	LOGGED_OUT(0), 
	UNVERIFIED(1),
	COMPLETE_PROFILE(2),
	LOGGED_IN(3);

	private final int id;

	UserState(int id) { this.id= id; }
	public int getValue() {
		return id;
	}
	
	public static UserState fromValue(Integer value) {
		for (UserState v : values()) {
			if (v.getValue() == value) return v;
		}
		return null;
	}
}
