/*
 * Picks a printer installer from a type string, matched in any case. "Setup" gives a
 * setup-executable installer and "inf" gives an inf-file installer, and both are fed
 * driverSetupFullPath as their file path. A null type or any other value returns null, so callers
 * must check the result.
 */
package com.epson.webmanager.win32;

public class PrinterInstallerFactory {
	public static PrinterInstaller createPrinterInstaller(String installerType, String printerName,
		String driverFilePath, String driverSetupFullPath, String driverName, String manufacturerName, String portName,
		boolean shouldUsePortDriver, boolean silentInstallation, String setupExeCommandLineParameters ) {
		PrinterInstaller printerInstaller = null;
		
		if(installerType != null ) {
			//Setup or inf
			if( installerType.equalsIgnoreCase( "Setup" ) ) {
				// The setup installer gets driverSetupFullPath as its executable path.
				printerInstaller = new SetupExePrinterInstaller( driverSetupFullPath, printerName,
					driverName, portName, setupExeCommandLineParameters );
			} else if( installerType.equalsIgnoreCase( "inf" ) ) {
				// Only the inf branch receives the manufacturer name and the port-driver and
				// silent-installation flags.
				printerInstaller = new InfPrinterInstaller( printerName, driverSetupFullPath,
					driverName, manufacturerName, portName, shouldUsePortDriver, silentInstallation );
			}
		}
		
		return printerInstaller;	
	}	
}
