package com.google.android.gms.ads;

/** Part of the stand-in for the Mobile Ads SDK (an ad service, not served): what an ad reports. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
