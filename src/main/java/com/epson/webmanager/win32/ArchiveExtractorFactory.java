package com.epson.webmanager.win32;

public class ArchiveExtractorFactory {
	/**
	 * Chooses the extractor by the file extension, ignoring case: ".cab" or ".zip".
	 */
	public static ArchiveExtractor createArchiveExtractor( String archivePath ) throws InvalidArchiveFormatException {
		String lowerCasePath = archivePath.toLowerCase();
		if( lowerCasePath.endsWith( ".cab" ) )
			return new ArchiveExtractor( archivePath, true );
		if( lowerCasePath.endsWith( ".zip" ) )
			return new ArchiveExtractor( archivePath, false );
		throw new InvalidArchiveFormatException( new StringBuffer( "Unknown archive format: " ).append( archivePath ).toString() );
	}
}
