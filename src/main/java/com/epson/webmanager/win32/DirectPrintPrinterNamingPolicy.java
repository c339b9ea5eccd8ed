package com.epson.webmanager.win32;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * Printers on a Direct Print port are named as LPR printers are.
 */
public class DirectPrintPrinterNamingPolicy extends LPRPrinterNamingPolicy
{
    public DirectPrintPrinterNamingPolicy(URL serverURL, ResourceBundle r, 
                                    String deviceId, String modelName, 
                                    String suggestedPrinterName)
    {
    	super(serverURL, r, deviceId, modelName, suggestedPrinterName);
    }
}
