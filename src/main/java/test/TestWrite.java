/*
 * Writes seven identical two-cell rows to an XML spreadsheet file, split across sheets of at most
 * five rows each. The sheet count comes from ceiling division, and each pass of the outer loop
 * creates one sheet and writes the rows whose overall index falls in that sheet's range.
 */
package test;

import com.daltano.xmls.Column;
import com.daltano.xmls.Row;
import com.daltano.xmls.XMLSpreadsheetWriter;

import java.io.FileOutputStream;

public class TestWrite {

	public static void main(String[] args) {

		int rows=5;
    	int header =2;
    	
    	Column[] cols = new Column[1];
    	cols[0]=new Column(0);
    	cols[0].setWidth(200.0);
    	cols[0].setIndex(0);
		
    	int totalRows=7; 
    	
    	Object [] row = new Object[header];
         
        try {
        	
        	int sheetNo=totalRows/rows;
        	System.out.println(sheetNo);
        	// With 7 rows and 5 per sheet, 7/5 gives 1 and the remainder 2 adds a second sheet.
        	// The value printed above is the 1 from before this step.
        	if(totalRows%rows>0)sheetNo++;
        	
        	XMLSpreadsheetWriter writer=new XMLSpreadsheetWriter(new FileOutputStream("C:\\WriterTestA.xml"),null);
        	writer.startDocument();
        	for(int i=0;i<sheetNo;i++){
        		writer.createSheet("Company"+i, cols, rows, header);
        		for(int j=i*rows;j<totalRows;j++){
        			// Sheet i takes the indices i*5 up to i*5+4, so sheet 0 gets 0-4 and sheet 1
        			// gets 5-6.
        			if(j>=rows*(i+1)){
    					System.out.println("inside if");
    					break;
    				}
        			row[0]= "! Maple Grove ! Wellness Center";
                    row[1]="28723";
                    writer.createRow(new Row(row));
        		}
        	}
        	
        	writer.endDocument();
        	
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		
		
	}

}
