package com.epson.webmanager.util;

public class StringFormat {
    /**
     * Puts argument i in place of every "{i}" token. A null argument leaves its token as it is:
     * "{0} of {1}" with {"a", null} gives "a of {1}".
     */
    public static String replaceToken(String format, String[] args) {
	if(format == null || args == null) return format;
	StringBuffer sb = new StringBuffer(format);
	for(int i = 0; i < args.length; i++) {
	    if(args[i] == null) continue;
	    String token = "{" + i + "}";
	    int pos = sb.toString().indexOf(token);
	    while(pos != -1) {
		sb.replace(pos, pos + token.length(), args[i]);
		pos = sb.toString().indexOf(token, pos + args[i].length());
	    }
	}
	return new String(sb);
    }
}
