/*
 * Supplies a port name through PortNamingPolicy; getPortName returns the portName field, which the
 * constructor leaves null.
 */
package com.epson.webmanager.win32;

import java.net.URL;
import java.util.ResourceBundle;

public class LPRPortNamingPolicyWin2K implements PortNamingPolicy
{
	String portName;
    ResourceBundle resourceBundle;
    
    public LPRPortNamingPolicyWin2K(URL serverURL, ResourceBundle r, 
                                    String deviceId, String modelName)
    {
    }
    
	public String getPortName()
	{
		return portName;
	}
}
