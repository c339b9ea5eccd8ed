/*
 * Encodes Unicode as GB2312 by passing this charset name to UNICODE2SJIS's protected helpers. The
 * char form returns one byte or lead<<8|trail, and the String form returns one byte per char.
 */
package com.epson.webmanager.localize;

/**
 * Converts Unicode to Chinese (GB2312), in the forms UNICODE2SJIS gives.
 */
public class Unicode2MandMConvertor
	extends UNICODE2SJIS
	implements NaturalLanguageConvertor {

	private static final String CHARSET = "GB2312";

	public char toNaturalLanguage (char key) {
		return UNICODE2SJIS.convert(key, CHARSET);
	}
	public char toNaturalLanguage (char key1, char key2) {
		return SJIS2UNICODE.convert( (char) ((key1<<8) | key2), CHARSET );
	}
	public String toNaturalLanguage (String str) {
		return UNICODE2SJIS.convert(str, CHARSET);
	}
}
