package com.ls.app.staticinfo;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs with one button that closes them.
 */
public class DialogClasses {

	/**
	 * Stays until its button is pressed.
	 */
	public static void showDialog1(String message, String title, String button, Context context) {
		show(message, title, button, context, false);
	}

	/**
	 * Can also be closed with back or a touch outside.
	 */
	public static void showDialog2(String message, String title, String button, Context context) {
		show(message, title, button, context, true);
	}

	private static void show(String message, String title, String button, Context context, boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(button, null).show();
	}
}
