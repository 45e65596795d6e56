// A stand-in for GraphView's BarGraphView, not the real library. It is a plain empty View that
// only keeps the title it was made with; it draws no graph.
package com.jjoe64.graphview;

import android.content.Context;
import android.view.View;

public class BarGraphView extends View {

	private final String title;

	public BarGraphView(Context context, String title) {
		super(context);
		this.title = title;
	}
}
