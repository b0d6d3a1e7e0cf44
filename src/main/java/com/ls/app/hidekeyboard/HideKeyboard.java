/*
 * Walks a view tree depth first and gives every view except text fields a touch listener that
 * hides the soft keyboard from whichever view holds focus.
 */
package com.ls.app.hidekeyboard;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches anything but a text field.
 */
public class HideKeyboard {

	public void setupUI(View view, final Activity activity) {
		if (view == null) {
			return;
		}
		// Text fields get no listener, so touching one still brings up the keyboard. A ViewGroup
		// that is not a text field gets a listener and is still recursed into below.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View focus = activity.getCurrentFocus();
					if (focus != null) {
						InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
					// Returning false leaves the touch unconsumed, so the view still handles its
					// own clicks and scrolling.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setupUI(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
