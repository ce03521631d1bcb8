/*
 * Times writing and reading a 10000-row spreadsheet through the library's writer and reader.
 * write() fills target/ScalTest.xml with metadata, column definitions, a style file and rows that
 * share one Element array. read() first calls write() to create that file, then walks every sheet,
 * row and cell. Both methods log the elapsed whole seconds at debug level.
 */
package test;

import com.daltano.xmls.Column;
import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.XMLSpreadsheetMetaData;
import com.daltano.xmls.XMLSpreadsheetReader;
import com.daltano.xmls.XMLSpreadsheetWriter;
import com.daltano.xmls.util.RowIterator;
import com.daltano.xmls.util.SheetIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Test;

/**
 * Timing tests. read() runs write() first and then opens the file it creates, so the order does not matter.
 */
public class ScalabilityTest {
	Log logger=LogFactory.getLog(ScalabilityTest.class);
	@Test
	public void write() throws Exception {
		XMLSpreadsheetMetaData sheetData=new XMLSpreadsheetMetaData();
		HashMap map=new HashMap();
		map.put("Author", "jdoe");
		map.put("Company", "examplecorp");
		sheetData.setMetaData(map);
		
		Column [] columnData=new Column[2];
		Column column1=new Column(0);
		column1.setWidth(20);
		columnData[0]=column1;
		Column column2=new Column();
		column2.setIndex(2);
		columnData[1]=column2;
				

		
		// This value only goes to createSheet. The loop below writes its own literal 10000 rows.
		int totalRows=10000;
		int headerRows=100;
		
		XMLSpreadsheetWriter writer=new XMLSpreadsheetWriter(new BufferedOutputStream(new FileOutputStream("target/ScalTest.xml")),sheetData);
		long t1=System.currentTimeMillis();
		// This overload takes a style stream from the test resources, and it is called before any
		// sheet is created.
		writer.startDocument(new FileInputStream("src/test/resources/Styles.xml"));
		writer.createSheet("Sheet1", columnData,totalRows,headerRows);
		writer.setCommitRowCount(50);
		Element [] row=new Element[100];
		Object [] data={"This is an scalability test with 100 columns and 10000 rows",new Date(),new Integer(155)};
		
		int k=0;
		
		// fills the first 99 cells in groups of three
		while(k<99){
			// Each pass fills three slots, so k stops at 99 and row[99], the hundredth cell, is
			// never set.
			row[k++]=new Element(data[0]);
			row[k++]=new Element(data[1]);
			row[k++]=new Element(data[2]);
		}
		
		// Every iteration wraps the same array, so all rows hold identical cells.
		for(int i=0;i<10000;i++){
			writer.createRow(new Row(row));
		}
		
		writer.endDocument();
		// Integer division drops the milliseconds, so a 1999 ms run logs 1.
		t1= (System.currentTimeMillis()-t1)/1000;
		logger.debug("Total writing time in seconds = "+t1);
	}
	
	@Test
	public void read() throws Exception {
		 write();
		 FileInputStream file=new FileInputStream("target/ScalTest.xml");
		 BufferedInputStream bis=new BufferedInputStream(file);
	     HashMap listOfSheets=new HashMap();
	     listOfSheets.put("Sheet1", new Integer(0));
	     long t1=System.currentTimeMillis();
	     XMLSpreadsheetReader reader=new XMLSpreadsheetReader(bis,listOfSheets);
	     reader.getMetaData();
	     SheetIterator sheetIterator=reader.getSheetIterator();
	     Sheet sheet=null;
	     // The sheet iterator signals the end by returning null, not through a hasNext check.
	     while ((sheet=sheetIterator.next())!=null){
	    	 sheet.getStyle();
	    	 RowIterator rowIterator=sheet.getRowIterator();
	    	 while(rowIterator.hasNext()){
	    		 Row row =rowIterator.next();
	    		 // The results are discarded. The calls make the timed loop run the reader's
	    		 // accessors on every cell.
	    		 row.getRowAsString();
	    		 Element [] eleArray=row.getRowElements();
	    		 Element e=null;
	    		 for(int i=0;i<eleArray.length;i++){
	    			 e=eleArray[i];
	    			 String data=e.getDataAsString();
	    			 String header=e.getHeader();
	    			 if(data!=null){
	    				 if(e.isDate()){
	    					 Date date= (Date) e.getData();
	    				 }
	    			 }
	    		 }
	    	 }
	     }
	     reader.close();
	     t1=(System.currentTimeMillis()-t1)/1000;
	     logger.debug("Total reading time in seconds = "+t1);
	}
	
}
