package com.example.passmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Launches the app as Android does, through its manifest, and lets the 2-second timer run out. */
	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talretor.stuntman3d");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity started = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return started;
	}

	@Test
	public void startAddsTheHiddenGooglePlusStripToTheUnityActivity() {
		MainActivity started = launch();

		assertSame(started, UnityPlayer.currentActivity);
		assertSame(started.findViewById(android.R.id.content), MainActivity.layout.getParent());
		assertEquals(View.GONE, MainActivity.layout.getVisibility());
		assertEquals("+1", ((TextView) MainActivity.layout.getChildAt(0)).getText().toString());
		TextView share = (TextView) MainActivity.layout.getChildAt(1);
		assertEquals("SHARE", share.getText().toString());
		assertEquals(Color.RED, share.getCurrentTextColor());
	}
}
