package com.epson.webmanager.win32;

public class PrinterInstallerFactory {
	/**
	 * installerType is matched ignoring case; null or any value other than "Setup" or "inf"
	 * returns null.
	 */
	public static PrinterInstaller createPrinterInstaller(String installerType, String webManagerId,
		String printerInfFolderPath, String infFilePath, String modelName, String driverName, String portName,
		boolean shouldUsePortDriver, boolean silentInstallation, String addIncludeInfo ) {
		PrinterInstaller printerInstaller = null;
		
		if(installerType != null ) {
			//Setup or inf
			if( installerType.equalsIgnoreCase( "Setup" ) ) {
				// The setup installer gets infFilePath as its executable path and webManagerId as
				// its printer name.
				printerInstaller = new SetupExePrinterInstaller( infFilePath, webManagerId,
					modelName, portName, addIncludeInfo );
			} else if( installerType.equalsIgnoreCase( "inf" ) ) {
				printerInstaller = new InfPrinterInstaller( webManagerId, infFilePath,
					modelName, driverName, portName, shouldUsePortDriver, silentInstallation );
			}
		}
		
		return printerInstaller;	
	}	
}
