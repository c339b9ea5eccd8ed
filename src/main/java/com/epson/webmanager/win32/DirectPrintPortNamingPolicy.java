/*
 * Builds the Windows port name for a Direct Print device, "EPSON_LPR_" followed by its network
 * address, and hands it out through getPortName.
 */
package com.epson.webmanager.win32;

import java.net.URL;
import java.util.ResourceBundle;

public class DirectPrintPortNamingPolicy implements PortNamingPolicy
{
	String portName;
    ResourceBundle resourceBundle;
    
    public DirectPrintPortNamingPolicy(URL serverURL, ResourceBundle r, 
                                    String deviceId, String modelName,
                                    String printerNetworkAddress)
    {
        // A null deviceId leaves portName null, so getPortName then returns null.
        if(deviceId == null)
            return;
            
        // The name holds the device's address, so the port is found again by it.
    	StringBuffer buffer = new StringBuffer("EPSON_LPR_");
        buffer.append(printerNetworkAddress);
  		portName = new String(buffer);
	}
    
	public String getPortName()
	{
		return portName;
	}
}
