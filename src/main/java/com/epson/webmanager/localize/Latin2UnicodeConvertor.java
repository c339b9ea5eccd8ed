/*
 * Implements UnicodeConvertor as an identity mapping: single chars and strings come back
 * unchanged, and char pairs are packed into one char.
 */
package com.epson.webmanager.localize;

public class Latin2UnicodeConvertor implements UnicodeConvertor {

	public char toUnicode (char key) {
		return key;
	}
	public char tounicode (char key1, char key2) {
		// Packs key1 as the high byte and key2 as the low byte, so 0x12 and 0x34 give 0x1234.
		return (char) ((key1<<8) | key2);
	}
	public String toUnicode (String str) {
		return str;
	}
}
