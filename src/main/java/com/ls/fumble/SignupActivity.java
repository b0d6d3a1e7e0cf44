/*
 * Collects an email and a password entered twice, checks them locally, and only then sends a
 * sign-up request through SignUpTask. The click handler copies the fields into email and password
 * before getBundleData reads them, so that order matters. On a "success" reply the login screen
 * opens with the server's description as an extra; any other reply shows its description as a
 * toast.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.ls.app.staticinfo.ValidationMethod;

import java.util.Dictionary;

public class SignupActivity extends Activity {

	EditText et_email,et_password,et_confirm_pw;

	Button bt_back,bt_signup;

	ProgressDialog logDialog;

	/**
	 * Hold the values from the last tap of sign-up; getBundleData reads email and password from
	 * here.
	 */
	String email,password,cm_pw;
	
	String abc;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.signup_activity);

		new HideKeyboard().setupUI(findViewById(R.id.rl_outer), this);

		logDialog = new ProgressDialog(this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		logDialog.setCancelable(false);

		et_email = (EditText)findViewById(R.id.et_email);
		et_password = (EditText)findViewById(R.id.et_password);
		et_confirm_pw = (EditText)findViewById(R.id.et_confirm_password);	
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_signup = (Button)findViewById(R.id.bt_signup);	



		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		bt_signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				email = et_email.getText().toString();
				password = et_password.getText().toString();
				cm_pw = et_confirm_pw.getText().toString();



				// Checks run in order and stop at the first failure, so only one toast shows; e.g.
				// an empty email fails here, while a valid email with password "1234567" fails the
				// length check because 7 < 8.
				if(email.length() == 0){

					showToast("Please Enter Your Email Address");
				}
				else if(email.length() != 0 && !ValidationMethod.emailValidation(email)){

					// Focus moves back to the email field only in this case.
					et_email.requestFocus();
					showToast("Please Enter Valid Email Address");
				}
				else if(password.length() == 0){

					showToast("Please Enter Your Password");
				}
				else if(password.length() < 8){

					showToast("Password Should be at least 8 Characters in Length");
				}
				else if(cm_pw.length() == 0){

					showToast("Confirm Password Can't be Blank");
				}
				else if(!password.equals(cm_pw)){

					showToast("Password and Confirm Password Should be Same");
				}
				else{
					if(CheckInternetConection.isInternetConnection(getApplicationContext())){
						logDialog.show();
						// SignupActivity.this is passed as context; SignUpTask reads the URL from
						// its resources.
						new SignUpTask(SignupActivity.this, getBundleData()) {

							@Override
							public void onComplete(Dictionary<String, String> msgResponse) {
								logDialog.dismiss();

								// The empty case covers a request that threw before anything was
								// filled in.
								if(msgResponse == null || msgResponse.isEmpty()){
									showToast("No response from server");
								}else{

									// Matched case-insensitively here, unlike the exact "success"
									// match in Share_Fragment and Suggestion.
									if(msgResponse.get("message").equalsIgnoreCase("success")){


										Intent i = new Intent(SignupActivity.this,LoginActivity.class);
										// With CLEAR_TOP, if LoginActivity is already in the task,
										// the activities above it, this one included, are cleared
										// and it receives the description extra.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("description",msgResponse.get("description"));
										startActivity(i);


									}
									else{
										showToast(msgResponse.get("description"));

									}

								}

							}
						}.execute();

					}
					else{

						DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), SignupActivity.this);
					}

				}

			}
		});


	}

	private void showToast(String msg){

		new MyCustomeToast().showToast(getApplicationContext(), msg);
	}	

	private Bundle getBundleData() {

		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("email_address", email);
		bundle.putString("password", password);
		
		// Marks a plain email sign-up; u_id is sent empty for this type.
		bundle.putString("signup_type", "normal");
		bundle.putString("u_id", "");
		
		return bundle;

	}

}
