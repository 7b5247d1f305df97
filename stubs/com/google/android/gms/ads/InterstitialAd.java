package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Mobile Ads SDK's interstitial (an ad service, not served): loading gives a plain
 * placeholder ad on the main thread, with no network; showing it logs the ad unit id, tag "Ads",
 * then reports it closed.
 */
public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Always reports a load; the real SDK loads over the network and can fail.
				adListener.onAdLoaded();
			}
		});
	}

	public void show() {
		Log.i("Ads", "interstitial shown for " + adUnitId);
		adListener.onAdClosed();
	}
}
