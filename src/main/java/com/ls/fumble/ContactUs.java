/*
 * Lets the signed-in user send a query to the server. On creation it fills the name field and
 * email label from the "UserData" JSON in the "NOMO" preferences, and keeps user_id and email for
 * the request. Submit reads the name and query and requires both to be non-empty. When online, it
 * shows the shared progress dialog and starts an UpdateDiscoverySettingTask with the contact-us
 * URL, whose onComplete override dismisses the dialog and reports the server's reply.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class ContactUs extends Activity {

	Button bt_submit;
	ImageButton bt_back;
	EditText et,et_name;
	String query;
	TextView tv_email;
	ProgressDialog logDialog;
	InfoProfileData infoData;
	String user_id;
	String email,name;
	private String data;
	private SharedPreferences prefeMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us);
		new HideKeyboard().setupUI(findViewById(R.id.rl_outer), ContactUs.this);
		logDialog = new ProgressDialog(ContactUs.this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until onComplete dismisses it.
		logDialog.setCancelable(false);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		et = (EditText) findViewById(R.id.et_issue);
		prefeMain = getSharedPreferences("NOMO", Context.MODE_PRIVATE);
		data = prefeMain.getString("UserData", null);

     	et_name = (EditText) findViewById(R.id.et_name);
     	tv_email = (TextView) findViewById(R.id.et_email);
		if (data != null) {
			infoData = new Gson().fromJson(data, InfoProfileData.class);
			user_id = infoData.getId();
			// The name is prefilled only when a first name exists; the last name is appended after
			// a space.
			if(infoData.getFirst_name()!=null && infoData.getFirst_name().length()!=0)
				et_name.setText(infoData.getFirst_name()+" "+infoData.getLast_name());
			tv_email.setText(infoData.getEmail_address());
			// The email sent is this saved one, so it stays null when no user data is saved.
			email=infoData.getEmail_address();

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
				query=et.getText().toString();
				name=et_name.getText().toString();

				// The name is checked before the query, so an empty name is reported even when the
				// query is empty too.
				if(name.length()==0)
					showToast("Please enter your name");
				else if(query.length()==0)
					showToast("Please enter your query");
				else{
					if (CheckInternetConection.isInternetConnection(ContactUs.this)) {
						logDialog.show();
						// The Bundle is built now, from the name and query just read in this
						// click.
						new UpdateDiscoverySettingTask(ContactUs.this,getBundleData(),getResources().getString(R.string.url_contactUs)) {
							@Override
							public void onComplete(JSONObject response) {
								logDialog.dismiss();
								if (response == null) {
									showToast("No response from server");	
								} else {
									try {
										// The match is exact, so only a lowercase "success" counts
										// as success.
										if (response.getString("message").equals("success")) {
											et.setText("");	
											showToast( response.getString("description"));


											// On success the query field is cleared, the server's
											// description is shown, and the activity closes.
											finish();
										} else {
											showToast(response.getString("description"));
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}.execute();
					}
					else
					{
						DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok) ,ContactUs.this);
					}
				}



			}
		});
	}

	/*
	 *  This method to get bundle
	 */
	private Bundle getBundleData()
	{	

		Bundle bundle=new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		bundle.putString("name", name);
		bundle.putString("email", email);
		bundle.putString("query", query);


		return bundle;
	}
	/** This method to show toast */
	private void showToast(String msg) {
		new MyCustomeToast().showToast(ContactUs.this, msg);
	}
}
