/*
 * Shows one swipeable card per program read from the app database, with a row of up to eight
 * indicator dots that marks the current card. onCreate has to run its steps in order: it measures
 * the screen first, because initializeLayout sizes the header, footer, back button and dots from
 * the screen height. It then fills programs and sets NUM_PAGES before building the adapter,
 * because the adapter's constructor walks that list and its count reads NUM_PAGES. Page-selection
 * callbacks call showCorrectDot, and the lifecycle methods report the screen to Flurry and pass
 * activity results to the active Facebook session.
 */
package com.lanberix.coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.fragments.ProgressCardFragment;
import com.lanberix.workouter.transformers.CardTransformer;

import java.util.ArrayList;

public class ProgressActivity extends FragmentActivity {

	private PagerAdapter mPagerAdapter;
	/**
	 * Static, so it holds the pager of whichever instance ran onCreate most recently.
	 */
	public static ViewPager mPager;
	Button butBack;
	RelativeLayout rlFooter;
	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	ImageView dot4;
	ImageView dot5;
	ImageView dot6;
	ImageView dot7;
	ImageView dot8;
	/**
	 * Set by getScreenSize in pixels; if that method catches NoSuchMethodError this stays 0, and
	 * every size derived from height becomes 0 too.
	 */
	int width;
	int height;
	RelativeLayout rlHead;

	/**
	 * Filled once in onCreate; card i in the pager and dot i+1 both stand for programs.get(i).
	 */
	ArrayList<Program> programs = new ArrayList<Program>();

