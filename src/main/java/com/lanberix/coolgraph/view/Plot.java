/*
 * Holds one graph point: an x label, an integer height, and an id CoolGraphView uses as the bar's
 * view id.
 */
package com.lanberix.coolgraph.view;

public class Plot {
	String x_value;
	int y_value;
	int id;

	public Plot(String x_value, int y_value) {
		this.x_value = x_value;
		this.y_value = y_value;
	}
	
	public String getX() {
		return x_value;
	}
	
	public int getY() {
		return y_value;
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	public int getID() {
		return this.id;
	}
	
}
