/*
 * Declares an installer whose installPrinter returns an error code, with error details from
 * ErrorInterface.
 */
package com.epson.webmanager.win32;

public interface PrinterInstaller extends ErrorInterface {
	public long installPrinter();
}
