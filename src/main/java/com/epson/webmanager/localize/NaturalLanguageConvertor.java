/*
 * Contract for converting a single char, a pair of chars, or a whole string.
 */
package com.epson.webmanager.localize;

public interface NaturalLanguageConvertor {
	public char toNaturalLanguage  (char key);
	public char toNaturalLanguage  (char key1, char key2);
	public String toNaturalLanguage (String str);
}
