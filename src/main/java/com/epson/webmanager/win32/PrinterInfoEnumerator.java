/*
 * Lists installed printers and printer drivers through a native utility and records that utility's
 * last error after each listing. Each listing call overwrites errorNumber and the error flag, so
 * didErrorOccurr and getLastError describe only the most recent call. Error text is looked up
 * again from the utility each time it is asked for.
 */
package com.epson.webmanager.win32;

import java.util.Enumeration;

public class PrinterInfoEnumerator implements ErrorInterface {
	protected boolean bErrorOccurred = false;
	protected String errorString;
	protected int errorNumber;
	
	Utility utility;
	
	public PrinterInfoEnumerator() {
		utility = new NSUtility();
	}
	
	public Enumeration enumeratePrinterDrivers() {
		Enumeration results = null;
		
		results = utility.enumeratePrinterDrivers();	    
		// A nonzero last error marks the call as failed, and zero clears a flag left by an earlier
		// call.
		errorNumber = (int )utility.getLastError(); 
		if( errorNumber != 0 )
			bErrorOccurred = true;
		else
			bErrorOccurred = false;
		
		return results;
	}
	public Enumeration enumeratePrinters() {
		Enumeration results = null;
		
		results = utility.enumeratePrinters();
		
		errorNumber = (int )utility.getLastError(); 
		if( errorNumber != 0 )
			bErrorOccurred = true;
		else
			bErrorOccurred = false;
		
		return results;		
	}
	
	public boolean didErrorOccurr() {
		return bErrorOccurred;
	}
	
	
	/** 
	  * returns the Last Error
	*/
	public long getLastError() {
		return errorNumber;
	}
	
	/** 
	  * returns the String for the provided error code
	  * 
	  * @param errorCode - error code
	  * @return String - error string corresponding to the errorcode
	  */
	public String getSystemDefinedErrorString(long errorCode) {
		return utility.getSystemDefinedErrorString(errorCode);
	} 

	
}
