/*
 * Lets a user send a free-text partnership request to the server. onCreate reuses the report-issue
 * layout, relabels its title, hint and note text, and reads user_id from the saved user record in
 * the "NOMO" preferences. Submit checks the text, posts it with getBundleData through
 * UpdateDiscoverySettingTask, and closes the screen when the server answers with success.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomePartner extends Activity {
	/*
	 * This is the Became Partner screen. It reuse the ReportIssue layout.
	 */
	ImageButton bt_back;
	Button bt_submit;
	EditText et;
	TextView tv_title, tv;
	String issue;
	String user_id;
	ProgressDialog logDialog;
	private String data;
	private SharedPreferences prefeMain;
	/**
	 * Decoded saved user record; only its id is used on this screen.
	 */
	InfoProfileData infoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_issue);
		new HideKeyboard().setupUI(findViewById(R.id.rl_outer), this);

		logDialog = new ProgressDialog(this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		// Left at the default cancelable setting, so back can dismiss it while the request runs.
		logDialog.setIndeterminate(true);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		et = (EditText) findViewById(R.id.et_issue);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv = (TextView) findViewById(R.id.textView1);

		et.setHint("Write your details");
		tv_title.setText("Become a Partner");
		tv.setText("Detail is mailed to Fumble Team.");

		prefeMain = getSharedPreferences("NOMO", Context.MODE_PRIVATE);
		// user_id stays null when no record is saved.
		data = prefeMain.getString("UserData", null);

		if (data != null) {
			infoData = new Gson().fromJson(data, InfoProfileData.class);
			user_id = infoData.getId();
		}

		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is stored in issue because getBundleData reads that field when the task
				// is constructed.
				issue = et.getText().toString();

				// Only an empty field is rejected; a value of only spaces, such as "  ", has
				// length 2 and is sent.
				if (issue.length() == 0) {
					showToast("Please enter your details");
				} else {

					// When offline, a dialog is shown and the typed text is kept.
					if (CheckInternetConection.isInternetConnection(BecomePartner.this)) {
						logDialog.show();

						new UpdateDiscoverySettingTask(BecomePartner.this,
								getBundleData(),
								getResources().getString(
										R.string.url_becomepartner)) {

							@Override
							public void onComplete(JSONObject object) {
								logDialog.dismiss();

								if (object == null) {
									showToast("No response from server");
								} else {
									try {
										// On success the field is cleared, the server's
										// description is shown, and the screen closes; on failure
										// the description is shown and the text stays for another
										// try.
										if (object.getString("message").equals(
												"success")) {
											et.setText("");
											showToast(object
													.getString("description"));
											finish();
										} else {
											showToast(object
													.getString("description"));
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

						}.execute();
					} else {
						DialogClasses.showDialog1(
								getResources().getString(
										R.string.app_noConnection),
								getResources().getString(R.string.app_name),
								getResources().getString(R.string.btn_ok),
								BecomePartner.this);
					}
				}
			}
		});
	}

	private Bundle getBundleData() {
		/*
		 * Function to set the bundle. And send the data to AsyncTask class.
		 * AsynTask class will send the bundle to server as raw request. We send
		 * Api_key, user id and the details entered by the user.
		 */
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("detail", issue);
		return bundle;
	}

	private void showToast(String msg) {
		MyCustomeToast mct = new MyCustomeToast();
		mct.showToast(this, msg);
	}

}
