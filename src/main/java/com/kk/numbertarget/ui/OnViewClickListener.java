/*
 * Callback that receives a view, used for end-of-animation notifications.
 */
package com.kk.numbertarget.ui;

import android.view.View;

public interface OnViewClickListener {
	public void onClick(View v);
}
