/*
 * Runs a file of calls named by the calls property. account and app set up the device, tap presses
 * a shown text, and any other word is a public static MainActivity method called by reflection,
 * with the rest of the line as its one String argument or with none. After each line the main
 * looper is idled, and started activities are printed and answered.
 */
package com.example.passmsg;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the Unity game's and the device's part for MainActivity, from a file of calls:
 * mvn -q test -Dtest=UnityHost -Dcalls=FILE (the README gives the file's format).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
	private MainActivity activity;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/unity-calls.txt")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			// Splits at the first space only, so an argument keeps its spaces; a lone word gets
			// null.
			String[] step = line.split(" ", 2);
			String argument = step.length > 1 ? step[1] : null;
			if (step[0].equals("account")) {
				shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(argument, "com.google"));
			} else if (step[0].equals("app")) {
				MainActivityTest.installShareTarget(argument);
			} else if (step[0].equals("tap")) {
				tap(argument);
			} else {
				// The activity is launched at the first method call, so any account and app lines
				// before it are already in place.
				if (activity == null)
					activity = MainActivityTest.launch().get();
				if (argument == null)
					MainActivity.class.getMethod(step[0]).invoke(null);
				else
					MainActivity.class.getMethod(step[0], String.class).invoke(null, argument);
			}
			ShadowLooper.idleMainLooper();
			if (activity != null)
				answerStartedActivities();
		}
		saveScreen();
	}

	private void answerStartedActivities() {
		ShadowActivity shadow = shadowOf(activity);
		Intent started;
		while ((started = shadow.getNextStartedActivity()) != null)
			System.out.println("started: " + describe(started));
		ShadowActivity.IntentForResult forResult;
		while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
			// Negative codes are skipped because Android treats startActivityForResult with a
			// negative code as a plain start that expects no result.
			if (forResult.requestCode < 0)
				continue;
			System.out.println("result for request code " + forResult.requestCode);
			shadow.callOnActivityResult(forResult.requestCode, Activity.RESULT_OK, null);
			// Idling after each answer lets what it posts run before the next is taken.
			ShadowLooper.idleMainLooper();
		}
	}

	private static String describe(Intent intent) {
		// A component's package is preferred over the intent's own package.
		String to = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
		StringBuilder text = new StringBuilder((to == null ? "" : to + ": ") + intent.getAction()
				+ ", data " + intent.getData() + ", type " + intent.getType());
		StringBuilder extraIntents = new StringBuilder();
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
			Object value = extras.get(key);
			// Parcelable arrays, each element taken to be an Intent, go on their own lines after
			// the other extras; an Intent extra goes inline in brackets.
			if (value instanceof Parcelable[])
				for (Parcelable extra : (Parcelable[]) value)
					extraIntents.append("\n  extra intent: ").append(describe((Intent) extra));
			else
				text.append(", ").append(key).append(" ").append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
		}
		return text.append(extraIntents).toString();
	}

	/** Taps the view that shows text, in the open dialog or on the screen; a game by its name. */
	private void tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = null;
		// The open dialog is searched first, so its text wins over the same text behind it.
		if (dialog != null && dialog.isShowing())
			view = MainActivityTest.find(dialog.getWindow().getDecorView(), text);
		if (view == null)
			view = MainActivityTest.find(activity.getWindow().getDecorView(), text);
		if (view == null)
			throw new IllegalArgumentException("nothing shows \"" + text + "\"");
		// When the text lies inside an adapter view's cell, the item click is performed for that
		// cell's position, since the text view's own click would not reach the item listener.
		for (View cell = view; cell.getParent() instanceof View; cell = (View) cell.getParent()) {
			if (cell.getParent() instanceof AdapterView) {
				AdapterView<?> games = (AdapterView<?>) cell.getParent();
				int position = games.getPositionForView(cell);
				games.performItemClick(cell, position, games.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	private void saveScreen() throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Sized by the decor view; NATIVE graphics mode makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// A dialog has its own window, so it is drawn over the screen, centred.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream png = new FileOutputStream("target/unity-host.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen saved as target/unity-host.png");
	}
}
