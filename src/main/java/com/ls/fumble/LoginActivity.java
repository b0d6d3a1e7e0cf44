/*
 * Signs a user in by email and password or through Facebook. On success it saves the server's
 * profile as JSON under "UserData" in the "NOMO" preferences and opens HomeActivity. The email
 * button validates the fields and runs a LoginTask, whose reply is parsed in onComplete. The
 * Facebook button opens a session, reads the user through a Graph me request, then sends the email
 * to GetEmailExistTask. A success reply carries the profile, while "Please sign up first" passes
 * control to signupTask, which registers through SignUpTask and repeats the lookup. The email,
 * FB_Id and logDialog fields are shared across these asynchronous callbacks.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ls.app.hidekeyboard.HideKeyboard;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;
import com.ls.app.staticinfo.ValidationMethod;

import java.util.Arrays;
import java.util.Dictionary;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Private "NOMO" preferences, read for device_id and written with UserData and with the
     * Facebook access_token and access_expires.
     */
    SharedPreferences prefeMain;
    /**
     * Filled from the text fields when the login button is pressed. fbLogin later overwrites email
     * with the Facebook address, so every bundle builder sends whichever email was set last.
     */
    String email, password="";

    EditText et_email, et_password;
    Button bt_login, bt_fb_login;
    TextView tv_signup, tv_frogot_pw;
    /**
     * Shared by all request chains. It is made non-cancelable below, so it stays up until a
     * callback dismisses it.
     */
    ProgressDialog logDialog;

    /* Facebook */
    Session mysession;
    /**
     * Filled from the Graph user in fbLogin. Of these, FB_Id is the one that reaches the server,
     * as u_id in the signup bundle.
     */
    private String FB_Name = "",FB_firstName = "" ,FB_lastName = "", FB_emailId = "", FB_Id = "", FB_link = "", FB_username = "", FB_profile_pic = "", FB_address = "";

    /**
     * Sent as the password in the Facebook signup bundle and the Facebook login bundle.
     */
    String fb_password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity);

        new HideKeyboard().setupUI(findViewById(R.id.rl_outer), this);

        logDialog = new ProgressDialog(this);
        logDialog.setMessage(getResources().getString(R.string.app_please_wait));
        logDialog.setIndeterminate(true);
        // Because it is not cancelable, the back key cannot hide it while a request is pending.
        logDialog.setCancelable(false);

        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_fb_login = (Button) findViewById(R.id.bt_facebook);
        tv_signup = (TextView) findViewById(R.id.tv_sign_up);
        tv_frogot_pw = (TextView) findViewById(R.id.tv_forgot_pw);

        prefeMain = getSharedPreferences("NOMO", MODE_PRIVATE);

        // Any extras at all trigger the dialog. If the "description" key is absent, getString
        // yields null and the dialog receives that null.
        Bundle	extra=	getIntent().getExtras();
        if(extra	!=	null)
        {
            String des	=	extra.getString("description");
            DialogClasses.showDialog2(des,getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), LoginActivity.this);
        }

        // Sign up and forgot password each check connectivity first, and show the no-connection
        // dialog instead of navigating when offline.
        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
                    Intent i = new Intent(LoginActivity.this, SignupActivity.class);
                    startActivity(i);
                } else {
                    DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
                            getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), LoginActivity.this);
                }
            }
        });
        tv_frogot_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
                    Intent i = new Intent(LoginActivity.this, ForgotPassword.class);
                    startActivity(i);
                } else {
                    DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
                            getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), LoginActivity.this);
                }
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure is reported: empty email,
                // then a format rejected by ValidationMethod.emailValidation, then an empty
                // password.
                email = et_email.getText().toString();
                password = et_password.getText().toString();

                if(email.length() == 0) {
                    showToast("Please Enter Your Email Address");
                }else if(email.length() != 0 && !ValidationMethod.emailValidation(email)) {
                    // Focus moves back to the email field only in the invalid-format case.
                    et_email.requestFocus();
                    showToast("Please Enter valid Email Address");
                }else if(password.length() == 0) {
                    showToast("Please Enter Your Password");
                }else {
                    if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
                        logDialog.show();
                        // getBundleData runs here on the UI thread, so the request carries the
                        // email and password as they were at the moment of the click.
                        new LoginTask(LoginActivity.this, getBundleData()) {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                // The dialog is dismissed before any branch runs, so every reply,
                                // including null, clears it.
                                logDialog.dismiss();
                                if (jsonObject == null) {
                                    showToast("No response from server");
                                } else {
                                    try {
                                        JSONObject obj;
                                        // A "success" message means "description" holds the
                                        // profile object; any other message means it holds an
                                        // error text, which is shown as a toast. A missing key
                                        // throws JSONException and ends in the generic app_error
                                        // toast.
                                        if (jsonObject.getString("message").equals("success")) {
                                            obj = jsonObject.getJSONObject("description");
                                            InfoProfileData infoProfileData = new Gson().fromJson(obj.toString(), InfoProfileData.class);
                                            // The profile is flagged as logged in before it is
                                            // stored, so the saved UserData records the signed-in
                                            // state.
                                            infoProfileData.setIs_login(true);
                                            // commit writes synchronously, so the profile is
                                            // persisted before HomeActivity is started.
                                            prefeMain.edit().putString("UserData", new Gson().toJson(infoProfileData)).commit();

                                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                            // NEW_TASK together with CLEAR_TASK empties the
                                            // existing task, so pressing back from HomeActivity
                                            // does not return to this screen.
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                        } else {
                                            showToast(jsonObject.getString("description"));
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        showToast(getResources().getString(R.string.app_error));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showToast(getResources().getString(R.string.app_error));
                                    }
                                }
                            }
                        }.execute();
                    } else {
                        DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
                                getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), LoginActivity.this);
                    }
                }
            }
        });

        // Unlike the other buttons, this one has no connectivity check; fbLogin goes straight to
        // the Facebook session.
        bt_fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogin();
            }
        });
    }

    private void showToast(String msg) {
        new MyCustomeToast().showToast(getApplicationContext(), msg);
    }

    private Bundle getBundleData() {
        Bundle bundle = new Bundle();
        bundle.putString("api_key", getResources().getString(R.string.api_key));

        JSONObject jobj_data = new JSONObject();
        try {
            jobj_data.put("device_type","Android");
            jobj_data.put("device_id", prefeMain.getString("device_id","Android"));
            String str_jobj_data = jobj_data.toString();

            JSONObject jobj_credential = new JSONObject();
            jobj_credential.put("email_address", email);
            jobj_credential.put("password", password);
            String str_jobj_credential = jobj_credential.toString();

            bundle.putString("data", str_jobj_data);
            bundle.putString("credential", str_jobj_credential);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Opens, or reuses, the active Facebook session with the public_profile and email permissions;
     * passing true allows the login UI to be shown. The status callback can run on each session
     * state change, so the Graph me request is only issued while the session is open.
     */
    private void fbLogin() {
        Session.openActiveSession(LoginActivity.this, true, Arrays.asList("public_profile", "email"),
            new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Reads the session through getActiveSession rather than the callback argument,
                // which is the same session that onActivityResult feeds.
                mysession = Session.getActiveSession();
                if (mysession.isOpened()) {
                    Request.newMeRequest(mysession, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                try {
                                    // Proceeds only when the Graph reply includes an email,
                                    // because the server lookup below is keyed on it; otherwise
                                    // the user gets a toast and nothing is sent.
                                    if (user.asMap().containsKey("email")) {
                                        FB_Name = user.getName();
                                        FB_Id = user.getId();
                                        FB_firstName = user.getFirstName();
                                        FB_lastName = user.getLastName();
                                        FB_username = user.getUsername();
                                        email = user.getProperty("email").toString();
                                        FB_profile_pic = "http://graph.facebook.com/" + FB_Id + "/picture?type=large";

                                        SharedPreferences.Editor editor = prefeMain.edit();
                                        // Appending "" turns the token and the expiration Date
                                        // into strings; a null value would be stored as the text
                                        // "null".
                                        editor.putString("access_token", mysession.getAccessToken() + "");
                                        editor.putString("access_expires", mysession.getExpirationDate() + "");
                                        editor.commit();

                                        // The session is closed once the token is saved; the steps
                                        // that follow need only email and FB_Id.
                                        mysession.close();

                                        logDialog.show();
                                        // getFbBundleData sends api_key and the Facebook email as
                                        // plain keys. On success the profile is stored exactly as
                                        // in the email path.
                                        new GetEmailExistTask(LoginActivity.this, getFbBundleData()) {
                                            @Override
                                            public void onComplete(JSONObject jsonObject) {
                                                if (jsonObject == null) {
                                                    logDialog.dismiss();
                                                    showToast("No response from server");
                                                } else {
                                                    try {
                                                        JSONObject obj;
                                                        if (jsonObject.getString("message").equals("success")) {
                                                            logDialog.dismiss();
                                                            obj = jsonObject.getJSONObject("description");
                                                            InfoProfileData infoProfileData = new Gson().fromJson(obj.toString(), InfoProfileData.class);
                                                            infoProfileData.setIs_login(true);
                                                            // Re-reads the same "NOMO" preferences that
                                                            // prefeMain already refers to.
                                                            prefeMain = getSharedPreferences("NOMO", MODE_PRIVATE);
                                                            prefeMain.edit().putString("UserData", new Gson().toJson(infoProfileData)).commit();

                                                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(i);
                                                        } else {
                                                            // On this branch the dialog is left open, because
                                                            // signupTask continues the same request chain and
                                                            // dismisses the dialog itself.
                                                            if (jsonObject.getString("description").equals("Please sign up first")) {
                                                                signupTask();
                                                            } else {
                                                                logDialog.dismiss();
                                                                showToast(jsonObject.getString("description"));
                                                            }
                                                        }
                                                    } catch (JsonSyntaxException e) {
                                                        e.printStackTrace();
                                                        logDialog.dismiss();
                                                        showToast(getResources().getString(R.string.app_error));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        logDialog.dismiss();
                                                        showToast(getResources().getString(R.string.app_error));
                                                    }
                                                }
                                            }
                                        }.execute();
                                    } else {
                                        showToast("Sorry, Unable to get your Email Id from Facebook");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).executeAsync();
                }
            }
        });
    }

    /**
     * Forwards every activity result to the active Facebook session so that a login started by
     * openActiveSession can finish. This assumes Session.getActiveSession() is non-null whenever a
     * result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean FB_session = Session.getActiveSession().onActivityResult(LoginActivity.this, requestCode, resultCode, data);
        System.out.println("FB_session:- "+FB_session);
    }

    /**
     * Registers the Facebook account through SignUpTask using getSignUpBundleData, then on a
     * "success" message repeats the email lookup to fetch and store the profile. A non-success
     * message shows its description, and a null or empty Dictionary shows "No response from
     * server". Without a connection it dismisses the dialog that fbLogin showed and displays the
     * no-connection dialog.
     */
    public void signupTask() {
        if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
            new SignUpTask(this, getSignUpBundleData()) {
                @Override
                public void onComplete(Dictionary<String, String> msgResponse) {
                    // A non-empty response must contain "message": get returns null for a missing
                    // key, and equalsIgnoreCase is then called on that null.
                    if (msgResponse != null && !msgResponse.isEmpty()) {
                        if (msgResponse.get("message").equalsIgnoreCase("success")) {
                            // Handles the reply the same way as the lookup in fbLogin, so a
                            // successful signup ends in HomeActivity with UserData saved.
                            new GetEmailExistTask(LoginActivity.this, getFbBundleData()) {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    if (jsonObject == null) {
                                        logDialog.dismiss();
                                        showToast("No response from server");
                                    } else {
                                        try {
                                            JSONObject obj;
                                            if (jsonObject.getString("message").equals("success")) {
                                                logDialog.dismiss();
                                                obj = jsonObject.getJSONObject("description");
                                                InfoProfileData infoProfileData = new Gson().fromJson(obj.toString(), InfoProfileData.class);
                                                infoProfileData.setIs_login(true);
                                                prefeMain = getSharedPreferences("NOMO", MODE_PRIVATE);
                                                prefeMain.edit().putString("UserData", new Gson().toJson(infoProfileData)).commit();

                                                Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                            } else {
                                                // A second "Please sign up first" reply starts
                                                // signupTask again with the same bundle data.
                                                if (jsonObject.getString("description").equals("Please sign up first")) {
                                                    signupTask();
                                                } else {
                                                    logDialog.dismiss();
                                                    showToast(jsonObject.getString("description"));
                                                }
                                            }
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                            logDialog.dismiss();
                                            showToast(getResources().getString(R.string.app_error));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            logDialog.dismiss();
                                            showToast(getResources().getString(R.string.app_error));
                                        }
                                    }
                                }
                            }.execute();
                        } else {
                            logDialog.dismiss();
                            showToast(msgResponse.get("description"));
                        }
                    } else {
                        logDialog.dismiss();
                        showToast("No response from server");
                    }
                }
            }.execute();
        } else {
            logDialog.dismiss();
            DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection),
                    getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), LoginActivity.this);
        }
    }

    /**
     * Flat bundle, not JSON: api_key and email_address, the latter being whatever fbLogin last
     * stored in email.
     */
    private Bundle getFbBundleData() {
        Bundle bundle = new Bundle();

        bundle.putString("api_key", getResources().getString(R.string.api_key));
        bundle.putString("email_address", email);

        return bundle;
    }

    /**
     * Facebook signup bundle. signup_type is fixed to "facebook" and u_id carries the Graph id
     * saved in FB_Id, so fbLogin must have filled FB_Id first.
     */
    private Bundle getSignUpBundleData() {
        Bundle bundle = new Bundle();

        bundle.putString("api_key", getResources().getString(R.string.api_key));
        bundle.putString("email_address", email);
        bundle.putString("password", fb_password);
        bundle.putString("signup_type", "facebook");
        bundle.putString("u_id", FB_Id);

        return bundle;
    }

    /**
     * Same shape as getBundleData, with fb_password in place of the typed password, so the
     * credential JSON pairs the current email with fb_password.
     */
    private Bundle getFBLoginBundleData() {
        Bundle bundle = new Bundle();
        bundle.putString("api_key", getResources().getString(R.string.api_key));

        JSONObject jobj_data = new JSONObject();
        try {
            jobj_data.put("device_type","Android");
            jobj_data.put("device_id", prefeMain.getString("device_id","Android"));
            String str_jobj_data = jobj_data.toString();

            JSONObject jobj_credential = new JSONObject();
            jobj_credential.put("email_address", email);
            jobj_credential.put("password", fb_password);
            String str_jobj_credential = jobj_credential.toString();

            bundle.putString("data", str_jobj_data);
            bundle.putString("credential", str_jobj_credential);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Runs LoginTask with getFBLoginBundleData. Unlike the email path, it does not call
     * setIs_login before saving UserData, and a JSON or Gson error is only printed, with no toast.
     */
    public void loginTask() {
        new LoginTask(LoginActivity.this, getFBLoginBundleData()) {
            @Override
            public void onComplete(JSONObject jsonObject) {
                logDialog.dismiss();
                if (jsonObject == null) {
                    showToast("No response from server");
                } else {
                    try {
                        JSONObject obj;
                        if (jsonObject.getString("message").equals("success")) {
                            obj = jsonObject.getJSONObject("description");
                            InfoProfileData infoProfileData = new Gson().fromJson(obj.toString(), InfoProfileData.class);
                            prefeMain.edit().putString("UserData", new Gson().toJson(infoProfileData)).commit();

                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            showToast(jsonObject.getString("description"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
