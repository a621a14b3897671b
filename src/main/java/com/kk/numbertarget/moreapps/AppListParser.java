/*
 * Turns a JSON array response into a list of AppInfo with Gson. A null response returns null. If
 * Gson throws, the error is logged and the empty list created below is returned instead.
 */
package com.kk.numbertarget.moreapps;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.numbertarget.ui.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class AppListParser {

	public static ArrayList<AppInfo> parseApps(String response) {

		ArrayList<AppInfo> appInfos = null;

		if (response == null) {
			return appInfos;
		} else {
			appInfos = new ArrayList<AppInfo>();
		}

		try {
			Gson gson = new Gson();

			// TypeToken captures the generic List<AppInfo> type, which a plain class literal
			// cannot express.
			appInfos = gson.fromJson(response,
					new TypeToken<List<AppInfo>>() {
					}.getType());

		} catch (Exception e) {
			EventLogger.logEvent("Exception IN parsing", e.getMessage());

		}
		return appInfos;
	}
}
