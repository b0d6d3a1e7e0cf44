package com.ls.app.servicedata;

/**
 * Gson bean: one suggested user (getSuggestion). json_message carries the answer's "message", so
 * an answer without users still arrives as one entry.
 */
public class InfoSuggestions {

	public String json_message;

	private String id;
	private String first_name;
	private String age;
	private String distance;
	private String last_login;
	private String profile_image;

	public String getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getAge() {
		return age;
	}

	public String getDistance() {
		return distance;
	}

	public String getLast_login() {
		return last_login;
	}

	public String getProfile_image() {
		return profile_image;
	}
}
