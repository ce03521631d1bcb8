/*
 * Streams an Excel XML Spreadsheet document to an output stream as StAX events, one call at a
 * time, so whole sheets are never held in memory. A caller runs one of the startDocument methods,
 * then createSheet and createRow as often as needed, then endDocument. startDocument writes the
 * XML declaration, the mso-application processing instruction, the Workbook root with its
 * namespaces, DocumentProperties, ExcelWorkbook and Styles. Each createSheet opens Worksheet and
 * Table elements, which stay open until the next createSheet or endDocument closes them. Fields
 * carry state between calls: the names of sheets already written, whether a sheet is open, whether
 * the previous cell was skipped, and a row counter that drives periodic flushes.
 */
package com.daltano.xmls;

import com.daltano.xmls.exception.XMLReaderException;
import com.daltano.xmls.exception.XMLWriterException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XMLSpreadsheetWriter writes Microsoft Excel XML Spreadsheet output using StAX events. Calling its methods in order
 * (start document, create sheets and rows, end document) produces the spreadsheet.
 * 
 */
public class XMLSpreadsheetWriter {

	Log logger = LogFactory.getLog(XMLSpreadsheetWriter.class);

	/**
	 * The caller's stream: the event writer wraps it, createStyle writes raw text straight to it,
	 * and endDocument closes it.
	 */
	private OutputStream outputStream = null;
	private XMLEventWriter writer = null;
	private XMLEventFactory eventFactory = null;
	/**
	 * Reusable newline and tab character events, added around elements only for indentation.
	 */
	private XMLEvent end = null;
	private XMLEvent tab = null;
	/**
	 * Namespace declarations placed on the Workbook root: the spreadsheet URI as the default and
	 * again under "ss", plus "o", "x" and "html". Elements written later with an empty prefix rely
	 * on that default.
	 */
	private List nameSpaceList = null;
	private XMLSpreadsheetMetaData metaInfo = null;
	/**
	 * Set when a null cell, or a cell with null data, is skipped, so that the next written cell
	 * carries an explicit ss:Index. Only writing a cell clears it; a row or sheet boundary does
	 * not.
	 */
	private boolean isLastElementEmpty = false;
	/**
	 * True once a sheet has been opened; from then on createSheet and endDocument must close the
	 * open Table and Worksheet before going on.
	 */
	private boolean isAnotherSheet = false;
	/**
	 * Names of the sheets created so far, in order, used for the duplicate-name check.
	 */
	private List sheetsName = new ArrayList();
	/**
	 * Rows written since the last periodic flush or since the current sheet started.
	 */
	private int rowCount = 0; 
	/**
	 * createRow flushes the writer every commitCount rows. With the default of 25, flushes follow
	 * rows 25, 50, 75 and so on.
	 */
	private int commitCount = 25;

	/**
	 * Creates a <code>XMLSpreadsheetWriter</code> with the supplied meta data.
	 * 
	 * @param outputStream
	 *            The outputstream to write out to.
	 * @param metaInfo
	 *            The meta data written into the document properties.
	 * @throws XMLWriterException
	 */
	public XMLSpreadsheetWriter(OutputStream outputStream, XMLSpreadsheetMetaData metaInfo) throws XMLWriterException {
		// Only builds the factories, the shared character events, the namespace list and the event
		// writer; nothing is written until startDocument is called. A StAX failure here is
		// rethrown as XMLWriterException.
		this.outputStream = outputStream;
		this.metaInfo = metaInfo;
		try {
			XMLOutputFactory factory = XMLOutputFactory.newInstance();
			eventFactory = XMLEventFactory.newInstance();
			end = eventFactory.createCharacters("\n");
			tab = eventFactory.createCharacters("\t");
			setNameSpaceList();
			writer = factory.createXMLEventWriter(outputStream);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in XMLDocumentWriter constructor", e);
		}
	}

