/*
 * Keeps one interstitial in static fields, so each new Admob replaces the ad and the activity of
 * the one before. Its listener sets the flag once loading completes. displayInterstitial can be
 * called from any thread and hands the showing to that activity's UI thread.
 */
package com.example.passmsg;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Each new Admob loads one interstitial for MainActivity.pubID. IsInterstitialLoaded is true once
 * it has loaded, until it has been shown.
 */
public class Admob {
	static boolean IsInterstitialLoaded = false;
	private static Activity adActivity;
	private static InterstitialAd interstitial;

	public Admob(Activity activity) {
		adActivity = activity;
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(MainActivity.pubID);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				IsInterstitialLoaded = true;
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public static void displayInterstitial() {
		// Also returns before any Admob exists, while adActivity is still null.
		if (!IsInterstitialLoaded)
			return;
		adActivity.runOnUiThread(new Runnable() {
			public void run() {
				IsInterstitialLoaded = false;
				interstitial.show();
			}
		});
	}
}
