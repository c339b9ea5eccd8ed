package com.epson.webmanager.win32;

//////////////////////////////////////////////////////////////
//
//	[Name] ArchiveExtractor.java
// 	[Description] Extracts a CAB or ZIP archive
//
//////////////////////////////////////////////////////////////////

public class ArchiveExtractor implements ErrorInterface
{
	protected String archivePath;
	protected boolean isCabinet;
	protected long errorNumber = FDIErrorCodes.FDIERROR_NONE;

	Utility utility;

	ArchiveExtractor( String archivePath, boolean isCabinet )
	{
		this.archivePath = archivePath;
		this.isCabinet = isCabinet;
		this.utility = Utility.createUtilityInstance();
	}

	/**
	 * A cabinet reports its FDIErrorCodes value as the error; a ZIP archive reports none.
	 */
	public void extractAll( String outputDirectoryPath )
	{
		if( isCabinet )
			errorNumber = utility.extractCABArchieve( archivePath, outputDirectoryPath );
		else
			utility.extractZIPArchive( archivePath, outputDirectoryPath );
	}

	public boolean didErrorOccurr()
	{
		return errorNumber != FDIErrorCodes.FDIERROR_NONE;
	}

	public long getLastError()
	{
		return errorNumber;
	}

	public String getSystemDefinedErrorString( long errorNumber )
	{
		return utility.getSystemDefinedErrorString( errorNumber );
	}
}
