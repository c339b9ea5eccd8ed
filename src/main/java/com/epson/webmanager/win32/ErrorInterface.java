/*
 * Error-reporting contract for the Win32 helpers: a failure flag for the last operation, the last
 * native error number, and a text for a given error number.
 */
package com.epson.webmanager.win32;

///////////////////////////////////////////////////////////////////////////////////
//
//	Interface ErrorInterface
//
//////////////////////////////////////////////////////////////////////////////////

public interface ErrorInterface 
{
	// interface methods
	abstract boolean didErrorOccurr();
	abstract public long getLastError();
	abstract public String getSystemDefinedErrorString(long errorNumber);
}
