/*
 * Reads the Book3.xml test resource with the spreadsheet reader and walks every sheet, row and
 * cell, logging each non-null cell's text and column index at debug level. Any exception,
 * including a missing file, is rethrown as an AssertionError, so the test fails and keeps the
 * original cause.
 */
package test;

import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.XMLSpreadsheetReader;
import com.daltano.xmls.util.RowIterator;
import com.daltano.xmls.util.SheetIterator;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Test;

public class XMLReaderTest {
	Log logger=LogFactory.getLog(XMLReaderTest.class);
	@Test
	public void testRead() {
		 try{	 
			 
		     FileInputStream file=new FileInputStream("src/test/resources/Book3.xml");
		     BufferedInputStream bis=new BufferedInputStream(file);
		     
		     HashMap listOfSheets=new HashMap();
		     listOfSheets.put("Sheet1", new Integer(0));
		     listOfSheets.put("Sheet2", new Integer(0));
		     
		     listOfSheets.put("SheetZ", new Integer(2));
		     XMLSpreadsheetReader reader=new XMLSpreadsheetReader(bis,null);
		     reader.getMetaData();
		     SheetIterator sheetIterator=reader.getSheetIterator();
		     Sheet sheet=null;
		     // next() returns null once no sheets remain, which ends the loop.
		     while ((sheet=sheetIterator.next())!=null){
		    	 sheet.getStyle();
		    	 RowIterator rowIterator=sheet.getRowIterator();
		    	 while(rowIterator.hasNext()){
		    		 Row row =rowIterator.next();
		    		 row.getRowAsString();
		    		 Element [] eleArray=row.getRowElements();
		    		 Element e=null;
		    		 for(int i=0;i<eleArray.length;i++){
		    			 e=eleArray[i];
		    			 // Cells can come back as null, so each one is checked before its data,
		    			 // column index or date flag is read.
		    			 if(e!=null){
		    				 String data=e.getDataAsString();
			    			 logger.debug("Data :"+data);
			    			 logger.debug("Column :"+e.getColumnIndex());
			    			 if(e.isDate()){
			    				 // The cast depends on isDate having confirmed the value is a
			    				 // Date.
			    				 Date date= (Date) e.getData();
			    			 }
		    			 }
		    		 }
		    	 }
		     }
		     reader.close();
		 }catch(Exception e){
			 throw new AssertionError(e);
		 }
	}
	
}
