/*
 * Represents one worksheet: name, header row number, the map of all styles by ID, column
 * definitions and the header row. It shares the XML event reader, from which a single RowIterator
 * reads its rows. Style lookups for cells and rows come through getStyle and getColumnStyle.
 */
package com.daltano.xmls;

import com.daltano.xmls.exception.XMLReaderException;
import com.daltano.xmls.util.RowIterator;

import javax.xml.stream.XMLEventReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Sheet {

	Log logger = LogFactory.getLog(Sheet.class);
	private XMLEventReader eventReader = null;

	private String name = null;
	private Integer headerId = null;
	private Style styles = null;
	private Column[] columns = null;
	private Row headerRow = null;

	private boolean isSheetBlank = false;
	/**
	 * Set once a RowIterator is handed out, since all iterators would share one forward-only event
	 * reader.
	 */
	private boolean isSecondIterator = false;

	/**
	 * headerId is the header row number. The header Row itself is supplied later through
	 * setHeaderRow.
	 */
	public Sheet(String name, Integer headerId, Style style) {
		this.name = name;
		this.headerId = headerId;
		this.styles = style;
	}

	public Sheet(String name, Style style) {
		this.name = name;
		this.styles = style;
	}

	public void setEventReader(XMLEventReader eventReader) {
		this.eventReader = eventReader;
	}

	@Override
	public String toString() {
		return "Sheet Name = " + name + " Sheet header row number = " + headerId;
	}

	public RowIterator getRowIterator() throws XMLReaderException {
		if (!isSecondIterator) {
			isSecondIterator = true;
			// The header row number goes to the iterator.
			return new RowIterator(this, headerId, eventReader);
		} else {
			throw new XMLReaderException("Cannot instantiate second instance of RowIterator");
		}
	}

	public void setHeaderRow(Row row) {
		headerRow = row;

	}

	public void setBlank(boolean isSheetBlank) {
		this.isSheetBlank = isSheetBlank;
	}

	public boolean isSheetBlank() {
		return isSheetBlank;
	}

	public void setColumns(Column[] columns) {
		this.columns = columns;
	}

	public Row getHeaderRow() {
		return headerRow;
	}

	/**
	 * The style stored under the Default ID.
	 */
	public Style getStyle() {

		return (Style) styles.get(XMLSpreadsheetConvention.DEFAULT_STYLE_VALUE);
	}

	public Style getStyle(String key) {
		return (Style) styles.get(key);
	}

	/**
	 * Every column is checked, so with two columns of the same index the later one's style wins;
	 * no columns or no match gives null.
	 */
	public Style getColumnStyle(int columnIndex) {
		Style style = null;
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				Column col = columns[i];
				if (columnIndex == col.getIndex()) {
					style = getStyle(col.getStyleId());
				}
			}
		}
		return style;
	}
}
