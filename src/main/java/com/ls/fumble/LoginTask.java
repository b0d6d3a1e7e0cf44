/*
 * Runs a login POST off the UI thread and hands the JSON reply to the abstract onComplete, which
 * onPostExecute calls on the UI thread. The URL is the base_url resource followed by url_login.
 */
package com.ls.fumble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public abstract class LoginTask extends AsyncTask<Void, Void, Void> {

	Context mcontext;
	Bundle mbundle;
	/**
	 * Left null when getLoginDataPost throws, so onComplete then receives null.
	 */
	JSONObject jsonObject;
	
	public LoginTask(Context context, Bundle bundle) {
		mcontext = context;
		mbundle = bundle;
	}

	@Override
	protected Void doInBackground(Void... params) {

		String log_URL = mcontext.getResources().getString(R.string.base_url)+mcontext.getResources().getString(R.string.url_login);
		try {
			jsonObject = GeneralWebService.getLoginDataPost(log_URL, mbundle);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		onComplete(jsonObject);
	}
	
	public abstract void onComplete(JSONObject jsonObject);
}
