package com.daltano.xmls;

import java.util.HashMap;

/**
 * Used at three levels: all styles by ID, tags within one style, and attributes within one tag.
 * Under STYLE_BORDER a fourth level holds each Border's attributes by its Position.
 */
public class Style extends HashMap {

	public static final String STYLE_ALIGNMENT = "Alignment";
	public static final String STYLE_BORDER = "Borders";
	public static final String STYLE_FONT = "Font";
	public static final String STYLE_INTERIOR = "Interior";
	public static final String STYLE_NUMBERFORMAT = "NumberFormat";
	public static final String STYLE_PROTECTION = "Protection";

}
