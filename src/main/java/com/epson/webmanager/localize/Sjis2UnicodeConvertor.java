/*
 * Implements UnicodeConvertor by passing each conversion to the static convert methods inherited
 * from SJIS2UNICODE.
 */
package com.epson.webmanager.localize;

public class Sjis2UnicodeConvertor
	extends SJIS2UNICODE 
	implements UnicodeConvertor {

	public char toUnicode (char key) {
		return SJIS2UNICODE.convert(key);
	}
	public char tounicode (char key1_sjis, char key2_sjis) {
		// Packs the two chars into one code, first char as the high byte, before the lookup.
		return SJIS2UNICODE.convert( (char) ((key1_sjis<<8) | key2_sjis) );
	}
	public String toUnicode (String str) {
		return SJIS2UNICODE.convert(str);
	}
}
