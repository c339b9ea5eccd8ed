/*
 * Declares one method that yields a printer name according to the rule of the implementing class.
 */
package com.epson.webmanager.win32;

public interface PrinterNamingPolicy {
	public String getPrinterName();
}
