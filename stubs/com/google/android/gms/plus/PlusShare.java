package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google+ sharing (a sign-in service, not served): the builder makes an ACTION_SEND
 * intent with the type and text it was given, and the content URL as its data.
 */
public class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private String type;
		private Uri contentUrl;

		/**
		 * Ignores the activity; the real builder aims the intent at the Google+ app's package.
		 */
		public Builder(Activity launchingActivity) {
		}

		public Builder setType(String mimeType) {
			type = mimeType;
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			contentUrl = uri;
			return this;
		}

		public Intent getIntent() {
			return intent.setDataAndType(contentUrl, type);
		}
	}
}
