/*
 * Shows the message as a short toast on the given context. Callers create an instance for each
 * call.
 */
package com.ls.app.staticinfo;

import android.content.Context;
import android.widget.Toast;

public class MyCustomeToast {

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
