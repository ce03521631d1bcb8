/*
 * Holds one row as an array of Elements in which null marks an empty cell, plus an optional style
 * ID and row index. Positions in the array are column indexes, which getElement and
 * Element.getHeader rely on. Style lookups go through the parent sheet.
 */
package com.daltano.xmls;

public class Row {
	private Sheet parentSheet = null;
	private Element[] rowElements = null;
	private String styleId = null;
	private int rowIndex = -1;

	public Row() {

	}

	public Row(Element[] rowElements) {
		this.rowElements = rowElements;
	}

	public Row(Element[] rowElements, String styleId) {
		this.rowElements = rowElements;
		this.styleId = styleId;
	}

	/**
	 * For example {3, "A3", date, null, null} gives five slots with slots 3 and 4 null; a null
	 * array leaves rowElements null.
	 */
	public Row(Object[] data) {
		if (data != null) {
			rowElements = new Element[data.length];
			for (int i = 0; i < data.length; i++) {
				Object cellData = data[i];
				if (cellData != null) {
					rowElements[i] = new Element(cellData);
				}
			}
		}
	}

	public Element[] getRowElements() {
		return rowElements;
	}

	public void setRowIndex(int index) {
		this.rowIndex = index;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * Returns null when there are no elements; otherwise the array has one slot per element, null
	 * where the cell is empty.
	 */
	public String[] getRowAsString() {
		String[] dataArr = null;
		if (rowElements == null) {
			return null;
		}

		int noOfElements = rowElements.length;
		dataArr = new String[noOfElements];
		for (int i = 0; i < noOfElements; i++) {
			if (rowElements[i] != null) {
				dataArr[i] = rowElements[i].getDataAsString();
			} else {
				dataArr[i] = null;
			}
		}
		return dataArr;
	}

	public void setParentSheet(Sheet sheet) {
		parentSheet = sheet;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	/**
	 * An index past the end returns null, like an empty cell.
	 */
	public Element getElement(int index) {

		if (index < rowElements.length) {
			return rowElements[index];
		}
		return null;
	}

	public void setElement(Element[] ele) {
		this.rowElements = ele;
	}

	public String getStyleId() {
		return styleId;
	}

	/**
	 * Looks up the row's style ID in the parent sheet's style map.
	 */
	public Style getStyle() {

		return parentSheet.getStyle(styleId);
	}
}
