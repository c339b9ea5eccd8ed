package com.epson.webmanager.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;

/**
 * Facts about the browser's VM and the operating system, and the codes that the server's queries
 * carry for them.
 */
public class Utility {

    /** True only in Netscape's VM, as java.vendor tells. */
    public static boolean isNetscape() {
	String vendor = System.getProperty("java.vendor");
	return vendor != null && vendor.indexOf("Netscape") != -1;
    }

    protected static boolean isOs(String name, String version) {
	String osName = System.getProperty("os.name");
	if(osName == null || !osName.equalsIgnoreCase(name)) return false;
	return version == null || version.equals(System.getProperty("os.version"));
    }

    public static boolean isWindow95() { return isOs("Windows 95", null); }

    public static boolean isWindows98() { return isOs("Windows 98", null); }

    public static boolean isWindowsMe() { return isOs("Windows Me", null); }

    public static boolean isWindowsNT351() { return isOs("Windows NT", "3.51"); }

    public static boolean isWindowsNT4() { return isOs("Windows NT", "4.0"); }

    public static boolean isWindows2000() { return isOs("Windows 2000", null); }

    public static boolean isWindowsXP() { return isOs("Windows XP", null); }

    public static boolean isWindowsServer2003() {
	return isOs("Windows 2003", null) || isOs("Windows Server 2003", null);
    }

    /**
     * The Os code of the server's queries: one code for each Windows version, else os.name
     * without blanks ("Linux").
     */
    public static String getOsNameCode() {
	if(isWindow95()) return "Win95";
	if(isWindows98()) return "Win98";
	if(isWindowsMe()) return "WinMe";
	if(isWindowsNT351()) return "WinNT351";
	if(isWindowsNT4()) return "WinNT4";
	if(isWindows2000()) return "Win2000";
	if(isWindowsXP()) return "WinXP";
	if(isWindowsServer2003()) return "Win2003";
	StringBuffer sb = new StringBuffer();
	String osName = System.getProperty("os.name");
	for(int i = 0; i < osName.length(); i++) {
	    if(osName.charAt(i) != ' ') sb.append(osName.charAt(i));
	}
	return new String(sb);
    }

    /**
     * The OsArch code: "x86" for 32-bit Intel, "x64" for 64-bit Intel, "ARM64" for 64-bit Arm,
     * else os.arch itself.
     */
    public static String getOsArchCode() {
	String arch = System.getProperty("os.arch").toLowerCase();
	if(arch.equals("x86") || (arch.length() == 4 && arch.charAt(0) == 'i' && arch.endsWith("86"))) return "x86";
	if(arch.equals("amd64") || arch.equals("x86_64")) return "x64";
	if(arch.equals("aarch64") || arch.equals("arm64")) return "ARM64";
	return arch;
    }

    /**
     * The OsLanguage code, one letter for the user's language; English, "E", for any language
     * without its own.
     */
    public static String getOsLangCode() {
	String lang = System.getProperty("user.language");
	if(lang == null) return "E";
	if(lang.equalsIgnoreCase("ja")) return "J";
	if(lang.equalsIgnoreCase("fr")) return "F";
	if(lang.equalsIgnoreCase("it")) return "I";
	if(lang.equalsIgnoreCase("de")) return "G";
	if(lang.equalsIgnoreCase("es")) return "S";
	if(lang.equalsIgnoreCase("pt")) return "P";
	if(lang.equalsIgnoreCase("nl")) return "N";
	return "E";
    }

    /** The frame that holds the component, or null. */
    public static Frame getParentFrame(Component component) {
	for(Component c = component; c != null; c = c.getParent()) {
	    if(c instanceof Frame) return (Frame)c;
	}
	return null;
    }

    /** The applet that holds the component, the component itself included, or null. */
    public static Applet getParentApplet(Component component) {
	for(Component c = component; c != null; c = c.getParent()) {
	    if(c instanceof Applet) return (Applet)c;
	}
	return null;
    }
}
