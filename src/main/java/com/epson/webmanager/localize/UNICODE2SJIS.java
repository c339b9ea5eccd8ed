package com.epson.webmanager.localize;

import java.nio.charset.Charset;

/**
 * Converts Unicode to Shift-JIS with the JDK's MS932 charset, in the forms SJIS2UNICODE reads: a
 * char holds one byte or lead<<8|trail, a String one byte a char.
 */
public class UNICODE2SJIS {

	protected static final String CHARSET_NAME = "MS932";

	public static char convert (char key) {
		return convert(key, CHARSET_NAME);
	}

	public static String convert (String str) {
		return convert(str, CHARSET_NAME);
	}

	/**
	 * Encodes one char in the named charset: one byte, or lead<<8|trail.
	 */
	protected static char convert (char key, String charsetName) {
		byte[] bytes = String.valueOf(key).getBytes(Charset.forName(charsetName));
		if ( bytes.length == 1 )
			return (char) (bytes[0] & 0xFF);
		return (char) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
	}

	/**
	 * Encodes the String in the named charset, one byte a char.
	 */
	protected static String convert (String str, String charsetName) {
		if ( str == null )
			return null;
		byte[] bytes = str.getBytes(Charset.forName(charsetName));
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i=0; i<bytes.length; i++) {
			sb.append((char) (bytes[i] & 0xFF));
		}
		return new String(sb);
	}
}
