package com.lanberix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that can be held still: with setScrollable(false) drags no longer scroll it, while
 * taps still reach its rows.
 */
public class CustomListView extends ListView {
	private boolean scrollable = true;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only drag moves are swallowed. Down and up still pass, so a held list still takes taps
		// on its rows.
		if (!scrollable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
