/*
 * Posts a sign-up request on a background thread and hands the reply, as a dictionary, to a
 * subclass through onComplete on the UI thread. The URL is base_url plus url_signup from
 * resources, and the bundle supplies the form fields. msgResponse starts as an empty Hashtable, so
 * a MalformedURLException or IOException leaves it empty.
 */
package com.ls.fumble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Dictionary;
import java.util.Hashtable;

public abstract class SignUpTask extends AsyncTask<Void, Void, Void>{

	Bundle mbundle;

	Context mcontext;

	Dictionary<String, String> msgResponse = new Hashtable<String, String>();


	public SignUpTask(Context context, Bundle bundle) {

		mcontext = context;
		mbundle = bundle;
	}





	@Override
	protected Void doInBackground(Void... params) {

		String log_URL = mcontext.getResources().getString(R.string.base_url)+mcontext.getResources().getString(R.string.url_signup);


		try {
			msgResponse = GeneralWebService.registerUserPost(log_URL, mbundle);
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}             


		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		onComplete(msgResponse);
	}


	/**
	 * Receives the reply dictionary, which may be empty; SignupActivity checks for both null and
	 * empty.
	 */
	abstract public void onComplete(Dictionary<String, String> msgResponse); 

}
