/*
 * Posts the bundle to base_url plus url_checkIfEmailExists on a background thread through
 * getLoginDataPost. The resulting JSONObject goes to the abstract onComplete on the UI thread,
 * which callers implement when they subclass it and call execute().
 */
package com.ls.fumble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public abstract class GetEmailExistTask extends AsyncTask<Void , Void , Void>{

	Context mcontext;
	Bundle mbundle;
	/**
	 * Stays null when the web call throws, so onComplete implementations must handle a null
	 * argument.
	 */
	JSONObject jsonObject;
	public GetEmailExistTask(Context context, Bundle bundle){
		mcontext=context;
		mbundle=bundle;
		System.out.println(mbundle);
	}
	@Override
	protected Void doInBackground(Void... params) {
		String log_URL=mcontext.getResources().getString(R.string.base_url)+mcontext.getResources().getString(R.string.url_checkIfEmailExists);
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
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		onComplete(jsonObject);

	}
	
	public abstract void onComplete(JSONObject jsonObject);

}
