/*
 * Robolectric tests that call MainActivity's static entry points as the Unity game would. They
 * check the views it adds, the intents it starts and what it sends back, which is read from the
 * log the UnityPlayer stub writes under tag Unity. Most tests start with launch(). The helpers
 * find shown views by their exact text, take started intents in order and answer activities
 * started for a result.
 */
package com.example.passmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Two games in the form the parsers take: a data= prefix, a JSON array of maps and a newline.
	 * gamename is what a cell shows and gplayid is the store id a tap opens; the icon files don't
	 * exist.
	 */
	private static final String GAMES = "data=[{\"gimage\":\"a.png\",\"gimage_path\":\"/none/a.png\",\"gamename\":\"Moto Racer\",\"gplayid\":\"com.example.moto\",\"gdesc\":\"d\"},"
			+ "{\"gimage\":\"b.png\",\"gimage_path\":\"/none/b.png\",\"gamename\":\"Sky Jump\",\"gplayid\":\"com.example.sky\",\"gdesc\":\"d\"}]\n";

	/** Launches the app as Android does, through its manifest, and lets the 2-second timer run out. */
	static ActivityController<MainActivity> launch() {
		// Resolved from the merged manifest, so the check below fails if the launcher entry stops
		// naming MainActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talretor.stuntman3d");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return controller;
	}

	/** The shown view that shows text, below view. */
	static View find(View view, String text) {
		// isShown is false when this view or any ancestor isn't visible, so hidden subtrees are
		// skipped whole and a null result can mean the text is there but hidden.
		if (!view.isShown())
			return null;
		// The whole text must match; Buttons match too, and the first match in depth-first order
		// wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View onScreen(String text) {
		return find(MainActivity.activity.getWindow().getDecorView(), text);
	}

	private static Intent nextStarted() {
		// Each call removes the next started intent and returns it, and gives null once none
		// remain.
		return shadowOf(MainActivity.activity).getNextStartedActivity();
	}

	private static String lastUnityMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	/** Answers the activity started for a result, and gives its request code. */
	private static int answerForResult() {
		ShadowActivity.IntentForResult started = shadowOf(MainActivity.activity).getNextStartedActivityForResult();
		// receiveResult looks up the request code the intent was started with and delivers
		// RESULT_OK under it.
		shadowOf(MainActivity.activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		return started.requestCode;
	}

	/** An installed app that answers ACTION_SEND. */
	static void installShareTarget(String packageName) throws Exception {
		ComponentName app = new ComponentName(packageName, packageName + ".Share");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("*/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** The static lists and flags outlive a test; a new process starts without them. */
	@Before
	public void newProcess() {
		MainActivity.appList = null;
		MainActivity.exitApplist = null;
		MainActivity.isMoreGamesShowing = false;
		MainActivity.layout = null;
	}

	@Test
	public void startAddsTheHiddenGooglePlusStripToTheUnityActivity() {
		MainActivity started = launch().get();

		assertSame(started, UnityPlayer.currentActivity);
		assertSame(started.findViewById(android.R.id.content), MainActivity.layout.getParent());
		assertEquals(View.GONE, MainActivity.layout.getVisibility());
		assertEquals("+1", ((TextView) MainActivity.layout.getChildAt(0)).getText().toString());
		TextView share = (TextView) MainActivity.layout.getChildAt(1);
		assertEquals("SHARE", share.getText().toString());
		assertEquals(Color.RED, share.getCurrentTextColor());
	}

	@Test
	public void gplusShowsTheStripOnlyForTrue() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// A call from another thread, made before the launch delay has passed, leaves the strip
		// hidden once that delay has passed.
		Thread unity = new Thread(() -> MainActivity.GPLUS("true"));
		unity.start();
		unity.join();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, MainActivity.layout.getVisibility());
		// From here the calls run on the main thread: only the exact string true shows the strip,
		// null keeps it as it is, and anything else, TRUE included, hides it.
		MainActivity.GPLUS("true");
		assertEquals(View.VISIBLE, MainActivity.layout.getVisibility());
		MainActivity.GPLUS(null);
		assertEquals(View.VISIBLE, MainActivity.layout.getVisibility());
		MainActivity.GPLUS("TRUE");
		assertEquals(View.GONE, MainActivity.layout.getVisibility());
	}

	@Test
	public void shareAndTheStripStartTheGooglePlusShare() {
		launch();
		MainActivity.GPLUS("true");
		// Its id differs from the package launch() resolves, yet the share text and data must
		// carry this one.
		String app = "https://play.google.com/store/apps/details?id=com.example.stuntman3d";
		onScreen("SHARE").performClick();
		// Tapping the strip starts the same share as the SHARE text, so two intents are checked.
		MainActivity.layout.performClick();
		for (int i = 0; i < 2; i++) {
			Intent share = nextStarted();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals("Download now " + app, share.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(Uri.parse(app), share.getData());
		}
	}

	@Test
	public void plusOneStartsForResultCodeZeroAndReportsNotSure() {
		launch();
		ActivityController<MainActivity> again = launch();
		MainActivity.GPLUS("true");
		onScreen("+1").performClick();
		ShadowActivity.IntentForResult plusOne = shadowOf(MainActivity.activity).peekNextStartedActivityForResult();
		assertEquals(Uri.parse("https://market.android.com/details?id=com.example.stuntman3d"), plusOne.intent.getData());
		assertEquals(0, answerForResult());
		// An OK for request code 0 is reported as share__notsure.., just as a share with no
		// targets is.
		assertEquals("JavaMsg.fromJavaCall(share__notsure..)", lastUnityMessage());

		// Pausing and resuming the second instance must leave the +1 under request code 0.
		again.pause().resume();
		onScreen("+1").performClick();
		assertEquals(0, answerForResult());
	}

	@Test
	public void getMailIdSendsTheLastEmailAccountOrNull() {
		launch();
		MainActivity.GETMAILID();
		assertEquals("JavaMsg.fromJavaCall(email__null)", lastUnityMessage());

		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// The expected account is the last one named as an email address: Work Phone, added after
		// it, is passed over.
		shadowOf(accounts).addAccount(new Account("first@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("last@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("Work Phone", "com.google"));
		launch();
		MainActivity.GETMAILID();
		assertEquals("JavaMsg.fromJavaCall(email__last@example.com)", lastUnityMessage());
	}

	@Test
	public void anInterstitialIsShownOnlyOnceItHasLoaded() {
		launch();
		// Trace: SHOWADMOB before and just after LOADADMOB shows nothing, because the stub reports
		// the load only when the main looper runs; idling lets it load, and still no ad has been
		// shown.
		MainActivity.SHOWADMOB();
		MainActivity.LOADADMOB();
		MainActivity.SHOWADMOB();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

		// The test runs on the main thread, so a runOnUiThread post runs at once: the first call
		// shows the ad and clears the flag before the second checks it, giving one Ads line.
		MainActivity.SHOWADMOB();
		MainActivity.SHOWADMOB();
		List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("Ads");
		assertEquals(1, shown.size());
		assertEquals("interstitial shown for " + MainActivity.pubID, shown.get(0).msg);
	}

	@Test
	public void shareAllOffersGmailFacebookAndMmsAndReportsTheClick() throws Exception {
		installShareTarget("com.android.mms");
		installShareTarget("com.facebook.katana");
		installShareTarget("com.google.android.gm");
		launch();
		MainActivity.SHAREALL("shot.png");

		Intent chooser = shadowOf(MainActivity.activity).peekNextStartedActivityForResult().intent;
		assertEquals("Share Game", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent gmail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", gmail.getPackage());
		// The name resolves under the external storage directory.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/shot.png")), gmail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("I am playing Stunt Man 3D", gmail.getStringExtra(Intent.EXTRA_SUBJECT));
		Parcelable[] extras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(2, extras.length);
		Intent mms = (Intent) extras[0], facebook = (Intent) extras[1];
		assertEquals("com.android.mms", mms.getComponent().getPackageName());
		assertEquals("image/*", mms.getType());
		assertEquals(gmail.getParcelableExtra(Intent.EXTRA_STREAM), mms.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("text/plain", facebook.getType());
		assertEquals(gmail.getStringExtra(Intent.EXTRA_TEXT), facebook.getStringExtra(Intent.EXTRA_TEXT));
		// With all three targets the request code is 1, and its result reports share__clicked.
		assertEquals(1, answerForResult());
		assertEquals("JavaMsg.fromJavaCall(share__clicked)", lastUnityMessage());
	}

	@Test
	public void shareAllRequestCodeIsThreeForFacebookAndZeroWithoutTargets() throws Exception {
		launch();
		// With no targets the chooser still starts, under request code 0, and its result reports
		// share__notsure..
		MainActivity.SHAREALL("shot.png");
		Intent share = shadowOf(MainActivity.activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/shot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(0, answerForResult());
		assertEquals("JavaMsg.fromJavaCall(share__notsure..)", lastUnityMessage());

		installShareTarget("com.facebook.katana");
		MainActivity.SHAREALL("shot.png");
		// Facebook alone gives request code 3.
		assertEquals(3, answerForResult());
	}

	@Test
	public void moreGamesShowsTheGamesGridAndASecondCallHidesIt() {
		launch();
		MainActivity.SENDPHPDATA(GAMES);
		MainActivity.SHOWMOREGAMES("normal");
		// The one-second idle runs tasks posted in that time before the views are checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertSame(MainActivity.activity.findViewById(android.R.id.content), MainActivity.PanelV.getParent());
		assertTrue(onScreen("Top Free Games").isShown());
		assertEquals(MainActivity.oriantationID, MainActivity.gridview.getNumColumns());
		assertEquals(2, MainActivity.gridview.getAdapter().getCount());
		// Child 1 is position 1 only while the grid is unscrolled.
		View cell = MainActivity.gridview.getChildAt(1);
		assertTrue(find(cell, "Sky Jump").isShown());
		MainActivity.gridview.performItemClick(cell, 1, 1);
		assertEquals(Uri.parse("market://details?id=com.example.sky"), nextStarted().getData());

		// A second normal call hides the panel rather than rebuilding it.
		MainActivity.SHOWMOREGAMES("normal");
		assertEquals(View.GONE, MainActivity.PanelV.getVisibility());
	}

	@Test
	public void badGameListsLeaveTheGamesBeforeTheFault() {
		// Parsing needs no activity. Trace: text without a list empties appList, dropping both
		// games; a list whose second game lacks gdesc keeps only the first; a list followed by
		// other text leaves the exit list empty.
		MainActivity.SENDPHPDATA(GAMES);
		MainActivity.SENDPHPDATA("no list here");
		assertEquals(0, MainActivity.appList.size());
		MainActivity.SENDPHPDATA(GAMES.replace("\"gdesc\":\"d\"}]", "\"desc\":\"d\"}]"));
		assertEquals(1, MainActivity.appList.size());
		MainActivity.SENDPHPDATAEXIT("[{\"gamename\":\"x\"}] trailing");
		assertEquals(0, MainActivity.exitApplist.size());
	}

	@Test
	public void exitPageAsksYesNoRateAndFinishesWithoutAList() {
		launch();
		// With no exit list sent, the exit page finishes the activity at once.
		MainActivity.SHOWMOREGAMES("exit");
		assertTrue(MainActivity.activity.isFinishing());

		launch();
		// GAMES, data= prefix and all, is taken as an exit list too.
		MainActivity.SENDPHPDATAEXIT(GAMES);
		MainActivity.SHOWMOREGAMES("exit");
		assertTrue(onScreen("Are You Sure You Want To Quit?").isShown());
		onScreen("Yes, Rate it!").performClick();
		assertEquals(Uri.parse("market://details?id=com.example.stuntman3d"), nextStarted().getData());
		// With a null view, the handler must work from the position alone.
		MainActivity.gridview.performItemClick(null, 0, 0);
		assertEquals(Uri.parse("market://details?id=com.example.moto"), nextStarted().getData());
		onScreen("No").performClick();
		assertNull(onScreen("Are You Sure You Want To Quit?"));

		// Two more calls leave no YES shown; a third shows it, and tapping YES finishes the
		// activity.
		MainActivity.SHOWMOREGAMES("exit");
		MainActivity.SHOWMOREGAMES("exit");
		assertNull(onScreen("YES"));
		MainActivity.SHOWMOREGAMES("exit");
		onScreen("YES").performClick();
		assertTrue(MainActivity.activity.isFinishing());
	}

	@Test
	public void hideAllMoreGamesAndTheCloseControlHideThePanel() {
		launch();
		MainActivity.SENDPHPDATA(GAMES);
		MainActivity.SHOWMOREGAMES("normal");
		// After hideallmoregames, the next normal call shows the panel again instead of toggling
		// it off; the X control hides it too.
		MainActivity.hideallmoregames();
		assertNull(onScreen("Top Free Games"));
		MainActivity.SHOWMOREGAMES("normal");
		onScreen("X").performClick();
		assertNull(onScreen("Top Free Games"));
	}

	@Test
	public void theListViewShowsTheGamesAndOpensTheirStorePages() {
		launch();
		MainActivity.SENDPHPDATA(GAMES);
		MainActivity.SHOWMOREGAMES("normal");
		MainActivity.fillListViewMoreAppsData();
		assertEquals(2, MainActivity.ls2.getAdapter().getCount());
		MainActivity.ls2.performItemClick(null, 0, 0);
		assertEquals(Uri.parse("market://details?id=com.example.moto"), nextStarted().getData());
	}

	@Test
	public void ratingDialogRatesOrCancels() {
		launch();
		MainActivity.SHOWRATING();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stunt Man 3D", shadowOf(dialog).getTitle().toString());
		assertEquals("Love Stunt Man 3D ? Please Rate it Five star to support free updates.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a Handler message, so the looper must idle
		// before the listener's message is logged.
		ShadowLooper.idleMainLooper();
		assertEquals("RateMeListener.OnRateClicked(Rate)", lastUnityMessage());
		assertEquals(Uri.parse("market://details?id=com.example.stuntman3d"), nextStarted().getData());

		MainActivity.SHOWRATING();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("RateMeListener.OnCancelClicked(Cancel)", lastUnityMessage());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void enablingAGroupSetsEveryViewBelowItAndOnlyTheSecondSetsTheGroup() {
		LinearLayout group = new LinearLayout(RuntimeEnvironment.getApplication());
		LinearLayout inner = new LinearLayout(RuntimeEnvironment.getApplication());
		Button deep = new Button(RuntimeEnvironment.getApplication());
		inner.addView(deep);
		group.addView(inner);

		// enableDisableViewGroup sets every view below the group, at any depth, but not the group
		// itself; setViewGroupEnebled sets the group too.
		MainActivity.enableDisableViewGroup(group, false);
		assertTrue(group.isEnabled());
		assertFalse(inner.isEnabled());
		assertFalse(deep.isEnabled());
		MainActivity.setViewGroupEnebled(group, false);
		assertFalse(group.isEnabled());
		MainActivity.setViewGroupEnebled(group, true);
		assertTrue(deep.isEnabled());
	}

	@Test
	public void sendMsgToUnityJoinsTypeAndMessage() {
		// No activity is needed; the second argument comes first, then __ and then the first.
		MainActivity.sendMsgToUnity("clicked", "share");
		assertEquals("JavaMsg.fromJavaCall(share__clicked)", lastUnityMessage());
	}
}
