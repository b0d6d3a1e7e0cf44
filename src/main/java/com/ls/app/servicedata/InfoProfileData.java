/*
 * Mirrors the user's profile JSON for Gson and is read back from the stored copy by the screens
 * that need the user id. Fields that have only getters, such as id and email_address, are filled
 * only by Gson. The location and search settings have only setters, so they can be written into
 * JSON produced from this object but are never read back through it. Counts such as new_matches,
 * messages and moment_likes are kept as text, not numbers.
 */
package com.ls.app.servicedata;

/**
 * Gson bean: the logged-in user's profile, kept as JSON under "UserData" in the "NOMO"
 * preferences. is_login is set by the app, not by the server.
 */
public class InfoProfileData {

	/**
	 * Screens send this id as user_id, and sometimes as other_user_id, in their requests.
	 */
	private String id;
	private String email_address;
	private String password;
	private String first_name;
	private String last_name;
	private String gender;
	private String date_of_birth;
	private String short_description;
	private String profile_image;
	/**
	 * Coordinates are stored as strings, so callers convert them before doing any arithmetic.
	 */
	private String latitude;
	private String longitude;
	private String distance;
	private String intrest;
	private String start_age;
	private String end_age;
	private String new_matches;
	private String messages;
	private String moment_likes;
	/**
	 * This is a Boolean rather than a boolean, so profile JSON without is_login leaves it null,
	 * and any code that unboxes it has to allow for that.
	 */
	private Boolean is_login;

	public String getId() {
		return id;
	}

	public String getEmail_address() {
		return email_address;
	}

	public String getPassword() {
		return password;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDate_of_birth() {
		return date_of_birth;
	}

	public void setDate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setIntrest(String intrest) {
		this.intrest = intrest;
	}

	public void setStart_age(String start_age) {
		this.start_age = start_age;
	}

	public void setEnd_age(String end_age) {
		this.end_age = end_age;
	}

	public String getNew_matches() {
		return new_matches;
	}

	public void setNew_matches(String new_matches) {
		this.new_matches = new_matches;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public String getMoment_likes() {
		return moment_likes;
	}

	public void setMoment_likes(String moment_likes) {
		this.moment_likes = moment_likes;
	}

	public Boolean getIs_login() {
		return is_login;
	}

	public void setIs_login(Boolean is_login) {
		this.is_login = is_login;
	}
}
