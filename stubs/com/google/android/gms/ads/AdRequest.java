package com.google.android.gms.ads;

/** Part of the stand-in for the Mobile Ads SDK (an ad service, not served): a request for an ad. */
public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
