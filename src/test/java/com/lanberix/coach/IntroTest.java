/*
 * Walks through the four-page intro that a first launch opens from the main screen. Each page's
 * left and right buttons do something different: a not-ready dialog, a time picker that stores the
 * reminder time, an invite chooser, and finishing with a result code. The main screen then
 * receives that result and stores the first launch, plus a token that differs from "no" only when
 * the last page was accepted. Pages are found by their title text rather than by position in the
 * pager.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanberix.workouter.saves.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A first launch opens the four-page intro and stores what the user chose there. */
public class IntroTest extends AppTestBase {

	/**
	 * Finds a page by its title text through childWith, because the pager's child order need not
	 * follow page order. If no page has that title, no view is returned.
	 */
	private View page(HelloActivity intro, int titleRes) {
		return childWith((ViewPager) intro.findViewById(R.id.pagerHA), R.id.tvHFTitle, intro.getString(titleRes));
	}

	/**
	 * Each tap is followed by idle(1) so that page changes, dialogs and started activities exist
	 * before the next check.
	 */
	private void tap(View page, int id) {
		assertTrue(page.findViewById(id).performClick());
		idle(1);
	}

	@Test
	public void introPagesLeadToLoginAndFirstLaunchIsStored() {
		StartActivity main = launch();
		HelloActivity intro = next(main, HelloActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pagerHA);
		assertEquals(4, pager.getAdapter().getCount());

		// The first page's left button opens the not-ready dialog, and closing it leaves the pager
		// on page 0.
		tap(page(intro, R.string.hello_title1), R.id.buttonHFLeft);
		Dialog notReady = ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.not_ready_title),
				((TextView) notReady.findViewById(R.id.tvCATitle)).getText().toString());
		assertTrue(notReady.findViewById(R.id.buttonCAClose).performClick());
		assertFalse(notReady.isShowing());
		assertEquals(0, pager.getCurrentItem());

		tap(page(intro, R.string.hello_title1), R.id.buttonHFRight);
		assertEquals(1, pager.getCurrentItem());

		tap(page(intro, R.string.hello_title2), R.id.buttonHFRight);
		// The second page's right button opens a time picker. Confirming 7:45 stores it as
		// noti_hours 7 and noti_minutes 45 and moves the pager to page 2.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		Account acc = account();
		assertEquals(7, acc.noti_hours);
		assertEquals(45, acc.noti_minutes);
		assertEquals(2, pager.getCurrentItem());

		tap(page(intro, R.string.hello_title3), R.id.buttonHFRight);
		// The third page's right button starts a chooser whose wrapped intent carries the invite
		// text, then advances to page 3.
		Intent chooser = shadowOf(intro).getNextStartedActivity();
		Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(intro.getString(R.string.invte_friends_message), invite.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(3, pager.getCurrentItem());

		tap(page(intro, R.string.hello_title4), R.id.buttonHFRight);
		assertTrue(intro.isFinishing());
		// Accepting on the last page finishes the intro with result code 999. The cancel path
		// further down uses 666.
		assertEquals(999, shadowOf(intro).getResultCode());

		// The main screen gets the result by hand. With 999 it stores a nonzero first_launch and a
		// token other than "no".
		shadowOf(main).receiveResult(intro.getIntent(), 999, null);
		assertNotEquals(0L, account().first_launch);
		assertNotEquals("no", account().token);
	}

	@Test
	public void aRecreatedIntroKeepsItsPages() {
		next(launch(), HelloActivity.class);

		// After recreation the intro opens again at page 0, and moving right still reaches the
		// second page by title.
		opened.recreate();
		idle(1);

		HelloActivity intro = (HelloActivity) opened.get();
		assertEquals(0, ((ViewPager) intro.findViewById(R.id.pagerHA)).getCurrentItem());
		tap(page(intro, R.string.hello_title1), R.id.buttonHFRight);
		page(intro, R.string.hello_title2);
	}

	@Test
	public void cancellingOnTheLastPageStoresNoToken() {
		StartActivity main = launch();
		HelloActivity intro = next(main, HelloActivity.class);
		((ViewPager) intro.findViewById(R.id.pagerHA)).setCurrentItem(3, false);
		idle(1);

		tap(page(intro, R.string.hello_title4), R.id.buttonHFLeft);
		assertTrue(intro.isFinishing());
		// The last page's left button finishes with code 666. Passing that to the main screen
		// stores first_launch but leaves the token as "no".
		assertEquals(666, shadowOf(intro).getResultCode());

		shadowOf(main).receiveResult(intro.getIntent(), 666, null);
		assertNotEquals(0L, account().first_launch);
		assertEquals("no", account().token);
	}
}
