/*
 * One chart bar with a date label: on creation it inflates R.layout.custom_bar, attaches it, and
 * keeps its bar and dateTV children, which the setters then style, size and fill. CoolGraphView
 * drives it only through these setters.
 */
package com.lanberix.coolgraph.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberix.coach.R;

public class CustomVerticalBar extends RelativeLayout {

	private RelativeLayout bar;
	private ViewGroup rootView;
	private TextView dateTV;
	
	public CustomVerticalBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CustomVerticalBar(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * inits the view
	 */
	private void initView() {
		if (!isInEditMode()){
			// Inflated without attaching so addView adds it explicitly; in edit mode nothing is
			// inflated and the fields the setters use stay null.
			rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.custom_bar, (ViewGroup) getRootView(), false);
			this.addView(rootView);
			dateTV = (TextView) rootView.findViewById(R.id.dateTV);
			Typeface font = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueLight.ttf");
			dateTV.setTypeface(font);
			bar = (RelativeLayout) rootView.findViewById(R.id.bar);
		}
	}
	
	/**
	 * Same effect as setText.
	 */
	public void setDateTV(String text) {
		dateTV.setText(text);
	}
	
	/**
	 * Assume calculation of font size based on pixels and not sp
	 * @param fontSizeInPixels Desired font size in pixels (px)
	 */
	public void setTextSizeInPixels(float fontSizeInPixels) {
		// Raw pixels, so CoolGraphView's plot_w becomes the label size directly.
		dateTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeInPixels);
	}
	
	/**
	 * sets the value under the bar
	 * @param text value to be set
	 */
	public void setText(String text) {
		dateTV.setText(text);
	}
	
	
	public void setBarBackgroundResource(int res_id) {
		bar.setBackgroundResource(res_id);
	}
	
	/**
	 * Sets the inner bar's id, unlike setId, which CoolGraphView calls on the whole view.
	 */
	public void setBarId(int id) {
		bar.setId(id);
	}
	
	public void setBarLayoutParams(RelativeLayout.LayoutParams param) {
		bar.setLayoutParams(param);
	}
}
