/*
 * Opens the progress screen from the main screen with stats for programs 1 and 3. It checks that
 * each program gets a card whose graph holds one bar per recent stats row, capped at 15 for 20
 * rows. A separate check covers how the graph labels close, equal and distant values. The share
 * dialog's buttons are checked too: each starts a chooser whose wrapped intent targets a specific
 * app or carries a text, and close starts nothing.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberix.coolgraph.view.CoolGraphView;
import com.lanberix.coolgraph.view.CustomVerticalBar;
import com.lanberix.coolgraph.view.Plot;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.WorkoutDate;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A progress card per program with a bar per stats row, and sharing a card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest extends AppTestBase {

	/**
	 * Stores programs 1 and 3, then inserts one push-up row per day starting 40 days back, with
	 * values 10, 11, and so on, plus two pull-up rows. It then opens the progress screen from the
	 * main screen's stats button.
	 */
	private ProgressActivity openProgress(int rowsOfPushUps) {
		returningUserWithoutLogin();
		storeProgram(1, 0, 0, 100 * 3600);
		storeProgram(3, 0, 0, 100 * 3600);
		long day = 24 * 3600, start = System.currentTimeMillis() / 1000 - 40 * day;
		for (int i = 0; i < rowsOfPushUps; i++) {
			MyCoachApp.statsDB.insertOR(new WorkoutDate(1, start + i * day, "", 10 + i));
		}
		MyCoachApp.statsDB.insertOR(new WorkoutDate(3, start, "", 4));
		MyCoachApp.statsDB.insertOR(new WorkoutDate(3, start + day, "", 6));
		StartActivity a = launch();
		click(a, R.id.buttonStartStats);
		return next(a, ProgressActivity.class);
	}

	private View card(ProgressActivity p, int nameRes) {
		return childWith((ViewPager) p.findViewById(R.id.pagerStats), R.id.tvPCTitle, p.getString(nameRes));
	}

	/**
	 * Counts only CustomVerticalBar children, because the graph also holds views that are not
	 * bars.
	 */
	private static int bars(ViewGroup graph) {
		int n = 0;
		for (int i = 0; i < graph.getChildCount(); i++) {
			n += graph.getChildAt(i) instanceof CustomVerticalBar ? 1 : 0;
		}
		return n;
	}

	@Test
	public void eachProgramHasACardWithABarPerRecentStatsRow() {
		ProgressActivity p = openProgress(20);
		assertEquals(2, ((ViewPager) p.findViewById(R.id.pagerStats)).getAdapter().getCount());
		assertTrue(shown(p.findViewById(R.id.ivSDotTwo)));
		assertFalse(shown(p.findViewById(R.id.ivSDotThree)));

		ViewGroup pushUps = (ViewGroup) card(p, R.string.pushUp).findViewById(R.id.gv);
		// From 20 rows only 15 bars remain. The ids show which ones: 1004 is missing and 1005 is
		// present, so the bars start at the sixth row.
		assertEquals(15, bars(pushUps));
		assertNull(pushUps.findViewById(1004));
		assertNotNull(pushUps.findViewById(1005));
		assertEquals(2, bars((ViewGroup) card(p, R.string.pullUp).findViewById(R.id.gv)));

		click(p, R.id.buttonStatsBack);
		assertTrue(p.isFinishing());
	}

	@Test
	public void aRecreatedProgressScreenKeepsItsCards() {
		openProgress(3);

		opened.recreate();
		idle(1);

		ProgressActivity p = (ProgressActivity) opened.get();
		assertEquals(3, bars((ViewGroup) card(p, R.string.pushUp).findViewById(R.id.gv)));
		assertEquals(2, bars((ViewGroup) card(p, R.string.pullUp).findViewById(R.id.gv)));
	}

	@Test
	public void closeMarksKeepOneNumberAndEqualOrFarOnesKeepBoth() {
		// Five plots with ids 1000 to 1004 and values 50, 50, 10, 11 and 100, laid out at 900 by
		// 600.
		CoolGraphView graph = new CoolGraphView(context());
		int[] values = { 50, 50, 10, 11, 100 };
		ArrayList<Plot> plots = new ArrayList<Plot>();
		for (int i = 0; i < values.length; i++) {
			Plot plot = new Plot("d" + i, values[i]);
			plot.setID(1000 + i);
			plots.add(plot);
		}
		graph.addPlot(plots, 900, 600);
		ViewGroup marks = (ViewGroup) graph.getChildAt(0);
		String shownMarks = "";
		for (int i = 0; i < marks.getChildCount(); i++) {
			shownMarks += ((TextView) marks.getChildAt(i)).getText() + " ";
		}
		// Each mark is a label under the graph's first child. 10 and 11 are close, so one of them
		// shows only "-". The two 50s are equal and both keep their number, and 100 is far from
		// the rest.
		assertEquals("-100 -11 - -50 -50 ", shownMarks);
	}

	/**
	 * Opens the push-up card's share dialog, taps the given button and returns the intent wrapped
	 * in the chooser that was started. If nothing was started, it returns null.
	 */
	private Intent shareWith(ProgressActivity p, int button) {
		assertTrue(card(p, R.string.pushUp).findViewById(R.id.buttonPCShare).performClick());
		idle(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(button).performClick());
		idle(1);
		Intent chooser = shadowOf(p).getNextStartedActivity();
		return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharingSavesTheCardAndEachButtonSharesIt() {
		ProgressActivity p = openProgress(3);
		ResolveInfo fb = new ResolveInfo();
		fb.activityInfo = new ActivityInfo();
		fb.activityInfo.packageName = "com.facebook.katana";
		fb.activityInfo.name = "com.facebook.composer.Share";
		// Registers a Facebook app that handles image/jpeg sends, so the Facebook button finds a
		// target for its intent.
		shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), fb);

		Intent insta = shareWith(p, R.id.buttonASInstagram);
		Uri picture = insta.getParcelableExtra(Intent.EXTRA_STREAM);
		// The Instagram share carries a picture file that was written to disk with content.
		assertTrue(new File(picture.getPath()).length() > 0);
		assertEquals("com.instagram.android", insta.getPackage());
		assertEquals("com.twitter.android", shareWith(p, R.id.buttonASTwiter).getPackage());
		Intent facebook = shareWith(p, R.id.buttonASFacebook);
		assertEquals("com.facebook.katana", facebook.getPackage());
		// The Facebook intent carries the same picture address as the Instagram one.
		assertEquals(picture, facebook.getParcelableExtra(Intent.EXTRA_STREAM));
		Intent others = shareWith(p, R.id.buttonASOthers);
		assertEquals(p.getString(R.string.share_email), others.getStringExtra(Intent.EXTRA_TEXT));
		// Close starts no activity and dismisses the dialog.
		assertNull(shareWith(p, R.id.buttonASClose));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
