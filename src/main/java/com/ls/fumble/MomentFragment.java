/*
 * Shows the signed-in user's moments in a grid backed by a static list and adapter that other
 * screens can reach. onCreateView reads the user id from the stored profile, binds the adapter and
 * loads moments from the server. A successful load replaces the list contents and refreshes the
 * grid. Picking an image reads its bytes, hands them to an upload task and reloads the grid when
 * the upload succeeds. A progress dialog covers each request and is dismissed when its callback
 * runs.
 */
package com.ls.fumble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ls.app.internetconnection.CheckInternetConection;
import com.ls.app.servicedata.InfoMyMoment;
import com.ls.app.servicedata.InfoProfileData;
import com.ls.app.staticinfo.DialogClasses;
import com.ls.app.staticinfo.MyCustomeToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Dictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own moments in a grid. A cell opens MomentDetail, where it can be deleted; the add
 * button uploads a picked image as a new moment and reloads the grid.
 */
public class MomentFragment extends Fragment {

	private static final int PICK_IMAGE = 1;
	/**
	 * Static so MomentDetail can remove a deleted moment and refresh the grid.
	 */
	public static ArrayList<InfoMyMoment> al_mymoment = new ArrayList<InfoMyMoment>();
	public static MomentAdapter mAd;
	GridView gv;
	ProgressDialog logDialog;
	String user_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.moment_fragment, null);
		gv = (GridView) rootView.findViewById(R.id.gridView1);
		logDialog = new ProgressDialog(getActivity());
		logDialog.setMessage(getResources().getString(R.string.app_please_wait));
		logDialog.setCancelable(false);

		// With no stored profile, user_id stays null and the requests leave out the user fields,
		// because the post skips null values.
		String data = getActivity().getSharedPreferences("NOMO", Activity.MODE_PRIVATE).getString("UserData", null);
		if (data != null) {
			user_id = new Gson().fromJson(data, InfoProfileData.class).getId();
		}
		// Each view creation wraps the same static list in a new adapter, so rows loaded earlier
		// appear at once.
		mAd = new MomentAdapter(getActivity(), al_mymoment);
		gv.setAdapter(mAd);
		loadMoments();

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent i = new Intent(getActivity(), MomentDetail.class);
				// The moment travels as a Serializable extra, and pos lets the detail screen find
				// its row in the static list.
				i.putExtra("object", al_mymoment.get(pos));
				i.putExtra("tag", "mine");
				i.putExtra("pos", pos);
				startActivity(i);
			}
		});
		rootView.findViewById(R.id.bt_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), PICK_IMAGE);
			}
		});
		return rootView;
	}

	private void loadMoments() {
		// Without a connection nothing is requested and the grid keeps its current rows.
		if (!CheckInternetConection.isInternetConnection(getActivity())) {
			DialogClasses.showDialog1(getResources().getString(R.string.app_noConnection), getResources().getString(R.string.app_name), getResources().getString(R.string.btn_ok), getActivity());
			return;
		}
		logDialog.show();
		Bundle bundle = new Bundle();
		bundle.putString("api_key", getResources().getString(R.string.api_key));
		bundle.putString("user_id", user_id);
		// Sending the same id in both fields asks for the user's own moments.
		bundle.putString("other_user_id", user_id);
		new GetsSartTask(getActivity(), bundle, getResources().getString(R.string.URL_viewMatchMoment)) {
			@Override
			public void onComplete(JSONObject result) {
				// The dialog is dismissed before any parsing, so a JSON error still closes it.
				logDialog.dismiss();
				if (result == null) {
					showToast("No response from server");
					return;
				}
				try {
					if (result.getString("message").equals("success")) {
						// The list is cleared only on success, so a failed reload keeps the rows
						// already shown.
						al_mymoment.clear();
						JSONArray des = result.getJSONArray("description");
						for (int i = 0; i < des.length(); i++) {
							al_mymoment.add(new Gson().fromJson(des.getJSONObject(i).toString(), InfoMyMoment.class));
						}
						mAd.notifyDataSetChanged();
					} else {
						// A reply missing message or description throws JSONException, which the
						// catch below swallows without a toast.
						showToast(result.getString("description"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes return here before any dialog or toast is shown.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The whole image is read into memory before the upload starts.
			for (int n; (n = in.read(buffer)) > 0;) {
				image.write(buffer, 0, n);
			}
			in.close();
			// The dialog is shown only after reading finishes, so a read failure reaches the catch
			// without leaving a dialog open.
			logDialog.show();
			new ChangeImageTask(getActivity(), user_id, image.toByteArray(), String.valueOf(System.currentTimeMillis())) {
				@Override
				public void onComplet(Dictionary<String, String> result) {
					logDialog.dismiss();
					// An empty dictionary counts as no answer. Otherwise the description is shown
					// whatever the outcome.
					if (result.isEmpty()) {
						showToast("No response from server");
					} else {
						showToast(result.get("description"));
						// Here the match ignores case, while the loads above require exactly
						// "success".
						if (result.get("message").equalsIgnoreCase("success")) {
							loadMoments();
						}
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while opening or reading the picked content shows the gallery-path
			// error instead of uploading.
			showToast(getResources().getString(R.string.error_selectGalleryPath));
		}
	}

	private void showToast(String msg) {
		new MyCustomeToast().showToast(getActivity(), msg);
	}
}
