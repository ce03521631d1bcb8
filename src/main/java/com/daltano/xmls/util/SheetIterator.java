/*
 * Walks a workbook's event stream one Worksheet at a time, turning each into a Sheet that shares
 * the same reader. next discards events until a Worksheet start and takes its Name. When a name
 * map was given, it looks up that sheet's header row index. It then reads Column definitions and
 * stops where the rows begin. Events that a caller left unread in the previous sheet are discarded
 * by this same search.
 */
package com.daltano.xmls.util;

import com.daltano.xmls.Column;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.Style;
import com.daltano.xmls.exception.XMLReaderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SheetIterator {
	
	Log logger = LogFactory.getLog(SheetIterator.class);
	
	private XMLEventReader eventReader = null;
	Sheet sheets[] = null;
	Style styles = null;
	/**
	 * Maps a sheet name to its header row index and is set only by the second constructor. With
	 * the first constructor it stays null and sheets are built without a header index.
	 */
	private HashMap sheetHM = null;

	/**
	 * Leaves styles and the name map null, so every sheet is built with a null Style.
	 */
	public SheetIterator(Sheet sheets[], XMLEventReader eventReader) {
		this.sheets = sheets;
		this.eventReader = eventReader;
	}
	
	public SheetIterator(HashMap sheetHM, Style styles, XMLEventReader eventReader) {
		this.sheetHM = sheetHM;
		this.styles = styles;
		this.eventReader = eventReader;
	}

	public Sheet next() throws XMLReaderException {
		XMLEvent event = null;
		Sheet sheet = null;
		String sheetName = null;
		List columnsList = new ArrayList();
		Column columns[] = null;
		boolean columnWidthFit = false;
		try {
			while (eventReader.hasNext()) {
				event = eventReader.nextEvent();
				// The Workbook end ends iteration with null.
				if (event.isEndElement() && ((EndElement)event).getName().getLocalPart().equals("Workbook")) {
					sheet = null;
					break;
				}
				if (event.isStartElement()) {
					StartElement startElement = (StartElement) event;
					if (startElement.getName().getLocalPart().equals("Worksheet")) {
						Iterator attributeIterator = startElement.getAttributes();
						while (attributeIterator.hasNext()) {
							Attribute attribute = (Attribute) attributeIterator.next();
							if (attribute.getName().getLocalPart().equals(
									"Name")) {
								// The last Name attribute wins; a Worksheet without one gives a
								// sheet named null.
								sheetName = attribute.getValue();
							}
						}
						// get returns null for a name missing from the map, so that sheet gets a
						// null header index.
						if(sheetHM != null)
							sheet = new Sheet(sheetName, (Integer)this.sheetHM.get(sheetName), styles);
						else
							sheet = new Sheet(sheetName, styles);
						sheet.setEventReader(eventReader);
						// stop before the first row or the worksheet options, leaving them for the row reader,
						// and hand the columns read so far to the sheet
						while(eventReader.hasNext()) {
							// Peeks, so the Row or WorksheetOptions start that stops the loop
							// stays in the stream; every event before it, the Table start
							// included, is consumed here.
							XMLEvent tempEvent = eventReader.peek();
							if(tempEvent.isStartElement()) {
								if(((StartElement)tempEvent).getName().getLocalPart().equals("Row")) {
									break;
								} else if(((StartElement)tempEvent).getName().getLocalPart().equals("WorksheetOptions")) {
									break;
								}
							}
							event = eventReader.nextEvent();
							if(event.isStartElement()) {
								startElement = (StartElement) event;
								if (startElement.getName().getLocalPart().equals("Column")) {
									Column column = new Column();
									Iterator columnIterator = startElement.getAttributes();
									while (columnIterator.hasNext()) {
										Attribute attribute = (Attribute) columnIterator.next();
										if (attribute.getName().getLocalPart().equals("Index"))
											column.setIndex(Integer.parseInt(attribute.getValue()) - 1);
										if (attribute.getName().getLocalPart().equals("StyleID"))
											column.setStyleId(attribute.getValue());
										if (attribute.getName().getLocalPart().equals("AutoFitWidth")) {
											// Only the exact value "1" turns auto-fit on.
											columnWidthFit = attribute.getValue().equals("1");
											column.setWidthAutoFit(columnWidthFit);
										}
										if (attribute.getName().getLocalPart().equals("Width"))
											column.setWidth(Double.parseDouble(attribute.getValue()));
									}
									columnsList.add(column);
								}
							}
						}
						// With no Column elements the sheet gets null, not an empty array.
						if(columnsList.size() != 0)
							columns = (Column[])columnsList.toArray(new Column[0]);
						sheet.setColumns(columns);
						return sheet;
					}
				}
			}
		} catch (XMLStreamException e) {
			throw new XMLReaderException("Error while iterating sheets", e);
		}
		// Reached with null at the Workbook end or the end of the stream, so callers loop until
		// next returns null.
		return sheet;
	}

}
