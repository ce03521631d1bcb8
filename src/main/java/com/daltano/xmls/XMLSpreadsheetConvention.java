/*
 * Names tags, attributes, values, namespaces and prefixes of the spreadsheet XML format, shared by
 * the reader and writer.
 */
package com.daltano.xmls;

public class XMLSpreadsheetConvention {
	public static final String DOCUMENT_AUTHOR = "Author";
	public static final String DOCUMENT_LASTAUTHOR = "LastAuthor";
	public static final String DOCUMENT_CREATED = "Created";
	public static final String DOCUMENT_LASTSAVED = "LastSaved";
	public static final String DOCUMENT_COMPANY = "Company";
	public static final String DOCUMENT_VERSION = "Version";
	/**
	 * The reader stops reading metadata at the end of either of these two tags.
	 */
	public static final String DOCUMENT_PROPERTIES = "DocumentProperties";
	public static final String DOCUMENT_SETTINGS = "OfficeDocumentSettings";

	/**
	 * Each sheet is in a tag of this name, with its name in the Name attribute.
	 */
	public static final String SHEET_TAG = "Worksheet";
	public static final String SHEET_NAME = "Name";

	/**
	 * Rows sit inside Table, and cells inside Row, with their value in Data.
	 */
	public static final String TABLE_TAG = "Table";
	public static final String ROW_TAG = "Row";
	public static final String DATA_TAG = "Data";
	public static final String CELL_TAG = "Cell";
	public static final String NAMEDCELL_TAG = "NamedCell";

	/**
	 * The reader ends style reading at the close of Styles and builds one style per Style child.
	 */
	public static final String STYLE_TAG = "Styles";
	public static final String STYLE_CHILD_TAG = "Style";
	public static final String SHEETOPTIONS_TAG = "WorksheetOptions";
	public static final String EXCELWORKBOOK_TAG = "ExcelWorkbook";
	public static final String WORKBOOK_TAG = "Workbook";

	public static final String STYLE_ID = "ID";
	public static final String STYLE_NAME = "Name";
	/**
	 * Same value as STYLE_ID, so the default style is keyed by the ID attribute as well.
	 */
	public static final String STYLE_DEFAULT_ID = XMLSpreadsheetConvention.STYLE_ID;

	/**
	 * Sheet.getStyle() reads the style stored under this ID.
	 */
	public static final String DEFAULT_STYLE_VALUE = "Default";
	public static final String STYLE_ALIGNMENT = "Alignment";
	public static final String STYLE_VALIGNMENT = "Vertical";
	public static final String STYLE_HALIGNMENT = "Horizontal";

	public static final String STYLE_FONT = "Font";
	public static final String STYLE_FONT_FAMILY = "Family";
	public static final String STYLE_FONT_NAME = "FontName";
	public static final String STYLE_FONT_BOLD = "Bold";
	public static final String STYLE_FONT_ITALIC = "Italic";

	/**
	 * Table attributes giving the expanded row and column counts.
	 */
	public static final String TABLE_EXPANDEDCOLUMNCOUNT = "ExpandedColumnCount";
	public static final String TABLE_EXPANDEDROWCOUNT = "ExpandedRowCount";
	public static final String TABLE_FULLCOLUMN = "FullColumns";
	public static final String TABLE_FULLROW = "FullRows";

	/**
	 * Column attributes: Index, StyleID, AutoFitWidth and Width.
	 */
	public static final String COLUMN_TAG = "Column";
	public static final String COLUMN_INDEX = "Index";
	public static final String COLUMN_STYLE_ID = "StyleID";
	public static final String COLUMN_AUTOFIT = "AutoFitWidth";
	public static final String COLUMN_WIDTH = "Width";

	/**
	 * Rows, cells and columns all use the attribute name Index.
	 */
	public static final String ROW_INDEX = "Index";
	public static final String ELEMENT_STYEL_ID = "StyleID";
	public static final String ELEMENT_INDEX = "Index";
	public static final String ELEMENT_DATATYPE = "Type";

	/**
	 * These equal Element's type constants, so a Type attribute read from a cell compares equal to
	 * them.
	 */
	public static final String DATATYPE_STRING = "String";
	public static final String DATATYPE_NUMBER = "Number";
	public static final String DATATYPE_DATE = "DateTime";

	/**
	 * Encoding and XML version for written documents.
	 */
	public static final String DOCUMENT_ENCODING = "UTF-8";
	public static final String XMLDOCUMENT_VERSION = "1.0";

	/**
	 * Processing instruction target and data that mark the file as a spreadsheet.
	 */
	public static final String PROCESSING_INSTRUCTION_TARGET = "mso-application";
	public static final String PROCESSING_INSTRUCTION_DATA = "progid=\"Excel.Sheet\"";

	/**
	 * DEFAULT_XMLNS and SPREADSHEET_XMLNS carry the same URI.
	 */
	public static final String DEFAULT_XMLNS = "urn:schemas-microsoft-com:office:spreadsheet";
	public static final String OFFICE_XMLNS = "urn:schemas-microsoft-com:office:office";
	public static final String EXCEL_XMLNS = "urn:schemas-microsoft-com:office:excel";
	public static final String SPREADSHEET_XMLNS = "urn:schemas-microsoft-com:office:spreadsheet";
	public static final String HTML_XMLNS = "http://www.w3.org/TR/REC-html40";

	/**
	 * Prefixes bound to the office, excel, spreadsheet and html namespaces.
	 */
	public static final String OFFICE_PREFIX = "o";
	public static final String EXCEL_PREFIX = "x";
	public static final String SPREADSHEET_PREFIX = "ss";
	public static final String HTML_PREFIX = "html";

}
