/*
 * Demonstrates reading a spreadsheet XML stream and logging every non-null cell with its header.
 * It wraps a buffered file stream in an XMLSpreadsheetReader, whose constructor already consumes
 * the document properties and styles. It then walks sheets through a SheetIterator and rows
 * through each sheet's RowIterator. The reader and stream are closed at the end.
 */
package client;

import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.Style;
import com.daltano.xmls.XMLSpreadsheetReader;
import com.daltano.xmls.util.RowIterator;
import com.daltano.xmls.util.SheetIterator;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class XMLReaderClient {
	Logger logger = Logger.getLogger(XMLReaderClient.class);

	public void read() throws Exception {
		FileInputStream inputStream = new FileInputStream("C:\\Worksheet1.xml");
		BufferedInputStream bs = new BufferedInputStream(inputStream);
		HashMap sheetHM = new HashMap();

		sheetHM.put("Sheet1", new Integer(0));
		sheetHM.put("Sheet2", new Integer(0));
		sheetHM.put("Sheet3", new Integer(0));

		// The sheet map passed here is null, so the map built above is never handed to the reader
		// or its SheetIterator.
		XMLSpreadsheetReader reader = new XMLSpreadsheetReader(bs, null);
		// Only returns the metadata the constructor already parsed; the result is discarded.
		reader.getMetaData();

		SheetIterator sheetIterator = reader.getSheetIterator();
		Sheet sheet = null;
		// A null from next() ends the sheet loop.
		while ((sheet = sheetIterator.next()) != null) {
			logger.debug("Sheet ==>" + sheet);
			Style styles = sheet.getStyle();
			logger.debug("Sheet Style ==>" + styles);

			// Each sheet permits one RowIterator; asking again throws XMLReaderException.
			RowIterator rowIterator = sheet.getRowIterator();

			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();

				String[] columnsData = row.getRowAsString();
				Element[] columns = row.getRowElements();
				for (int i = 0; i < columns.length; i++) {
					Element element = columns[i];

					// Slots without a cell are null and are skipped.
					if (element != null) {
						String data = element.getDataAsString();
						logger.debug("data :" + data);
						System.out.println("data :" + data);
						// The header is the header row's element at this cell's column index, or
						// null without a header row.
						String header = element.getHeader();
						logger.debug("Header :" + header);
					}
				}
			}
		}

		// Closes the event reader, then the underlying input stream.
		reader.close();
	}

	public static void main(String[] args) {

		try {
			XMLReaderClient xmlc = new XMLReaderClient();
			xmlc.read();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
