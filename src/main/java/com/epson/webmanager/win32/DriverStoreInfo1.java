package com.epson.webmanager.win32;

///////////////////////////////////////////////////////////////////////////
//
//  DriverStoreInfo1.java, one entry of the disk revision store
// 	
///////////////////////////////////////////////////////////////////////////

public class DriverStoreInfo1 
{
	//model name
	public String modelName;
	
	//disk revision of the installed driver
	public String diskRevision;
	
	//dependent file that holds the revision
	public String diskRevisionFileName;
	
	//driver name
	public String driverName;
}
