/*
 * post turns a Bundle's string values into a UTF-8 form body, sends it with HttpURLConnection and
 * returns the reply text. getLoginDataPost parses that text as a JSON object, and the other public
 * methods build on it: registerUserPost keeps only message and description as text, and
 * getPaymentHistorydata turns a description array into suggestion beans. getGroupData and
 * CreateGroup just delegate. Network failures propagate as IOException, while unparsable replies
 * become null or empty results.
 */
package com.ls.app.webservices;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ls.app.servicedata.InfoSuggestions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a bundle's strings as form fields and reads the server's JSON answer
 * {"message": ..., "description": ...}. Must be called off the UI thread.
 */
public class GeneralWebService {

	private static String post(String url, Bundle bundle) throws MalformedURLException, IOException {
		StringBuilder body = new StringBuilder();
		for (String key : bundle.keySet()) {
			String value = bundle.getString(key);
			// Bundle.getString gives null for missing or non-string values, so these are skipped:
			// a null user_id is left out of the body rather than sent empty.
			if (value == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			// {first_name=Zoë} becomes first_name=Zo%C3%AB. Pairs are joined with & in keySet
			// iteration order.
			body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Statuses of 400 and above read the error stream, so a JSON error body still reaches the
		// caller.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// A null error stream leaves the text empty, which the JSON parse then rejects.
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		connection.disconnect();
		// The text is decoded once at the end, so a multi-byte character split across two reads
		// still decodes correctly.
		return bytes.toString("UTF-8");
	}

	/**
	 * Returns the parsed answer, or null when it is not JSON.
	 */
	public static JSONObject getLoginDataPost(String url, Bundle bundle) throws MalformedURLException, IOException {
		try {
			return new JSONObject(post(url, bundle));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONObject getGroupData(String url, Bundle bundle) throws MalformedURLException, IOException {
		return getLoginDataPost(url, bundle);
	}

	/**
	 * Returns "message" and "description" as text; empty when the answer is not usable.
	 */
	public static Dictionary<String, String> registerUserPost(String url, Bundle bundle) throws MalformedURLException, IOException {
		Dictionary<String, String> msgResponse = new Hashtable<String, String>();
		JSONObject json = getLoginDataPost(url, bundle);
		// Both keys are filled only when message is present. A missing description becomes an
		// empty string through optString.
		if (json != null && json.has("message")) {
			msgResponse.put("message", json.optString("message"));
			msgResponse.put("description", json.optString("description"));
		}
		return msgResponse;
	}

	public static Dictionary<String, String> CreateGroup(String url, Bundle bundle) throws MalformedURLException, IOException {
		return registerUserPost(url, bundle);
	}

	/**
	 * Returns the suggested users of a "success" answer, each carrying json_message. Any other
	 * answer gives one entry holding only its message; an unusable answer gives an empty list.
	 */
	public static ArrayList<InfoSuggestions> getPaymentHistorydata(String url, Bundle bundle) throws MalformedURLException, IOException {
		ArrayList<InfoSuggestions> data = new ArrayList<InfoSuggestions>();
		JSONObject json = getLoginDataPost(url, bundle);
		// A reply that is unusable or has no message gives an empty list, not a placeholder entry.
		if (json == null || !json.has("message")) {
			return data;
		}
		String message = json.optString("message");
		JSONArray users = json.optJSONArray("description");
		if (message.equals("success") && users != null) {
			for (int i = 0; i < users.length(); i++) {
				InfoSuggestions suggestion = new Gson().fromJson(users.optJSONObject(i).toString(), InfoSuggestions.class);
				// Every entry carries the reply's message, so callers can check any element.
				suggestion.json_message = message;
				data.add(suggestion);
			}
		}
		// {"message":"success","description":[]} adds no users and so yields one entry with
		// json_message "failure". {"message":"error",...} yields one entry whose json_message is
		// "error".
		if (data.isEmpty()) {
			InfoSuggestions answer = new InfoSuggestions();
			answer.json_message = message.equals("success") ? "failure" : message;
			data.add(answer);
		}
		return data;
	}
}
