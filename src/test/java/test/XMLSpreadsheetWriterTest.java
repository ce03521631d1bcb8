/*
 * Writes workbooks into the in-memory buffer out with XMLSpreadsheetWriter and reads them back
 * through readBack to check metadata, typed cells, style ids and recovery from refused sheets.
 * Calls follow a fixed order: the constructor, startDocument, with or without a styles stream,
 * then createSheet followed by that sheet's rows, and endDocument last. readBack should run only
 * after endDocument, since it reads the bytes held in the buffer when it is called. JUnit builds a
 * new instance for each test, so each test writes into a new buffer.
 */
package test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.daltano.xmls.Column;
import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.XMLSpreadsheetMetaData;
import com.daltano.xmls.XMLSpreadsheetReader;
import com.daltano.xmls.XMLSpreadsheetWriter;
import com.daltano.xmls.exception.XMLWriterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Writes workbooks with XMLSpreadsheetWriter and reads them back with XMLSpreadsheetReader.
 */
public class XMLSpreadsheetWriterTest {

	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * toByteArray takes a snapshot of the bytes written so far; a null header map gives no header
	 * rows.
	 */
	private XMLSpreadsheetReader readBack() throws Exception {
		return new XMLSpreadsheetReader(new ByteArrayInputStream(out.toByteArray()), null);
	}

	@Test
	public void roundTrip() throws Exception {
		XMLSpreadsheetMetaData metaData = new XMLSpreadsheetMetaData();
		HashMap metaHM = new HashMap();
		// Markup characters in metadata values must survive the round trip unchanged.
		metaHM.put("Author", "Lee <QA>");
		metaHM.put("Company", "Birch & Co");
		metaData.setMetaData(metaHM);
		Date date = new Date();

		XMLSpreadsheetWriter writer = new XMLSpreadsheetWriter(out, metaData);
		writer.startDocument();
		// Set before the first sheet; with five rows the count of 2 is reached twice, yet all five
		// rows must read back.
		writer.setCommitRowCount(2);
		writer.createSheet("Prices", null, 5, 4);
		for (int i = 0; i < 5; i++) {
			// The Integer comes back as a Double, and the null slot stays a null slot, so the date
			// keeps column 3; equal Dates show that milliseconds are kept.
			writer.createRow(new Row(new Object[] { "Tea", Integer.valueOf(i), null, date }));
		}
		// A sheet may be given Column definitions; here one at index 0.
		writer.createSheet("Notes", new Column[] { new Column(0) }, 1, 1);
		writer.createRow(new Row(new Object[] { "", " ", "a < b & c" }));
		writer.endDocument();

		XMLSpreadsheetReader reader = readBack();
		assertEquals("Lee <QA>", reader.getMetaData().getAttribute("Author"));
		assertEquals("Birch & Co", reader.getMetaData().getAttribute("Company"));
		Map<Sheet, List<Row>> sheets = ReadBack.sheets(reader);
		assertEquals(Arrays.asList("Sheet Name = Prices Sheet header row number = null, rows 5",
				"Sheet Name = Notes Sheet header row number = null, rows 1"), ReadBack.sheetNames(sheets));
		List<List<Row>> rows = new ArrayList<List<Row>>(sheets.values());
		for (int i = 0; i < 5; i++) {
			assertArrayEquals(new Object[] { "Tea", Double.valueOf(i), null, date }, ReadBack.data(rows.get(0).get(i)));
		}
		// empty and blank text are cells too, so the next cell keeps its column
		assertArrayEquals(new Object[] { "", " ", "a < b & c" }, ReadBack.data(rows.get(1).get(0)));
	}

	@Test
	public void callersStylesAndStyleIds() throws Exception {
		// Column 1 carries style s21, so cells in that column without their own id resolve to s21.
		Column column = new Column(1);
		column.setStyleId("s21");
		Element styledCell = new Element("cell");
		styledCell.setStyleId("s21");

		XMLSpreadsheetWriter writer = new XMLSpreadsheetWriter(out, null);
		// Styles are read from a caller's stream; s21 and the default style must be defined in
		// Styles.xml for the later checks.
		writer.startDocument(new FileInputStream("src/test/resources/Styles.xml"));
		writer.createSheet("Styled", new Column[] { column }, 2, 2);
		writer.createRow(new Row(new Element[] { styledCell, new Element("column") }));
		// The second argument is the row's own style id.
		writer.createRow(new Row(new Element[] { new Element("row") }, "s21"));
		writer.endDocument();

		Map<Sheet, List<Row>> sheets = ReadBack.sheets(readBack());
		Sheet sheet = sheets.keySet().iterator().next();
		// The default style's Font Family comes from Styles.xml.
		assertEquals("Swiss", ((Map) sheet.getStyle().get("Font")).get("Family"));
		assertEquals("1", ((Map) sheet.getStyle("s21").get("Font")).get("Bold"));
		List<Row> rows = sheets.get(sheet);
		// A cell's own id is written out and read back as that id.
		assertEquals("s21", rows.get(0).getElement(0).getStyleId());
		// The column cell has no id of its own, yet its style resolves through column 1 to the
		// sheet's s21 instance.
		assertNull(rows.get(0).getElement(1).getStyleId());
		assertSame(sheet.getStyle("s21"), rows.get(0).getElement(1).getStyle());
		assertEquals("s21", rows.get(1).getStyleId());
	}

	@Test
	public void refusedSheetLeavesTheWriterWorking() throws Exception {
		XMLSpreadsheetWriter writer = new XMLSpreadsheetWriter(out, null);
		writer.startDocument();
		writer.createSheet("A", null, 2, 1);
		writer.createRow(new Row(new Object[] { "first" }));
		try {
			// "a" differs from the existing "A" only in case, and the writer still refuses it.
			writer.createSheet("a", null, 1, 1);
			fail("sheet name used before");
		} catch (XMLWriterException e) {
		}
		try {
			// Two columns with the same index are refused.
			writer.createSheet("B", new Column[] { new Column(2), new Column(2) }, 1, 1);
			fail("two columns with one index");
		} catch (XMLWriterException e) {
		}
		// After both refusals, rows still go to sheet A, which ends with two rows.
		writer.createRow(new Row(new Object[] { "second" }));
		// The name B is accepted now, because the refused attempt did not take it.
		writer.createSheet("B", new Column[] { new Column(2) }, 1, 1);
		writer.createRow(new Row(new Object[] { "third" }));
		writer.endDocument();

		Map<Sheet, List<Row>> sheets = ReadBack.sheets(readBack());
		assertEquals(Arrays.asList("Sheet Name = A Sheet header row number = null, rows 2",
				"Sheet Name = B Sheet header row number = null, rows 1"), ReadBack.sheetNames(sheets));
		List<List<Row>> rows = new ArrayList<List<Row>>(sheets.values());
		assertArrayEquals(new Object[] { "second" }, ReadBack.data(rows.get(0).get(1)));
		assertArrayEquals(new Object[] { "third" }, ReadBack.data(rows.get(1).get(0)));
	}
}
