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
	 * Both overloads build a DirectPrintInstaller and differ only in whether a driver name is
	 * passed.
	 */
	public static LPRInstaller createLPRInstaller(URL serverURL, ResourceBundle resource, 
											String deviceId, String driverName) 
													throws MalformedURLException
	{
    	return new DirectPrintInstaller(serverURL, resource, deviceId, driverName);  
	}
	
	public static LPRInstaller createLPRInstaller(URL serverURL, ResourceBundle resource, 
										String deviceId) throws MalformedURLException
	{
		return new DirectPrintInstaller(serverURL, resource, deviceId);
	}
	
	public static LPRInstaller createLPRUnstaller(String logString)
		throws
		ClassNotFoundException,	ClassCastException,
		InstantiationException, IllegalAccessException
	{
		// The named class is loaded and built with its no-argument constructor. It must implement
		// LPRInstaller, or the cast throws ClassCastException.
		return (LPRInstaller) (Class.forName(logString).newInstance() );
	}
}
