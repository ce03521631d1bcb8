/*
 * Represents one cell: its value, column index, type name and optional style ID. Values built from
 * Java objects are typed on construction, with dates stored as formatted text; getData turns that
 * text back into a String, Double or Date by type. Style and header lookups go through the parent
 * sheet, which must be set first.
 */
package com.daltano.xmls;

import com.daltano.xmls.exception.XMLReaderException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Element {

	private Sheet parentSheet = null;
	private int columnIndex = -1;
	private Object data = null;
	private String dataType = null;
	private String styleId = null;

	public final static String STRING_TYPE = "String";
	public final static String DOUBLE_TYPE = "Number";
	public final static String DATE_TYPE = "DateTime";

	/**
	 * Date text is stored and parsed to millisecond precision with this pattern.
	 */
	private final static String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	public Element() {
	}

	public Element(Object data) {
		this.data = data;
		setDataType();
	}

	/**
	 * The type is taken as given and not checked against the data.
	 */
	public Element(Object data, int columnIndex, String styleId, String dataType) {
		this.data = data;
		this.columnIndex = columnIndex;
		this.styleId = styleId;
		this.dataType = dataType;
	}

	public Element(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	/**
	 * Any object that is not a String, Number or Date is typed String; a Boolean, for example, is
	 * later returned through toString.
	 */
	private void setDataType() {
		if (data == null) {
			dataType = null;
		} else if (data instanceof String) {
			dataType = STRING_TYPE;
		} else if (data instanceof Number) {
			dataType = DOUBLE_TYPE;
		} else if (data instanceof Date) {
			Date date = (Date) data;
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
			data = format.format(date);
			dataType = DATE_TYPE;
		} else {
			dataType = STRING_TYPE;
		}
	}

	/**
	 * Returns null for an empty cell; otherwise resolveType converts by type, so Integer 3 stored
	 * as Number comes back as Double 3.0.
	 */
	public Object getData() throws XMLReaderException {
		if (data != null) {
			return resolveType();
		} else {
			return null;
		}
	}

	public String getDataAsString() {
		if (data != null) {
			return data.toString();
		} else {
			return null;
		}
	}

	public String getDataType() {
		return dataType;
	}

	private Object resolveType() throws XMLReaderException {

		if (isString()) {
			return data.toString();
		} else if (isDouble()) {
			return Double.parseDouble(data.toString());
		} else if (isDate()) {
			Date date = null;
			try {
				SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
				date = format.parse(data.toString());
				return date;
			} catch (ParseException e) {
				// Unparseable DateTime text is reported as XMLReaderException.
				throw new XMLReaderException("Error while parsing Date", e);
			}
		} else {
			return (String) data;
		}
	}

	public boolean isString() {
		if (dataType != null) {
			if (dataType.equals(STRING_TYPE))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public boolean isDouble() {
		if (dataType != null) {
			if (dataType.equals(DOUBLE_TYPE))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public boolean isDate() {
		if (dataType != null) {
			if (dataType.equals(DATE_TYPE))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setParentSheet(Sheet sheet) {
		parentSheet = sheet;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getStyleId() {
		return styleId;
	}

	/**
	 * The cell's own style ID wins; otherwise the style of the column whose index matches.
	 */
	public Style getStyle() {
		Style style = null;
		if (styleId != null) {
			style = parentSheet.getStyle(styleId);
		} else {
			style = parentSheet.getColumnStyle(columnIndex);
		}

		return style;
	}

	public String getHeader() {
		Row headerRow = parentSheet.getHeaderRow();
		if (headerRow != null) {
			Element ele = headerRow.getElement(columnIndex);
			if (ele != null) {
				return ele.getDataAsString();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		return "Index : " + columnIndex + " Data: " + data;
	}
}
