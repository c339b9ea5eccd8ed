package com.epson.webmanager.win32;

///////////////////////////////////////////////////////////////////////////
//
//  MonitorInfo2.java
// 	
///////////////////////////////////////////////////////////////////////////

public class MonitorInfo2 
{
	//monitor name
	public String pName;
	
	//It contains environment information
	public String pEnvironment;
	
	//It contains DLL name
	public String pDLLName;
}
