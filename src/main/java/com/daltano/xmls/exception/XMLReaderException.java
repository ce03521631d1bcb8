/*
 * Checked exception for read failures; the constructors that take a cause let the iterators wrap
 * an XMLStreamException.
 */
package com.daltano.xmls.exception;

public class XMLReaderException extends Exception
{
	
	public XMLReaderException()
	{
		super();
	}
	   
	public XMLReaderException(String message) 
	{
		super(message);
	}
	
	public XMLReaderException(String message, Exception exp)
	{
		super(message, exp);
	}
	
	public XMLReaderException(Exception exp) 
	{
		super(exp);
	}

}
