/*
 * Feeds a ListView with one fixed-size row per program, showing its image and name. A single
 * selected position decides which row's add button is visible; row clicks change it and call
 * notifyDataSetChanged so every visible row is rebound. The add button writes the program through
 * MyCoachApp.db and finishes the screen, so the context passed in must be an Activity.
 */
package com.lanberix.workouter.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanberix.coach.AddWorkoutActivity;
import com.lanberix.coach.R;
import com.lanberix.coach.api.Constants;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;

import java.util.ArrayList;

/**
 * Rows of the programs that can be added. Choosing a row brings it to the top, holds the list
 * still and shows that row's add button; choosing it again lets the list go. Add stores the
 * program and closes the screen.
 */
public class AddWorkoutAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Program> programs;
	private int rowWidth, rowHeight;
	/**
	 * -1 means no row is selected; any other value is a list position, not a program id.
	 */
	private int selected = -1;

	public AddWorkoutAdapter(Context context, ArrayList<Program> programs, int rowWidth, int rowHeight) {
		this.context = context;
		this.programs = programs;
		this.rowWidth = rowWidth;
		this.rowHeight = rowHeight;
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the program id, not the position, so for a list holding programs 1, 3 and 4 the
		// item at position 2 has id 4.
		return programs.get(position).getID();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Size and font are set only for newly inflated rows; a recycled convertView already has
		// them, and only its text, image and listeners change below.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.add_workout_row, parent, false);
			row.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowHeight));
			Typeface font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLight.ttf");
			((TextView) row.findViewById(R.id.tvAWRow)).setTypeface(font);
		}
		final Program prog = programs.get(position);
		((ImageView) row.findViewById(R.id.ivAWRow)).setImageResource(Constants.getProgramImageId(prog.getID()));
		((TextView) row.findViewById(R.id.tvAWRow)).setText(prog.getProgramName());
		Button butAdd = (Button) row.findViewById(R.id.buttonAWRowAdd);
		butAdd.setVisibility(position == selected ? View.VISIBLE : View.GONE);

		// Listeners are set on every bind because a recycled row could still carry the listeners
		// of the position it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected == position) {
					selected = -1;
					AddWorkoutActivity.enableScroll();
				} else {
					selected = position;
					AddWorkoutActivity.scrollList(position);
					AddWorkoutActivity.disableScroll();
				}
				notifyDataSetChanged();
			}
		});
		butAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("WORKOUT_ADDED " + prog.getID());
				MyCoachApp.db.addProgram(prog);
				((Activity) context).finish();
			}
		});
		return row;
	}
}
