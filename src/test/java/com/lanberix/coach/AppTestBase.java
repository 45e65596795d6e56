package com.lanberix.coach;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.saves.Account;

import coachserver.CoachServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the coach API replacement once, points the app at it, and holds the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final CoachServer server = CoachServer.start(0);

	static {
		System.setProperty("coach.host_url", server.hostUrl());
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** An account past the intro that said no to Facebook: no alert, no sync. */
	protected void returningUserWithoutLogin() {
		Account acc = new Account();
		acc.first_launch = 1000L;
		acc.putFirstLaunch(context());
		acc.token = "no";
		acc.device_id = "known-device";
		acc.saveUserInfo(context());
	}

	protected Account account() {
		Account acc = new Account();
		acc.getAll(context());
		return acc;
	}

	/** Stores a program the way the app does; lastActivity in seconds. */
	protected void storeProgram(int id, int level, int doneTimes, long secondsAgo) {
		MyCoachApp.db.addProgram(new Program(id, context().getString(
				com.lanberix.coach.api.Constants.getProgramNameStringId(id)), level, doneTimes, 0,
				System.currentTimeMillis() / 1000 - secondsAgo));
	}

	protected ActivityController<StartActivity> main;

	protected StartActivity launch() {
		return launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	protected StartActivity launch(Intent intent) {
		main = Robolectric.buildActivity(StartActivity.class, intent);
		StartActivity a = main.setup().get();
		idle(1);
		return a;
	}

	/** Back on the main screen after another screen closed. */
	protected void backToMain() {
		main.pause().stop().restart().start().resume();
		idle(1);
	}

	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " to start",
				intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle(1);
		return a;
	}

	protected static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until the condition holds, so background tasks can finish. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle(1);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle(1);
	}

	protected static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
