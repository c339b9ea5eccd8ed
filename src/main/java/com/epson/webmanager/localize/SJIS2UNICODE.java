package com.epson.webmanager.localize;

import java.nio.charset.Charset;

/**
 * Converts Shift-JIS to Unicode with the JDK's MS932 charset. A Shift-JIS char holds one byte, or
 * the lead byte shifted left by 8 and the trail byte (0x82A0); a Shift-JIS String holds one byte a
 * char, as DataInputStream.readLine gives it.
 */
public class SJIS2UNICODE {

	protected static final String CHARSET_NAME = "MS932";

	public static char convert (char key) {
		return convert(key, CHARSET_NAME);
	}

	public static String convert (String str) {
		return convert(str, CHARSET_NAME);
	}

	/**
	 * Decodes a one-byte or a lead<<8|trail two-byte code of the named charset.
	 */
	protected static char convert (char key, String charsetName) {
		byte[] bytes;
		if ( key > 0xFF )
			bytes = new byte[] { (byte) (key >> 8), (byte) key };
		else
			bytes = new byte[] { (byte) key };
		String decoded = new String(bytes, Charset.forName(charsetName));
		return decoded.length() > 0 ? decoded.charAt(0) : key;
	}

	/**
	 * Decodes a String that holds one byte of the named charset a char.
	 */
	protected static String convert (String str, String charsetName) {
		if ( str == null )
			return null;
		byte[] bytes = new byte[str.length()];
		for (int i=0; i<bytes.length; i++) {
			bytes[i] = (byte) str.charAt(i);
		}
		return new String(bytes, Charset.forName(charsetName));
	}
}
