/*
 * Reuses the report_issue layout as a suggestion form: it relabels the hint, title and note, then
 * sends the typed text and the stored user id through UpdateDiscoverySettingTask to the
 * url_suggestion address. The id comes from the "UserData" profile read in onCreate; getBundleData
 * reads user_id and issue, which the submit handler sets just before the call. On a "success"
 * reply the field is cleared, the server's description is shown and the screen closes; on any
 * other reply only the description is shown.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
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

public class Suggestion extends Activity{

	ImageButton bt_back;
	Button bt_submit;
	EditText et;
	
	TextView tv_title;
	TextView tv;
	
	String user_id;
	String issue;
	
	private String data;
	
	InfoProfileData infoData;
	private SharedPreferences prefeMain;
	
	
	ProgressDialog logDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.report_issue);

		new HideKeyboard().setupUI(findViewById(R.id.rl_outer), this);


		logDialog = new ProgressDialog(this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		logDialog.setCancelable(false);


		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_submit = (Button)findViewById(R.id.bt_submit);

		et = (EditText)findViewById(R.id.et_issue);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		tv = (TextView)findViewById(R.id.textView1);

		// These texts replace those set in the layout, so the same layout serves this form.
		et.setHint("Write your suggestion");

		tv_title.setText("Suggestion");
		
		tv_title.setTypeface(null, Typeface.BOLD);

		tv.setText("Suggestion is mailed to Fumble Team.");
		
		prefeMain = getSharedPreferences("NOMO",
				Context.MODE_PRIVATE);
		//user input details
		data = prefeMain.getString("UserData", null);

		// Without a profile, user_id stays null and goes into the bundle as null.
		if(data != null){

			Gson gson = new Gson();
			infoData = gson.fromJson(data, InfoProfileData.class);

			user_id = infoData.getId();
		}		

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				issue = et.getText().toString();

				// Only empty text is rejected; text made only of spaces passes.
				if(issue.length() == 0){

					showToast("Please enter your suggestion");
				}
				else{
					if(CheckInternetConection.isInternetConnection(Suggestion.this)){
						logDialog.show();
						// This caller supplies the URL string; the task's onComplete receives the
						// reply object or null.
						new UpdateDiscoverySettingTask(Suggestion.this, getBundleData(), getResources().getString(R.string.url_suggestion)) {

							@Override
							public void onComplete(JSONObject object) {
								logDialog.dismiss();

								if(object == null){

									showToast("No response from server");
								}
								else{
									try {

										// Exact, case-sensitive match on "success".
										if(object.getString("message").equals("success")){
											et.setText("");
											showToast(object.getString("description"));
											finish();
										}else{
											showToast(object.getString("description"));
										}

									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}


							}
						}.execute();		
					}else{

						DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), Suggestion.this);
					}
				}



			}
		});

	}

	private Bundle getBundleData() {

		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("suggestion", issue);

		return bundle;

	}
	/**
	 * Uses the activity itself as context, whereas SignupActivity passes the application context.
	 */
	private void showToast(String msg){

		new MyCustomeToast().showToast(this, msg);
	}	
}
