/*
 * Implements NaturalLanguageConvertor through the static convert methods of UNICODE2SJIS for
 * single chars and strings.
 */
package com.epson.webmanager.localize;

public class Unicode2SjisConvertor
	extends UNICODE2SJIS
	implements NaturalLanguageConvertor {

	public char toNaturalLanguage (char key) {
		return UNICODE2SJIS.convert(key);
	}
	public char toNaturalLanguage (char key1_sjis, char key2_sjis) {
		// Packs the pair with the first char as the high byte, then looks the code up through
		// SJIS2UNICODE.convert.
		return SJIS2UNICODE.convert( (char) ((key1_sjis<<8) | key2_sjis) );
	}
	public String toNaturalLanguage (String str) {
		return UNICODE2SJIS.convert(str);
	}
}
