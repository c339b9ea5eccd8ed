/*
 * Installs a printer from an INF file by passing the stored settings to NSUtility's native
 * installer, and records whether that install failed. installPrinter must run first:
 * didErrorOccurr reflects only the most recent install. getLastError and
 * getSystemDefinedErrorString query the native layer again on each call.
 */
package com.epson.webmanager.win32;

public class InfPrinterInstaller implements  PrinterInstaller
{
	protected String printerName;
	protected String infFilePath;
	protected String modelName;
	protected String manufacturerName;
	protected String portName;
	protected boolean bOverwriteFilesFlag=false;
	protected boolean bMakeDefaultPrinterFlag=false;

    Utility utility;
    boolean errorOccurred = false;
    long errorNumber;

    public InfPrinterInstaller(String printerName, String infFilePath, String modelName,
                                String manufacturerName, String portName,boolean bOverwriteFlag,boolean bMakeDefaultPrinterFlag)
    {
        this.printerName=printerName;
        this.infFilePath=infFilePath;
        this.modelName=modelName;
        this.manufacturerName=manufacturerName;
        this.portName=portName;
        this.bOverwriteFilesFlag=bOverwriteFlag;
        this.bMakeDefaultPrinterFlag=bMakeDefaultPrinterFlag;
    	this.utility = new NSUtility();
    }

    /**
     *
     * Function installs printer using INF file
     *
     * @return:	The function returns error-number
     */
    public long installPrinter()
    {
    	// The model name is passed as NSUtility's driverName argument.
    	this.errorNumber = 	this.utility.installPrinterInf(this.printerName, this.infFilePath, this.modelName,
			this.manufacturerName, this.portName, this.bOverwriteFilesFlag, this.bMakeDefaultPrinterFlag);
    	
    	// Any non-zero return counts as a failure, and 0 as success; the number itself is kept in
    	// errorNumber.
    	this.errorOccurred = this.errorNumber != 0 ? true : false;
    	
    	return this.errorNumber;
    }
    
    public boolean didErrorOccurr()
	{
		return this.errorOccurred;
	}
	
	public long getLastError()
	{
		// This is not the errorNumber stored by installPrinter; it is fetched from the native
		// layer on each call.
		return this.utility.getLastError();	
	}
	
	public String getSystemDefinedErrorString(long errorNumber)
	{
		return this.utility.getSystemDefinedErrorString(errorNumber);	
	}
}
