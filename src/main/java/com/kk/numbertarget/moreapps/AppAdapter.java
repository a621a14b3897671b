/*
 * Feeds a list of AppInfo entries to a ListView, one row per entry showing name, rating out of
 * five and an icon loaded from its URL. Rows are recycled: a new row is inflated only when the
 * list offers none. Each new row's child views are cached in a ViewHolder tag, so later binds skip
 * findViewById.
 */
package com.kk.numbertarget.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageloading.util.UrlImageLoader;

import id.antbeedev.number.target.R;

import java.util.List;

public class AppAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so later changes to the caller's list show up in getCount and
	 * getView.
	 */
	List<AppInfo> items;
	LayoutInflater inflater;
	Context context;

	public AppAdapter(Context context, List<AppInfo> items) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public AppInfo getAppAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return getAppAt(position);
	}

	@Override
	public long getItemId(int position) {

		// Positions double as IDs, so an entry's ID changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int index, View row, ViewGroup parent) {

		ViewHolder holder;
	
		// A recycled row was always built by the else branch below, so its tag holds a ViewHolder.
		if(row != null) {
			holder = ((ViewHolder) row.getTag());
		}
		else {
		// Inflated with no parent, so the inflater does not apply the row root's layout params.
		row = inflater.inflate(R.layout.list_row, null);
		
			holder = new ViewHolder();
			holder.nameView = row.findViewById(R.id.lblName);
			holder.ratingView = row.findViewById(R.id.lblRatting);
			holder.iconView = row.findViewById(R.id.imageView1);
			row.setTag(holder);
		}
		
		AppInfo appInfo = items.get(index);
		holder.nameView.setText(appInfo.getName());
		// The denominator is fixed at 5, so a rating of 4 shows as "Ratting : 4/5".
		holder.ratingView.setText("Ratting : " + appInfo.getRating() + "/" + 5);
		// Runs on every bind, recycled rows included, so each row is pointed at its current
		// entry's icon URL.
		UrlImageLoader.loadImage(holder.iconView, appInfo.getIconUrl(), R.drawable.icon_placeholder);

		return row;
	}

	static class ViewHolder {
		TextView nameView;
		ImageView iconView;
		TextView ratingView;
	}
}
