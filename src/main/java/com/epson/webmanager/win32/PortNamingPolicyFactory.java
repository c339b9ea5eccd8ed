/*
 * Builds port naming policies in one of two ways: by instantiating a named class through its
 * no-argument constructor, or by choosing the direct-print or LPR Windows 9x implementation from a
 * flag. The flag-based method passes null in place of the resource bundle it receives.
 */
package com.epson.webmanager.win32;

import java.net.URL;
import java.util.ResourceBundle;

public class PortNamingPolicyFactory {
	public static PortNamingPolicy createPortNamingPolicy(String className) throws
		ClassNotFoundException, ClassCastException, InstantiationException, IllegalAccessException {
		Class portNamingPolicyClass = Class.forName(className );
		return (PortNamingPolicy) portNamingPolicyClass.newInstance();
	}	
	
	public static PortNamingPolicy createPortNamingPolicy( URL url, ResourceBundle resourceBundle,
		String webManagerId, String modelName, String printerNetworkAddress, boolean isDirectPrint ) {
		if( isDirectPrint )
			return new DirectPrintPortNamingPolicy( url, null, webManagerId, modelName, printerNetworkAddress );
		else
			return new LPRPortNamingPolicyWin9x( url, null, webManagerId, modelName, printerNetworkAddress );
	}
}
