/*
 * Lets the signed-in user type an issue and post it together with their id and the api key.
 * Submitting checks the text, then connectivity, then sends the request through
 * UpdateDiscoverySettingTask. The reply's description appears as a toast, and the screen closes
 * only on success. Touching anywhere outside the text field hides the keyboard.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report_issue form: sends the typed issue to url_reportIssue and closes on success.
 */
public class ReportIssue extends Activity {

	EditText et;
	String user_id, issue;
	ProgressDialog logDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_issue);
		// This runs after setContentView because the tree under rl_outer must already exist for
		// listeners to be attached.
		new HideKeyboard().setupUI(findViewById(R.id.rl_outer), this);

		logDialog = new ProgressDialog(this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setCancelable(false);
		et = (EditText) findViewById(R.id.et_issue);
		((TextView) findViewById(R.id.tv_title)).setText("Report an Issue");
		((TextView) findViewById(R.id.textView1)).setText("Issue is mailed to Fumble Team.");

		// Without a stored profile, user_id is null and the post leaves the field out.
		String data = getSharedPreferences("NOMO", Context.MODE_PRIVATE).getString("UserData", null);
		if (data != null) {
			user_id = new Gson().fromJson(data, InfoProfileData.class).getId();
		}

		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				issue = et.getText().toString();
				// Only an empty field is refused. Text made only of spaces has a nonzero length
				// and is sent.
				if (issue.length() == 0) {
					showToast("Please enter your issue");
				} else if (!CheckInternetConection.isInternetConnection(ReportIssue.this)) {
					DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), ReportIssue.this);
				} else {
					logDialog.show();
					Bundle bundle = new Bundle();
					bundle.putString("api_key", getResources().getString(R.string.api_key));
					bundle.putString("user_id", user_id);
					bundle.putString("issue", issue);
					// The task puts base_url in front of url_reportIssue, posts off the UI thread
					// and calls onComplete on the UI thread.
					new UpdateDiscoverySettingTask(ReportIssue.this, bundle, getResources().getString(R.string.url_reportIssue)) {
						@Override
						public void onComplete(JSONObject object) {
							// The dialog is dismissed first, so every outcome, a parse error
							// included, closes it.
							logDialog.dismiss();
							try {
								if (object == null) {
									showToast("No response from server");
								} else if (object.getString("message").equals("success")) {
									showToast(object.getString("description"));
									// Finishing only on success keeps the typed text on screen
									// after a failure, so the user can resend it.
									finish();
								} else {
									showToast(object.getString("description"));
								}
							} catch (JSONException e) {
								// A reply missing message or description ends up here, and no
								// toast is shown.
								e.printStackTrace();
							}
						}
					}.execute();
				}
			}
		});
	}

	private void showToast(String msg) {
		new MyCustomeToast().showToast(this, msg);
	}
}
