// Stand-in for the Mobile Ads SDK's AdListener: onAdLoaded() is called when an ad loaded, onAdClosed() when it closed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
