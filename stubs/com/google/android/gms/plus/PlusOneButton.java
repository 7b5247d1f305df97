package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the Google+ +1 button (a sign-in service, not served): a plain button showing "+1".
 * A tap hands the +1 intent for the url to the listener, or starts it for a result with the code
 * given to initialize. Annotation and size change nothing.
 */
public class PlusOneButton extends Button {
	public static final int ANNOTATION_INLINE = 2;
	private static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	/**
	 * A Button here; the real +1 button is a FrameLayout holding the Google+ button, so it has no
	 * text of its own.
	 */
	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	public void setAnnotation(int annotation) {
	}

	public void setSize(int size) {
	}

	public void initialize(final String url, final OnPlusOneClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onPlusOneClick(plusOneIntent(url));
			}
		});
	}

	public void initialize(final String url, final int activityRequestCode) {
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Activity) getContext()).startActivityForResult(plusOneIntent(url), activityRequestCode);
			}
		});
	}

	private static Intent plusOneIntent(String url) {
		return new Intent(ACTION_PLUS_ONE, Uri.parse(url));
	}
}
