/*
 * Builds the port name from a prefix and a model name at construction, and getPortName returns it
 * unchanged.
 */
package com.epson.webmanager.win32;

import java.net.URL;
import java.util.ResourceBundle;

public class LPRPortNamingPolicyWin9x implements PortNamingPolicy
{
	String portName;
    ResourceBundle resourceBundle;
    
    public LPRPortNamingPolicyWin9x(URL serverURL, ResourceBundle r, 
                                    String deviceId, String modelName,
                                    String portPrefixName)
    {
    	StringBuffer buffer = new StringBuffer();
        // A null device ID leaves portName null; otherwise the ID is not used. Example: prefix
        // "LPR" and model "X100" give "LPR:X100", and a null model gives just "LPR".
        if(deviceId == null)
            return;
            
        buffer.append(portPrefixName);
        if (modelName != null)
        {
    	    buffer.append(":");
    		buffer.append(modelName);
        }
        
  		portName = new String(buffer);
	}
    
	public String getPortName()
	{
		return portName;
	}
}
