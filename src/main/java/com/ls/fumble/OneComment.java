package com.ls.fumble;

/**
 * One chat row: left is true for the other user's messages, image holds the sender's image url
 * and time the "yyyy-MM-dd HH:mm:ss" creation time.
 */
public class OneComment {

	public boolean left;
	public String comment;
	public String image;
	public String time;

	public OneComment(boolean left, String comment, String image, String time) {
		this.left = left;
		this.comment = comment;
		this.image = image;
		this.time = time;
	}
}
