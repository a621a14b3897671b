/*
 * Loads the more-apps list and reports it through FetchCallback, possibly twice. The constructor
 * answers at once from the JSON cached in AppPreferences, if there is any. Executing the task then
 * fetches from the server in the background, caches any non-null reply and reports again in
 * onLoaded on the UI thread. A progress dialog is shown only when there was no cache.
 */
package com.kk.numbertarget.moreapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.kk.numbertarget.storage.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class FetchTask extends AsyncTask {

	public interface FetchCallback {
		public void onResult(Object object);
	}

	ProgressDialog progress;
	FetchCallback callback;
	String cachedJson;
	Context context;

	public FetchTask(Context context, FetchCallback callback) {
		this.callback = callback;
		this.context = context;

		// AppPreferences must already be initialised, and the callback may run before this
		// constructor returns.
		cachedJson = AppPreferences.getInstance().getMoreAppJson();
		if (cachedJson != null && cachedJson.length() != 0) {
			callback.onResult(AppListParser.parseApps(cachedJson));
		} else {
			progress = new ProgressDialog(context);
			progress.setMessage("Please wait...");

		}

	}

	protected ArrayList<AppInfo> doFetch(String... arg) {
		// The args are not used, and the URL comes only from RemoteFetcher.
		String response = RemoteFetcher.fetch(RemoteFetcher.buildUrl(""));
		// On a failed fetch the earlier cache is parsed instead, and with no cache either,
		// parseApps(null) yields null.
		if (response != null) {
			AppPreferences.getInstance().setMoreAppJson(response);
			cachedJson = response;
		}

		return AppListParser.parseApps(cachedJson);

	}

	protected void onLoaded(ArrayList<AppInfo> arrays) {
		if (progress != null) {
			progress.dismiss();
		}
		callback.onResult(arrays);
	}

	@Override
	protected Object doInBackground(Object[] params) {

		// Converts the raw Object[] of this non-generic AsyncTask to String[]; a non-String
		// argument would throw ArrayStoreException.
		return doFetch(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object object) {

		onLoaded((ArrayList<AppInfo>) object);

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		if (progress != null) {
			progress.show();
		}
	}

}
