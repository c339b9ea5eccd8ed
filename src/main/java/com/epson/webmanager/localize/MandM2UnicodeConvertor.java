/*
 * Decodes GB2312 to Unicode through SJIS2UNICODE's helpers that take a charset name. A char
 * carries one byte or lead<<8|trail, and a String carries one byte per char.
 */
package com.epson.webmanager.localize;

/**
 * Converts Chinese (GB2312) to Unicode, in the forms SJIS2UNICODE reads.
 */
public class MandM2UnicodeConvertor
	extends SJIS2UNICODE
	implements UnicodeConvertor {

	private static final String CHARSET = "GB2312";

	public char toUnicode (char key) {
		return SJIS2UNICODE.convert(key, CHARSET);
	}
	public char tounicode (char key1, char key2) {
		// The lead byte goes high: key1 0xB0 and key2 0xA1 give the code 0xB0A1.
		return SJIS2UNICODE.convert( (char) ((key1<<8) | key2), CHARSET );
	}
	public String toUnicode (String str) {
		return SJIS2UNICODE.convert(str, CHARSET);
	}
}
