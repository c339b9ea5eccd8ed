/*
 * Checks the jpn convertors on Shift-JIS bytes held one char per byte. A whole string with an
 * ASCII tail converts to Unicode and back unchanged. One character's lead and trail bytes map to a
 * single char and back to lead shifted left 8, or'd with trail.
 */
package com.epson.webmanager.localize;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ShiftJisRoundTripTest {

	@Test
	void shiftJisBytesComeOutAsUnicodeAndBack() {
		String unicode = "\u30D7\u30EA\u30F3\u30BF A1";
		// Shift-JIS bytes of the text, one byte a char, as DataInputStream.readLine gives them
		String sjis = "\u0083\u0076\u0083\u008A\u0083\u0093\u0083\u005E A1";
		UnicodeConvertor toUnicode = UnicodeConvertorLoader.getUnicodeConvertor("jpn");
		NaturalLanguageConvertor toSjis = NaturalLanguageConvertorLoader.getNaturalLanguageConvertor("jpn");

		assertEquals(unicode, toUnicode.toUnicode(sjis));
		assertEquals(sjis, toSjis.toNaturalLanguage(unicode));
		assertEquals('\u30D7', toUnicode.tounicode('\u0083', '\u0076'));
		assertEquals('\u0083' << 8 | '\u0076', toSjis.toNaturalLanguage('\u30D7'));
	}
}
