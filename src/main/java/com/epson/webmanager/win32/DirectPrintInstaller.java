/*
 * Downloads an installer archive from the management server, extracts it and runs the silent
 * installer inside it. readInstallerPaths asks the server once for both paths and caches them for
 * getDownloadSize, downLoadLPR and installLPR. installLPR needs downloadFolder and downloads first
 * when it is still null. run chains the download and the install, and turns any IOException into
 * the error flag. The installer's exit code then decides didErrorOccurr, getLastError and the
 * message text.
 */
package com.epson.webmanager.win32;

import com.epson.webmanager.net.HTTPRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.ResourceBundle;

///////////////////////////////////////////////////////////////////////////
//
//  DirectPrintInstaller, downloads and installs Direct Print 2
// 
///////////////////////////////////////////////////////////////////////////

public class DirectPrintInstaller implements LPRInstaller, DP2SetupExeExitCodeListener
{
	/** Exit code of an installation that needs a restart. */
	public static final int EXIT_RESTART_NEEDED = 2;

	/** Makes the Direct Print 2 installer run without user interaction. */
	protected static final String SILENT_INSTALL_PARAMETERS = "/s";

	protected URL serverURL;
	protected String command;
	protected String archivePath;
	protected String installerPath;
	protected String downloadFolder;
	protected int exitCode;
	protected boolean bErrorOccurred = false;
	protected ResourceBundle resourceBundle;

	/**
	 * Runs the silent installer in installLPR.
	 */
	Utility utility;

	/**
	 * command is the server request, relative to serverURL, that names the archive and the
	 * installer in it as "archive path&installer path&".
	 */
	public DirectPrintInstaller(URL serverURL, ResourceBundle resource, String command)
		throws MalformedURLException
	{
		this.serverURL = serverURL;
		this.command = command;
		this.utility = Utility.createUtilityInstance();
		// The messages come from this class's own bundle for the user's language, not from the
		// bundle passed in.
		this.resourceBundle = ResourceBundle.getBundle("com.epson.webmanager.win32.DirectPrintInstallerResources",
			new Locale(System.getProperty("user.language"), ""));
	}

	public DirectPrintInstaller(URL serverURL, ResourceBundle resource, String command, String osLanguage)
		throws MalformedURLException
	{
		this(serverURL, resource, command);
	}

	/**
	 * Asks the server once for the archive and installer paths.
	 */
	protected void readInstallerPaths() throws IOException
	{
		// Paths are cached after the first successful answer, so later calls make no request.
		if ( archivePath != null )
			return;
		String answer = HTTPRequester.getDataA(new URL(serverURL, command));
		int first = ( answer == null ) ? -1 : answer.indexOf('&');
		int second = ( first == -1 ) ? -1 : answer.indexOf('&', first + 1);
		// The answer must hold a non-empty archive path and a non-empty installer path, each ended
		// by '&'. For example, "files/dp2.cab&setup/setup.exe&" gives first=13 and second=29, so
		// archivePath is "files/dp2.cab" and installerPath is "setup/setup.exe". A missing '&' or
		// an empty part throws.
		if ( first <= 0 || second <= first + 1 )
			throw new IOException(resourceBundle.getString("installerNotOnServerString"));
		archivePath = answer.substring(0, first);
		installerPath = answer.substring(first + 1, second);
	}

	public long getDownloadSize() throws IOException
	{
		readInstallerPaths();
		return HTTPRequester.getDownloadSize(new URL(serverURL, archivePath));
	}

	/**
	 * Downloads the archive into a new temp folder, extracts it there and returns the folder.
	 */
	public String downLoadLPR() throws IOException
	{
		readInstallerPaths();
		downloadFolder = new UserInfoRetriever().getTempFolderPath();
		// The local file takes the last path segment, so "files/dp2.cab" becomes dp2.cab; a path
		// without '/' keeps its whole name, because lastIndexOf gives -1 and -1 + 1 is 0.
		File archiveFile = new File(downloadFolder, archivePath.substring(archivePath.lastIndexOf('/') + 1));
		URLConnection urlConnection = new URL(serverURL, archivePath).openConnection();
		urlConnection.setUseCaches(false);
		InputStream inputStream = urlConnection.getInputStream();
		OutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(archiveFile);
			// Copies in 16384-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[0x4000];
			int bytesRead = 0;
			while ( ( bytesRead = inputStream.read(buffer) ) != -1 )
			{
				outputStream.write(buffer, 0, bytesRead);
			}
		}
		finally
		{
			// The finally block closes both streams even when the copy fails, so the file handle
			// is not left open.
			if ( outputStream != null )
				outputStream.close();
			inputStream.close();
		}
		ArchiveExtractor extractor;
		try
		{
			extractor = ArchiveExtractorFactory.createArchiveExtractor(archiveFile.getPath());
		}
		catch (InvalidArchiveFormatException e)
		{
			// Wrapping the exception means callers handle a single IOException for both download
			// and format failures.
			throw new IOException(e.getMessage());
		}
		extractor.extractAll(downloadFolder);
		// Only a cabinet can report an extraction error here, because ArchiveExtractor records
		// none for ZIP archives.
		if ( extractor.didErrorOccurr() )
			throw new IOException(extractor.getSystemDefinedErrorString(extractor.getLastError()));
		return downloadFolder;
	}

	/**
	 * Runs the silent installer from the download folder and returns its path.
	 */
	public String installLPR() throws IOException
	{
		// Lets installLPR be called on its own; after run's downLoadLPR the folder is set, so the
		// archive is not downloaded a second time.
		if ( downloadFolder == null )
			downLoadLPR();
		// The server path uses '/', so it is converted to the local separator, giving
		// "setup\setup.exe" on Windows.
		String installerFilePath = new File(downloadFolder, installerPath.replace('/', File.separatorChar)).getPath();
		exitCode = utility.kickDP2SilentInstaller(this, installerFilePath, SILENT_INSTALL_PARAMETERS);
		// Every non-zero code sets the flag, including EXIT_RESTART_NEEDED, even though that code
		// means the product was installed.
		bErrorOccurred = exitCode != 0;
		return installerFilePath;
	}

	public void setupExeExited(int exitCode)
	{
		// Overwrites the code stored by installLPR with the one the listener reports.
		this.exitCode = exitCode;
	}

	public void run()
	{
		try
		{
			downLoadLPR();
			installLPR();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bErrorOccurred = true;
		}
	}

	public boolean didErrorOccurr()
	{
		return bErrorOccurred;
	}

	/**
	 * The installer's exit code: 0 success, 2 installed but a restart is needed.
	 */
	public long getLastError()
	{
		return exitCode;
	}

	public String getSystemDefinedErrorString(long errorNumber)
	{
		if ( errorNumber == 0 )
			return resourceBundle.getString("exitSuccessString");
		if ( errorNumber == EXIT_RESTART_NEEDED )
			return resourceBundle.getString("exitRestartNeededString");
		return resourceBundle.getString("exitOtherErrorString");
	}
}
