package com.daltano.xmls;

import com.daltano.xmls.exception.XMLReaderException;
import com.daltano.xmls.util.SheetIterator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pull-parses an XML Spreadsheet from a single stream. The constructor consumes the properties and
 * the Styles section, so that sheets can be iterated next.
 */
public class XMLSpreadsheetReader {

	Log logger = LogFactory.getLog(XMLSpreadsheetReader.class);
	private HashMap sheetHM = null;
	private XMLEventReader eventReader = null;
	private InputStream inputStream = null;
	private boolean isSecondIterator = false;

	private XMLSpreadsheetMetaData metaData = null;
	private Style styles = null;

	public XMLSpreadsheetReader(InputStream stream, HashMap sheetHM) throws XMLReaderException {

		inputStream = stream;
		this.sheetHM = sheetHM;

		try {
			XMLInputFactory xmlif = XMLInputFactory.newInstance();
			// no DTDs or external entities in spreadsheet input
			xmlif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// text with entities such as &amp; comes as one Characters event
			xmlif.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
			eventReader = xmlif.createXMLEventReader(stream);

			// Order matters: both calls consume the same forward-only reader. Properties come
			// before Styles in the file, so reading styles first would skip past them.
			metaData = getMetaInfo(eventReader);
			styles = getStyles(eventReader);

		} catch (XMLStreamException e) {
			throw new XMLReaderException("Error in XMLDocumentReader()", e);
		}
	}

	/**
	 * Returns what the constructor read; no further input is consumed.
	 */
	public XMLSpreadsheetMetaData getMetaData() {
		return metaData;
	}

	public SheetIterator getSheetIterator() throws XMLReaderException {

		// Only one iterator is allowed because all sheets come from the single event stream.
		if (!isSecondIterator) {
			isSecondIterator = true;
			return new SheetIterator(sheetHM, styles, eventReader);
		} else {
			throw new XMLReaderException();
		}

	}

	/**
	 * Collects the text of each property tag by local name. Stops at the end of DocumentProperties
	 * or OfficeDocumentSettings, whichever comes first.
	 */
	private XMLSpreadsheetMetaData getMetaInfo(XMLEventReader eventReader) throws XMLReaderException {
		String localName = null;
		XMLSpreadsheetMetaData metaData = new XMLSpreadsheetMetaData();
		HashMap metaHM = new HashMap();
		XMLEvent event = null;
		String data = null;
		try {
			while (eventReader.hasNext()) {
				event = eventReader.nextEvent();

				// ends the document property reading
				if (event.isEndElement()) {
					EndElement eEle = (EndElement) event;
					if (eEle.getName().getLocalPart().equals(XMLSpreadsheetConvention.DOCUMENT_PROPERTIES)
							|| eEle.getName().getLocalPart().equals(XMLSpreadsheetConvention.DOCUMENT_SETTINGS)) {
						break;
					}
				}

				if (event.isStartElement()) {
					StartElement sEle = (StartElement) event;
					// Workbook and DocumentProperties are wrappers, and only their children hold
					// values.
					if (sEle.getName().getLocalPart().equals(XMLSpreadsheetConvention.DOCUMENT_PROPERTIES)
							|| sEle.getName().getLocalPart().equals(XMLSpreadsheetConvention.WORKBOOK_TAG)) {
					} else {
						localName = sEle.getName().getLocalPart();
						// The text event right after the start tag, whole since the reader coalesces, is the value.
						event = eventReader.nextEvent();
						// an empty tag has no text, so it gets no value
						data = null;
						if (event.isCharacters()) {
							data = event.asCharacters().getData();
						}
						// A repeated tag name replaces the earlier value.
						metaHM.put(localName, data);
					}
				}
			}
		} catch (XMLStreamException e) {
			throw new XMLReaderException("Error in getMetaInfo()", e);
		}
		metaData.setMetaData(metaHM);
		return metaData;

	}

	/**
	 * Closes the event reader first. If that throws, the stream is left open.
	 */
	public void close() throws XMLReaderException {

		try {
			eventReader.close();
			inputStream.close();

		} catch (XMLStreamException e) {
			throw new XMLReaderException("Error in close()", e);
		} catch (IOException e) {
			throw new XMLReaderException("Error in close", e);
		}
	}

	/**
	 * Builds a map from style ID to Style, where each Style maps a child tag name to that tag's
	 * attributes; the Borders tag maps each Border's Position to that Border's attributes.
	 */
	private Style getStyles(XMLEventReader eventReader) throws XMLReaderException {
		XMLEvent event = null;

		Style styles = new Style();
		StartElement sEle = null;
		Style style = null;
		Style innerStyle = null;

		try {
			while (eventReader.hasNext()) {
				event = eventReader.nextEvent();

				// end of the Styles tag, all styles are read
				if (event.isEndElement()) {
					EndElement eEle = event.asEndElement();
					String localName = eEle.getName().getLocalPart();
					// Without a Styles section this loop consumes the rest of the document.
					if (localName.equals(XMLSpreadsheetConvention.STYLE_TAG)) {
						break;
					}
				}

				// if start element is Style then pull its inner attribute
				if (event.isStartElement()) {
					sEle = (StartElement) event;
					// if its Style Then Create Map of Style
					if (sEle.getName().getLocalPart().equals(XMLSpreadsheetConvention.STYLE_CHILD_TAG)) {
						Iterator iter = sEle.getAttributes();
						style = new Style();
						String sID = null;
						while (iter.hasNext()) {
							Attribute sAttr = (Attribute) iter.next();
							if (sAttr.getName().getLocalPart().equals(XMLSpreadsheetConvention.STYLE_ID)) {
								sID = sAttr.getValue();
							}
							if (sAttr.getName().getLocalPart().equals(XMLSpreadsheetConvention.STYLE_NAME)) {
								sAttr.getValue();
							}
						}

						// pull all its inner tags and add them against their tag name
						while (eventReader.hasNext()) {
							event = eventReader.nextEvent();
							if (event.isEndElement()) {
								EndElement endEle = event.asEndElement();
								String localName = endEle.getName().getLocalPart();
								if (localName.equals(XMLSpreadsheetConvention.STYLE_CHILD_TAG)) {
									break;
								}
							}
							// if Start Element tag pull all then attributes and add them accordingly
							if (event.isStartElement()) {
								StartElement sEle1 = (StartElement) event;
								innerStyle = new Style();
								String localName = sEle1.getName().getLocalPart();
								Iterator itr = sEle1.getAttributes();
								while (itr.hasNext()) {
									Attribute attr = (Attribute) itr.next();
									// Keys are local names only, so ss:Bold is stored as Bold.
									innerStyle.put(attr.getName().getLocalPart(), attr.getValue());
								}
								if (localName.equals("Border")) {
									// Borders holds each Border under its Position, so none replaces another
									((Style) style.get(Style.STYLE_BORDER)).put(innerStyle.get("Position"), innerStyle);
								} else {
									style.put(localName, innerStyle);
								}
							}

						} // END INNER while loop
						// A Style without an ID is stored under the key null, and a repeated ID
						// replaces the earlier style.
						styles.put(sID, style);
					} // END Style tag as child of Style

				} // End If Style tag
			} // End BIG  While
			return styles;
		} catch (XMLStreamException e) {
			throw new XMLReaderException("Error in getStyles()", e);
		}
	}
}
