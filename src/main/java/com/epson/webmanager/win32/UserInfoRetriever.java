/*
 * Answers user and system queries by delegating to a native utility, covering admin rights, free
 * disk space, the temp folder path, file product versions and whether direct print is installed.
 */
package com.epson.webmanager.win32;

public class UserInfoRetriever {

	Utility utility;

	public UserInfoRetriever() {
		utility = new NSUtility();
	}
	
	public boolean isAdmin() {
		return utility.isAdmin(); 
	}
	
	public long getAvailableDiskSpace() {
		long spaceAvailable = 0;
		
		//get temp file path
		String tmpFolderPath = getTempFolderPath();
		
		//get diskspace for temp file folder
		String availableDiskSpaceStringValue = utility.getAvailableDiskSpace( tmpFolderPath );
		
		// A reply that does not parse as a long, null included, yields zero.
		try {
			spaceAvailable = Long.parseLong( availableDiskSpaceStringValue );
		} catch( Throwable th ) {
			spaceAvailable = 0;
		}
		
		// The queried temp folder is deleted before returning, so each call removes the folder it
		// measured.
		DirectoryDeleter.deleteDirectory( tmpFolderPath );
		
		return spaceAvailable;
	}
	
	public String getTempFolderPath() {
		return utility.getTempFolderPath();
	}
	
	public String getFileProductVersion( String filePathName ) {
		return utility.getFileProductVersion( filePathName );
	}

	public boolean isDirectPrintInstalled() {
		return utility.isDirectPrintInstalled();
	}
}
