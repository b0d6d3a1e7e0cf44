package com.ls.fumble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Posts the bundle to base_url plus the given endpoint off the UI thread and passes the parsed
 * reply, or null when the request fails, to onComplete on the UI thread.
 */
public abstract class GetsSartTask extends AsyncTask<Void, Void, Void> {

	Context mcontext;
	Bundle mbundle;
	String murl;
	JSONObject jsonObject;

	public GetsSartTask(Context context, Bundle bundle, String url) {
		mcontext = context;
		mbundle = bundle;
		murl = url;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String log_URL = mcontext.getResources().getString(R.string.base_url) + murl;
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
