// Stand-in for the Mobile Ads SDK's RewardedVideoAd: every load fails, as no ad network is reachable.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public RewardedVideoAdListener getRewardedVideoAdListener() {
		return listener;
	}

	/**
	 * Unlike the Mobile Ads SDK, which requests an ad, this fails at once.
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		if (listener != null)
			listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void resume(Context context) {
	}

	public void pause(Context context) {
	}

	public void destroy(Context context) {
	}
}
