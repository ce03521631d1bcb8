/*
 * Reads the Book3.xml fixture with XMLSpreadsheetReader and checks its metadata, sheet order,
 * zero-based row and column indexes where rows and cells are placed with ss:Index, header-row
 * handling, style lookup from cell, row or column, and the one-iterator-per-reader rule. Each test
 * opens a new reader on a new FileInputStream through reader(), because a spent or refused
 * iterator cannot be taken again. ReadBack.sheets drains every sheet and its rows into ordered
 * lists and then closes the reader.
 */
package test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.Style;
import com.daltano.xmls.XMLSpreadsheetMetaData;
import com.daltano.xmls.XMLSpreadsheetReader;
import com.daltano.xmls.exception.XMLReaderException;
import com.daltano.xmls.util.SheetIterator;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Reads src/test/resources/Book3.xml as callers do.
 */
public class XMLSpreadsheetReaderTest {

	private static final String BOOK = "src/test/resources/Book3.xml";

	/**
	 * sheetHM maps a sheet name to the zero-based index of its header row; null gives every sheet
	 * no header row.
	 */
	private XMLSpreadsheetReader reader(HashMap sheetHM) throws Exception {
		return new XMLSpreadsheetReader(new FileInputStream(BOOK), sheetHM);
	}

	@Test
	public void readsMetaDataSheetsAndTypedCells() throws Exception {
		XMLSpreadsheetReader reader = reader(null);
		XMLSpreadsheetMetaData metaData = reader.getMetaData();
		assertEquals("jdoe", metaData.getAttribute(XMLSpreadsheetMetaData.DOCUMENT_AUTHOR));
		assertEquals("jroe", metaData.getAttribute(XMLSpreadsheetMetaData.DOCUMENT_LASTAUTHOR));
		assertEquals("examplecorp", metaData.getAttribute(XMLSpreadsheetMetaData.DOCUMENT_COMPANY));
		// an empty tag after one with text
		assertNull(metaData.getAttribute(XMLSpreadsheetMetaData.DOCUMENT_LASTSAVED));

		// next() returns null once the sheets run out instead of throwing; ReadBack's loop depends
		// on this.
		SheetIterator sheetIterator = reader.getSheetIterator();
		assertEquals("Sheet Name = Sheet1 Sheet header row number = null", sheetIterator.next().toString());
		assertEquals("Sheet Name = Sheet2 Sheet header row number = null", sheetIterator.next().toString());
		assertNull(sheetIterator.next());
		reader.close();

		// The first reader's sheets are spent, so the rows are read through a second reader.
		List<List<Row>> sheets = new ArrayList<List<Row>>(ReadBack.sheets(reader(null)).values());
		List<Row> rows = sheets.get(0);
		assertEquals(3, rows.size());
		// Row indexes are zero-based: the second row of the sheet reports 1.
		assertEquals(1, rows.get(1).getRowIndex());
		// Cells come back typed: text as String, numbers as Double and date-times as Date.
		assertArrayEquals(new Object[] { "Tea", 2.5, new GregorianCalendar(2026, Calendar.JANUARY, 15).getTime() },
				ReadBack.data(rows.get(1)));
		// Row ss:Index="4" is the fourth row; its empty first cell is a null slot
		assertEquals(3, rows.get(2).getRowIndex());
		assertArrayEquals(new Object[] { null, 4.0 }, ReadBack.data(rows.get(2)));

		rows = sheets.get(1);
		// The third row of the second sheet, with index 2.
		assertEquals(2, rows.get(2).getRowIndex());
		// Cell ss:Index="3" leaves a null slot at the skipped position
		assertArrayEquals(new Object[] { "Ann", null, "Oslo" }, ReadBack.data(rows.get(2)));
		// A cell's column index equals its slot in the element array, so getElement(2) is the Oslo
		// cell with column index 2.
		assertEquals(2, rows.get(2).getElement(2).getColumnIndex());
	}

