/*
 * Builds and shows a two-button alert from string resource IDs in one static call. Only the
 * positive button reports back, by calling the callback with null. The negative button just
 * dismisses, so the caller hears nothing when the user declines.
 */
package com.kk.numbertarget.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.kk.numbertarget.callbacks.ResultCallback;

public class ConfirmDialog {
	
	
	/**
	 * All four text arguments are resource IDs, not strings, and callback must be non-null for the
	 * positive button to work.
	 */
	public static void show(Context context , int yesTextRes , int noTextRes , int titleTextRes,int messageTextRes ,final ResultCallback callback){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleTextRes);
		builder.setMessage(messageTextRes);
		builder.setPositiveButton(context.getString(yesTextRes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				callback.onResult(null);
			}
		});
		
		builder.setNegativeButton(context.getString(noTextRes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}

}
