/*
 * Maps a language id to a NaturalLanguageConvertor class name and creates that class by
 * reflection. The static lookup array is copied into a Hashtable once, when the class initializes.
 * After that, each getNaturalLanguageConvertor call reads the table and builds a new instance.
 */
package com.epson.webmanager.localize;

import java.util.Hashtable;

public class NaturalLanguageConvertorLoader {
	
	protected static String[][]   lookup = 
	{ 
		{"eng", "com.epson.webmanager.localize.Unicode2SjisConvertor"},	//Set English NaturalLanguageConvertor
		{"jpn", "com.epson.webmanager.localize.Unicode2SjisConvertor"},	//Set Japanese NaturalLanguageConvertor
		{"fr" , "com.epson.webmanager.localize.Unicode2LatinConvertor"},	//Set French NaturalLanguageConvertor
		{"it" , "com.epson.webmanager.localize.Unicode2LatinConvertor"},	//Set Italian NaturalLanguageConvertor
		{"ger", "com.epson.webmanager.localize.Unicode2LatinConvertor"},	//Set German NaturalLanguageConvertor
		{"spn", "com.epson.webmanager.localize.Unicode2LatinConvertor"},	//Set Spanish NaturalLanguageConvertor
		{"por", "com.epson.webmanager.localize.Unicode2LatinConvertor"},	//Set Portuguese NaturalLanguageConvertor
		{"SAPor", "com.epson.webmanager.localize.Unicode2SAPorConvertor"},	//Set SA Portuguese NaturalLanguageConvertor
		{"SASpn", "com.epson.webmanager.localize.Unicode2SASpnConvertor"},	//Set SA Spanish NaturalLanguageConvertor
		{"MandM", "com.epson.webmanager.localize.Unicode2MandMConvertor"},	//Set Chinese NaturalLanguageConvertor
		{"MandT", "com.epson.webmanager.localize.Unicode2MandTConvertor"},	//Set Taiwanese NaturalLanguageConvertor
		{"kr", "com.epson.webmanager.localize.Unicode2KrConvertor"}
	};
	
	/**
	 * Filled from lookup by the static block below, so changes to lookup made after class
	 * initialization never reach it.
	 */
	protected static Hashtable  lookupTable = null;
	static {
		// Capacity 6 with load factor 6 gives a rehash threshold of 36 entries, so the twelve ids
		// fit without the table growing.
		lookupTable = new Hashtable (6,6);
		for (int i=0; i<lookup.length; i++) {
			lookupTable.put( lookup[i][0], lookup[i][1] );
		}
	}

	public static  NaturalLanguageConvertor getNaturalLanguageConvertor (String id) {
		// Ids are case-sensitive, so "ENG" finds nothing and returns null; a null id makes
		// Hashtable.get throw NullPointerException.
		String                 name = (String) lookupTable.get(id);
		if ( name == null )
			return null;
		NaturalLanguageConvertor convertor = null;
		try {
			// Any failure to load, instantiate or cast the class is swallowed, so the caller gets
			// null for both unknown ids and unusable entries.
			convertor = (NaturalLanguageConvertor) Class.forName(name).newInstance();
		} catch (Exception e) { }

		return convertor;
	}
}