	@Test
	public void headerRowNamesTheColumns() throws Exception {
		HashMap sheetHM = new HashMap();
		// Sheet1's header is its first row; Sheet2's header is its second row, so that sheet has a
		// data row before the header.
		sheetHM.put("Sheet1", Integer.valueOf(0));
		sheetHM.put("Sheet2", Integer.valueOf(1));
		Map<Sheet, List<Row>> sheets = ReadBack.sheets(reader(sheetHM));
		List<Sheet> sheetList = new ArrayList<Sheet>(sheets.keySet());

		Sheet sheet = sheetList.get(0);
		assertArrayEquals(new String[] { "Item", "Price", "Bought" }, sheet.getHeaderRow().getRowAsString());
		List<Row> rows = sheets.get(sheet);
		// Three rows minus the header row leave two data rows.
		assertEquals(2, rows.size());
		assertEquals("Tea", rows.get(0).getElement(0).getData());
		// Each data cell gets the header text of its column, in every data row.
		assertEquals("Price", rows.get(0).getElement(1).getHeader());
		assertEquals("Price", rows.get(1).getElement(1).getHeader());

		// the row before the header row is data, the header row is not
		sheet = sheetList.get(1);
		rows = sheets.get(sheet);
		assertEquals(2, rows.size());
		// Rows keep their place in the sheet: 0 and 2, with the header row at 1 left out of the
		// iteration.
		assertEquals(0, rows.get(0).getRowIndex());
		// Even the row above the header row gets the header names.
		assertEquals("Name", rows.get(0).getElement(0).getHeader());
		assertEquals(2, rows.get(1).getRowIndex());
		assertEquals("Town", rows.get(1).getElement(2).getHeader());
	}

	@Test
	public void stylesComeFromCellRowOrColumn() throws Exception {
		Map<Sheet, List<Row>> sheets = ReadBack.sheets(reader(null));
		List<Sheet> sheetList = new ArrayList<Sheet>(sheets.keySet());
		Sheet sheet = sheetList.get(0);
		// getStyle() with no id gives the sheet's default style; styles nest, with a section Style
		// per constant, and the values are the attribute strings from the file.
		assertEquals("Bottom", ((Style) sheet.getStyle().get(Style.STYLE_ALIGNMENT)).get("Vertical"));
		Style s21 = sheet.getStyle("s21");
		Style s22 = sheet.getStyle("s22");
		assertEquals("1", ((Style) s21.get(Style.STYLE_FONT)).get("Bold"));
		assertEquals("0.00", ((Style) s22.get(Style.STYLE_NUMBERFORMAT)).get("Format"));
		// The border section holds one sub-style per position, keyed Bottom, Top and so on.
		Style borders = (Style) s21.get(Style.STYLE_BORDER);
		assertEquals("1", ((Style) borders.get("Bottom")).get("Weight"));
		assertEquals("3", ((Style) borders.get("Top")).get("Weight"));

		List<Row> rows = sheets.get(sheet);
		// the cell's own StyleID
		assertSame(s21, rows.get(0).getElement(1).getStyle());
		// no StyleID and no Column: no style
		assertNull(rows.get(1).getElement(0).getStyle());
		// the Column's StyleID
		assertSame(s22, rows.get(1).getElement(1).getStyle());
		// an empty styled cell before it does not pass its style on
		assertSame(s22, rows.get(2).getElement(1).getStyle());

		// the row's StyleID reaches the row and its cells
		Row styledRow = sheets.get(sheetList.get(1)).get(0);
		// assertSame shows lookups hand back the one Style held by the sheet, not copies.
		assertSame(s21, styledRow.getStyle());
		assertSame(s21, styledRow.getElement(0).getStyle());
	}

	@Test
	public void secondIteratorsAreRefused() throws Exception {
		XMLSpreadsheetReader reader = reader(null);
		SheetIterator sheetIterator = reader.getSheetIterator();
		try {
			reader.getSheetIterator();
			fail("second SheetIterator");
		} catch (XMLReaderException e) {
		}
		// The first iterator still works after a second one has been refused.
		Sheet sheet = sheetIterator.next();
		sheet.getRowIterator();
		try {
			sheet.getRowIterator();
			fail("second RowIterator");
		} catch (XMLReaderException e) {
		}
		reader.close();
	}
}
