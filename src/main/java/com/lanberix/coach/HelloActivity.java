/*
 * Runs a four-page intro in a ViewPager that uses a card page transformer, with four footer
 * buttons that show which pages are done. Callers pass a page index to the static
 * rightButtonPushed. Pages 0 to 2 flip the matching footer button to the done image, move the
 * pager forward and mark the page in completes. Page 3 finishes the activity with result 999, and
 * closeActivityWithoutLoginFB finishes it with PRIVACY. The static context, pager, buttons and
 * completes list are shared with those callers and are set in onCreate. Flurry logs each page
 * viewed, back presses and a timed screen event.
 */
package com.lanberix.coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lanberix.workouter.fragments.HelloFragment;
import com.lanberix.workouter.transformers.CardTransformer;

import java.util.ArrayList;

public class HelloActivity extends FragmentActivity {
	/**
	 * Result code set by closeActivityWithoutLoginFB, separate from the 999 that rightButtonPushed
	 * sets after the last page.
	 */
	static final int PRIVACY = 666;
	public static ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	static Context context;
	static Button but1, but2, but3, but4;
	RelativeLayout rlFooter;
	int width, height;
	int NUM_PAGES = 4;

	/**
	 * Holds one flag per intro page, indexed by page. rightButtonPushed sets a flag to true, and
	 * showCorrectCompleteValues replays the done image for each true flag.
	 */
	public static ArrayList<Boolean> completes = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hello);
		context = this;

		// Adds one false flag for each of the four pages, matching NUM_PAGES.
		for (int i = 0; i < 4; i++) {
			completes.add(false);
		}

		getScreenSize();

		initializeLayout();

		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setPageTransformer(true, new CardTransformer());

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page index is added to the event name, so each page is logged as its own
				// event.
				FlurryAgent.logEvent("VEIED_HELLO_PAGE "+position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		FlurryAgent.logEvent("HARD_BACK_BUTTON_HELLO_SCREEN_TAPPED");
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("HELLO_SCREEN");
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  FlurryAgent.logEvent("HELLO_SCREEN", true);
	}
	
	/**
	 * Restores the footer. Each page marked complete gets its button flipped to the done image
	 * again.
	 */
	public void showCorrectCompleteValues() {
		for (int i = 0; i < completes.size(); i++) {
			if (completes.get(i)) {
				setDone(i);
			}
		}
	}

	/**
	 * If the display method is missing, the catch leaves width and height at zero.
	 */
	@SuppressLint("NewApi")
	private void getScreenSize() {
		Point size = new Point();
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				getWindowManager().getDefaultDisplay().getRealSize(size);
			} else {
				getWindowManager().getDefaultDisplay().getSize(size);
			}
			width = size.x;
			height = size.y;

		} catch (NoSuchMethodError e) {
		}
	}

	/**
	 * Pages 0 to 2 each animate their own footer button, smoothly move the pager to the next page
	 * and then record the page as complete. Any other id does nothing.
	 */
	public static void rightButtonPushed(int id) {
		switch (id) {
		case 0:
			setDone(0);
			mPager.setCurrentItem(1, true);
			completes.set(0, true);
			break;
		case 1:
			setDone(1);
			mPager.setCurrentItem(2, true);
			completes.set(1, true);
			break;
		case 2:
			setDone(2);
			mPager.setCurrentItem(3, true);
			completes.set(2, true);
			break;
		case 3:
			// Last page: close the intro and report completion to the caller
			((Activity) context).setResult(999);
			((Activity) context).finish();
			break;
		}
	}

	public static void closeActivityWithoutLoginFB() {
		((Activity) context).setResult(PRIVACY);
		((Activity) context).finish();
	}

	/**
	 * Swaps in the done background and clears the text. Two 500 ms turns about the vertical axis,
	 * 0 to -90 degrees and -90 back to 0, are both started in this same call.
	 */
	public static void showSetAnimation(Button v) {
		ObjectAnimator.ofFloat(v, "rotationY", 0, -90).setDuration(500).start();
		v.setBackgroundResource(R.drawable.done_circule);
		v.setText("");
		ObjectAnimator.ofFloat(v, "rotationY", -90, 0).setDuration(500).start();
	}

	/**
	 * The same flip as showSetAnimation, but it ends on the tried image.
	 */
	public static void showTriedSetAnimation(Button v) {
		ObjectAnimator.ofFloat(v, "rotationY", 0, -90).setDuration(500).start();
		v.setBackgroundResource(R.drawable.tried_circule);
		v.setText("");
		ObjectAnimator.ofFloat(v, "rotationY", -90, 0).setDuration(500).start();
	}

	public void initializeLayout() {
		mPager = (ViewPager) findViewById(R.id.pagerHA);
		but1 = (Button) findViewById(R.id.buttonHA1);
		but2 = (Button) findViewById(R.id.buttonHA2);
		but3 = (Button) findViewById(R.id.buttonHA3);
		but4 = (Button) findViewById(R.id.buttonHA4);

		rlFooter = (RelativeLayout) findViewById(R.id.rlHAFooter);

	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// HelloFragment keeps its position in its arguments, so a fragment that the system
			// recreates later gets it back.
			return new HelloFragment(position);
		}

		@Override
		public int getCount() {
			// Four pages. This must match the four flags added to completes and the cases in
			// rightButtonPushed and setDone.
			return NUM_PAGES;
		}

	}

	/**
	 * Maps a page index to its footer button, from 0 for but1 to 3 for but4. Other values do
	 * nothing.
	 */
	public static void setDone(int num) {
		switch (num) {
		case 0:
			showSetAnimation(but1);
			break;
		case 1:
			showSetAnimation(but2);
			break;
		case 2:
			showSetAnimation(but3);
			break;
		case 3:
			showSetAnimation(but4);
			break;
		}
	}
}
