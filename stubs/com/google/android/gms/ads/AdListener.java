// Stand-in for the Mobile Ads SDK's AdListener: a() is called when an ad loaded, c() when it closed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}

	public void c() {
	}
}
