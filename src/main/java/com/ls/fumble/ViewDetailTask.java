/*
 * Fetches view details in the background, posting the given bundle to the base_url plus
 * url_viewDetails resource URL. Callers subclass it, implement onComplete and call execute();
 * onComplete runs on the UI thread with the parsed reply.
 */
package com.ls.fumble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public abstract class ViewDetailTask extends AsyncTask<Void, Void, Void> {

	Context mcontext;
	Bundle mbundle;
	JSONObject jsonObject;

	public ViewDetailTask(Context context, Bundle bundle) {
		mcontext = context;
		mbundle = bundle;
		System.out.println(mbundle);
	}

	@Override
	protected Void doInBackground(Void... params) {
		String log_URL = mcontext.getResources().getString(R.string.base_url)+ mcontext.getResources().getString(R.string.url_viewDetails);
		try {
			// On MalformedURLException or IOException, jsonObject stays null, so onComplete
			// receives null and must handle it.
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

	public abstract void onComplete(JSONObject result);

}
