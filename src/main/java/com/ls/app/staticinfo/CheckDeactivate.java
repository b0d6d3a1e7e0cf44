/*
 * Holds four public static strings shared app-wide; two start empty and two start null.
 */
package com.ls.app.staticinfo;

public class CheckDeactivate {

	public static String str_searchProList_deactivate = "";
	public static String str_myProList_deactivate = "";

	public static String json_message;
	public static String json_description;

}