	/**
	 * Builds the five namespace declarations in the order they appear on Workbook. It uses
	 * eventFactory, so the constructor must create that factory before calling this.
	 */
	private void setNameSpaceList() {
		Namespace spreadsheet = null;
		Namespace office = null;
		Namespace excel = null;
		Namespace ss = null;
		Namespace html = null;
		nameSpaceList = new ArrayList();
		spreadsheet = eventFactory.createNamespace("urn:schemas-microsoft-com:office:spreadsheet");
		nameSpaceList.add(spreadsheet);
		office = eventFactory.createNamespace("o", "urn:schemas-microsoft-com:office:office");
		nameSpaceList.add(office);
		excel = eventFactory.createNamespace("x", "urn:schemas-microsoft-com:office:excel");
		nameSpaceList.add(excel);
		ss = eventFactory.createNamespace("ss", "urn:schemas-microsoft-com:office:spreadsheet");
		nameSpaceList.add(ss);
		html = eventFactory.createNamespace("html", "http://www.w3.org/TR/REC-html40");
		nameSpaceList.add(html);
	}

	/**
	 * Zero or a negative count turns periodic flushing off, because rowCount is incremented before
	 * the comparison and is at least 1 there. A count set below the current rowCount is only
	 * reached after the next sheet resets the counter.
	 */
	public void setCommitRowCount(int count) {
		commitCount = count;
	}
	
	/**
	 * Initiates the Spreadsheet with the default style.
	 * 
	 * Calls to createSheet() can go after this method.
	 * 
	 * @throws XMLWriterException
	 */
	public void startDocument() throws XMLWriterException {
		// The order matters: the declaration and processing instruction must come before the root,
		// and DocumentProperties, ExcelWorkbook and Styles all go inside Workbook ahead of any
		// sheet. No sheet is opened here, so createSheet must be called before any createRow.
		try {
			writer.add(eventFactory.createStartDocument("UTF-8", "1.0"));
			writer.add(end);
			writer.add(eventFactory.createProcessingInstruction("mso-application", "progid=\"Excel.Sheet\""));
			writer.add(end);
			writer.flush();
			startWorkBook();
			createMetaData(metaInfo);
			createExcelWorkBook();
			createDefaultStyle();
			writer.flush();
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in startDocument()", e);
		}
	}

	/**
	 * Initiates the Spreadsheet with a custom stylesheet.
	 * 
	 * @param stylesInputStream
	 *            The styles XML copied as is into the document; it is closed afterwards.
	 * @throws XMLWriterException
	 */
	public void startDocument(InputStream stylesInputStream) throws XMLWriterException {
		// Writes the same prelude as startDocument(), except that the Styles block comes from the
		// caller's stream instead of createDefaultStyle. createStyle flushes the events written so
		// far before it copies the raw text.
		try {
			writer.add(eventFactory.createStartDocument("UTF-8", "1.0"));
			writer.add(end);
			writer.add(eventFactory.createProcessingInstruction("mso-application", "progid=\"Excel.Sheet\""));
			writer.add(end);
			startWorkBook();
			createMetaData(metaInfo);
			createExcelWorkBook();
			createStyle(stylesInputStream);
			writer.flush();
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in startDocument(InputStream stylesInputStream)", e);
		}
	}

