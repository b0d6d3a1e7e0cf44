package com.ls.app.servicedata;

import java.io.Serializable;

/**
 * Gson bean: one moment image (viewMatchMoment). Serializable so it can travel as an intent extra.
 */
public class InfoMyMoment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String moment;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getMoment() {
		return moment;
	}
}
