/*
 * Contract for a runnable installer that reports its download size, downloads and installs, and
 * reports errors through ErrorInterface.
 */
package com.epson.webmanager.win32;

import java.io.IOException;

///////////////////////////////////////////////////////////////////////////
//	
//	Interface LPRInstaller
//
///////////////////////////////////////////////////////////////////////////

public interface LPRInstaller extends Runnable, ErrorInterface 
{
	public abstract long getDownloadSize() throws IOException;	
	public abstract String installLPR() throws IOException;
	public abstract String downLoadLPR() throws IOException;
}
