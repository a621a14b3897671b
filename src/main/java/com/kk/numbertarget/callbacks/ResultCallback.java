/*
 * Single-method callback that hands one untyped result back to the caller.
 */
package com.kk.numbertarget.callbacks;

public interface ResultCallback {

	public void onResult(Object object);
}
