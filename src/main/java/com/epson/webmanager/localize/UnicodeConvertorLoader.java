package com.epson.webmanager.localize;

import java.util.Hashtable;

public class UnicodeConvertorLoader {
	
	/**
	 * Maps a case-sensitive language id to a class name. The ids match
	 * NaturalLanguageConvertorLoader, so keep both tables in step.
	 */
	protected static String[][]   lookup = 
	{ 
		{"eng", "com.epson.webmanager.localize.Sjis2UnicodeConvertor"},	//Set English UnicodeConvertor
		{"jpn", "com.epson.webmanager.localize.Sjis2UnicodeConvertor"},	//Set Japanese UnicodeConvertor
		{"fr" , "com.epson.webmanager.localize.Latin2UnicodeConvertor"},	//Set French UnicodeConvertor
		{"it" , "com.epson.webmanager.localize.Latin2UnicodeConvertor"},	//Set Italian UnicodeConvertor
		{"ger", "com.epson.webmanager.localize.Latin2UnicodeConvertor"},	//Set German UnicodeConvertor
		{"spn", "com.epson.webmanager.localize.Latin2UnicodeConvertor"},	//Set Spanish UnicodeConvertor
		{"por", "com.epson.webmanager.localize.Latin2UnicodeConvertor"},	//Set Portuguese UnicodeConvertor
		{"SAPor", "com.epson.webmanager.localize.SAPor2UnicodeConvertor"},	//Set SA Portuguese UnicodeConvertor
		{"SASpn", "com.epson.webmanager.localize.SASpn2UnicodeConvertor"},	//Set SA Spanish UnicodeConvertor
		{"MandM", "com.epson.webmanager.localize.MandM2UnicodeConvertor"},	//Set Chinese UnicodeConvertor
		{"MandT", "com.epson.webmanager.localize.MandT2UnicodeConvertor"},	//Set Taiwanese UnicodeConvertor
		{"kr","com.epson.webmanager.localize.Kr2UnicodeConvertor"}
	};
	
	protected static Hashtable  lookupTable = null;
	static {
		lookupTable = new Hashtable (6,6);
		for (int i=0; i<lookup.length; i++) {
			lookupTable.put( lookup[i][0], lookup[i][1] );
		}
	}

	/**
	 * Returns null for an unknown id, or when the class cannot be loaded or instantiated. A null
	 * id throws NullPointerException. Each call builds a new instance.
	 */
	public static  UnicodeConvertor getUnicodeConvertor (String id) {
		String                 name = (String) lookupTable.get(id);
		if ( name == null )
			return null;
		UnicodeConvertor convertor = null;
		try {
			convertor = (UnicodeConvertor) Class.forName(name).newInstance();
		} catch (Exception e) { }

		return convertor;
	}
}
