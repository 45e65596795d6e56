/*
 * Draws a bar chart of up to 15 points inside a RelativeLayout. addPlot takes Plot values and a
 * pixel size, scales every bar against the largest value, builds one CustomVerticalBar per point
 * chained right to left by view id, and puts a value label for each bar into a left-hand column.
 * Labels whose heights fall too close to another are then blanked to a dash. setPlotBack must be
 * called before addPlot to take effect.
 */
package com.lanberix.coolgraph.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberix.coach.R;

import java.util.ArrayList;

public class CoolGraphView extends RelativeLayout {
	
	public ArrayList<Plot> plots = new ArrayList<Plot>();
	Context context;
	int height, width;
	public int tv_height = 0, plot_h = 0;
	private Typeface font;
	

	/**
	 * Bar background drawable; 0 means unset, and addPlot then falls back to R.drawable.graph and
	 * keeps it.
	 */
	int plot_res_id = 0;
	
	public CoolGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLight.ttf");
    }
	
	public CoolGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLight.ttf");
    }

    public CoolGraphView(Context context) {
        super(context);
        this.context = context;
        font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLight.ttf");
    }
    
    public void setPlotBack(int res) {
    	plot_res_id = res;
    }
    
    public void addPlot(ArrayList<Plot> plots, int width, int height){
		this.width = width;
    	this.height = height;
    	
    	// About 7.5% of the height, e.g. height 1000 gives 75 px.
    	tv_height = height*754/10000;
    	this.plots.clear();
    	this.plots.addAll(plots);
    	
    	// Example with 1000 x 1000: mark column 100, bar area 900, x_margin 18, avail_height
    	// 1000-90=910, plot_w (900-360)/15=36, so fifteen bars fit.
    	int mark_width = width/10;
    	width = width - mark_width; 
    	int x_margin = (width/50); // margin between bars
    	// max_value starts at 1 so the rate below never divides by zero, even if every value is 0
    	// or negative.
    	int max_value = 1, max_plots = 0, avail_height = height-(x_margin*5);
    	int plot_w = (width - (20*x_margin)) / 15;
    	
    	RelativeLayout rlMark = new RelativeLayout(context);
    	addView(rlMark);
    	RelativeLayout.LayoutParams rlMParams = new RelativeLayout.LayoutParams(mark_width, avail_height);
    	rlMParams.addRule(ALIGN_PARENT_LEFT);
    	rlMParams.addRule(ALIGN_PARENT_BOTTOM);
    	rlMark.setLayoutParams(rlMParams);
    	
    	
    	
    	for (int i = 0; i < plots.size(); i++) {//finding max y_value
    		if (plots.get(i).getY() > max_value){
    			max_value = plots.get(i).getY();
    		}
    	}
    	
    	// Pixels per unit; e.g. 910/50 = 18.2, so a value of 25 gives a 455 px bar.
    	float rate = (float) avail_height / (float) max_value; 
    	
    	// at most 15 plots are shown
    	if (plots.size() > 15) {//if too much plots
    		// With 20 plots this is 5, so the loop draws indices 19 down to 5.
    		max_plots = plots.size() - 15; //we will show only the last 15
    	}
    	
    	ArrayList<TextView> marks = new ArrayList<TextView>();
    	
    		
    		if (plot_res_id == 0) {
    			plot_res_id = R.drawable.graph;
    		}
    		final long startTime3 = System.currentTimeMillis();
    		// Walks from newest to oldest so each bar can be placed LEFT_OF the one built in the
    		// step before; this needs every Plot id set and distinct.
    		for (int i = plots.size() - 1; i >= max_plots; i--){
	    		CustomVerticalBar rlToAdd = new CustomVerticalBar(context);
	        	rlToAdd.setId(plots.get(i).getID());
	        	rlToAdd.setTextSizeInPixels(plot_w);
	        	rlToAdd.setBarBackgroundResource(plot_res_id);
	        	rlToAdd.setText(plots.get(i).x_value);
	        	plot_h = (int) (plots.get(i).getY() * rate);
	        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(plot_w, plot_h);
	        	// Each bar sits centred in a container five bars wide; the negative right margins
	        	// (18-72=-54 for the first, 18-144=-126 for the rest in the example) pull these
	        	// wide containers over one another.
	        	RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(plot_w*5, LayoutParams.MATCH_PARENT); 
	        	
	        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	    
	    	    if (i == plots.size()-1) {//first plot is aligned to the right side
	    	    	newParams.addRule(ALIGN_PARENT_RIGHT);
	    	    	newParams.rightMargin = x_margin-(plot_w*2); 
	    	    } else {
	    	    	newParams.addRule(LEFT_OF, plots.get(i+1).getID());
	        	    newParams.rightMargin = x_margin-(plot_w*4); 
	    	    }
	    	    
	    	    
	    	    
	    	    rlToAdd.setBarLayoutParams(params);
	    	    rlToAdd.setLayoutParams(newParams);
	    	    
        		TextView tvToAdd = new TextView(context);
        		int y_value = plots.get(i).getY();
        		tvToAdd.setTypeface(font);
        		tvToAdd.setText("-"+y_value);
        		tvToAdd.setTextColor(Color.WHITE);
        		RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		tv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        		// Puts the label's bottom tv_height below the bar's top, e.g. 455-75=380 px.
        		tv_params.bottomMargin = plot_h-tv_height;
        		tvToAdd.setLayoutParams(tv_params);
        		
        		rlMark.addView(tvToAdd);
	    	    addView(rlToAdd);
	    	    marks.add(tvToAdd);
    		}
    		Log.d("TimeLogTag", "1) "+String.valueOf(System.currentTimeMillis()-startTime3));
    		if (marks.size() > 0) { //if there are marks then we must check them on similarity
    			final long startTime4 = System.currentTimeMillis();
    			ArrayList<Integer> margins = new ArrayList<>();
    			for (int i = 0; i < marks.size(); i++) {
    				LayoutParams par = (RelativeLayout.LayoutParams) marks.get(i).getLayoutParams();
    				int bottom_margin = par.bottomMargin;
    				margins.add(bottom_margin);
    			}    			
    			
    			
    			
    			for (int i = 0; i < margins.size(); i++) {
    				int current_v = margins.get(i);
    				for (int j = 0; j < margins.size(); j++) {
    					int serching_v = margins.get(j);
    					// A zeroed margin is skipped, as a mark and as a partner, so of two close
    					// marks the later one checked is hidden; equal margins never hide each other.
    					if (current_v != 0 && serching_v != 0 && current_v != serching_v) {
    						// With tv_height 75 the threshold is 80 px; a mark whose offset is
    						// exactly 0 (bar as tall as tv_height) never takes part.
    						if (Math.abs(current_v-serching_v) < tv_height+5) { // marks too close to each other overlap
    							margins.set(j, 0);
    		    				marks.get(j).setText("-");
    						}	
    					}
    	    		}
    	    	}
    			Log.d("TimeLogTag", "4) "+String.valueOf(System.currentTimeMillis()-startTime4));
    		}
    }
   
    
    /**
     * Copies the given view's layout-param size; addPlot overwrites both from its own arguments.
     */
    public void getWH(CoolGraphView cgv){
    	RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) cgv.getLayoutParams();
    	width = params.width;
    	height = params.height;
    }
    
    public void updateSize(int x, int y){
    	width = x;
    	height = y;
    }
    
}
