package com.torsanex;

/**
 * Exception thrown when Base64 input cannot be decoded.
 */
class Base64DecoderException extends Exception 
{
	/**
	 * Fixed serial version for this serializable Exception subclass.
	 */
	private static final long serialVersionUID = 1L;
	
	public Base64DecoderException() { super(); } 
	public Base64DecoderException(String s) { super(s); }
}
