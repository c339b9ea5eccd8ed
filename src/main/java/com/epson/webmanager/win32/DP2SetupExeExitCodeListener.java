package com.epson.webmanager.win32;

///////////////////////////////////////////////////////////////////////////
//	
//	Interface DP2SetupExeExitCodeListener
//
///////////////////////////////////////////////////////////////////////////

public interface DP2SetupExeExitCodeListener 
{
	/**
	 * Receives the exit code of the Direct Print 2 silent installer.
	 */
	public abstract void setupExeExited(int exitCode);
}
