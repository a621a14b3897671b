/*
 * Dialog that lists other apps and opens the store page of whichever one is tapped. The
 * constructor builds the list and starts a FetchTask at once. The dialog shows itself only when
 * that task delivers a non-null list, which it then sorts and binds through a new AppAdapter. With
 * cached data this can happen during construction and again after the network reply, each time
 * replacing the adapter.
 */
package com.kk.numbertarget.moreapps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import id.antbeedev.number.target.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreAppsDialog extends Dialog implements View.OnClickListener {

	private ListView appList;
	private final Context context;

	public MoreAppsDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(R.layout.more_app_layout);

		setTitle(context.getString(R.string.more_application));

		findViewById(R.id.btnCancel).setOnClickListener(this);

		appList = findViewById(R.id.appListView);

		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {

				Uri url = Uri.parse("market://details?id="
						+ ((AppAdapter) appList.getAdapter()).getAppAt(
								position).getPackageName());

				Intent i = new Intent(Intent.ACTION_VIEW, url);

				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context,
							context.getString(R.string.no_market_app),
							Toast.LENGTH_LONG).show();

				}

			}
		});

		// The empty-string argument reaches doFetch, which ignores it.
		new FetchTask(context, new FetchTask.FetchCallback() {

			@Override
			public void onResult(Object object) {
				// A null list, from a failed fetch with no cache, leaves the dialog hidden.
				if (object != null) {
					MoreAppsDialog.this.show();
					ArrayList<AppInfo> appInfos = (ArrayList<AppInfo>) object;

					// Sorts by ascending sortOrder, so entries with 1, 3, 2 come out as 1, 2, 3.
					Collections.sort(appInfos, new Comparator<AppInfo>() {

						public int compare(AppInfo lhs, AppInfo rhs) {
							return lhs.getSortOrder() - rhs.getSortOrder();
						};

					});

					AppAdapter adapter = new AppAdapter(context, appInfos);
					appList.setAdapter(adapter);
				}
			}
		}).execute(new String[] { "" });

	}

	@Override
	public void cancel() {

		super.cancel();
	}

	@Override
	public void onClick(View arg0) {

		// The cancel button is the only view given this listener, so any click here closes the
		// dialog.
		this.dismiss();

	}

}
