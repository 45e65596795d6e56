/*
 * Shows the workout programs that are not yet stored in the database so the user can pick one to
 * add. onCreate measures the screen, sizes the list margins and rows from it, then asks
 * MyCoachApp.db for program ids 1 to 7 and builds a Program with zero values for each id it does
 * not find, which AddWorkoutAdapter draws. The list, context and row size are static so other code
 * can scroll or lock the list. These are set in onCreate, so the static methods need it to have
 * run first. The Flurry session and the timed screen event run from onStart to onStop.
 */
package com.lanberix.coach;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanberix.coach.api.Constants;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.views.CustomListView;
import com.lanberix.workouter.adapters.AddWorkoutAdapter;
import com.lanberix.workouter.database.Program;

import java.util.ArrayList;

public class AddWorkoutActivity extends Activity {

	TextView tvTitle;
	int width, height;
	Thread thread;
	Button butBack;
	ArrayList<Program> programs = new ArrayList<Program>();
	/**
	 * Static so that scrollList, enableScroll and disableScroll can reach it. It stays null until
	 * initializeLayout runs.
	 */
	public static CustomListView lv;

	public static Context _context;
	public static int rowHeight, rowWidth, margin;

	public static boolean shouldScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_workout);

		_context = this;

		// Must run before initializeLayout, which reads margin, and before the adapter is built
		// with rowWidth and rowHeight.
		getScreenSize();

		initializeLayout();

		// Covers ids 1 to 7 inclusive. Only ids with no stored program are offered, so the list is
		// empty once all seven exist.
		for (int i = 1; i < 8; i++) {
			Program prog = MyCoachApp.db.getProgrammById(i);
			if(prog==null){
				int prog_name_id = Constants.getProgramNameStringId(i);
				programs.add(new Program(i, getResources().getString(prog_name_id), 0, 0, 0, 0));
			}
		}

		AddWorkoutAdapter adapter = new AddWorkoutAdapter(this, programs, rowWidth, rowHeight);
		lv.setAdapter(adapter);

		butBack = (Button) findViewById(R.id.buttonAddWBack);
		butBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("BACK_BUTTON_ADD_WOURKOUT_SCREEN_TAPPED");
				finish();
			}
		});
	}

	
	@Override
	public void onResume() {
	  super.onResume();
	  FlurryAgent.logEvent("ADD_WOURKOUT_SCREEN", true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("ADD_WOURKOUT_SCREEN");
		FlurryAgent.onEndSession(this);
	}

	// Jumps to the top of the list, then smoothly scrolls down to the given row
	public static void scrollList(final int position) {
		new Thread() {
			public void run() {
				try {
					// A large negative offset over 1 ms jumps back to the top; the 50 ms pause
					// lets that settle before the smooth scroll starts from row 0. Both scrolls
					// run on the UI thread.
					((Activity) _context).runOnUiThread(new Runnable() {
						public void run() {
							lv.smoothScrollBy(-10000, 1);
						}
					});
					Thread.sleep(50);
					((Activity) _context).runOnUiThread(new Runnable() {
						public void run() {
							// Each row is rowHeight tall, so with rowHeight 320, row 3 scrolls 960
							// pixels down from the top.
							lv.smoothScrollBy(position * rowHeight, 300);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void enableScroll() {
		lv.setScrollable(true);
	}

	public static void disableScroll() {
		lv.setScrollable(false);
	}

	private void getScreenSize() {
		Point size = new Point();
		try {
			// getRealSize is used from API 17 and counts the system bar areas. Older versions fall
			// back to getSize.
			if (Build.VERSION.SDK_INT >= 17) {
				getWindowManager().getDefaultDisplay().getRealSize(size);
			} else {
				getWindowManager().getDefaultDisplay().getSize(size);
			}
			width = size.x;
			height = size.y;

			// Example: a 1080 by 1920 screen gives rowHeight 320, margin 57 (5760 / 100 in integer
			// math) and rowWidth 1080 - 114 = 966.
			rowHeight = (height / 6);
			margin = (height * 3 / 100);
			rowWidth = width - (margin * 2);

		} catch (NoSuchMethodError e) {
		}
	}

	public void initializeLayout() {
		lv = (CustomListView) findViewById(R.id.lvAddW);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lv.getLayoutParams();
		params.topMargin = margin;
		params.leftMargin = margin;
		params.rightMargin = margin;
		lv.setLayoutParams(params);

		tvTitle = (TextView) findViewById(R.id.tvAddWSTitle);

		Typeface fontBlack = Typeface.createFromAsset(getAssets(), "HelveticaNeueBold.ttf");

		tvTitle.setTypeface(fontBlack);
	}

}
