/*
 * Implements NaturalLanguageConvertor as an identity mapping: single chars and strings come back
 * unchanged.
 */
package com.epson.webmanager.localize;

public class Unicode2LatinConvertor implements NaturalLanguageConvertor {

	public char toNaturalLanguage  (char key) {
		return key;
	}
	public char toNaturalLanguage  (char key1, char key2) {
		// Packs key1 as the high byte and key2 as the low byte, so 0x12 and 0x34 give 0x1234.
		return (char) ((key1<<8) | key2);
	}
	public String toNaturalLanguage (String str) {
		return str;
	}
}
