package com.epson.webmanager.win32;

import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class LPRPrinterNamingPolicy implements PrinterNamingPolicy
{
	/**
	 * Upper bound for the numeric suffix used when searching for a free printer name.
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
        String t_printerName=getSamePrinterName(modelName,suggestedPrinterName);
        // An installed printer whose driver matches the model and whose port contains the
        // suggested name is reused as is.
        if(t_printerName != null)
        {
            printerName = t_printerName;
            return;
        }

    	StringBuffer buffer = new StringBuffer();
    	if(modelName != null)
		{
   	        boolean tempFlag = getPrinterNameCheck(modelName);
       	    // Tries the model name first, then "model(2)" up to "model(255)", and the first free
       	    // name wins. Example: with "EP" and "EP(2)" installed, the result is "EP(3)". If every
       	    // candidate is taken, the name ends up null.
       	    printerName = modelName;
            if(!tempFlag) 
            {
                int count = 2;
                while (count <= MAX_PRINTER_NUMBER + 1) 
                {
                	tempFlag = getPrinterNameCheck(printerName);
                    if (tempFlag)
                        return;
                    else 
                    {
                    	printerName = null;
                        printerName = modelName + "(" + Integer.toString(count) + ")";
                    }
                    ++count;
                }
                printerName = null;
            }
		}
		else
		{
			buffer.append(suggestedPrinterName);
    	    boolean tempFlag = getPrinterNameCheck(suggestedPrinterName);
    		// Same numbering scheme, based on the suggested name, used when no model name is
    		// given.
    		printerName = suggestedPrinterName;
    	    if(!tempFlag) 
            {
                int count = 2;
                while (count <= MAX_PRINTER_NUMBER + 1) 
                {
                	tempFlag = getPrinterNameCheck(printerName);
                    if (tempFlag)
                        return;
                    else 
                    {
                    	printerName = null;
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
     * True when no installed printer has this name, ignoring case. Also true when the printer list
     * comes back null.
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
     * Returns the name of an installed printer whose driver name equals samePrinterName, ignoring
     * case, and whose port name contains pName. Returns null if either argument is null or nothing
     * matches.
     */
    protected String getSamePrinterName(String samePrinterName,String pName)
    {
        String printerName = null;
        if(samePrinterName==null || pName==null)
        	return printerName;
        PrinterInfoEnumerator pie = new PrinterInfoEnumerator();
        Enumeration printerinfos = pie.enumeratePrinters();
        if(printerinfos==null)
            return printerName;
        	
	    while(printerinfos.hasMoreElements()) 
	    {
    		PrinterInfo2 printerInfo = (PrinterInfo2)printerinfos.nextElement();
    		String tempPrinterName = printerInfo.DriverName;
    		if(tempPrinterName!=null)
    		{
    			if(tempPrinterName.equalsIgnoreCase(samePrinterName))
                {
                					    				
    				if(printerInfo.PortName.indexOf(pName)!=-1)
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
