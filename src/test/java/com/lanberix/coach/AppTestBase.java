package com.lanberix.coach;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.Session;
import com.lanberix.coach.api.API;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ServExercise;
import com.lanberix.workouter.database.WorkoutDate;
import com.lanberix.workouter.saves.Account;

import coachserver.CoachServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the coach API replacement once, points the app at it, and holds the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static CoachServer server = CoachServer.start(0);
	private static int offlinePort;

	static {
		// Set in the static block, so the host is in place before any test builds the app.
		System.setProperty("coach.host_url", server.hostUrl());
		// Every media source reports a 500 ms length and no prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** An account past the intro that said no to Facebook: no alert, no sync. */
	protected void returningUserWithoutLogin() {
		// A sync date of 0 is skipped by saveUserInfo, so no sync date is written.
		signedIn(null, "no", 0);
	}

	protected Account account() {
		Account acc = new Account();
		acc.getAll(context());
		return acc;
	}

	/** Stores a program the way the app does; lastActivity in seconds. */
	protected void storeProgram(int id, int level, int doneTimes, long secondsAgo) {
		// Stored in seconds: currentTimeMillis / 1000 minus secondsAgo. For example, 100 * 3600
		// puts the last activity 100 hours back. doneValues is always 0.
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
		// Advances the paused main looper one second, so posted and delayed work due by then runs.
		idle(1);
		return a;
	}

	/** Back on the main screen after another screen closed. */
	protected void backToMain() {
		// Runs the lifecycle the main screen goes through when a screen on top of it closes.
		main.pause().stop().restart().start().resume();
		idle(1);
	}

	/** The screen that next() opened last. */
	protected ActivityController<? extends Activity> opened;

	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it answers, so each started screen is taken
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " to start",
				intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		// Built from the very intent the app sent, so its extras are exactly the app's.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened = c;
		T a = c.get();
		idle(1);
		return a;
	}

	protected static void idle(int seconds) {
		// Moves the looper clock forward and runs the messages that fall due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until the condition holds, so background tasks can finish. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// A 20 second real-time limit. The 20 ms sleep between turns lets the task thread run.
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
		// One more second, so work posted by whatever met the condition also runs.
		idle(1);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle(1);
	}

	protected static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	// ---- the coach server, the sign-in stand-in and the app's tasks ----

	private static final AtomicInteger tasks = new AtomicInteger();
	/**
	 * One daemon thread: tasks run one after another, and a stuck task does not keep the JVM
	 * alive.
	 */
	private static final ExecutorService taskThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "app-tasks");
		t.setDaemon(true);
		return t;
	});

	/** The coach server stops answering, as with no network; it is back, empty, after the test. */
	protected static void offline() {
		// Kept so backOnline restarts on the same port, the one the app's host URL names.
		offlinePort = server.port();
		server.stop();
	}

	@After
	public void backOnline() {
		// 0 means the server was not stopped during this test.
		if (offlinePort != 0) {
			server = CoachServer.start(offlinePort);
			offlinePort = 0;
		}
	}

	/** The Facebook stand-in keeps its session and user in statics: every test starts signed out. */
	@Before
	public void signOutOfFacebookStandIn() {
		Session.setActiveSession(null);
		Session.signInForTest(null);
	}

	/** Runs the app's AsyncTasks one at a time (as AsyncTask.execute does), counted for settle(). */
	protected static void countTasks() {
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			// Counted before the task is queued, so settle never sees 0 between submitting and
			// starting it.
			tasks.incrementAndGet();
			taskThread.execute(() -> {
				try {
					r.run();
				} finally {
					// In finally, so a task that throws still counts down and settle can finish.
					tasks.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until the counted tasks, and the tasks they start, are all done. */
	protected static void settle() {
		// Both checks are needed: a task may post to the main looper as it ends, and a main-looper
		// message may start another task.
		waitFor("background tasks", () -> tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** An account past the intro, signed in to the coach server, last synced at syncDate (seconds). */
	protected void signedIn(String email, String token, long syncDate) {
		Account acc = new Account();
		// Written through putFirstLaunch, because saveUserInfo never stores first_launch.
		acc.first_launch = 1000L;
		acc.putFirstLaunch(context());
		acc.token = token;
		acc.email = email;
		// The same device id that registerOnServer uses.
		acc.device_id = "known-device";
		// A syncDate of 0 is not written, because saveUserInfo skips 0.
		acc.sync_date = syncDate;
		acc.saveUserInfo(context());
	}

	/** Registers the email on the coach server through the app's client; answers its token. */
	protected String registerOnServer(String email) {
		// getString is the text of the answer. The status code is not checked.
		return new API(context()).registerNewUser(email, "known-device").getString();
	}

	/** Puts a workout on the coach server as another device of the user would. */
	protected void postToServer(String token, int id, int level, int amount, long date) {
		// Each posted workout has hp 9 and action id 1 (level done).
		new API(context()).postExercises(token, new ArrayList<ServExercise>(
				Collections.singletonList(new ServExercise(id, level, amount, date, 9, 1))));
	}

	/** The user's exercise on the server: "level L a1 a2 ..." (the amounts), " off" if deleted. */
	protected static String onServer(String email, int id) {
		CoachServer.User u = server.user(email);
		// Null when the server knows neither the user nor this exercise.
		CoachServer.Exercise e = u == null ? null : u.exercises.get(id);
		if (e == null) {
			return null;
		}
		StringBuilder s = new StringBuilder("level " + e.level);
		// Iterated while holding the list's lock, so an add made under the same lock cannot break
		// the loop.
		synchronized (e.workflow) {
			for (CoachServer.Entry w : e.workflow) {
				s.append(' ').append(w.amount);
			}
		}
		// For example, "level 3 10 12 off".
		return e.active ? s.toString() : s + " off";
	}

	/** Stores a stats row (a finished workout) as TimerWorkoutActivity does; date in seconds. */
	protected static void storeStats(int id, long date, int value) {
		// The date label is empty.
		MyCoachApp.statsDB.insertOR(new WorkoutDate(id, date, "", value));
	}

	protected static int level(int id) {
		// Throws NullPointerException when the program is not stored.
		return MyCoachApp.db.getProgrammById(id).getLevel();
	}

	protected static int rows(int id) {
		return MyCoachApp.statsDB.getStatsByTag(id).size();
	}

	/** The child of the group (a card in the pager, an intro page) whose textId view shows text. */
	protected static View childWith(ViewGroup group, int textId, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView tv = (TextView) group.getChildAt(i).findViewById(textId);
			// contentEquals compares characters with whatever CharSequence the view holds.
			if (tv != null && text.contentEquals(tv.getText())) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	protected static void click(Dialog d, int id) {
		assertTrue(d.findViewById(id).performClick());
		idle(1);
	}
}
