/*
 * Uploads an image and a user id to the server as a multipart POST on a background thread and
 * hands the reply to a subclass. doInBackground builds the URL from base_url and URL_momentUpdate
 * and sends user_id, api_key and optional image bytes. It then copies message and description from
 * the JSON reply into data. onPostExecute passes data to the abstract onComplet on the UI thread.
 */
package com.ls.fumble;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChangeImageTask extends AsyncTask<Void, Void, Void> {

	byte[] buffer1;
	String mname;
	Context mcontext;
	/**
	 * Filled in doInBackground and read in onPostExecute; it is empty, not null, when the request
	 * or the parsing fails.
	 */
	Dictionary<String, String> data;
	String mtag;
	Bundle mbundle;

	/**
	 * tag is sent as user_id and name becomes the image file name; buffer may be null to send no
	 * image.
	 */
	public ChangeImageTask(Context context, String tag, byte[] buffer,
			String name) {
		mcontext = context;
		buffer1 = buffer;
		mtag = tag;
		mname = name;
	}

	@Override
	protected Void doInBackground(Void... params) {
		data = new Hashtable<String, String>();
		String log_URL = mcontext.getResources().getString(R.string.base_url)
				+ mcontext.getResources().getString(R.string.URL_momentUpdate);
		System.out.println(log_URL);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(log_URL);

		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			entity.addPart("user_id", new StringBody(mtag));
			entity.addPart("api_key", new StringBody(mcontext.getResources()
					.getString(R.string.api_key)));
			// Without bytes, the request carries only user_id and api_key.
			if (buffer1 != null) {
				// The file name is name plus ".png"; e.g. "42" gives "42.png".
				entity.addPart("profile_image", new ByteArrayBody(buffer1,
						mname + ".png"));
			}

			httppost.setEntity(entity);

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity httpentity = response.getEntity();
			String _res = EntityUtils.toString(httpentity);
			System.out.println(_res);
			JSONObject jsonObj = new JSONObject(_res);
			System.out.println(jsonObj);
			// Both branches store message and description, so onComplet sees the same two keys
			// either way; success is matched ignoring case.
			if (jsonObj.getString("message").equalsIgnoreCase("success")) {
				data.put("message", jsonObj.getString("message"));
				data.put("description", jsonObj.getString("description"));

			} else {
				data.put("message", jsonObj.getString("message"));
				data.put("description", jsonObj.getString("description"));
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} finally {
			// Shuts down the connection manager whether the request succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread, so onComplet may update views.
		onComplet(data);
	}

	public abstract void onComplet(Dictionary<String, String> result);
}
