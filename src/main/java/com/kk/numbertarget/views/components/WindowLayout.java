/*
 * Holds image snapshots of other views and flies them all to one point, then empties itself.
 * addSnapshots copies each source's drawable and size and tags the copy with its window position.
 * animateOut reads those tags, starts one animation per child, and counts down completions in
 * pendingCount. The addView and removeAllViews overrides keep childViews matching the real
 * children.
 */
package com.kk.numbertarget.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.numbertarget.ui.AnimationHelper;
import com.kk.numbertarget.ui.OnViewClickListener;

import java.util.ArrayList;

public class WindowLayout extends FrameLayout {
	private int pendingCount;
	private Context context;
	private ArrayList<View> childViews;

	public WindowLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		childViews = new ArrayList<View>();
	}

	public void animateOut(int xDest, int yDest) {
		// With no children the count starts at 0 and no callback runs, so removeAllViews is never
		// called.
		pendingCount = childViews.size();
		for (final View v : childViews) {
			// This cast expects every tracked child to carry the int[] tag set in addSnapshots.
			int[] originalPos = (int[]) v.getTag();
			AnimationHelper.playZoomTranslateAnimation(v, originalPos[0],
					xDest, originalPos[1], yDest, 0.2f, new OnViewClickListener() {

						@Override
						public void onClick(View clickedView) {
							// Clear the layout once every snapshot has finished animating
							pendingCount--;
							if (pendingCount == 0)
								WindowLayout.this.removeAllViews();
						}
					});
		}
	}

	public void addSnapshots(ArrayList<ImageView> views) {
		for (ImageView imgv : views) {
			ImageView newView = new ImageView(context);
			int[] originalPos = new int[2];
			// Fills originalPos with the source view's x and y in window coordinates.
			imgv.getLocationInWindow(originalPos);
			newView.setImageDrawable(imgv.getDrawable());
			// The copy takes the source's current pixel size, so a source not yet laid out gives a
			// 0 by 0 snapshot.
			newView.setLayoutParams(new LayoutParams(imgv.getWidth(), imgv.getHeight()));
			newView.setTag(originalPos);
			addView(newView);
		}
	}

	@Override
	public void addView(View v) {
		super.addView(v);
		// Only the one-argument addView is tracked, so views added through other overloads are not
		// animated.
		childViews.add(v);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		childViews.clear();
		// The count is zeroed because removing all children leaves nothing still to finish.
		pendingCount = 0;
	}

}
