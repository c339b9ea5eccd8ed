package com.epson.webmanager.win32;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Declares the native platform operations; only ZIP extraction is done here in Java.
 */
public abstract class Utility {

    public abstract boolean isAdmin();
            
    public abstract String samePrinterDriverCheck(String driverName, String portNamePart);
    
    public abstract boolean samePrinterDriverInstall(String printerName, String driverName, String portName);
    
    public abstract String getDriverNameFromInf(String infFilePath, String modelName, String manufacturerName);
    
    public abstract boolean isDirectPrintInstalled();    

    public abstract String getAvailableDiskSpace( String tmpFolderPath );

    public abstract String getTempFolderPath();

    public abstract String getTempFolderPathEx();

    public abstract Enumeration enumeratePrinters();

    public abstract Enumeration enumeratePrinterDrivers();
    
    public abstract Enumeration enumeratePortMonitors();
    
    public abstract Enumeration enumeratePorts();

    public abstract long extractCABArchieve( String cabArchievePathName, String outputDirectoryPath );


    /**
     * Null arguments or a missing archive print a message and return without extracting. A later
     * exception stops extraction and leaves the files already written in place.
     */
    public void extractZIPArchive( String zipArchievePathName, String outputDirectoryPath ) {
		if( ( zipArchievePathName == null ) || ( outputDirectoryPath == null ) ) {
			System.out.println( "Error archive file Path or target directory path is null" );
			return;
		} else {
			File zipArchieve = new File( zipArchievePathName );
			if( zipArchieve.exists() == false ) {
				System.out.println( new StringBuffer( "can't open " ).append( zipArchievePathName ).toString() );
				return;
			} 
		}
		
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile( zipArchievePathName );
			File outputDirectory = new File( outputDirectoryPath, "" );
			Enumeration entriesEnumerator = zipFile.entries();
			// One 16384-byte buffer is reused for every entry.
			byte[] buffer = new byte[ 16384 ];
			
			while( entriesEnumerator.hasMoreElements() ) {
				ZipEntry zipEntry = ( ZipEntry )entriesEnumerator.nextElement();
				String zipRelativeFilePath = zipEntry.getName();
				// ZIP entry names use '/', which is turned into the platform separator here.
				zipRelativeFilePath = zipRelativeFilePath.replace( '/', File.separatorChar );
				//get relative and absolute path name for the entry
				File absoluteFile = new File( outputDirectoryPath, zipRelativeFilePath );
				// Entries whose path resolves outside the output directory, for example through
				// "..", are skipped.
				if( !isInsideDirectory( outputDirectory, absoluteFile ) ) {
					System.out.println( new StringBuffer( "skipping entry outside target directory: " ).append( zipEntry.getName() ).toString() );
					continue;
				}
				if( zipEntry.isDirectory() ) {
					absoluteFile.mkdirs();
					continue;
				} else { 
					// otherwise must be a file
					//make sure the parent directory structure is there
					String parent = absoluteFile.getParent();
					if( parent != null ) {
						File parentFilePath = new File( parent );
						if( parentFilePath.exists() == false ) {
							parentFilePath.mkdirs();
						}
					}
					// now extract the file
					InputStream inputStream = zipFile.getInputStream( zipEntry );
					OutputStream outputStream = null;
					try {
						outputStream =  new FileOutputStream( absoluteFile );
						int countBytesRead = 0;
						while( ( countBytesRead = inputStream.read( buffer ) ) != -1 )
							outputStream.write( buffer, 0, countBytesRead );
						outputStream.flush();
					} finally {
						inputStream.close();
						if( outputStream != null )
							outputStream.close();
					}
				}
			}
		} catch( Exception exc ) {
			System.out.println( exc );
			exc.printStackTrace();
		} finally {
			try {
				if( zipFile != null )
					zipFile.close();
			} catch( IOException exc ) {
			}
		}
	}

	/**
	 * Compares canonical paths, and the directory itself counts as inside. The separator is
	 * appended so that "C:\out2" is not taken to be inside "C:\out".
	 */
	private static boolean isInsideDirectory( File directory, File file ) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if( filePath.equals( directoryPath ) )
			return true;
		if( !directoryPath.endsWith( File.separator ) )
			directoryPath = directoryPath + File.separator;
		return filePath.startsWith( directoryPath );
	}
	
	/** 
	  * Method used for Installing a Printer from an inf file; returns the error number if any
	  */

    public abstract long installPrinterInf( String printerName, String infFilePathName, String driverName, 
		String manufacturerName, String portName, boolean shouldUsePortDriver, boolean silentInstallation );
    
	/** 
	  * Method used to run a printer installer executable
	  * @param	installerFilePathName - Name of the installer Executable
	  */
	public abstract boolean kickPrinterInstallerExecutable( String installerFilePathName, String installerParameters );
    
    public abstract int kickDP2SilentInstaller( DP2SetupExeExitCodeListener dp2SetupExeExitCodeListener, String installerExecutablePathName, String installerParameters );
    
    public abstract void kickEmwm2ApltUtilExecutable( String executablePathName, String commandLine );
	
	/** 
	  * Method used to add new Port
	  */
	public abstract boolean addPort( String portName, String monitorName );

    public abstract String getFileProductVersion( String fileName );
    
	/** 
	  * Method used to return the last Error Occured
	  */
	public abstract long getLastError();
	
	/** 
	  * Method used to return the Error String of the corresponding Error Number
	  */
	public abstract String getSystemDefinedErrorString( long errorNumber );

	/** 
	  * Method used to delete a Printer Driver
	  */
	public abstract int DeletePrnDriver( String driverName );
		
	/** 
	  * Method used to delete a directory an it's sub-directories
	  */
	public abstract void deleteDirectory( String folderPathName );

	/** 
	  * Method used to enumerate Revision Info stored in System Registry
	  */
	public abstract Enumeration enumerateDiskRevisionInfo();
	
	/** 
	  * Method used to write Revision Info to System Registry
	  */
	public abstract void setDiskRevisionInfo( String modelName, String diskRevision, String driverName, String printerName );
	
	/** 
	  * Method used to delete Revision Info from System Registry
	  */
	public abstract void removeDiskRevisionInfo( String modelName );
	
	/** 
	  * Method used to return a String array object of the dependent files of an installed driver
	  */
	public abstract String[] getDependentFilesList( String driverName );

    public abstract void customizeEifFile( String eifFilePathName, String modelName, String printerName, String portName );

	/** 
	  * Creates the native Utility implementation
	  */
	public static Utility createUtilityInstance() {
		return new NSUtility();
	}

    public static void main( String[] args ) {
    	Utility utility = new NSUtility();
    	boolean bResult = utility.kickPrinterInstallerExecutable( "I:\\SETUP.EXE", null );
    	
    	System.out.println( bResult );
    }
}
