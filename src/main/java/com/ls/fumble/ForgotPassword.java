/*
 * Shows a screen where the user asks for a password reset by email. A tap on the reset button
 * checks the typed address for emptiness, then format, then network access, and stops at the first
 * check that fails with a toast or dialog. When all pass, it shows a blocking progress dialog and
 * starts a ForgotPasswordTask with the API key and address. The task's callback closes the dialog
 * and reports the server's description, and it closes the screen only on success.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.ls.app.staticinfo.ValidationMethod;

import java.util.Dictionary;

public class ForgotPassword extends Activity{

	
	EditText et_email;
	Button bt_back,bt_signup;
	String email;
	ProgressDialog logDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, because Android rejects window features
		// requested after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.forgot_password);

		new HideKeyboard().setupUI(findViewById(R.id.rl_outer), this);

		logDialog = new ProgressDialog(this);
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot hide the dialog while the request runs; only the
		// onComplete callback dismisses it.
		logDialog.setCancelable(false);


		et_email = (EditText) findViewById(R.id.et_email);
		bt_back = (Button) findViewById(R.id.bt_back);
		// The field named bt_signup holds the button that starts the reset request.
		bt_signup = (Button) findViewById(R.id.bt_forgot_pw);

		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		bt_signup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The address is stored in a field because getBundleData reads it, so this
				// assignment must come before the task is built.
				email = et_email.getText().toString();
				
				
				if(email.length() == 0)
		        {
		            showToast("Please Enter Your Email Address");
		        }
		        else if(email.length()!=0 && !ValidationMethod.emailValidation(email))
		        {   et_email.requestFocus();
		            showToast("Please Enter Valid Email Address");
		        }
		        //check internet connection
		        else if(CheckInternetConection.isInternetConnection(getApplicationContext()))
		        {
		            logDialog.show();
		            new ForgotPasswordTask(ForgotPassword.this,getBundleData()){

		                @Override
		                public void onComplete(Dictionary<String, String> msgResponse) {
		                    logDialog.dismiss();
		                    // An empty dictionary arrives when the web call threw, since the task
		                    // keeps its initial empty Hashtable, so that case lands in the
		                    // no-response branch.
		                    if (msgResponse!=null && !msgResponse.isEmpty())
		                    {if (msgResponse.get("message").equalsIgnoreCase("success")){

		                    	showToast(msgResponse.get("description"));
			                    // The screen closes only on success; on any other message it stays
			                    // open so the user can correct the address and retry.
			                    finish();	
		                        }
		                        else{
		                        	showToast(msgResponse.get("description"));	

		                        }}else{
		                            showToast( "No response from server");
		                        }
		                }

		            }.execute();
		        }else
		        {
		            // A missing connection gets a modal dialog rather than a toast, and no request
		            // is started.
		            DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
		                    getResources().getString(R.string.app_name),
		                    getResources().getString(R.string.btn_ok), ForgotPassword.this);
		        }
				
			
			}
		});
	}
	
	private void showToast(String msg){
        MyCustomeToast myCustomeToast = new MyCustomeToast();
        myCustomeToast.showToast(getApplicationContext(), msg);
    }
	
	 /**
	  * Builds the POST parameters from the api_key resource and the email field, which the click
	  * handler sets just before calling this.
	  */
	 private Bundle getBundleData(){
	        Bundle bundle=new Bundle();
	        bundle.putString("api_key", getResources().getString(R.string.api_key));
	        bundle.putString("email_address",email);

	        return bundle;
	    }
    
}
