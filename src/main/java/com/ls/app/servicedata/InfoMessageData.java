/*
 * Holds one chat message as read-only text fields that Gson fills from JSON keys with the same
 * names. The created time is kept unparsed.
 */
package com.ls.app.servicedata;

/**
 * Gson bean: one chat message (getMessageByUser, getMessageByDateTime).
 */
public class InfoMessageData {

	private String sender_id;
	private String message;
	private String sender_image;
	private String created;

	public String getSender_id() {
		return sender_id;
	}

	public String getMessage() {
		return message;
	}

	public String getSender_image() {
		return sender_image;
	}

	public String getCreated() {
		return created;
	}
}
