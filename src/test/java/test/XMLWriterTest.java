/*
 * Writes target/WriterTest.xml with author and company metadata, two column definitions and one
 * sheet. Rows are passed both as Element arrays and as plain Object arrays, and they cover null
 * cells, text with a markup character, an integer, a date and an empty Row.
 */
package test;

import com.daltano.xmls.Column;
import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.XMLSpreadsheetMetaData;
import com.daltano.xmls.XMLSpreadsheetWriter;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Test;

public class XMLWriterTest extends TestCase{
	Log logger=LogFactory.getLog(XMLWriterTest.class);
	@Test
	public void testWriter() throws Exception{
		  XMLSpreadsheetMetaData sheetData=new XMLSpreadsheetMetaData();
		  HashMap map=new HashMap();
		  map.put("Author", "jdoe");
		  map.put("Company", "examplecorp");
		  sheetData.setMetaData(map);
		  
		  Column [] cols=new Column[2];
		  Column column1=new Column(0);
		  column1.setWidth(20);
		  cols[0]=column1;
		  Column column2=new Column();
		  column2.setIndex(2);
		  cols[1]=column2;
				
		  int rows=5;
		  int header=6;
		  
		  XMLSpreadsheetWriter writer=new XMLSpreadsheetWriter(new FileOutputStream("target/WriterTest.xml"),sheetData);
		  writer.startDocument();
		  writer.createSheet("Sheet1", cols,rows,header);
		  
		  Element [] row = new Element[5];
          row[0]= new Element(new Integer(3));
          // Slot 1 is set to null explicitly and slot 3 is never assigned, so both gaps reach the
          // writer as null cells.
          row[1]=null;
          row[2]= new Element("A<3");
          row[4]= new Element(new Date());
		  
		  Row row1 = new Row(row);
		  writer.createRow(row1);
		  // The same Row object is written three times, with an empty Row between the second and
		  // third writes.
		  writer.createRow(row1);
		  writer.createRow(new Row());
		  writer.createRow(row1);
		  
		  Object [] obj=new Object[5];
		  obj[0]= new Integer(3);
		  obj[1]= "A3";
		  obj[2]= new Date();
		  // Slots 3 and 4 of this array stay null.
		  writer.createRow(new Row(obj));
		  
		  
		  writer.endDocument();
	}
	
	
}
