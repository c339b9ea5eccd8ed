/*
 * Chooses a printer name for an LPR install. It reuses the name of an installed printer whose
 * driver matches the model name and whose port contains the suggested name. Otherwise it picks the
 * first unused name based on the model name, or on the suggested name when the model name is null.
 * Each name check enumerates the installed printers afresh through PrinterInfoEnumerator, so a
 * crowded name costs one enumeration per candidate. The result, possibly null, is fixed at
 * construction and read with getPrinterName.
 */
package com.epson.webmanager.win32;

import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class LPRPrinterNamingPolicy implements PrinterNamingPolicy
{
	/**
	 * Upper bound for the "(n)" suffix in the two naming loops below.
	 */
	protected static final int MAX_PRINTER_NUMBER = 255;
	String printerName;
    ResourceBundle resourceBundle;
    
    public LPRPrinterNamingPolicy(URL serverURL, ResourceBundle r, 
                                    String deviceId, String modelName, 
                                    String suggestedPrinterName)
    {
        // Dev ID can never be NULL
        if(deviceId == null)
            throw new RuntimeException("Invalid Parameter, the device ID cannot be null");
                                
        //already installed??
        String installedPrinterName=getSamePrinterName(modelName,suggestedPrinterName);
        // The model name is matched against driver names and the suggested name against port
        // names, so an existing printer is reused only when both agree; if either argument is
        // null, no printer is reused.
        if(installedPrinterName != null)
        {
            printerName = installedPrinterName;
            return;
        }

    	if(modelName != null)
		{
   	        boolean nameIsFree = getPrinterNameCheck(modelName);
       	    // Tries the model name first, then "model(2)" up to "model(255)", and the first free
       	    // name wins. Example: with "EP" and "EP(2)" installed, the result is "EP(3)". If every
       	    // candidate is taken, the name ends up null.
       	    printerName = modelName;
            if(!nameIsFree) 
            {
                int count = 2;
                while (count <= MAX_PRINTER_NUMBER + 1) 
                {
                	nameIsFree = getPrinterNameCheck(printerName);
                    if (nameIsFree)
                        return;
                    else 
                    {
                        printerName = modelName + "(" + Integer.toString(count) + ")";
                    }
                    ++count;
                }
                printerName = null;
            }
		}
		else
		{
    	    // With no model name, the suggested name is the base for the same suffix search. If it
    	    // is null too, no installed name equals it, so the check reports it free and the
    	    // result is null.
    	    boolean nameIsFree = getPrinterNameCheck(suggestedPrinterName);
    		printerName = suggestedPrinterName;
    	    if(!nameIsFree) 
            {
                int count = 2;
                while (count <= MAX_PRINTER_NUMBER + 1) 
                {
                	nameIsFree = getPrinterNameCheck(printerName);
                    if (nameIsFree)
                        return;
                    else 
                    {
                        printerName = suggestedPrinterName + "(" + Integer.toString(count) + ")";
                    }
                    ++count;
				}
				printerName = null;
            }
		}
	}
    
    public String getPrinterName()
    {
    	return printerName;
    }
    
    /**
     * Returns true when no installed printer has this name, ignoring case, and also when the
     * enumeration is null, so an empty or failed listing counts as free.
     */
    protected boolean getPrinterNameCheck(String searchPrinterName)
    {
        String printerName = null;
        boolean ret = true;
        
        PrinterInfoEnumerator pie = new PrinterInfoEnumerator();
        Enumeration printerinfos = pie.enumeratePrinters();
        
    	if (printerinfos == null)
    		return ret;
		
	    while(printerinfos.hasMoreElements()) 
	    {
    		PrinterInfo2 printerInfo = (PrinterInfo2)printerinfos.nextElement();
    		printerName = printerInfo.PrinterName;
    		// Printers with a null name are skipped.
    		if(printerName != null)
    		{
    			if(printerName.equalsIgnoreCase(searchPrinterName)) 
    			{
    				ret = false;
    				return ret;	    				
    			}
    			else 
    				ret = true;
    		}
    	}
		return ret;
    }

    /**
     * Returns the name of an installed printer whose driver name equals driverName, ignoring
     * case, and whose port name contains portNamePart. Returns null if either argument is null or nothing
     * matches.
     */
    protected String getSamePrinterName(String driverName,String portNamePart)
    {
        String printerName = null;
        if(driverName==null || portNamePart==null)
        	return printerName;
        PrinterInfoEnumerator pie = new PrinterInfoEnumerator();
        Enumeration printerinfos = pie.enumeratePrinters();
        if(printerinfos==null)
            return printerName;
        	
	    while(printerinfos.hasMoreElements()) 
	    {
    		PrinterInfo2 printerInfo = (PrinterInfo2)printerinfos.nextElement();
    		String printerDriverName = printerInfo.DriverName;
    		// Printers with a null driver name are skipped; the first match the enumeration yields
    		// wins.
    		if(printerDriverName!=null)
    		{
    			if(printerDriverName.equalsIgnoreCase(driverName))
                {
                					    				
    				if(printerInfo.PortName.indexOf(portNamePart)!=-1)
    				{
                	    printerName=printerInfo.PrinterName;
                	    return printerName;
                	}
                	printerName=null;
                }
        		printerName=null;
    		}
		}

		return printerName;
        
    }    	

}
