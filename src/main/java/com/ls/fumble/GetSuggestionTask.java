/*
 * Posts the bundle to base_url plus url_getSuggestion on a background thread through
 * getPaymentHistorydata. The list of InfoSuggestions goes to the abstract onComplete on the UI
 * thread, which callers implement when they subclass it and call execute().
 */
package com.ls.fumble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ls.app.servicedata.InfoSuggestions;
import com.ls.app.webservices.GeneralWebService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GetSuggestionTask extends AsyncTask<Void , Void , Void>{

	Context mcontext;
	Bundle mbundle;
	/**
	 * Starts empty, so when the web call throws, onComplete receives this empty list instead of
	 * null.
	 */
	ArrayList<InfoSuggestions> data=new ArrayList<InfoSuggestions>();
	JSONObject jsonObject;
	public GetSuggestionTask(Context context, Bundle bundle){
		mcontext=context;
		mbundle=bundle;
	}
	@Override
	protected Void doInBackground(Void... params) {
		String log_URL=mcontext.getResources().getString(R.string.base_url)+mcontext.getResources().getString(R.string.url_getSuggestion);
		try {
			data = GeneralWebService.getPaymentHistorydata(log_URL, mbundle);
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
		onComplete(data);

	}
	
	public abstract void onComplete(ArrayList<InfoSuggestions> data);

}
