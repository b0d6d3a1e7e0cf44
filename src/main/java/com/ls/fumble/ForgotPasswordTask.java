/*
 * Posts the given bundle to base_url plus url_forgotpw on a background thread and parses the reply
 * into a string dictionary. onPostExecute then passes it to the abstract onComplete on the UI
 * thread. Callers subclass it anonymously and call execute().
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

public abstract class ForgotPasswordTask extends AsyncTask<Void, Void, Void> {

    Bundle mBundle;
    Context mContext;
    /**
     * Starts as an empty Hashtable, so if the web call throws, onComplete receives an empty
     * dictionary rather than null.
     */
    Dictionary<String ,String > msgResponse=new Hashtable<String ,String>();
    public ForgotPasswordTask(Context context,Bundle bundle) {
        mContext=context;
        mBundle=bundle;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String log_URL =mContext.getResources().getString(R.string.base_url)+mContext.getResources().getString(R.string.url_forgotpw);
        try {
            msgResponse=GeneralWebService.registerUserPost(log_URL, mBundle);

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
        onComplete(msgResponse);
    }

    public abstract void onComplete(Dictionary<String ,String > msgResponse);
}
