/*
 * Checked exception with the same four constructors as the reader exception: none, a message, a
 * cause, or both.
 */
package com.daltano.xmls.exception;

public class XMLWriterException  extends Exception
{
	
	public XMLWriterException()
	{
		super();
	}
	   
	public XMLWriterException(String message) 
	{
		super(message);
	}
	
	public XMLWriterException(String message, Exception exp)
	{
		super(message, exp);
	}
	
	public XMLWriterException(Exception exp) 
	{
		super(exp);
	}

}
