package test;

import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.XMLSpreadsheetReader;
import com.daltano.xmls.util.RowIterator;
import com.daltano.xmls.util.SheetIterator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a workbook back the way callers do, for the tests' assertions.
 */
public class ReadBack {

	/**
	 * Every sheet in order, with its rows; closes the reader.
	 */
	public static LinkedHashMap<Sheet, List<Row>> sheets(XMLSpreadsheetReader reader) throws Exception {
		LinkedHashMap<Sheet, List<Row>> sheets = new LinkedHashMap<Sheet, List<Row>>();
		SheetIterator sheetIterator = reader.getSheetIterator();
		Sheet sheet = null;
		while ((sheet = sheetIterator.next()) != null) {
			List<Row> rows = new ArrayList<Row>();
			RowIterator rowIterator = sheet.getRowIterator();
			while (rowIterator.hasNext()) {
				rows.add(rowIterator.next());
			}
			sheets.put(sheet, rows);
		}
		reader.close();
		return sheets;
	}

	/**
	 * Each sheet as its toString() and its row count, in order.
	 */
	public static List<String> sheetNames(Map<Sheet, List<Row>> sheets) {
		List<String> names = new ArrayList<String>();
		for (Sheet sheet : sheets.keySet()) {
			names.add(sheet.toString() + ", rows " + sheets.get(sheet).size());
		}
		return names;
	}

	/**
	 * The typed data of each slot, null where the slot is null.
	 */
	public static Object[] data(Row row) throws Exception {
		Element[] elements = row.getRowElements();
		Object[] data = new Object[elements.length];
		for (int i = 0; i < elements.length; i++) {
			data[i] = elements[i] == null ? null : elements[i].getData();
		}
		return data;
	}
}
