package com.epson.webmanager.win32;

public class DirectoryDeleter {
	/**
	 * Deletes the folder and everything below it through Utility.deleteDirectory.
	 */
	public static void deleteDirectory( String folderPathName ) {
		Utility.createUtilityInstance().deleteDirectory( folderPathName );
	}
}
