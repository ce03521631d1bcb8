/*
 * Runs the XMLWriterClient, XMLReaderClient and TestWrite programs through their main methods and
 * checks what they leave behind: a workbook file that ReadBack turns into ordered sheets and row
 * data, or console lines captured from System.out. Each test must assign the shared file field
 * before running its program, because the @After hook deletes whatever that field names. Numbers
 * come back from the reader as Double and skipped cells as null slots, so the expected arrays use
 * 3.0 and null.
 */
package test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.XMLReaderClient;
import client.XMLWriterClient;

import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.XMLSpreadsheetReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Runs each program as it runs, in the working directory, and reads back what it wrote.
 */
public class ProgramsTest {

	/**
	 * Set by every test before it runs its program; removeFile reads it after each test.
	 */
	private File file = null;

	@After
	public void removeFile() {
		// Removes the workbook, or the copied fixture, so the next run starts without a left-over
		// file.
		file.delete();
	}

	@Test
	public void writerClientWritesTwoSheets() throws Exception {
		file = new File("C:\\WriterTest.xml");
		XMLWriterClient.main(new String[0]);
		// A null header map means no sheet has a header row, which is why each sheet's text shows
		// "header row number = null".
		Map<Sheet, List<Row>> sheets = ReadBack.sheets(new XMLSpreadsheetReader(new FileInputStream(file), null));
		assertEquals(Arrays.asList("Sheet Name = Sheet1 Sheet header row number = null, rows 2",
				"Sheet Name = Sheet2 Sheet header row number = null, rows 3"), ReadBack.sheetNames(sheets));
		List<List<Row>> rows = new ArrayList<List<Row>>(sheets.values());
		// Every row of the first sheet holds the same five slots, with gaps at slots 1 and 3; the
		// date in slot 4 is checked only by type.
		for (Row row : rows.get(0)) {
			Object[] data = ReadBack.data(row);
			assertArrayEquals(new Object[] { 3.0, null, "A3", null }, Arrays.copyOf(data, 4));
			assertTrue(data[4] instanceof Date);
		}
		// The second sheet's first row holds no elements at all, not null slots.
		assertEquals(0, rows.get(1).get(0).getRowElements().length);
		Object[] data = ReadBack.data(rows.get(1).get(2));
		assertEquals(3, data.length);
		assertEquals(3.0, data[0]);
		assertEquals("A3", data[1]);
		assertTrue(data[2] instanceof Date);
	}

	@Test
	public void readerClientPrintsEveryCell() throws Exception {
		file = new File("C:\\Worksheet1.xml");
		// The reader client reads this fixed path, so the fixture is copied there;
		// REPLACE_EXISTING lets a copy from an earlier run be overwritten.
		Files.copy(new File("src/test/resources/Book3.xml").toPath(), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so every println reaches the buffer; the finally block restores the
		// console even when main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			XMLReaderClient.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		List<String> dataLines = new ArrayList<String>();
		// \R matches \n and \r\n alike, so the split works on any platform.
		for (String line : printed.toString().split("\\R")) {
			if (line.startsWith("data :")) {
				dataLines.add(line);
			}
		}
		// Cells are printed sheet by sheet and row by row, header cells included; null slots print
		// no data line, which is why nothing appears between the date and 4 or between Ann and
		// Oslo.
		assertEquals(Arrays.asList("data :Item", "data :Price", "data :Bought", "data :Tea", "data :2.5",
				"data :2026-01-15T00:00:00.000", "data :4", "data :Guests", "data :Name", "data :Town", "data :Ann",
				"data :Oslo"), dataLines);
	}

	@Test
	public void testWriteSplitsRowsIntoSheetsOfFive() throws Exception {
		file = new File("C:\\WriterTestA.xml");
		TestWrite.main(new String[0]);
		Map<Sheet, List<Row>> sheets = ReadBack.sheets(new XMLSpreadsheetReader(new FileInputStream(file), null));
		// The seven rows TestWrite produces are split five and two across two sheets.
		assertEquals(Arrays.asList("Sheet Name = Company0 Sheet header row number = null, rows 5",
				"Sheet Name = Company1 Sheet header row number = null, rows 2"), ReadBack.sheetNames(sheets));
		List<List<Row>> rows = new ArrayList<List<Row>>(sheets.values());
		for (List<Row> sheetRows : rows) {
			for (Row row : sheetRows) {
				// Every row carries the same two strings; the second comes back as text, not as a
				// number.
				assertArrayEquals(new Object[] { "! Maple Grove ! Wellness Center", "28723" }, ReadBack.data(row));
			}
		}
	}
}
