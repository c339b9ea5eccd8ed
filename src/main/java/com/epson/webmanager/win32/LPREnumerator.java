/*
 * Lists port monitors and ports and checks whether Direct Print is installed, all through
 * NSUtility. Right after each native call it samples the native last-error value. didErrorOccurr
 * reports only on the most recent of the three calls, and it is false before any of them.
 */
package com.epson.webmanager.win32;

import java.util.Enumeration;

///////////////////////////////////////////////////////////////////////////////
//
//	[Class] LPREnumerator
//	[Description] This class is used for enumerating port monitors and ports
//
///////////////////////////////////////////////////////////////////////////////

public class LPREnumerator implements ErrorInterface
{ 
	protected Utility utility;
    protected int errorNumber;
    protected String errorString;
	boolean bErrorOccurred = false;

    public LPREnumerator()
    {
    	this.utility = new NSUtility();
    }
    
    public Enumeration enumeratePortMonitors()
    {
    	// The result is null when the native side returned no monitors, so callers must check for
    	// null as well as didErrorOccurr.
    	Enumeration monitors = this.utility.enumeratePortMonitors();
    	this.errorNumber = (int)this.utility.getLastError();
    	this.bErrorOccurred = this.errorNumber != 0 ? true : false;
    	
    	return monitors;
    }
    
	public Enumeration enumeratePorts()
	{
		// As with the monitors, an empty port list comes back as null rather than an empty
		// Enumeration.
		Enumeration ports = this.utility.enumeratePorts();
		this.errorNumber = (int)this.utility.getLastError();
		this.bErrorOccurred = this.errorNumber != 0 ? true : false;
		
		return ports;
	}
	
	public boolean isDirectPrintInstalled()
	{
    	// The error is sampled after the check runs, as for the enumerations.
    	boolean installed = this.utility.isDirectPrintInstalled();
    	this.errorNumber = (int)this.utility.getLastError();
    	this.bErrorOccurred = this.errorNumber != 0 ? true : false;
    	return installed;
	}
	
    public boolean didErrorOccurr()
    {
    	return this.bErrorOccurred;
    }
    
    public long getLastError()
    {
    	// Unlike the stored errorNumber, which was truncated to int, this reads the native value
    	// again and keeps it as a long.
    	return this.utility.getLastError();
    }
    
    public String getSystemDefinedErrorString(long errorNumber)
    {
    	return this.utility.getSystemDefinedErrorString(errorNumber);
    }
}
