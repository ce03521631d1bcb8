/*
 * Holds per-column settings: index, style ID, auto-fit flag and width. Index and width start at -1
 * until set; Sheet.getColumnStyle matches a cell's column index against index to find the column's
 * style.
 */
package com.daltano.xmls;

public class Column {

	private int index = -1;
	private String styleId = null;
	private boolean isWidthAutoFit = false;
	private double width = -1;

	public Column() {
	}

	public Column(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public boolean isWidthAutoFit() {
		return isWidthAutoFit;
	}

	public void setWidthAutoFit(boolean isWidthAutoFit) {
		this.isWidthAutoFit = isWidthAutoFit;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

}
