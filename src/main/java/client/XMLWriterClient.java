/*
 * Demonstrates writing a spreadsheet: metadata, a column array and rows are handed to an
 * XMLSpreadsheetWriter between startDocument and endDocument. Rows follow the createSheet call
 * they belong to, so two sheets are written in sequence.
 */
package client;

import com.daltano.xmls.Column;
import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.XMLSpreadsheetMetaData;
import com.daltano.xmls.XMLSpreadsheetWriter;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

public class XMLWriterClient {

	public void write() throws Exception {

		XMLSpreadsheetMetaData metaData = new XMLSpreadsheetMetaData();
		HashMap metaHM = new HashMap();
		metaHM.put("Author", "jroe");
		metaHM.put("Company", "Example Corp");
		// The keys match the DOCUMENT_ constants of XMLSpreadsheetMetaData, which getAttribute
		// looks up.
		metaData.setMetaData(metaHM);

		Column column1 = new Column(0);
		column1.setWidth(20);

		// The no-argument column starts at index -1 until setIndex gives it 2.
		Column column2 = new Column();
		column2.setIndex(2);

		Column[] columns = { column1, column2 };
		int rowCount = 5;
		int columnCount = 6;

		XMLSpreadsheetWriter writer = new XMLSpreadsheetWriter(new FileOutputStream("C:\\WriterTest.xml"), metaData);
		writer.startDocument();

		writer.createSheet("Sheet1", columns, rowCount, columnCount);
		// The Integer gets type Number; the Date below is turned into formatted text of type
		// DateTime.
		Element ele3 = new Element(new Integer(3));
		Element ele5 = new Element("A3");
		Element ele7 = new Element(new Date());

		// Null slots keep positions, so ele5 sits at index 2 and ele7 at index 4.
		Element[] eles = { ele3, null, ele5, null, ele7 };
		Row row = new Row(eles);

		// The same Row object is written twice.
		writer.createRow(row);
		writer.createRow(row);

		writer.createSheet("Sheet2", columns, rowCount, columnCount);

		// An empty Row has a null element array.
		writer.createRow(new Row());
		writer.createRow(row);

		// The Object[] constructor wraps each non-null value in an Element and leaves null slots
		// empty.
		Object[] objs = { new Integer(3), "A3", new Date(), null, null };

		writer.createRow(new Row(objs));
		writer.endDocument();

	}

	public static void main(String[] args) {

		try {
			XMLWriterClient xmlc = new XMLWriterClient();
			xmlc.write();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