	/**
	 * Creates another sheet or page in the workbook with the supplied information. Multiple sheets can be created using this
	 * method.
	 * 
	 * @param sheetName
	 *            The name of the sheet.
	 * @param columns
	 *            List of columns to apply the input style IDs to.
	 * @param expandedRows
	 *            The number of rows to display.
	 * @param expandedColumns
	 *            The number of columns to display.
	 * @throws XMLWriterException
	 */
	public void createSheet(String sheetName, Column[] columns, int expandedRows, int expandedColumns)
			throws XMLWriterException {
		// The first sheet has nothing to close. Later calls close the previous Table and Worksheet
		// before opening this one. Columns and names are checked first, so a refusal leaves the
		// previous sheet open; names are compared case-insensitively, only against earlier sheets.
		if (columns != null) {
			checkDuplicateColumnIndex(columns);
		}
		if (isAnotherSheet) {
			for (int i = 0; i < sheetsName.size(); i++) {
				// For example, after a sheet named "Sales", createSheet("sales", ...) throws here
				// and "Sales" stays open.
				if (sheetsName.get(i).toString().equalsIgnoreCase(sheetName)) {
					throw new XMLWriterException("Duplicate sheet name");
				}
			}
			endSheet();
		}
		
		//Reset the row count
		rowCount = 0; 
		
		// The name is recorded before the Worksheet is written, so it counts as used even if a
		// later step in this method fails.
		sheetsName.add(sheetName);
		List attributeList = new ArrayList();
		Attribute attribute = null;
		attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Name", sheetName);
		attributeList.add(attribute);
		addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Worksheet", attributeList.iterator(), Arrays
				.asList(new Object[] {}).iterator());
		// Table must come before its Column children, and both must come before any Row that
		// createRow writes.
		createSheetTable(expandedRows, expandedColumns);
		if (columns != null) {
			createColumns(columns);
		}
		// Set only after Worksheet and Table are open, so that endSheet later has elements to
		// close.
		isAnotherSheet = true;
		try {
			writer.flush();
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in createSheet()", e);
		}
	}

	/**
	 * Collects the indices of non-null columns whose index is not -1, then compares every pair
	 * with Integer.equals. For example, indices 0, 3, 0 throw at the pair (0, 0), while 0, -1, -1
	 * pass because the -1 entries are skipped.
	 */
	private void checkDuplicateColumnIndex(Column[] columns) throws XMLWriterException {
		Column column = null;
		List indexes = new ArrayList();
		for (int i = 0; i < columns.length; i++) {
			column = columns[i];
			if (column != null && column.getIndex() != -1) {
				indexes.add(Integer.valueOf(column.getIndex()));
			}
		}
		for (int i = 0; i < indexes.size(); i++) {
			for (int j = i + 1; j < indexes.size(); j++) {
				if (indexes.get(i).equals(indexes.get(j))) {
					throw new XMLWriterException("Duplicate column indices");
				}
			}
		}
	}

	/**
	 * Opens Table with ExpandedColumnCount and ExpandedRowCount written exactly as given, and with
	 * x:FullColumns and x:FullRows set to "1". The values are not checked, so zero or negative
	 * numbers are written unchanged. The element stays open until endSheet.
	 */
	private void createSheetTable(int expandedRows, int expandedColumns) throws XMLWriterException {
		Iterator attIterator = null;
		Iterator nameSpaceIterator = null;
		Attribute attribute = null;
		List attList = new ArrayList();
		attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "ExpandedColumnCount",
				Integer.toString(expandedColumns));
		attList.add(attribute);
		attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "ExpandedRowCount",
				Integer.toString(expandedRows));
		attList.add(attribute);
		attribute = eventFactory.createAttribute("x", "urn:schemas-microsoft-com:office:excel", "FullColumns", "1");
		attList.add(attribute);
		attribute = eventFactory.createAttribute("x", "urn:schemas-microsoft-com:office:excel", "FullRows", "1");
		attList.add(attribute);
		attIterator = attList.iterator();
		nameSpaceIterator = Arrays.asList(new Object[] {}).iterator();
		addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Table", attIterator, nameSpaceIterator);
	}

	/**
	 * Writes Column elements in array order and skips nulls and index -1, the same filter that
	 * checkDuplicateColumnIndex applies.
	 */
	private void createColumns(Column[] columns) throws XMLWriterException {
		Column column = null;
		for (int i = 0; i < columns.length; i++) {
			column = columns[i];
			if (column != null && column.getIndex() != -1) {
				createColumn(column);
			}
		}
	}

	private void createColumn(Column column) throws XMLWriterException {
		List attList = new ArrayList();
		Iterator attIterator = null;
		Iterator nameSpaceIterator = null;
		Attribute attribute = null;
		// Column indices are zero-based here but one-based in the output: getIndex() 0 is written
		// as ss:Index="1".
		attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Index", Integer
				.toString(column.getIndex() + 1));
		attList.add(attribute);
		if (column.getStyleId() != null) {
			attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "StyleID", column
					.getStyleId());
			attList.add(attribute);
		}
		if (column.isWidthAutoFit()) {
			attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "AutoFitWidth", "1");
			attList.add(attribute);
		}
		// A width of -1 means no width. Any other value goes through Double.toString, so a width
		// of 50 is written as "50.0".
		if (column.getWidth() != -1) {
			attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Width", Double
					.toString(column.getWidth()));
			attList.add(attribute);
		}
		attIterator = attList.iterator();
		nameSpaceIterator = Arrays.asList(new Object[] {}).iterator();
		// Column has no content, so it is opened and closed at once.
		addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Column", attIterator, nameSpaceIterator);
		addEndElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Column");
	}

	/**
	 * Creates a new row in the spreadsheet.
	 * 
	 * @param row
	 *            The row with its elements and optional style ID.
	 * @throws XMLWriterException
	 */
	public void createRow(Row row) throws XMLWriterException {

		// The Row gets ss:StyleID only when the row has a style. Each cell's position comes from
		// its array index. After the Row closes, the row counter may trigger a flush.
		try {
			Element rowElements[] = null;
			if (row.getStyleId() != null) {
				Attribute attribute = null;
				attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "StyleID", row
						.getStyleId());
				addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Row", Arrays.asList(
						new Attribute[] { attribute }).iterator(), Arrays.asList(new Object[] {}).iterator());
			} else {
				addStartElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Row");
			}
			// A null element array still produces an empty Row element; both branches close the
			// Row the same way.
			rowElements = row.getRowElements();
			if (rowElements != null) {
				for (int i = 0; i < rowElements.length; i++) {
					// The array index i is passed along so that a cell following a skipped one can
					// state its column.
					createElement(rowElements[i], i);
				}
				addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Row");
			} else {
				addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Row");
			}
			// With commitCount 25, the writer flushes after the 25th row of the sheet and the
			// counter goes back to 0, so the next flush follows row 50.
			rowCount++;
			if(rowCount == commitCount){
				writer.flush();
				rowCount = 0;
			}
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error while creating row.", e);
		}
	}

	/**
	 * Writes one Cell holding a single Data child, whose ss:Type is the element's data type and
	 * whose text is getDataAsString(), escaped by the writer as character data. A null element or
	 * null data writes nothing and only sets the skip flag.
	 */
	private void createElement(Element rowElement, int rowElementIndex) throws XMLWriterException {

		Attribute attribute = null;
		List dataListAttribute = new ArrayList();
		Iterator dataListAttributeIterator = null;
		Iterator nameSpaceIterator = null;
		StartElement startElement = null;
		EndElement endElement = null;
		try {
			if (rowElement != null && rowElement.getData() != null) {
				// after a skipped cell the position must be given explicitly
				if (isLastElementEmpty) {
					// For example, elements [A, null, C] give a Cell for A with no index, nothing
					// for the null, and a Cell for C with ss:Index="3", because C's array index is
					// 2.
					attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet",
							"Index", Integer.toString(rowElementIndex + 1));
					dataListAttribute.add(attribute);
				}
				if (rowElement.getStyleId() != null) {
					attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet",
							"StyleID", rowElement.getStyleId());
					dataListAttribute.add(attribute);
				}
				dataListAttributeIterator = dataListAttribute.iterator();
				nameSpaceIterator = Arrays.asList(new Object[] {}).iterator();

				startElement = eventFactory.createStartElement("ss",
						"urn:schemas-microsoft-com:office:spreadsheet", "Cell", dataListAttributeIterator,
						nameSpaceIterator);

				writer.add(startElement);

				attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet",
						"Type", rowElement.getDataType());

				startElement = eventFactory.createStartElement("ss",
						"urn:schemas-microsoft-com:office:spreadsheet", "Data", Arrays.asList(
								new Attribute[] { attribute }).iterator(), Arrays.asList(new Object[] {}).iterator());
				// No newline or tab events are added around the Data text, since those characters
				// would become part of the cell value.
				writer.add(startElement);
				writer.add(eventFactory.createCharacters(rowElement.getDataAsString()));
				endElement = eventFactory.createEndElement("", "urn:schemas-microsoft-com:office:spreadsheet",
						"Data");
				writer.add(endElement);

				addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Cell");
				isLastElementEmpty = false;
			} else {
				isLastElementEmpty = true;
			}
		} catch (XMLReaderException e) {
			// Both exception types are rewrapped with the same message, so only the cause tells
			// them apart.
			throw new XMLWriterException("Error in createElement()", e);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in createElement()", e);
		}
	}

	/**
	 * Writes fixed ExcelWorkbook settings. options and values are paired by position, so the two
	 * arrays must stay the same length. ExcelWorkbook declares the spreadsheet URI as its own
	 * default namespace, and each child goes on its own tab-indented line.
	 */
	private void createExcelWorkBook() throws XMLWriterException {
		String[] options = { "WindowHeight", "WindowWidth", "WindowTopX", "WindowTopY", "ProtectStructure",
				"ProtectWindows" };
		String[] values = { "8700", "11355", "480", "90", "False", "False" };
		StartElement startElement = null;
		EndElement endElement = null;
		addStartElement("", "urn:schemas-microsoft-com:office:spreadsheet", "ExcelWorkbook", null,
				createNamespaceIterator("urn:schemas-microsoft-com:office:spreadsheet"));
		try {
			for (int i = 0; i < options.length; i++) {
				startElement = eventFactory.createStartElement("", "urn:schemas-microsoft-com:office:excel",
						options[i]);
				writer.add(tab);
				writer.add(startElement);
				writer.add(eventFactory.createCharacters(values[i]));
				endElement = eventFactory.createEndElement("", "urn:schemas-microsoft-com:office:excel",
						options[i]);
				writer.add(endElement);
				writer.add(end);
			}
			addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "ExcelWorkbook");
			writer.flush();
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in createExcelWorkBook()", e);
		}
	}

	private void createStyle(InputStream stylesInputStream) throws XMLWriterException {
		try {
			// Both flushes must come first so that every event already added reaches the stream
			// before the raw text; otherwise buffered events could end up after the styles.
			this.writer.flush();
			outputStream.flush();
			BufferedReader xmlReader = new BufferedReader(new InputStreamReader(stylesInputStream, "UTF-8"));
			char[] buffer = new char[1024];
			// This BufferedWriter is flushed but never closed, because closing it would also close
			// outputStream.
			BufferedWriter inputWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
			int length = -1;
			// The styles text is read and written as UTF-8, the document's declared encoding.
			// It bypasses the event writer, so it is neither escaped nor checked, and
			// the writer's open-element state does not see it. It must be complete, balanced
			// markup that fits inside Workbook.
			while ((length = xmlReader.read(buffer)) != -1) {
				inputWriter.write(buffer, 0, length);
			}
			inputWriter.flush();
			outputStream.flush();
			// The caller's styles stream is closed only after the whole copy has been written and
			// flushed.
			stylesInputStream.close();
			// This newline goes through the event writer, after the raw text.
			this.writer.add(end);
		} catch (IOException e) {
			throw new XMLWriterException("Error while reading style", e);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in createStyle(InputStream stylesInputStream)", e);
		}
	}

	/**
	 * Writes the default Styles block: one Style with ss:ID "Default" and ss:Name "Normal",
	 * holding an Alignment with ss:Vertical "Bottom" and a Font with x:Family "Swiss". The
	 * attribute list is reused and cleared before each new element's attributes are added.
	 */
	private void createDefaultStyle() throws XMLWriterException {
		List attributeList = new ArrayList();
		Iterator attributeIterator = null;
		Attribute attribute = null;
		addStartElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Styles");
		attribute = eventFactory
				.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "ID", "Default");
		attributeList.add(attribute);
		attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Name",
				"Normal");
		attributeList.add(attribute);
		attributeIterator = attributeList.iterator();
		addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Style", attributeIterator, Arrays
				.asList(new Object[] {}).iterator());

		attributeList.clear();
		attribute = eventFactory.createAttribute("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Vertical",
				"Bottom");
		attributeList.add(attribute);
		addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Alignment", attributeList.iterator(),
				Arrays.asList(new Object[] {}).iterator());
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Alignment");
		attributeList.clear();

		attribute = eventFactory.createAttribute("x", "urn:schemas-microsoft-com:office:excel", "Family", "Swiss");
		attributeList.add(attribute);
		addStartElement("ss", "urn:schemas-microsoft-com:office:spreadsheet", "Font", attributeList.iterator(), Arrays
				.asList(new Object[] {}).iterator());
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Font");
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Style");
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Styles");
	}

	/**
	 * Closes the Document properly and makes the resulting XML document well formed. This method should always be called as it
	 * also closes the underlying output stream.
	 * 
	 * @throws XMLWriterException
	 */
	public void endDocument() throws XMLWriterException {
		try {
			// Closes the last open sheet, if one was created, before the Workbook, then closes both
			// the event writer and outputStream. No method may be called after this.
			if (isAnotherSheet)
				endSheet();
			endWorkBook();
			writer.add(eventFactory.createEndDocument());
			writer.flush();
			writer.close();
			outputStream.close();
		} catch (IOException e) {
			throw new XMLWriterException("Error in endDocument()", e);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in endDocument()", e);
		}
	}

	/**
	 * Closes Table, writes an empty WorksheetOptions, then closes Worksheet. Table has to close
	 * first because WorksheetOptions is its sibling inside Worksheet.
	 */
	private void endSheet() throws XMLWriterException {
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Table");
		createWorkSheetOptions();
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "Worksheet");
	}

	/**
	 * WorksheetOptions is empty but declares its own default namespace; it is written as an open
	 * and close pair.
	 */
	private void createWorkSheetOptions() throws XMLWriterException {
		addStartElement("", "urn:schemas-microsoft-com:office:spreadsheet", "WorksheetOptions", null,
				createNamespaceIterator("urn:schemas-microsoft-com:office:spreadsheet"));
		addEndElement("", "urn:schemas-microsoft-com:office:spreadsheet", "WorksheetOptions");
	}

	/**
	 * Workbook is the root element. All five namespace declarations are attached here so that
	 * descendants can use the default namespace or the o, x, ss and html prefixes.
	 */
	private void startWorkBook() throws XMLWriterException {
		try {
			QName element = null;
			StartElement startElement = null;
			element = new QName("urn:schemas-microsoft-com:office:spreadsheet", "Workbook");
			startElement = eventFactory.createStartElement(element, null, nameSpaceList.iterator());
			writer.add(startElement);
			writer.add(end);
			writer.flush();
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in startWorkBook()", e);
		}
	}

	/**
	 * Closes the root; endDocument calls this after ending any open sheet.
	 */
	private void endWorkBook() throws XMLWriterException {
		try {
			QName element = null;
			EndElement endElement = null;
			element = new QName("urn:schemas-microsoft-com:office:spreadsheet", "Workbook");
			endElement = eventFactory.createEndElement(element, nameSpaceList.iterator());
			writer.add(endElement);
			writer.add(end);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in endWorkBook()", e);
		}
	}

	/**
	 * DocumentProperties declares the office URI as its default namespace, and setMetaInfo writes
	 * its children inside it. With null metadata the element is written empty.
	 */
	private void createMetaData(XMLSpreadsheetMetaData metaInfo) throws XMLWriterException {
		try {
			QName element = null;
			StartElement startElement = null;
			EndElement endElement = null;
			Iterator nameSpaceIterator = null;
			element = new QName("urn:schemas-microsoft-com:office:office", "DocumentProperties");
			nameSpaceIterator = createNamespaceIterator("urn:schemas-microsoft-com:office:office");
			startElement = eventFactory.createStartElement(element, null, nameSpaceIterator);
			writer.add(startElement);
			writer.add(end);
			setMetaInfo(metaInfo);
			endElement = eventFactory.createEndElement(element, nameSpaceIterator);
			writer.add(endElement);
			writer.add(end);
			writer.flush();
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in while creating Metadata", e);
		}
	}

	/**
	 * Returns an iterator over one default-namespace declaration for the given URI, for elements
	 * that declare their own default namespace.
	 */
	private Iterator createNamespaceIterator(String listUri) {
		Namespace namespace = eventFactory.createNamespace(listUri);
		return Arrays.asList(new Namespace[] { namespace }).iterator();
	}

	/**
	 * Looks up each of the six fixed property names in order and writes only those with a non-null
	 * value, as text escaped by the writer. For example, if only Author and Company are set, two
	 * child elements are written in that order.
	 */
	private void setMetaInfo(XMLSpreadsheetMetaData metaInfo) throws XMLWriterException {
		if (metaInfo != null) {
			StartElement startElement = null;
			EndElement endElement = null;
			String[] metaOptions = { "Author", "LastAuthor", "Created", "LastSaved", "Company", "Version" };
			String metaAttribute = null;
			try {
				for (int i = 0; i < metaOptions.length; i++) {
					metaAttribute = metaInfo.getAttribute(metaOptions[i]);
					if (metaAttribute != null) {
						startElement = eventFactory.createStartElement("",
								"urn:schemas-microsoft-com:office:office", metaOptions[i]);
						writer.add(tab);
						writer.add(startElement);
						writer.add(eventFactory.createCharacters(metaAttribute));
						endElement = eventFactory.createEndElement("",
								"urn:schemas-microsoft-com:office:office", metaOptions[i]);
						writer.add(endElement);
						writer.add(end);
					}
				}
			} catch (XMLStreamException e) {
				throw new XMLWriterException("Error in while setting Metainfo", e);
			}
		}
	}

	/**
	 * This form writes a start tag with no attributes or namespace declarations; both forms add a
	 * newline event after the tag.
	 */
	private void addStartElement(String prefix, String nameSpaceUri, String elementName) throws XMLWriterException {
		try {
			StartElement startElement = null;
			startElement = eventFactory.createStartElement(prefix, nameSpaceUri, elementName);
			writer.add(startElement);
			writer.add(end);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in adding start element", e);
		}
	}

	/**
	 * Hands the attribute and namespace iterators to the factory as given.
	 */
	private void addStartElement(String prefix, String nameSpaceUri, String elementName, Iterator attributeIterator,
			Iterator nameSpaceIterator) throws XMLWriterException {
		try {
			StartElement startElement = null;
			startElement = eventFactory.createStartElement(prefix, nameSpaceUri, elementName, attributeIterator,
					nameSpaceIterator);
			writer.add(startElement);
			writer.add(end);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in adding start element", e);
		}
	}

	/**
	 * Like both addStartElement forms, it follows the tag with a newline event and rewraps
	 * XMLStreamException as XMLWriterException.
	 */
	private void addEndElement(String prefix, String nameSpaceUri, String elementName) throws XMLWriterException {
		try {
			EndElement endElement = null;
			endElement = eventFactory.createEndElement(prefix, nameSpaceUri, elementName);
			writer.add(endElement);
			writer.add(end);
		} catch (XMLStreamException e) {
			throw new XMLWriterException("Error in adding end element", e);
		}
	}
}