	// có bao nhiêu trang
	int NUM_PAGES = 3;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);

		// lấy chiều cao, rộng của màn
		getScreenSize();
		// toàn bộ thành phần UI trong layout
		initializeLayout();

		// Programs (Completes)
		programs.addAll(MyCoachApp.db.getAllPrograms());
		// Replaces the starting value 3 so the dot count and the adapter's page count both match
		// the loaded programs; an empty result gives 0 pages and no dot case.
		NUM_PAGES = programs.size();
		// set 1st point
		showCorrectDot(0);

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pagerStats);
		// Built only after programs is filled, because the adapter creates all its fragments in
		// its constructor from that list.
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// Passing true makes the pager draw pages from last to first while applying the card
		// transform.
		mPager.setPageTransformer(true, new CardTransformer());
		// page change
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Keeps the dot row in step with the page the user settles on after a swipe.
				showCorrectDot(position);
			}

			// Left empty; the listener interface requires it, but the dots change only on
			// selection.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	// FB
	public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the Facebook SDK can handle results for requests made from this
		// screen.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	// Flurry
	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, after onStart has opened the Flurry session.
		FlurryAgent.logEvent("PROGRESS_SCREEN");
	}

	// Flurry
	@Override
	protected void onStart() {
		super.onStart();
		// The session key comes from string resources; onStart runs before onResume, so the
		// session is open when the screen event is logged.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
	}

	// Flurry
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the PROGRESS_SCREEN event begun in onResume before the session closes on the next
		// line.
		FlurryAgent.endTimedEvent("PROGRESS_SCREEN");
		FlurryAgent.onEndSession(this);
	}

	// selecting/showing dots according to pages they represent
	public void showCorrectDot(final int position) {
		// show the number of dots according to number of pages
		switch (NUM_PAGES) {
		// Each case reveals the first NUM_PAGES dots, e.g. 3 pages shows dot1 to dot3. Dots are
		// only made visible here and never hidden, and a count of 0 or above 8 matches no case and
		// changes nothing.
		case 1:
			dot1.setVisibility(View.VISIBLE);
			break;
		case 2:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			break;
		case 3:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			break;
		case 4:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			break;
		case 5:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			dot5.setVisibility(View.VISIBLE);
			break;
		case 6:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			dot5.setVisibility(View.VISIBLE);
			dot6.setVisibility(View.VISIBLE);
			break;
		case 7:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			dot5.setVisibility(View.VISIBLE);
			dot6.setVisibility(View.VISIBLE);
			dot7.setVisibility(View.VISIBLE);
			break;
		case 8:
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			dot5.setVisibility(View.VISIBLE);
			dot6.setVisibility(View.VISIBLE);
			dot7.setVisibility(View.VISIBLE);
			dot8.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// select 1 active dot
		switch (position) {
		// Marks exactly one dot active and sets the other seven to the inactive image, e.g.
		// position 2 makes dot3 active. Positions above 7 leave every image as it was.
		case 0:
			dot1.setImageResource(R.drawable.dot_active);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 1:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_active);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 2:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_active);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 3:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_active);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 4:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_active);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 5:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_active);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 6:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_active);
			dot8.setImageResource(R.drawable.dot_unactive);
			break;
		case 7:
			dot1.setImageResource(R.drawable.dot_unactive);
			dot2.setImageResource(R.drawable.dot_unactive);
			dot3.setImageResource(R.drawable.dot_unactive);
			dot4.setImageResource(R.drawable.dot_unactive);
			dot5.setImageResource(R.drawable.dot_unactive);
			dot6.setImageResource(R.drawable.dot_unactive);
			dot7.setImageResource(R.drawable.dot_unactive);
			dot8.setImageResource(R.drawable.dot_active);
			break;
		default:
			break;
		}
	}

	// khởi toàn bộ thành phần UI trong layout
	public void initializeLayout() {
		// lấy thành phần
		dot1 = (ImageView) findViewById(R.id.ivSDotOne);
		// These lookups only work after setContentView has inflated activity_progress in onCreate.
		dot2 = (ImageView) findViewById(R.id.ivSDotTwo);
		dot3 = (ImageView) findViewById(R.id.ivSDotThree);
		dot4 = (ImageView) findViewById(R.id.ivSDotFour);
		dot5 = (ImageView) findViewById(R.id.ivSDotFive);
		dot6 = (ImageView) findViewById(R.id.ivSDotSix);
		dot7 = (ImageView) findViewById(R.id.ivSDotSeven);
		dot8 = (ImageView) findViewById(R.id.ivSDotEight);
		rlHead = (RelativeLayout) findViewById(R.id.rlStatsHead);
		rlFooter = (RelativeLayout) findViewById(R.id.rlStatsFooter);
		butBack = (Button) findViewById(R.id.buttonStatsBack);
		final TextView tvTitle = (TextView) findViewById(R.id.tvStatsTitle);

		// FONT HELVETICA NEUE BOLD
		// The font is loaded from the app's assets folder by file name. Renaming the asset
		// requires changing this string.
		Typeface fontBlack = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueBold.ttf");
		// Only the title gets this typeface; the other views keep the layout's font.
		tvTitle.setTypeface(fontBlack);

		butBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Flurry
				FlurryAgent.logEvent("BACK_BUTTON_PROGRESS_SCREEN_TAPPED");
				// Closes this screen, and the previous activity in the back stack shows again.
				finish();
			}
		});

		// chiều cao header theo tỉ lệ chiều cao màn
		final int head_height = this.height * 734 / 10000;
		// lấy kích thước dot
		final int dot_size = this.height * 183 / 10000;

		// lấy layout header
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlHead.getLayoutParams();
		// gán chiều cao header
		params.height = head_height;
		// Both sizes are integer fractions of the screen height. For a 1920 px screen,
		// 1920*734/10000 = 140 px for the header, footer and back button, and 1920*183/10000 = 35
		// px for each dot; the division rounds down.
		rlHead.setLayoutParams(params);

		// lấy layout footer
		params = (RelativeLayout.LayoutParams) rlFooter.getLayoutParams();
		// gán chiều cao footer
		params.height = head_height;
		// The footer gets the same height as the header, so the two bars match.
		rlFooter.setLayoutParams(params);

		// lấy layout nút back
		params = (RelativeLayout.LayoutParams) butBack.getLayoutParams();
		// gán kích thước nút back
		params.width = head_height;
		params.height = head_height;
		// The back button becomes a square whose side equals the header height, so it fills the
		// bar's height.
		butBack.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot1.getLayoutParams();
		// gán kích thước dot 1st
		params.width = dot_size;
		params.height = dot_size;
		// Each dot is a square of dot_size; the same steps repeat for all eight, including dots
		// that stay hidden.
		dot1.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot2.getLayoutParams();
		// gán kích thước dot 2nd
		params.width = dot_size;
		params.height = dot_size;
		dot2.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot3.getLayoutParams();
		// gán kích thước dot 3rd
		params.width = dot_size;
		params.height = dot_size;
		dot3.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot4.getLayoutParams();
		// gán kích thước dot 4th
		params.width = dot_size;
		params.height = dot_size;
		dot4.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot5.getLayoutParams();
		// gán kích thước dot 5th
		params.width = dot_size;
		params.height = dot_size;
		dot5.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot6.getLayoutParams();
		// gán kích thước dot 6th
		params.width = dot_size;
		params.height = dot_size;
		dot6.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot7.getLayoutParams();
		// gán kích thước dot 7th
		params.width = dot_size;
		params.height = dot_size;
		dot7.setLayoutParams(params);

		// lấy layout dot
		params = (RelativeLayout.LayoutParams) dot8.getLayoutParams();
		// gán kích thước dot 8th
		params.width = dot_size;
		params.height = dot_size;
		dot8.setLayoutParams(params);
	}

	// lấy chiều cao, rộng của màn
	@SuppressLint("NewApi")
	private void getScreenSize() {
		final Point size = new Point();
		try {
			// On API 17 and above, getRealSize gives the full display size without subtracting
			// system decoration. On older versions, getSize gives the usable area, so the
			// proportions can differ between versions.
			if (Build.VERSION.SDK_INT >= 17) {
				getWindowManager().getDefaultDisplay().getRealSize(size);
			} else {
				getWindowManager().getDefaultDisplay().getSize(size);
			}
			// width and height
			this.width = size.x;
			// x and y are read as width and height in the current orientation; only height feeds
			// the layout sizes.
			this.height = size.y;
		} catch (final NoSuchMethodError e) {
		}
	}

	/*
	 * TẠO DANH SÁCH CARD
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Holds one prebuilt fragment per program, in the same order as programs, so getItem can
		 * index it directly.
		 */
		private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public ScreenSlidePagerAdapter(final FragmentManager fm) {
			super(fm);
			// add fragments
			for (int i = 0; i < programs.size(); i++) {
				// Each card receives its Program object through its constructor.
				fragments.add(new ProgressCardFragment(programs.get(i)));
			}
		}

		@Override
		public Fragment getItem(final int position) {
			// Returns the same instance each time; position must be below programs.size(), which
			// holds while getCount returns NUM_PAGES.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// NUM_PAGES was set to programs.size() in onCreate before this adapter was created, so
			// the count matches the fragments list.
			return NUM_PAGES;
		}
	}
}
