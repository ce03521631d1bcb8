/*
 * Pulls the rows of one worksheet table off a StAX event reader that it shares with its sheet,
 * reading on from wherever that reader stands. When headerId is 0 the constructor takes the header
 * row at once; for any other non-null headerId, hasNext catches the header when its index comes by
 * and gives it to the sheet instead of returning it. hasNext reads ahead to the next Row start,
 * builds the cells with getRowElements, which consumes events up to the Row end, and buffers the
 * row; next hands out that buffered row and clears it. When a Table or Worksheet end is read, the
 * reader is passed back to the sheet.
 */
package com.daltano.xmls.util;

import com.daltano.xmls.Element;
import com.daltano.xmls.Row;
import com.daltano.xmls.Sheet;
import com.daltano.xmls.exception.XMLReaderException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RowIterator {
	
	Log logger = LogFactory.getLog(RowIterator.class);
	
	/**
	 * Shared with the sheet, so every event this class consumes is gone for the sheet as well.
	 */
	private XMLEventReader eventReader = null;
	/**
	 * Used only to make an empty Characters event for a typed Data element that has no text.
	 */
	private XMLEventFactory eventFactory = XMLEventFactory.newInstance();
	/**
	 * One-row lookahead: non-null means hasNext has already consumed this row's events and next
	 * has not yet handed it out.
	 */
	private Row currentRow = null;
	private Sheet parentSheet = null;
	/**
	 * Set once the Table end is read, so later hasNext calls return false without touching the
	 * reader.
	 */
	private boolean isEndOfTable = false;
	/**
	 * Zero-based row index of the header, compared against rowCount; null means the sheet has no
	 * header row.
	 */
	private Integer headerId = null;
	/**
	 * Becomes true once the header is stored, or at once when there is no header, and from then on
	 * no row is diverted to the sheet.
	 */
	private boolean isHeaderSet = false;
	/**
	 * StyleID of the row being read; cells with no StyleID of their own take it, and it is cleared
	 * after each row so it does not carry over to the next.
	 */
	private String rowStyleId = null;
	/**
	 * Zero-based index of the last Row start seen, or -1 before any. A Row's 1-based Index
	 * attribute resets it, so Index="5" gives 4 and a row after it with no Index gives 5.
	 */
	int rowCount = -1;
		
	/**
	 * Only a headerId of 0 is read here; any other value is left for hasNext.
	 */
	public RowIterator(Sheet parentSheet, Integer headerId, XMLEventReader eventReader) throws XMLReaderException {
		this.eventReader = eventReader;
		this.parentSheet = parentSheet;
		this.headerId = headerId;
		XMLEvent event = null;
		Row headerRow = null;
		try {
			// A null headerId counts as a header already set, so every row comes out as data.
			if(headerId == null)
				isHeaderSet = true;
			// the first row is the header; stop early on a blank sheet
			if(!isHeaderSet)
				if(headerId == 0) {
					// Reads up to the first Row start. Unlike hasNext, this path ignores the Row's
					// Index and StyleID, so the header gets index 0 and no style id.
					while(eventReader.hasNext()) {
						event = eventReader.nextEvent();
						if(isSheetBlank(event)) {
							this.parentSheet.setBlank(true);
							break;
						}
						if (event.isStartElement()) {
							StartElement startElement = (StartElement) event;
							if (startElement.getName().getLocalPart().equals("Row")) {
								rowCount++;
								headerRow = new Row(getRowElements());
								headerRow.setParentSheet(this.parentSheet);
								headerRow.setRowIndex(rowCount);
								this.parentSheet.setHeaderRow(headerRow);
								isHeaderSet = true;
								break;
							}
						}
					}
				}
		} catch(XMLStreamException e) {
			// The stream error is kept as the cause.
			throw new XMLReaderException("Error in while instantiating RowIterator", e);
		}
	}

	/**
	 * While a row is buffered this returns true without reading, as long as the reader still has
	 * events. Otherwise it consumes events until a data row is built, the table ends, or the
	 * stream runs out.
	 */
	public boolean hasNext() throws XMLReaderException {
		XMLEvent event = null;
		try {
			while (eventReader.hasNext()) {
				// This is checked on every pass, so a blank flag set by the constructor stops
				// iteration before any event is read.
				if(this.parentSheet.isSheetBlank())
					return false;
				if(isEndOfTable)
					return false;
				if(currentRow != null)
					return true;
				event = eventReader.nextEvent();
				// only a table that ends before any row is blank; one with rows ends below
				if(isSheetBlank(event) && rowCount == -1) {
					this.parentSheet.setBlank(true);
					return false;
				}
				if (event.isEndElement() && ((EndElement)event).getName().getLocalPart().equals("Table")) {
					this.currentRow = null;
					isEndOfTable = true;
					return false;
				}
				if (event.isStartElement()) {
					StartElement startElement = (StartElement) event;
					if (startElement.getName().getLocalPart().equals("Row")) {
						rowCount++;
						// Index overrides the running count and later rows continue from it: rows
						// 0 and 1, then Index="6" gives 5, and the next row without Index gives 6.
						Iterator attributeIterator = startElement.getAttributes();
						while (attributeIterator.hasNext()) {
							Attribute attribute = (Attribute) attributeIterator.next();
							if (attribute.getName().getLocalPart().equals("Index"))
								rowCount = Integer.parseInt(attribute.getValue()) - 1;
							if (attribute.getName().getLocalPart().equals("StyleID"))
								rowStyleId = attribute.getValue();
						}
						if (!isHeaderSet) {
							// headerId unboxes for this numeric comparison. Rows before the header
							// index come out as ordinary data rows: with headerId 2, rows 0 and 1
							// are returned by next and row 2 goes to the sheet.
							if (headerId == rowCount) {
								logger.trace("@@@ got header");
								Row headerRow = new Row(getRowElements());
								headerRow.setStyleId(rowStyleId);
								headerRow.setParentSheet(this.parentSheet);
								headerRow.setRowIndex(rowCount);
								this.parentSheet.setHeaderRow(headerRow);
								rowStyleId = null;
								isHeaderSet = true;
								// The header is never returned; the loop goes on to the following
								// row.
								continue;
							} 
						}
						this.currentRow = new Row(getRowElements());
						this.currentRow.setRowIndex(rowCount);
						this.currentRow.setStyleId(rowStyleId);
						this.currentRow.setParentSheet(this.parentSheet);
						rowStyleId = null;
						return true;
					}
				}
			}
		} catch(XMLStreamException e) {
			throw new XMLReaderException("Error in hasNext()", e);
		}
		// Reached when the stream runs out before another Row start or Table end.
		return false;
	}

	/**
	 * Returns null once no row remains, instead of throwing. Clearing the buffer makes the next
	 * hasNext read a fresh row.
	 */
	public Row next() throws XMLReaderException {
		if(this.currentRow == null)
		{
			if(!hasNext())
				return null;
		}
		Row row = this.currentRow;
		this.currentRow = null;
		return row;
	}
	
	
	// Reads the cells of the current row; skipped and empty cells are filled with null
	private Element[] getRowElements() throws XMLReaderException {
		XMLEvent event = null;
		List rowElementsList = new ArrayList();
		Element element = null;
		String styleID = null;
		String dataType = null;
		// cellIndex holds the last 1-based Index attribute. index is the zero-based column given
		// to each Element and goes up with every add, so an Element's index always equals its
		// position in the returned array.
		int cellIndex = 0;
		int index = 0;
		try {
			while (eventReader.hasNext()) {
				event = eventReader.nextEvent();
				// Consumes the Row end, leaving the reader just past this row.
				if (event.isEndElement() && ((EndElement)event).getName().getLocalPart().equals("Row"))
					break;
				if (event.isStartElement()) {
					StartElement startElement = (StartElement) event;
					if (startElement.getName().getLocalPart().equals("Cell")) {
						// Peeks without consuming to see whether the Cell closes at once. Only the
						// very next event counts, so whitespace between the tags sends the cell
						// down the ordinary path.
						XMLEvent tempEvent = eventReader.peek();
						if(tempEvent.isEndElement())
						{
							if(((EndElement)tempEvent).getName().getLocalPart().equals("Cell"))
							{
								Iterator attributeIterator = startElement.getAttributes();
								while (attributeIterator.hasNext()) {
									Attribute attribute = (Attribute) attributeIterator.next();
									if (attribute.getName().getLocalPart().equals("Index")) {
										if (attribute.getValue() != null) {
											cellIndex = Integer.parseInt(attribute.getValue());
											// Pads with nulls up to the column before Index: with
											// one cell read and Index="4", positions 1 and 2 get
											// null and this cell takes position 3.
											while(rowElementsList.size() < (cellIndex-1))
											{
												rowElementsList.add(null);
												index++;
											}
										}
									}
								}
								// An empty cell still takes a slot, as null.
								rowElementsList.add(null);
								index++;
								continue;
							}
						}
						else if(tempEvent.isStartElement()) {
							// A Cell whose next event is a NamedCell start is padded and filled
							// with null the same way, and its own StyleID is not read.
							if(((StartElement)tempEvent).getName().getLocalPart().equals("NamedCell"))
							{
								Iterator attributeIterator = startElement.getAttributes();
								while (attributeIterator.hasNext()) {
									Attribute attribute = (Attribute) attributeIterator.next();
									if (attribute.getName().getLocalPart().equals("Index")) {
										if (attribute.getValue() != null) {
											cellIndex = Integer.parseInt(attribute.getValue());
											while(rowElementsList.size() < (cellIndex-1))
											{
												rowElementsList.add(null);
												index++;
											}
										}
									}
								}
								rowElementsList.add(null);
								index++;
								continue;
							}
						}
						// Ordinary cell: pad to its Index and keep its StyleID until its text
						// arrives.
						Iterator attributeIterator = startElement.getAttributes();
						while (attributeIterator.hasNext()) {
							Attribute attribute = (Attribute) attributeIterator.next();
							if (attribute.getName().getLocalPart().equals("Index")) {
								if (attribute.getValue() != null) {
									cellIndex = Integer.parseInt(attribute.getValue());
									while(rowElementsList.size() < (cellIndex-1))
									{
										rowElementsList.add(null);
										index++;
									}
								}
							}
							if (attribute.getName().getLocalPart().equals("StyleID")) {
								if (attribute.getValue() != null)
									styleID = attribute.getValue();
							}
						}
					}
					// Data without a Type attribute leaves dataType null, so whitespace-only text
					// in it is dropped and an empty one makes no Element and no slot.
					if (startElement.getName().getLocalPart().equals("Data")) {
						Iterator attributeIterator = startElement.getAttributes();
						while (attributeIterator.hasNext()) {
							Attribute attribute = (Attribute) attributeIterator.next();
							if (attribute.getName().getLocalPart().equals("Type")) {
								dataType = attribute.getValue();
							}
						}
					}
				}
				// a Data with no text holds an empty value, which keeps its column like any other
				if (event.isStartElement() && dataType != null && ((StartElement)event).getName().getLocalPart().equals("Data") && eventReader.peek().isEndElement())
					event = eventFactory.createCharacters("");
				if (event.isCharacters()) {
					Characters characters = (Characters) event;
					// blank text inside Data is the value; other blank text only lays out the file
					if (!characters.isWhiteSpace() || dataType != null) {
						StringBuffer sb = new StringBuffer();
						sb.append(characters.getData());
						XMLEvent tempEvent = null;
						// StAX may split one text run into several Characters events, so
						// consecutive ones are joined; peek returns null at the end of the stream.
						while((tempEvent = eventReader.peek()) != null) {
							if(tempEvent.isCharacters()) {
								characters = (Characters) eventReader.nextEvent();
								sb.append(characters.getData());
							} else break;
						}
						// The cell's own StyleID wins; otherwise the row's StyleID is used, which
						// may be null.
						if(styleID != null)
						{
							element = new Element(sb.toString(), index, styleID, dataType);
							element.setParentSheet(this.parentSheet);
							rowElementsList.add(element);
						}
						else
						{
							element = new Element(sb.toString(), index, this.rowStyleId, dataType);
							element.setParentSheet(this.parentSheet);
							rowElementsList.add(element);
						}
						// Reset so the next cell's style and type start empty.
						styleID = null;
						dataType = null;
						index++;
					}
				}
			}
		} catch(XMLStreamException e) {
			throw new XMLReaderException("Error in getRowElements()", e);
		}

		// The array ends at the last Cell present; trailing columns with no Cell get no null
		// entries.
		return (Element[])rowElementsList.toArray(new Element[0]);
	}
	
	/**
	 * Returns true at a Table or Worksheet end and in either case passes the reader back to the
	 * sheet. hasNext calls this on every event, so the hand-back also happens at a Table end that
	 * closes a table with rows.
	 */
	private boolean isSheetBlank(XMLEvent event) {
		if (event.isEndElement() && ((EndElement)event).getName().getLocalPart().equals("Table")) {
			this.parentSheet.setEventReader(eventReader);
			return true;
		} else if (event.isEndElement() && ((EndElement)event).getName().getLocalPart().equals("Worksheet")) {
			this.parentSheet.setEventReader(eventReader);
			return true;
		}
		return false;
	}

}
