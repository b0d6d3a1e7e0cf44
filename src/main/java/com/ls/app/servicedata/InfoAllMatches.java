/*
 * Holds one matched user as Gson fills it from the server's JSON. Every field, age and distance
 * included, is kept as text and can only be read.
 */
package com.ls.app.servicedata;

/**
 * Gson bean: one row of the matches list (viewMatchesList).
 */
public class InfoAllMatches {

	/**
	 * Field names match the JSON keys, because the plain Gson instances used here map fields by
	 * name.
	 */
	private String to_id;
	private String first_name;
	private String last_name;
	private String age;
	private String distance;
	private String profile_image;

	public String getTo_id() {
		return to_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getAge() {
		return age;
	}

	public String getDistance() {
		return distance;
	}

	public String getProfile_image() {
		return profile_image;
	}
}
