/*
 * Creates LPRInstaller objects, either as a fixed installer type or, for uninstalling, from a
 * class named at run time.
 */
package com.epson.webmanager.win32;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

///////////////////////////////////////////////////////////////////////////
//
//  LPRInstaller factory
// 
///////////////////////////////////////////////////////////////////////////

public class LPRInstallerFactory
{
	/**
	 * Both overloads build a DirectPrintInstaller and differ only in whether a language code is
	 * passed.
	 */
	public static LPRInstaller createLPRInstaller(URL serverURL, ResourceBundle resource, 
											String command, String osLanguage) 
													throws MalformedURLException
	{
    	return new DirectPrintInstaller(serverURL, resource, command, osLanguage);  
	}
	
	public static LPRInstaller createLPRInstaller(URL serverURL, ResourceBundle resource, 
										String command) throws MalformedURLException
	{
		return new DirectPrintInstaller(serverURL, resource, command);
	}
	
	public static LPRInstaller createLPRUnstaller(String className)
		throws
		ClassNotFoundException,	ClassCastException,
		InstantiationException, IllegalAccessException
	{
		// The named class must exist and have an accessible no-argument constructor, or one of the
		// declared exceptions is thrown; a class that is not an LPRInstaller fails the cast with
		// ClassCastException.
		return (LPRInstaller) (Class.forName(className).newInstance() );
	}
}
