/*
 * Wraps the native library jniprins behind the Utility API. Most public methods forward directly
 * to a private native method, while a few add Java-side work, such as turning native arrays into
 * Enumerations or building a working folder under the native temp path. The static initializer
 * loads the library once per class load, unless isNetscape() in the util package's Utility returns
 * true. The enumeration methods return null, not an empty Enumeration, when the native array is
 * null or empty.
 */
package com.epson.webmanager.win32;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////
//
//  Utility class for using native methods in communicating with the local 
//		installation for installing LPR, Direct Print etc
// 	
///////////////////////////////////////////////////////////////////////////

public class NSUtility extends Utility
{
	static 
	{
		// Catching Throwable keeps a load failure from failing class initialization; the error is
		// printed to standard output and the stack trace to standard error, and later native calls
		// then throw UnsatisfiedLinkError.
		try
		{
            if(!com.epson.webmanager.util.Utility.isNetscape())
                System.loadLibrary("jniprins");   	
		}
		catch(Throwable e)
		{
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	public boolean isAdmin()
	{
		return this.nativeIsAdmin();
	}
	private native boolean nativeIsAdmin();
	
	public String samePrinterDriverCheck(String driverName, String portNamePart)
	{
		return this.nativeSamePrinterDriverCheck(driverName, portNamePart);
	}
	
	private native String nativeSamePrinterDriverCheck(String driverName, String portNamePart);
	
	public boolean samePrinterDriverInstall(String printerName, String driverName, String portName)
	{
		return this.nativeSamePrinterDriverInstall(printerName , driverName, portName);
	}
	
	private native boolean nativeSamePrinterDriverInstall(String printerName, String driverName, String portName);
	/* 
	 * getDriverNameFromInf
	 * 
	 * Looks up the driver name in the given INF file through the native library
	 *
	 */
	public String getDriverNameFromInf(String infFilePath, String modelNameFromMib, String manufacturerNameFromMib)
	{
		return this.nativeGetDriverNameFromInf(infFilePath, modelNameFromMib, manufacturerNameFromMib);
	}
	
	private native String nativeGetDriverNameFromInf(String infFilePath, String modelNameFromMib, String manufacturerNameFromMib);
	
	/* 
	 * isDirectPrintInstalled
	 * 
	 * Direct Print counts as installed when the native library reports an installed version
	 *
	 */
	public boolean isDirectPrintInstalled()
	{
		String directPrintVersion = this.nativeGetInstalledDirectPrintVersion();
	    // Any non-null version string counts as installed; the version itself is discarded.
	    if(directPrintVersion != null)
	    {
    		return true;
	    }
	    
	    return false;
	}
	
	private native String nativeGetInstalledDirectPrintVersion();
	
	/* 
	 * getAvailableDiskSpace
	 * 
	 * Returns the available disk space of the given folder's drive
	 *
	 */
	public String getAvailableDiskSpace(String tmpFolderPath)
	{
		return this.nativeGetAvailableDiskSpace(tmpFolderPath);
	}
	
	private native String nativeGetAvailableDiskSpace(String tmpFolderPath);
		
	/* 
	 * getTempFolderPath
	 * 
	 * Creates and returns a time-stamped working folder below the system temp folder
	 *
	 */	
	
	public String getTempFolderPath()
	{
        String result = this.nativeGetTempFolderPath();
		String  separator = System.getProperty("file.separator");
		StringBuffer buffer = new StringBuffer();
		// Copies every segment up to and including the last separator and drops what follows.
		// Example: "C:\Temp\" stays "C:\Temp\", while "C:\Temp" becomes "C:\". With no separator
		// at all, the path starts with two separators.
		int sepIndex = result.indexOf(separator);
		if(sepIndex != -1)
		{
			while(sepIndex != -1)
			{
				buffer.append(result.substring(0, sepIndex));	
				buffer.append(separator);
				result = result.substring(sepIndex + 1);
				sepIndex = result.indexOf(separator);
			}
		}
		else
		{
			buffer.append(separator);
			buffer.append(separator);			
		}
		// The millisecond time adds a per-call subfolder below EpsonNetWebManager2, so calls made
		// at different times get different folders.
		long time = (new Date()).getTime();
		buffer.append("EpsonNetWebManager2");
		buffer.append(separator);
		buffer.append(time);
		buffer.append(separator);

		File f = new File(buffer.toString());
    	// mkdirs also creates any missing parent folders; the path string is returned whatever
    	// mkdirs reports.
    	f.mkdirs();
		return buffer.toString();	
	}

	/*
	 * getTempFolderPathEx
	 * 
	 * Creates and returns the working folder below the system temp folder
	 *
	 */	
	
	public String getTempFolderPathEx()
	{
        String result = this.nativeGetTempFolderPath();
		String  separator = System.getProperty("file.separator");
		StringBuffer buffer = new StringBuffer();
		int sepIndex = result.indexOf(separator);
		if(sepIndex != -1)
		{
			while(sepIndex != -1)
			{
				buffer.append(result.substring(0, sepIndex));	
				buffer.append(separator);
				result = result.substring(sepIndex + 1);
				sepIndex = result.indexOf(separator);
			}
		}
		else
		{
			buffer.append(separator);
			buffer.append(separator);			
		}
		// Same path building as getTempFolderPath but without the time stamp, so every call
		// returns the same EpsonNetWebManager2 folder.
		buffer.append("EpsonNetWebManager2");
		buffer.append(separator);

		File f = new File(buffer.toString());
    	f.mkdirs();
		return buffer.toString();	
	}
	
	public native  String nativeGetTempFolderPath();
	
	/* 
	 * enumeratePrinters
	 * 
	 * Returns the installed printers, or null when there are none
	 *
	 */
	public Enumeration enumeratePrinters()
	{
		// Copies the native array into a Hashtable keyed by index and returns its elements;
		// Hashtable does not promise to enumerate them in index order.
		PrinterInfo2[] newInfo = this.nativeEnumeratePrinters();
		Hashtable printerTable = null;
    	if(newInfo != null) 
    	{
    		if(newInfo.length > 0) 
    		{
				printerTable = new Hashtable(newInfo.length);
    			for(int i=0; i < newInfo.length; i++) 
    			{
    				// Hashtable rejects null values with NullPointerException, so a null entry in
    				// the native array is silently dropped here.
    				try
    				{
    					printerTable.put(new Integer(i), newInfo[i]);
    				}
    				catch(Exception e)
    				{
    				}
    			}
    		}
    	}
	    
    	Enumeration printerInfos = null;
	    if(printerTable != null)
    		printerInfos = printerTable.elements();
	    
		return printerInfos;
	}
	
	private native PrinterInfo2[] nativeEnumeratePrinters(); 

	/* 
	 * enumeratePrinterDrivers
	 * 
	 * Returns the installed printer drivers, or null when there are none
	 *
	 */
	public Enumeration enumeratePrinterDrivers()
	{
		// Same conversion as enumeratePrinters, applied to the driver array.
		DriverInfo2[] array = this.nativeEnumeratePrinterDrivers();
		Hashtable printerTable = null;
    	if(array != null) 
    	{
    		if(array.length > 0) 
    		{
				printerTable = new Hashtable(array.length);
    			for(int i=0; i < array.length; i++) 
    			{
    				try
    				{
    					printerTable.put(new Integer(i), array[i]);
    				}
    				catch(Exception e)
    				{
    				}
    			}
    		}
    	}
	    
    	Enumeration infos = null;
	    if(printerTable != null)
    		infos = printerTable.elements();
	    
		return infos;
	}
	
	private native DriverInfo2[] nativeEnumeratePrinterDrivers(); 

	/* 
	 * enumeratePortMonitors
	 * 
	 * Returns the installed port monitors, or null when there are none
	 *
	 */
	public Enumeration enumeratePortMonitors()
	{
	    Hashtable tempTable = null;
		// Same conversion as enumeratePrinters, applied to the monitor array.
		MonitorInfo2[] array = this.nativeEnumeratePortMonitors();
		if(array != null) 
		{
			try
			{
		    	if(array.length > 0) 
			    {
					tempTable = new Hashtable(array.length);
    				for(int i=0; i < array.length; i++) 
	    			{
		    			try
			    		{
				    		tempTable.put(new Integer(i), array[i]);
					    }
    					catch(Exception e)
	    				{
		    			}
					}
				}
			}
	    	catch(Exception e)
			{
			}
		}

		Enumeration infos = null;
		if(tempTable != null)
				infos = tempTable.elements();
				
		return infos;
	}
	
	private native MonitorInfo2[] nativeEnumeratePortMonitors();

	/* 
	 * enumeratePorts
	 * 
	 * Returns the available ports, or null when there are none
	 *
	 */
	public Enumeration enumeratePorts()
	{
		// Same conversion as enumeratePrinters, applied to the port array.
		PortInfo1[] array = this.nativeEnumeratePorts();
		Hashtable portTable = null;
    	if(array != null) 
    	{
    		if(array.length > 0) 
    		{
				portTable = new Hashtable(array.length);
    			for(int i=0; i < array.length; i++) 
    			{
    				try
    				{
    					portTable.put(new Integer(i), array[i]);
    				}
    				catch(Exception e)
    				{
    				}
    			}
    		}
    	}
	    
    	Enumeration infos = null;
	    if(portTable != null)
    		infos = portTable.elements();
	    
		return infos;
	}
	
	private native PortInfo1[] nativeEnumeratePorts(); 
	
	/* 
	 * extractCABArchieve
	 * 
	 * Takes as source the path of the CAB file; the destination 
	 * parameter is where the CAB file will be expanded
	 *
	 */
	public long extractCABArchieve(String source, String destination)
	{
		return this.nativeExtractCABArchive(source, destination);
	}
	
	private native long nativeExtractCABArchive(String source, String destination);
	
	/**
	 * InfPrinterInstaller passes its model name as driverName and treats any non-zero return as a
	 * failure.
	 */
	public long installPrinterInf(String printerName, String infFilePath, String driverName,
									String manufacturer, String portname, boolean bOverwriteFilesFlag,
										boolean bMakeDefaultPrinterFlag)
	{
		return this.nativeInstallPrinterInf(printerName, infFilePath, driverName,
										manufacturer, portname, bOverwriteFilesFlag,
											bMakeDefaultPrinterFlag);
	} 
	
	private native long nativeInstallPrinterInf(String printerName, String infFilePath, String driverName,
													String manufacturer, String portname, boolean bOverwriteFiles,
														boolean bMakeDefaultPrinterFlag);

	public boolean kickPrinterInstallerExecutable(String exepath, String commandLine)
	{
		return this.nativeKickPrinterInstallerExecutable(exepath, commandLine);
	}
	private native boolean nativeKickPrinterInstallerExecutable(String exepath, String commandLine);
	
	/*
	 * kickEmwm2ApltUtilExecutable
	 * 
	 * Kicks the helper executable with the given command line.
	 * 
	*/
	public void kickEmwm2ApltUtilExecutable(String executablePath, String commandLine)
	{
		this.nativeKickEmwm2ApltUtilExecutable(executablePath, commandLine);
	}
	private static native void nativeKickEmwm2ApltUtilExecutable(String executablePath, String commandLine);

	public int kickDP2SilentInstaller(DP2SetupExeExitCodeListener listener,
										String installerPath, String installerParameters)
	{
		return this.nativeKickDP2SilentInstaller(listener, installerPath, installerParameters);
	}
	
	private native int nativeKickDP2SilentInstaller(DP2SetupExeExitCodeListener listener,
														String installerPath, String installerParameters);
	/*
	 * getFileProductVersion
	 * 
	 * Returns the product version of the given file
	 */ 
	public String getFileProductVersion(String filePath)
	{
		return this.nativeGetFileProductVersion(filePath, 0);
	}
	
	/*
	 * nativeGetFileProductVersion
	 * 
	 * Native function to get the product version of a file
	 * (that information is embedded in the version info of the dll/exe file)
	*/ 
	private native String nativeGetFileProductVersion(String filePath, int fileType);
	
	public long getLastError()
	{
		// LPREnumerator and InfPrinterInstaller read this right after their own native calls, so
		// the order of calls decides which operation's error is seen.
		return this.nativeGetLastWin32Error();
	}
	
	private native long nativeGetLastWin32Error();
	
	public String getSystemDefinedErrorString(long errorNumber)
	{
		return this.nativeGetSystemDefinedErrorString(errorNumber);
	}
	
	private native String nativeGetSystemDefinedErrorString(long errorNumber);

	public int DeletePrnDriver(String driverName)
	{
		return this.nativeDeletePrnDriver(driverName);
	}
	private native int nativeDeletePrnDriver(String driverName);
	
	public void deleteDirectory(String directoryName)
	{
		this.nativeDeleteDirectory(directoryName);
	}
	private static native void nativeDeleteDirectory(String directoryName);
	
	public boolean addPort(String portName, String monitorName)
	{
		return this.nativeAddPort(portName, monitorName);
	}
	private native boolean nativeAddPort(String portName, String monitorName);
	
	
	/**
	 * Unlike the other enumerations, this one fills a Vector, so elements come back in array
	 * order. An exception is printed and yields null, as does an empty or null native array.
	 */
	public Enumeration enumerateDiskRevisionInfo()
	{
		System.gc();
		
		Enumeration enumeration = null;
		
		try
		{
			DriverStoreInfo1[] driverStoreInfoArray = nativeEnumerateDiskRevisionInfo();
			
			if(driverStoreInfoArray != null)
			{
				int length = driverStoreInfoArray.length;
				if(length > 0)
				{
					System.gc();
					
					Vector	vector = new Vector(length);
					for(int i=0; i<length; i++)
					{
						vector.addElement(driverStoreInfoArray[i]);
					}
					
					System.gc();
			    	enumeration = vector.elements();
			    }	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    
		return enumeration;
	}
	private static native DriverStoreInfo1[] nativeEnumerateDiskRevisionInfo();
	
	public void setDiskRevisionInfo(String modelName,String diskRevision, String driverName, String printerName)
	{
		this.nativeSetDiskRevisionInfo(modelName, diskRevision, driverName, printerName);
	}
	private static native void nativeSetDiskRevisionInfo(String modelName, String diskRevision, String driverName, String printerName);
	
	public void removeDiskRevisionInfo(String modelName)
	{
		this.nativeRemoveDiskRevisionInfo(modelName);
	}
	private static native void nativeRemoveDiskRevisionInfo(String modelName);
	
	public String[] getDependentFilesList(String driverName)
	{
		return this.nativeGetDependentFilesList(driverName);
	}
	private static native String[] nativeGetDependentFilesList(String driverName);
	
	public void customizeEifFile(String eifFilePath, String model, String printerName, String port)
	{
		this.nativeCustomizeEifFile(eifFilePath, model, printerName, port);
	}
	private static native void nativeCustomizeEifFile(String eifFilePath, String model, String printerName, String port);
}
