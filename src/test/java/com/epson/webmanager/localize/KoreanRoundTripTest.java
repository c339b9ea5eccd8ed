/*
 * Checks the kr convertors on EUC-KR text held one byte per char. A whole string converts to
 * Unicode and back, and its ASCII tail passes through. A single character's two bytes map to one
 * char and back to the high byte shifted left 8, or'd with the low byte.
 */
package com.epson.webmanager.localize;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KoreanRoundTripTest {

	@Test
	void eucKrBytesComeOutAsUnicodeAndBack() {
		String unicode = "\uD55C\uAD6D\uC5B4 A1";
		// EUC-KR bytes of the text, one byte a char
		String euckr = "\u00C7\u00D1\u00B1\u00B9\u00BE\u00EE A1";
		UnicodeConvertor toUnicode = UnicodeConvertorLoader.getUnicodeConvertor("kr");
		NaturalLanguageConvertor toKr = NaturalLanguageConvertorLoader.getNaturalLanguageConvertor("kr");

		assertEquals(unicode, toUnicode.toUnicode(euckr));
		assertEquals(euckr, toKr.toNaturalLanguage(unicode));
		assertEquals('\uD55C', toUnicode.tounicode('\u00C7', '\u00D1'));
		assertEquals('\u00C7' << 8 | '\u00D1', toKr.toNaturalLanguage('\uD55C'));
	}
}
