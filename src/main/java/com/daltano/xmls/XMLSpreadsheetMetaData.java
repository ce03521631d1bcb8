/*
 * Holds document properties as a map from tag name to text, such as Author or Company, filled by
 * the reader or by the caller before writing.
 */
package com.daltano.xmls;

import java.util.HashMap;

public class XMLSpreadsheetMetaData {

	public static final String DOCUMENT_AUTHOR = "Author";
	public static final String DOCUMENT_LASTAUTHOR = "LastAuthor";
	public static final String DOCUMENT_CREATED = "Created";
	public static final String DOCUMENT_LASTSAVED = "LastSaved";
	public static final String DOCUMENT_COMPANY = "Company";
	public static final String DOCUMENT_VERSION = "Version";
	private HashMap metaDataMap = null;

	public void setMetaData(HashMap metaData) {
		this.metaDataMap = metaData;
	}

	/**
	 * Returns null when no map was set or the key is missing; the reader stores null for empty
	 * tags.
	 */
	public String getAttribute(String key) {
		if (metaDataMap == null) {
			return null;
		} else {
			return (String) metaDataMap.get(key);
		}
	}
}
