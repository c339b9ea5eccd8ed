/*
 * Creates printer naming policies either by instantiating a named class reflectively or by picking
 * the direct-print or LPR implementation from a flag. The flag-based method passes null in place
 * of the resource bundle. A main method runs the LPR path on sample values.
 */
package com.epson.webmanager.win32;

import java.net.URL;
import java.util.ResourceBundle;

public class PrinterNamingPolicyFactory {
	public static PrinterNamingPolicy createPrinterNamingPolicy( String className ) throws
		ClassNotFoundException, ClassCastException, InstantiationException, IllegalAccessException {
		// A missing, abstract or inaccessible class surfaces as one of the declared checked
		// exceptions, and a class of the wrong type fails at the cast with ClassCastException.
		Class printNamingPolicyClass = Class.forName( className );
		return (PrinterNamingPolicy )printNamingPolicyClass.newInstance();
	}
	
	public static PrinterNamingPolicy createPrinterNamingPolicy( URL url, ResourceBundle resourceBundle,
		String webManagerId, String modelName, String printerNetworkAddress, boolean isDirectPrint ) {
		if( isDirectPrint )
			return new DirectPrintPrinterNamingPolicy( url, null, webManagerId, modelName, printerNetworkAddress );
		else
			return new LPRPrinterNamingPolicy( url, null, webManagerId, modelName, printerNetworkAddress );
	}
	
	public static void main( String args[] ) {
		String webManagerId = "1;203.0.113.33;;0000489a010d;";
		String modelName = "EPSON EPL-N1200";
		String networkAddress = "203.0.113.33";
		
		// With direct print set to false this builds the LPR policy, and the returned name is not
		// used.
		PrinterNamingPolicy printerNamingPolicy = createPrinterNamingPolicy( null, null, webManagerId, modelName, networkAddress, false );
		
		printerNamingPolicy.getPrinterName();
	}	
}
