/*
 * Checks both convertor loaders against their own lookup tables. Each id in column 0 must give an
 * instance of the class named in column 1. An id not in the table, xx here, gives null.
 */
package com.epson.webmanager.localize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ConvertorLoaderTest {

	@Test
	void everyUnicodeConvertorIdGivesItsClass() {
		for (String[] entry : UnicodeConvertorLoader.lookup) {
			assertEquals(entry[1], UnicodeConvertorLoader.getUnicodeConvertor(entry[0]).getClass().getName());
		}
		assertNull(UnicodeConvertorLoader.getUnicodeConvertor("xx"));
	}

	@Test
	void everyNaturalLanguageConvertorIdGivesItsClass() {
		for (String[] entry : NaturalLanguageConvertorLoader.lookup) {
			assertEquals(entry[1], NaturalLanguageConvertorLoader.getNaturalLanguageConvertor(entry[0]).getClass().getName());
		}
		assertNull(NaturalLanguageConvertorLoader.getNaturalLanguageConvertor("xx"));
	}
}
