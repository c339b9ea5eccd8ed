/*
 * Installs a network printer's driver on a Windows client from a web-management server, driven by
 * the GroupID, DeviceID, DeviceIPAddress and DeviceModelName applet parameters. init checks the
 * parameters and starts run on a worker thread. run checks privileges and administrator rights,
 * then asks the server's emdms.exe CGI for the driver archive path and revision. It uses
 * canInstallPrinter to decide between reusing an installed driver, a full download, or stopping,
 * and settles on a port through getPortName, an optional LPR component install, or LPT1:. It then
 * installs the printer, records the disk revision and logs the distribution; fields such as
 * strDriverName, bNotInstalledSameDriver and addPortFlag carry decisions between these steps.
 * Progress is shown as one word-wrapped, fading message that paint draws.
 */
package com.epson.webmanager.gui;

import com.epson.webmanager.net.HTTPRequester;
import com.epson.webmanager.util.ParameterReader;
import com.epson.webmanager.util.StringFormat;
import com.epson.webmanager.util.Utility;
import com.epson.webmanager.win32.ArchiveExtractor;
import com.epson.webmanager.win32.ArchiveExtractorFactory;
import com.epson.webmanager.win32.DirectPrintInstaller;
import com.epson.webmanager.win32.DirectoryDeleter;
import com.epson.webmanager.win32.DriverInfo2;
import com.epson.webmanager.win32.DriverNameRecoverer;
import com.epson.webmanager.win32.DriverStoreInfo1;
import com.epson.webmanager.win32.LPREnumerator;
import com.epson.webmanager.win32.LPRInstaller;
import com.epson.webmanager.win32.LPRInstallerFactory;
import com.epson.webmanager.win32.PortInfo1;
import com.epson.webmanager.win32.PortNamingPolicy;
import com.epson.webmanager.win32.PortNamingPolicyFactory;
import com.epson.webmanager.win32.PrinterInfo2;
import com.epson.webmanager.win32.PrinterInfoEnumerator;
import com.epson.webmanager.win32.PrinterInstaller;
import com.epson.webmanager.win32.PrinterInstallerFactory;
import com.epson.webmanager.win32.PrinterNamingPolicy;
import com.epson.webmanager.win32.PrinterNamingPolicyFactory;
import com.epson.webmanager.win32.UserInfoRetriever;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * Applet whose Runnable body is the whole install; init hands this same object to the worker
 * thread, so run executes once per init.
 */
public class PrinterDriverDistribute extends Applet implements Runnable
{
	/**
	 * Threshold for deleteTemporaryFolder: deletion is offered only when the temp folder holds
	 * this many entries or more.
	 */
	protected static final int MAX_SUBDIRECTORIES_ALLOWED = 5;

	/**
	 * Installer error number that makes run show the second more-details dialog
	 * (MoreDetailsURLString_No2 page) instead of a plain status message.
	 */
	protected static final int CREATEPROCESS_ERROR = 87;

	/**
	 * Base for every CGI request, POST and archive download; set in init from ParameterReader
	 * before the worker starts.
	 */
	protected URL serverRootURL;

	protected ArchiveExtractor archiveExtractor;

	protected PrinterInfoEnumerator printerInfoEnumerator;
	
	protected PrinterInstaller printerInstaller;

	/**
	 * Created in run by createUserInfoRetriever; isAdmin delegates to it, so isAdmin must not be
	 * called before run has set it.
	 */
	protected UserInfoRetriever userInfoRetriever;

	/**
	 * Created in run; it serves getPortName's port scan, the Windows NT 4 port check after install
	 * and the isDirectPrintInstalled test in the port loop.
	 */
	protected LPREnumerator lprEnumerator;

	/**
	 * Resolved lazily by the more-details dialogs through Utility.getParentApplet; its applet
	 * parameters give the help page base name.
	 */
	protected Applet parentApplet;

	protected Frame parentFrame;

	/**
	 * Localized strings for the user.language locale; it stays null when loading fails in init,
	 * and run then falls back to the English literal wherever it checks for null.
	 */
	protected ResourceBundle resourceBundle;

	/**
	 * True while one of the dialog helpers is showing a dialog, false again once show() has
	 * returned or the status dialog is disposed.
	 */
	protected boolean bDialogShown = false;

	/**
	 * Set by canInstallPrinter when the same disk revision is already installed and no printer
	 * uses that driver for this IP; run then adds a printer with the existing driver and downloads
	 * nothing.
	 */
	protected boolean bNotInstalledSameDriver = false;

	/**
	 * Installed driver name that canInstallPrinter found for the model, or null; the reuse branch
	 * of run passes it to samePrinterDriverInstall and uses it as the printer name on Windows
	 * 95/98/Me.
	 */
	protected String strDriverName = "";

	/**
	 * Created by showStatusDialog and disposed by hideStatusDialog, which tolerates null because
	 * the error paths call it whether or not a status dialog is open.
	 */
	StatusDialog statusDialog;

	/**
	 * OS language code sent in every server query; askQuestionToInstallEnglishDriverOnServer
	 * replaces it with "E" when the user accepts the English driver, so the later install-method,
	 * setup-path and log requests in run also use "E".
	 */
	protected String osLanguage = "";
	/** True if the port needs to be created
	 */
	protected boolean addPortFlag = true;
	
	/**
	 * Set back to true at each exit point of run.
	 */
	protected boolean startInstall = true;

	protected Label errorLabel;

	/**
	 * Exit code of the last LPR component install, written by installLPR; run compares it with
	 * DirectPrintInstaller.EXIT_RESTART_NEEDED to decide whether a reboot notice is needed.
	 */
	protected int lastErrorNumber;

	/**
	 * Worker created and started in init with this applet as its Runnable; stop only drops the
	 * reference.
	 */
	protected Thread initializerThread;

	/**
	 * Applet parameter sent as GID in the driver-path, install-method and setup-path queries.
	 */
	protected String groupId;

	/**
	 * Applet parameter sent as DID; it also identifies the device to the port and printer naming
	 * policies.
	 */
	protected String deviceId;

	/**
	 * Applet parameter; getPortName looks for it inside existing port names, and it is passed to
	 * the naming policies and duplicate-printer checks.
	 */
	protected String ipAddress;

	/**
	 * Applet parameter used to match installed drivers and stored revision records, and
	 * substituted into error messages.
	 */
	protected String modelName;

	/**
	 * Maximum ascent of the current font, recomputed at the start of every paint and added to each
	 * line's y in drawAlignedString.
	 */
	protected int baseline;

	/**
	 * Font metrics valid only during paint, which sets them first and clears them last;
	 * drawAlignedString reads them, so it may only be called from within paint.
	 */
	protected transient FontMetrics fm;

	/**
	 * Selector telling divideAlnum to fill the server pair of version fields.
	 */
	protected static final int DRIVER_SERVER_VERSION = 0;

	/**
	 * Selector telling divideAlnum to fill the client pair of version fields.
	 */
	protected static final int DRIVER_CLIENT_VERSION = 1;

	/**
	 * Fade level from 0 to 1 that setInstallStatus steps and drawStringFadeinout turns into a gray
	 * level: 0 draws white on the white background, 1 draws black.
	 */
	private float fadeinoutColor;
	private Color fontColor;
	/**
	 * Message that paint word-wraps and draws; showMassage replaces it between a fade-out and a
	 * fade-in.
	 */
	private String installStatusString;

	/**
	 * Non-digit tails of one version token, written by divideAlnum and compared by
	 * compareDiskRevision; as shared instance state, two comparisons running at once would mix
	 * their values.
	 */
	private String serverAlphabetVersion;
	private String clientAlphabetVersion;


	/**
	 * Leading numeric parts of one version token, written by compareDiskRevision or divideAlnum;
	 * divideAlnum leaves the previous value in place when a token has no leading digits.
	 */
	private int serverDigitVersion;
	private int clientDigitVersion;

	/**
	 * Set by installLPR when downloading or installing the LPR component throws; run then shows
	 * the failure text and goes on to the LPT1: question instead of retrying the port lookup.
	 */
	private boolean dp2InstallException = false;

	/**
	 * Validates the four device parameters, resolves the server root, loads the string bundle and
	 * starts the worker; on a missing parameter it only shows a message and no install runs.
	 */
	public void init() {
		super.init();
		fadeinoutColor = 0.0f;
		installStatusString = "";
		fontColor = Color.white;
		setBackground(Color.white);
		groupId		= getParameter( "GroupID" );
		deviceId	= getParameter( "DeviceID" );
		ipAddress	= getParameter( "DeviceIPAddress" );
		modelName	= getParameter( "DeviceModelName" );
		// All four parameters are needed by the server queries and name checks, so a missing one
		// stops here before any thread exists.
		if ( groupId == null || deviceId == null || ipAddress == null || modelName == null )
		{
			showMassage(new String("Invalid Parameters::Group ID or Device ID Not Specified"));
			return;
		}
		serverRootURL = ParameterReader.getServerURL(this);
		try 
		{
			// The locale carries only the language, so the country never picks the bundle variant;
			// any failure leaves resourceBundle null and the English fallbacks take over.
			resourceBundle = ResourceBundle.getBundle("com.epson.webmanager.gui.AvailableMapDisplayAppletResources",new Locale(System.getProperty("user.language"),""));
		}
		catch (Exception e) 
		{
			// keep running here
		}
		// The install runs off the applet's lifecycle thread because it blocks on network calls,
		// dialogs and the message fades.
		initializerThread = new Thread(this);
		initializerThread.start();
	}

	/**
	 * Applet lifecycle hook; it only clears the thread reference.
	 */
	public void stop()
	{
		initializerThread = null;
	}

	/**
	 * Runs one install from start to end and reports every outcome through showMassage. It stops
	 * early without privileges, without admin rights, when the server has no driver, when
	 * canInstallPrinter refuses, when the user declines a port, or on any download, extraction or
	 * install error. Each exit sets startInstall and, where a status dialog may be open, hides it
	 * first. Exceptions that escape the inner handlers reach the outer catch and are shown as
	 * their toString text.
	 */
	public void run() 
	{
		try 
		{
			// Under Netscape the file, registry and exec privileges are requested before the
			// native helpers are built; a refusal raises ForbiddenTargetException and ends the run
			// with a message.
			try 
			{
				if ( Utility.isNetscape() )
				{
					PrivilegeManager.enablePrivilege("UniversalFileAccess");
					PrivilegeManager.enablePrivilege("AdministratorRegistryAccess");
					PrivilegeManager.enablePrivilege("UniversalExecAccess");
				}
				userInfoRetriever = createUserInfoRetriever();
				lprEnumerator = createLPREnumerator();
			}
			catch ( ForbiddenTargetException e )
			{
				e.printStackTrace();
				String strMsg = "No privileges were granted to the applet.";
				showMassage(strMsg);
				return;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				String strMsg = "Unknown exception while enabling privilege.";
				StringBuffer sb = new StringBuffer(strMsg);
				sb.append(e.toString());
				strMsg = new String(sb);
				showMassage(strMsg);
				return;
			}
			// Installing drivers and printers needs administrator rights, so a non-admin user gets
			// the localized login message and nothing else happens.
			if ( !isAdmin() )
			{			
				String strMsg = null;
				
				if (resourceBundle != null)
					strMsg = resourceBundle.getString("loginAsAdministratorMessageString");
					
				if (strMsg == null)
					strMsg = new String("Please login as administrator or user with administrator level privileges and try again!!");
						
				hideStatusDialog();
				
				showMassage(strMsg);
				startInstall = true;
				return;
			}
			// Runs before any download, so a crowded temp folder can be cleared (after two
			// confirmations) before the new archive is saved there.
			deleteTemporaryFolder();
			// Each run starts by assuming the port still has to be connected to the new printer;
			// getPortName, the LPT1: fallback and the post-install checks clear this when no
			// helper call is needed.
			addPortFlag = true;
			String diskRevision = null;
			String archivePathToDownload = null;
			String osName = Utility.getOsNameCode();
			String osArch = Utility.getOsArchCode();
			osLanguage = Utility.getOsLangCode();
			String msgError = null;

			String strMsg = null;
				
			if (resourceBundle != null)
				strMsg = resourceBundle.getString("installingPrinterStatusDialogString");
					
			if (strMsg == null)
				strMsg = "Installing Printer...";                
			showMassage(strMsg);
			try
			{
				// The reply is ignored; only the request is made, and its MalformedURLException or
				// IOException lands in the same catch as the driver-path query.
				getDriverOnServer();
				// The reply is expected as revision, '&', archive path, '&', further text; for
				// example "1.2a&drv/x.exe&" gives revision "1.2a" and archive "drv/x.exe". A null
				// or empty reply stops the run with the model name put into the not-on-server
				// message.
				String formattedPathStr = getDriverPathOnServer(groupId, osName, osArch, osLanguage, deviceId);
				if ( formattedPathStr == null )
				{
					if (resourceBundle != null)
						msgError = resourceBundle.getString("driverDoesNotExistOnServerErrorString");

					if (msgError == null)
						msgError = "The driver for this device does not exist on the server";

					String strErrorMessage = StringFormat.replaceToken(msgError, new String[] { modelName });
					hideStatusDialog();
				
					showMassage(strErrorMessage);
					startInstall = true;
					return;
				}
				else if ( formattedPathStr.equals("") )
				{
					if (resourceBundle != null)
						msgError = resourceBundle.getString("driverDoesNotExistOnServerErrorString");

					if (msgError == null)
						msgError = "The driver for this device does not exist on the server";

					String strErrorMessage = StringFormat.replaceToken(msgError, new String[] { modelName });
					hideStatusDialog();
				
					showMassage(strErrorMessage);
					startInstall = true;
					return;
				}
				String strTemp = new String(formattedPathStr);
				// With no '&' in the reply, indexOf returns -1 and substring throws
				// StringIndexOutOfBoundsException, which the catch below shows as the exception
				// text.
				diskRevision = new String(strTemp.substring(0, strTemp.indexOf('&')));
				strTemp = new String(strTemp.substring(strTemp.indexOf('&') + 1));
				archivePathToDownload = strTemp.substring(0, strTemp.indexOf('&'));
				if ( archivePathToDownload == null )
				{
					String formattedPathStr_En = askQuestionToInstallEnglishDriverOnServer(groupId, osName, osArch, osLanguage, deviceId,modelName);
					if ( formattedPathStr_En == null )
					{
						if (resourceBundle != null)
							msgError = resourceBundle.getString("driverDoesNotExistOnServerErrorString");

						if (msgError == null)
							msgError = "The driver for this device does not exist on the server";

						String strErrorMessage = StringFormat.replaceToken(msgError, new String[] { modelName });
						hideStatusDialog();
				
						showMassage(strErrorMessage);
						startInstall = true;
						return;
					}
					else if ( formattedPathStr_En.equals("") )
					{
						if (resourceBundle != null)
							msgError = resourceBundle.getString("driverDoesNotExistOnServerErrorString");

						if (msgError == null)
							msgError = "The driver for this device does not exist on the server";

						String strErrorMessage = StringFormat.replaceToken(msgError, new String[] { modelName });
						hideStatusDialog();
				
						showMassage(strErrorMessage);
						startInstall = true;
						return;
					}
					strTemp = new String(formattedPathStr_En);
					diskRevision = new String(strTemp.substring(0, strTemp.indexOf('&')));
					strTemp = new String(strTemp.substring(strTemp.indexOf('&') + 1));
					archivePathToDownload = strTemp.substring(0, strTemp.indexOf('&'));
				} 
				else
				{
					// An empty archive field, as in "1.2&&", means no driver for the OS language;
					// askQuestionToInstallEnglishDriverOnServer then looks for another language
					// and returns null or "" when none exists or the user declines.
					if ( archivePathToDownload.equals("") )
					{
						String formattedPathStr_En = askQuestionToInstallEnglishDriverOnServer(groupId, osName, osArch, osLanguage, deviceId,modelName);
						if ( formattedPathStr_En == null )
						{
							if (resourceBundle != null)
								msgError = resourceBundle.getString("driverDoesNotExistOnServerErrorString");

							if (msgError == null)
								msgError = "The driver for this device does not exist on the server";

							String strErrorMessage = StringFormat.replaceToken(msgError, new String[] { modelName });
							hideStatusDialog();
				
							showMassage(strErrorMessage);
							startInstall = true;
							return;
						}
						else if ( formattedPathStr_En.equals("") )
						{
							if (resourceBundle != null)
								msgError = resourceBundle.getString("driverDoesNotExistOnServerErrorString");

							if (msgError == null)
								msgError = "The driver for this device does not exist on the server";

							String strErrorMessage = StringFormat.replaceToken(msgError, new String[] { modelName });
							hideStatusDialog();
				
							showMassage(strErrorMessage);
							startInstall = true;
							return;
						}
						strTemp = new String(formattedPathStr_En);
						diskRevision = new String(strTemp.substring(0, strTemp.indexOf('&')));
						strTemp = new String(strTemp.substring(strTemp.indexOf('&') + 1));
						archivePathToDownload = strTemp.substring(0, strTemp.indexOf('&'));
					}
				}
			}
			catch (Exception e)
			{
				// Maps the exception type to a message: a bad query URL, a failed server exchange,
				// or anything else by its own text.
				if (e instanceof MalformedURLException) 
				{
					hideStatusDialog();
					StringBuffer localStringBuffer = new StringBuffer("Invalid URL to recover the driver data.");
					localStringBuffer.append(" ");
					localStringBuffer.append(e.toString());
					showMassage(new String(localStringBuffer));
					startInstall = true;
				}
				else if ( e instanceof IOException )
				{
					hideStatusDialog();
					StringBuffer localStringBuffer = new StringBuffer("Could not communicate with the server.");
					localStringBuffer.append(" ");
					localStringBuffer.append(e.toString());
					showMassage(new String(localStringBuffer));
					startInstall = true;
				}
				else
				{
					hideStatusDialog();
					showMassage(e.toString());
					startInstall = true;
				}

				return;
			}
			// The server's answer selects the installer; "Setup" (any case) means a setup program
			// driven by command-line parameters and an epsetup.eif or epsetup.inf file.
			String strInstallMethod = getInstallMethod(groupId, deviceId, osName, osArch, osLanguage);
			// False means an installed driver for this model blocks the install (unknown or
			// older-than-installed revision, store out of sync, or same driver already used for
			// this IP); canInstallPrinter has already shown why, and the run ends with the
			// finished message.
			if ( !canInstallPrinter(modelName, diskRevision, ipAddress) )
			{
				hideStatusDialog();
				String installEndStringMassage = null;
				
				if (resourceBundle != null)
					installEndStringMassage = resourceBundle.getString("installEndString");
					
				if (installEndStringMassage == null)
					installEndStringMassage = new String("The installation of printer driver was finished.");
						
				showMassage(installEndStringMassage);
				startInstall = true;
				return;
			}
			String portName = null;
			// Port selection loop: an existing port from getPortName ends it; if none is found and
			// the LPR component exists, the run stops; otherwise it offers to install the
			// component and loops after a clean install so the component's naming policy can name
			// the port; a decline or a thrown install falls through to the LPT1: question.
			while ( true ) 
			{
				if ( portName == null )
				{
					portName = getPortName(lprEnumerator, deviceId, modelName, ipAddress);
				}
				if ( portName != null ) 
				{
					break;
				}
				// Here the LPR component is present but its naming policy produced no port;
				// getPortName has already shown the reason.
				if ( lprEnumerator.isDirectPrintInstalled() ) 
				{
					// Direct Print's port naming named no port; getPortName has shown why.
					startInstall = true;
					return;
				}
				boolean bTryToInstallFailed = false;
				String strCaption = null;
				if (resourceBundle != null)
					strCaption = resourceBundle.getString("installDirectPrintQuestionString");

				if (strCaption == null)
					strCaption = new String("Do you want to install Direct Print 2?");					
				// Only a Yes triggers the download and install of the LPR component; No goes
				// straight to the LPT1: question.
				if ( showQuestionDialog(strCaption) ) 
				{
					String strInstallingDP2 = resourceBundle.getString("installingDirectPrintStatusString");
					showMassage(strInstallingDP2);

					// installLPR returns null both on success and when it throws, so
					// dp2InstallException below tells those two apart; a non-null result is the
					// installer's error text.
					String msgInstallErrorDP2 = installLPR(osName, osArch, osLanguage, null, lastErrorNumber);
					if (msgInstallErrorDP2 != null ) 
					{
						try
						{
							String lprDownloadDirectory = null;
							hideStatusDialog();
							// Direct Print 2 was installed but a reboot is needed
							if (lastErrorNumber == DirectPrintInstaller.EXIT_RESTART_NEEDED)
							{
								// A restart is needed: the component install is logged with "---"
								// for revision and port, success and reboot notices are shown, and
								// the run ends without installing the printer.
								distributionLogger("Direct Print2", "---", osName, osArch, osLanguage,
													  modelName, "---");

								String strDP2InstallEnd = getDP2InstallEndString();
								showMassage(strDP2InstallEnd);
								showRebootInfoDialog(msgInstallErrorDP2);
	
								String strReboot = resourceBundle.getString("rebootString");
								showMassage(strReboot);
							}
							else
							{
								// Any other non-null result is the installer's own error text, and
								// the run ends.
								showMassage(msgInstallErrorDP2);
							}
							if ( lprDownloadDirectory != null ) 
							{
								DirectoryDeleter.deleteDirectory(lprDownloadDirectory);
							}
							startInstall = true;
							return;
						}
						catch (Exception e)
						{
							hideStatusDialog();
							StringBuffer localStringBuffer = new StringBuffer("Could not delete lpr download directory because");
							localStringBuffer.append(e.toString() );
							showMassage(new String(localStringBuffer));
							startInstall = true;
							return;
						}
					}
					else
					{
						// A thrown install was already reported by installLPR; this adds the
						// failure text and continues to the LPT1: question.
						if ( dp2InstallException )
						{
							String strDP2InstallFail = getDP2InstallFailString();
							showMassage(strDP2InstallFail);	
						}
						else
						{
							// Clean install: the component is logged and the loop repeats, so
							// getPortName can now name the component's port.
							distributionLogger("Direct Print2", "---", osName, osArch, osLanguage,
												  modelName, "---");

							String strDP2InstallEnd = getDP2InstallEndString();
							showMassage(strDP2InstallEnd);
							// Direct Print's port naming now names the port.
							continue;
						}
					}
				}
				else 
				{
					bTryToInstallFailed = false;
				}
				if ( bTryToInstallFailed ) 
				{
					continue;
				}
				String strLptQuestion = null;
				if (resourceBundle != null)
					strLptQuestion = resourceBundle.getString("portDosNotExistDoYouWantToConnectToLPT1QuestionString");

				if (strLptQuestion == null)
					strLptQuestion = new String("The port for connecting to the printer {1} does not exist do you want to connect to LPT1:?");
				if ( !showQuestionDialog(StringFormat.replaceToken(strLptQuestion, new String[] { null, ipAddress })) )
				{
					hideStatusDialog();
					String installStopMassage = null;
					if (resourceBundle != null)
						installStopMassage = resourceBundle.getString("installStopString");

					if (installStopMassage == null)
						installStopMassage = new String("Installation treatment was stopped.");
					showMassage(installStopMassage);
					startInstall = true;
					return;
				}
				// LPT1: is a local port that already exists, so no helper call is needed to
				// connect it after install.
				portName = "LPT1:";
				addPortFlag = false;
				break;
			}
			// Exactly one of the two branches runs: reuse the installed driver
			// (bNotInstalledSameDriver) or download, extract and install the archive.
			installDriver:
			{
				// Reuse branch: canInstallPrinter found this exact revision installed with no
				// printer for this IP, so a printer is added with strDriverName and no download
				// happens.
				if( bNotInstalledSameDriver )
				{
					String printerNameIs = null;
					com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();	
				
					// Windows 95/98/Me name the printer after the driver; other systems ask the
					// naming policy, except on the LPR component's port, whose name doubles as the
					// printer name.
					if ( ( Utility.isWindow95() ) || ( Utility.isWindows98() ) || ( Utility.isWindowsMe() ) ) 
					{
						printerNameIs = strDriverName;
					}
					else
					{
						// A port counts as the LPR component's port when its name contains either
						// of the two case variants of that component's prefix.
						boolean isToUseDirectPrint = portName.indexOf("EPSON_LPR") != -1;
						if ( !isToUseDirectPrint )
							isToUseDirectPrint = portName.indexOf("Epson_lpr") != -1;
					
						if ( !isToUseDirectPrint )
						{		
							PrinterNamingPolicy printerNamingPolicy = createPrinterNamingPolicy(serverRootURL, resourceBundle, deviceId, strDriverName, ipAddress, isToUseDirectPrint);
							printerNameIs = printerNamingPolicy.getPrinterName();
							if ( printerNameIs == null ) 
							{
								//The user cannot continue, since the printer name could not be decided.
								if (resourceBundle != null)
									msgError = resourceBundle.getString("errorOccurredWhileInstallingPrinterErrorString");

								if (msgError == null)
									msgError = "An error occurred while installing printer";

								hideStatusDialog();
								showMassage(msgError);
								startInstall = true;
								return;
							}
						}
						else
						{
							printerNameIs = portName;
						}
					}

					boolean printerAdded = false;
					// samePrinterDriverInstall adds the printer on the chosen port with the
					// existing driver; a false result ends the run with the generic install error.
					if (utility.samePrinterDriverInstall(printerNameIs,strDriverName,portName)){
						printerAdded = true;
					}

					if (printerAdded != true){
						String strMessageForError = null;
						if ( resourceBundle != null )
							strMessageForError = resourceBundle.getString("errorOccurredWhileInstallingPrinterErrorString");
						if ( strMessageForError == null )
							strMessageForError = "An error occurred while installing printer";
						hideStatusDialog();
						showMassage(strMessageForError);
						startInstall = true;
						return;
					}
					// Logged with the disk revision reported by the server.
					distributionLogger(strDriverName, diskRevision, osName, osArch, osLanguage,
										  modelName, portName);
				}
				else
				{
					// Full install branch: download, extract, resolve names, run the installer,
					// then connect the port and record the revision.
					String setupFilePath = null;

					// Install the archive
					try 
					{
						strMsg = null;
						if (resourceBundle != null)
							strMsg = resourceBundle.getString("downLoadingDriverStatusString");

						if (strMsg == null)
							strMsg = "Downloading Printer Driver Archive from server...";

						showMassage(strMsg);
						// downloadArchiveToTempFolder returns null when the server reports a size
						// of zero or less, and throws on insufficient disk space or I/O failure;
						// the catch below shows the exception text.
						setupFilePath = downloadArchiveToTempFolder(archivePathToDownload);
						if ( setupFilePath == null ) 
						{
							//The user cannot continue, since the download failed.
							hideStatusDialog();
							String downloadErrorMessage = null;

							if (resourceBundle != null)
								downloadErrorMessage = resourceBundle.getString("unableToDownloadDriverArchiveErrorString");

							if (downloadErrorMessage == null)
								downloadErrorMessage = "Unable to download driver archive from server";
							
							hideStatusDialog();

							showMassage(downloadErrorMessage);
							startInstall = true;
							return;
						}
					} 
					catch (Exception e) 
					{
						System.out.println(e);
						e.printStackTrace();
						hideStatusDialog();
						showMassage(e.toString());
						startInstall = true;
						return;
					}
					
					// Extraction goes into the archive's own folder, for example "C:\Temp\x.exe"
					// gives "C:\Temp"; that folder is also deleted if extraction fails.
					String extractPath = setupFilePath;
					extractPath = extractPath.substring(0, extractPath.lastIndexOf(File.separator));
					ArchiveExtractor extractor = createArchiveExtractor(setupFilePath);
					extractor.extractAll( new StringBuffer(extractPath).append(File.separator).toString() );
					if ( extractor.didErrorOccurr() ) 
					{
						//The user cannot continue, since the archive extraction failed.
						hideStatusDialog();
						// The system error text is kept only when there is no bundle; with a
						// bundle the localized message replaces it.
						msgError = extractor.getSystemDefinedErrorString(extractor.getLastError());
						if (resourceBundle != null)
							msgError = resourceBundle.getString("archiveExtractionError");

						if (msgError == null)
							msgError = "An error occurred while extracting the archive file";

						showMassage(msgError);
						DirectoryDeleter.deleteDirectory( new StringBuffer(extractPath).append(File.separator).toString() );
						startInstall = true;
						
						return;
					}
					// The server gives the setup path with '/' separators, converted to '\' for
					// Windows, for example "win/setup.exe" becomes "win\setup.exe", then appended
					// to the extraction folder.
					String driverSetupPath = getDriverSetupPath(groupId, deviceId, osName, osArch, osLanguage);
					if ( driverSetupPath.indexOf('/') != -1 )
						driverSetupPath = driverSetupPath.replace('/', '\\');
					
					String driverSetupFullPath = new StringBuffer(extractPath).append(File.separator).append(driverSetupPath).toString();
					String driverFilePath = driverSetupFullPath;
					// For setup-program installs the driver description file is epsetup.eif (or
					// epsetup.inf) in the setup program's folder, and that file is what
					// DriverNameRecoverer reads.
					if ( strInstallMethod.equalsIgnoreCase("Setup") )
						driverFilePath = getEIFFilePath(driverSetupFullPath);
					
					String manufacturerNameStr = getDeviceManufacturerName(modelName);
					String setupExeParamsStr = null;
					String strOccurredWhileInstallingPrinterErrorString = null;
					//Provision for epson lpr standard port name
					boolean isToUseDirectPrint = portName.indexOf("EPSON_LPR") != -1;
					if ( !isToUseDirectPrint )
						isToUseDirectPrint = portName.indexOf("Epson_lpr") != -1;

					// The recoverer finds the driver name in the description file that matches the
					// model and manufacturer; no match throws, and the outer catch shows the
					// message.
					DriverNameRecoverer recoverer = DriverNameRecoverer.getDriverNameRecovererInstance(strInstallMethod, driverFilePath, modelName, manufacturerNameStr);
					if ( recoverer == null )
					{
						throw new RuntimeException("could not match driver name in eif/inf file " +
												   "and model name in printer mib.");
					}
					// This recovered name, not strDriverName, drives naming, installing, the
					// revision record and the log in this branch.
					String driverName = recoverer.getDriverName();
					PrinterNamingPolicy printerNamingPolicy =
						createPrinterNamingPolicy(serverRootURL, resourceBundle, deviceId, driverName, ipAddress, isToUseDirectPrint);
					String printerName = printerNamingPolicy.getPrinterName();
					if ( printerName == null )
					{
						//The user cannot continue, since the printer name could not be decided.
						if (resourceBundle != null)
							strOccurredWhileInstallingPrinterErrorString = resourceBundle.getString("errorOccurredWhileInstallingPrinterErrorString");

						if (strOccurredWhileInstallingPrinterErrorString == null)
							strOccurredWhileInstallingPrinterErrorString = "An error occurred while installing printer";

						hideStatusDialog();
						showMassage(strOccurredWhileInstallingPrinterErrorString);
						startInstall = true;
						return;
					}
					
					// Only setup-program installs take a command line; other methods receive null.
					if ( strInstallMethod.equalsIgnoreCase("Setup") )
					{
						setupExeParamsStr = getSetupExeCommandLineParameters(driverName, manufacturerNameStr, printerName, portName, ipAddress, driverName);
					}
					
					PrinterInstaller installer = createPrinterInstaller(strInstallMethod, printerName,
															  driverFilePath, driverSetupFullPath, driverName, manufacturerNameStr, portName, true, true, setupExeParamsStr);
					// Now install the printer
					strMsg = null;
					if (resourceBundle != null)
						strMsg = resourceBundle.getString("installingPrinterStatusDialogString");

					if (strMsg == null)
						strMsg = "Installing Printer...";

					hideStatusDialog();
					showMassage(strMsg);
					// Printer list snapshot taken before installing, so the new printer's name can
					// be found by difference afterward.
					PrinterInfoEnumerator printerEnumerator = createPrinterInfoEnumerator();
					Enumeration printerEnum1 = printerEnumerator.enumeratePrinters();
					// The installer returns its error number; didErrorOccurr decides failure and
					// the number only selects which dialog shows the message.
					int installErrorNo = (int)installer.installPrinter();
					if ( installer.didErrorOccurr() )
					{
						String errorMsg = installer.getSystemDefinedErrorString(installErrorNo);
						if (resourceBundle != null)
							errorMsg = resourceBundle.getString("errorOccurredWhileInstallingPrinterErrorString");

						if (errorMsg == null)
							errorMsg = "An error occurred while installing printer";

						hideStatusDialog();
						if (installErrorNo == CREATEPROCESS_ERROR)
						{
							showMoreDetailsDialog2(errorMsg);
						}
						else
						{
							showMassage(errorMsg);
						}
						startInstall = true;
						return;
					}
					// On Windows NT 4 the helper connection is skipped when the port is already
					// listed; on every other system addPortFlag is cleared here, so the helper
					// runs only on NT 4 with a missing port.
					if ( Utility.isWindowsNT4() ) {
						Enumeration enumPorts = lprEnumerator.enumeratePorts();
						String existingPortName ;
						if ( enumPorts != null )
						{
							while ( enumPorts.hasMoreElements() )
							{
								PortInfo1 portInfo = (PortInfo1)enumPorts.nextElement();
								existingPortName = portInfo.pName;
								if ( (existingPortName != null ) && (portName != null)
								&& (portName.equalsIgnoreCase(existingPortName)))
								{
									addPortFlag = false;
									break;
								}
							}
						}
					}
					else
					{
						addPortFlag = false;
					}
					// getNewlyAddedPrinterName takes the first printer absent from the earlier
					// snapshot; when the earlier snapshot was null, the chosen printer name is
					// assumed.
					String newPrinterName = null;
					Enumeration printerEnum2 = printerEnumerator.enumeratePrinters();
					if ( printerEnum1 == null )
					{
						newPrinterName = new String(printerName);
					}
					else
					{
						newPrinterName = getNewlyAddedPrinterName(printerEnum1, printerEnum2);
					}
					// Connect the new printer to the port through the helper executable
					if ( (addPortFlag == true) &&
						 (newPrinterName != null) && (portName != null) ) {
						// The helper executable receives the argument 1 followed by the quoted
						// printer name and the quoted port name; afterward the port name stands in
						// as the printer name for the revision record.
						System.gc();
						com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
						StringBuffer command = new StringBuffer();
						command.append("emAputil.exe 1 ");
						command.append("\"");
						command.append(newPrinterName);
						command.append("\" ");
						command.append("\"");
						command.append(portName);
						command.append("\"");
						utility.kickEmwm2ApltUtilExecutable(null,command.toString());
						newPrinterName = portName;
					}
					com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
					// When no new printer was detected, samePrinterDriverCheck looks up an
					// existing printer that uses this driver on this port.
					if ( newPrinterName == null ) {
						newPrinterName = utility.samePrinterDriverCheck(driverName,portName);
					}
					// Storing the revision lets the next run's canInstallPrinter compare the
					// server's revision with this one.
					utility.setDiskRevisionInfo(modelName,diskRevision,driverName,newPrinterName);
					distributionLogger(driverName, diskRevision, osName, osArch, osLanguage,
										  modelName, portName);
				}
			}

			// Reached after either branch succeeds; the finished message replaces the status text.
			hideStatusDialog();
			String installEndStringMassage = null;
			
			if (resourceBundle != null)
				installEndStringMassage = resourceBundle.getString("installEndString");
					
			if (installEndStringMassage == null)
				installEndStringMassage = new String("The installation of printer driver was finished.");
						
			showMassage(installEndStringMassage);
		} 
		catch (Exception e) 
		{
			// Last-resort handler for anything thrown outside the inner catches, including
			// RuntimeExceptions from the helper factories.
			e.printStackTrace();
			System.out.println(e);
			hideStatusDialog();
			showMassage(e.toString());
		}
		startInstall = true;
	}

	/**
	 * Lets the factory pick an extractor for the archive path; any failure is rethrown unchecked
	 * with the original text, so run's outer catch shows it.
	 */
	protected ArchiveExtractor createArchiveExtractor(String archivePathToDownload) 
	{
		try 
		{
			return ArchiveExtractorFactory.createArchiveExtractor(archivePathToDownload);
		}
		catch (Exception e) 
		{
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Factory method that a subclass can override to supply another enumerator.
	 */
	protected PrinterInfoEnumerator createPrinterInfoEnumerator() 
	{
		return new PrinterInfoEnumerator(); 
	}

	/**
	 * Under Netscape the link and capability privileges are requested before the enumerator, which
	 * uses native code, is built.
	 */
	protected LPREnumerator createLPREnumerator() 
	{
		if ( Utility.isNetscape() ) 
		{
			PrivilegeManager.enablePrivilege("UniversalLinkAccess");
			PrivilegeManager.enablePrivilege("30Capabilities");
		}
		return new LPREnumerator();
	}

	/**
	 * Passes every argument through to PrinterInstallerFactory; the two booleans are always true
	 * when run calls it.
	 */
	protected PrinterInstaller createPrinterInstaller(String installMethod, String printerName, String driverFilePath,
													  String driverSetupFullPath, String driverName, String manufacturerName, String portName,	boolean isTaskAuto,
													  boolean isSaveSetupFile, String setupExeCommandLineParameters) 
	{
		return PrinterInstallerFactory.createPrinterInstaller( installMethod, printerName, driverFilePath, driverSetupFullPath,
															  driverName, manufacturerName, portName, isTaskAuto,	isSaveSetupFile, setupExeCommandLineParameters);
	}

	/**
	 * Passes the arguments to PrinterNamingPolicyFactory; the last flag tells the policy the port
	 * belongs to the LPR component.
	 */
	protected PrinterNamingPolicy createPrinterNamingPolicy(URL serverRootURL, ResourceBundle resourceBundle, String deviceID,
															   String driverName,String ipAddress,boolean isEpsonLprPortName) 
	{
		return 	PrinterNamingPolicyFactory.createPrinterNamingPolicy(serverRootURL, resourceBundle, deviceID, driverName,ipAddress, isEpsonLprPortName);
	}

	protected String getPortName(LPREnumerator enumerator, String deviceID, String modelName,String ipAddress) 
	{
		String portStr = null;
		// Look for an existing port that contains the device's IP address
		if ( ipAddress != null ) {
			Enumeration pEnum = enumerator.enumeratePorts();
			if ( pEnum != null ) 
			{
				while ( pEnum.hasMoreElements() )
				{
					PortInfo1 portInfo = (PortInfo1)pEnum.nextElement();
					String pName = portInfo.pName;
					if ( (pName != null ) && (pName.indexOf(ipAddress) != -1))
					{
						portStr = new String(portInfo.pName);
						addPortFlag = false;
						break;
					}
				}
			}
		}
		if ( portStr == null ) 
		{
			// Does Direct Print exist?
			if ( enumerator.isDirectPrintInstalled() )
			{
				try 
				{
					// The policy gets no bundle and the LPR flag set; a null policy or an
					// exception shows a message and leaves the result null, which run treats as
					// "stop".
					PortNamingPolicy portNamingPolicy = PortNamingPolicyFactory.createPortNamingPolicy(serverRootURL, null, deviceID, modelName,ipAddress, true);
					if ( portNamingPolicy != null )
					{
						portStr = portNamingPolicy.getPortName();
					}
					else
					{
						hideStatusDialog();
						StringBuffer sb = new StringBuffer("Could not decide the name of the Port for the device ");
						sb.append(deviceID);
						showMassage(new String(sb));
					}
				}
				catch (Exception e) 
				{
					hideStatusDialog();
					System.out.println(e.toString());
					showMassage(e.toString());
				}
			}
		}
		return portStr;
	}

	/**
	 * Builds the setup program's switches, for example /P"ABC Driver" /NOADDPRINTER /NOLA when a
	 * printer already exists. NT 4, 2000, XP and Server 2003 add /NOADDPRINTER, and 95/98/Me add
	 * /NODUPLICATE, when samePrinterDriverCheck finds a printer for the given name and IP. Other
	 * NT-family versions get neither switch, and /NOLA is always appended. run passes the driver
	 * name as printerNameIS.
	 */
	String getSetupExeCommandLineParameters(String driverName, String manufacturerName, String printerName, String portName,
											String ipAddrIS,String printerNameIS) {
		StringBuffer sb = new StringBuffer("/P\"");
		sb.append(driverName);
		sb.append("\"");
		if ( !( Utility.isWindow95() || Utility.isWindows98() || Utility.isWindowsMe()))
		{
			if ( ( Utility.isWindowsNT4() || Utility.isWindows2000() || Utility.isWindowsXP()
				|| Utility.isWindowsServer2003() ) ) {
					com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
					if ( utility.samePrinterDriverCheck(printerNameIS,ipAddrIS) != null ) {
						sb.append(" /NOADDPRINTER");
					}
			}
		}
		else
		{
			com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
			if ( utility.samePrinterDriverCheck(printerNameIS,ipAddrIS) != null ) {
				sb.append(" /NODUPLICATE");
			}
		}
		sb.append(" /NOLA");
		return sb.toString();
	}

	/**
	 * POSTs one distribution record as form fields to the CGI; every failure, including
	 * URLEncoder.encode on a null argument, is only printed, so logging never stops an install.
	 */
	protected void distributionLogger(String driverName, String diskRevision, String osName, String osArch, String osLanguage, String modelName, String portName)
	{
		String serverRootURLStr = serverRootURL.toString();
		try 
		{
			StringBuffer sb = new StringBuffer();
			InetAddress localHost = InetAddress.getLocalHost();
			String pcIPStr = localHost.getHostAddress();
			String pcHostNameStr = localHost.getHostName();
			String command = "cgi-bin/emdms.exe";
			// A leading slash is added only when the root URL lacks a trailing one; the result is
			// resolved with the URL(URL, String) rules.
			if ( !serverRootURLStr.endsWith("/") )
			{
				command = "/" + command;
			}
			sb.append("FC=");
			sb.append("distributionLogger");
			sb.append("&PCIP=");
			sb.append(URLEncoder.encode(pcIPStr));
			sb.append("&HostName=");
			sb.append(URLEncoder.encode(pcHostNameStr));
			sb.append("&DrvName=");
			sb.append(URLEncoder.encode(driverName));
			sb.append("&DrvVer=");
			sb.append(URLEncoder.encode(diskRevision));
			sb.append("&Os=");
			sb.append(URLEncoder.encode(osName));
			sb.append("&OsArch=");
			sb.append(URLEncoder.encode(osArch));
			sb.append("&OsLanguage=");
			sb.append(URLEncoder.encode(osLanguage));
			sb.append("&ModelName=");
			sb.append(URLEncoder.encode(modelName));
			sb.append("&Port=");
			sb.append(URLEncoder.encode(portName));
			sb.append('&');
			// The trailing '&' follows the query layout of the other requests.
			HTTPRequester.postData(new URL(serverRootURL, command ), sb.toString() );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server how this device's driver is installed for the OS; returns the raw reply, or
	 * null when the request fails.
	 */
	protected String getInstallMethod(String groupID, String deviceID, String osName, String osArch, String osLanguage)
	{
		String installMethodStr = null;
		String serverRootURLStr = serverRootURL.toString();
		String fcCommandString = null;
		if ( serverRootURLStr.endsWith("/") )
			fcCommandString = "cgi-bin/emdms.exe?FC=getInstallMethod";
		else
			fcCommandString = "/cgi-bin/emdms.exe?FC=getInstallMethod";
		StringBuffer fcCommand = new StringBuffer(fcCommandString);
		fcCommand.append("&GID=");
		fcCommand.append(URLEncoder.encode(groupID));
		fcCommand.append("&DID=");
		fcCommand.append(URLEncoder.encode(deviceID));
		fcCommand.append("&Os=");
		fcCommand.append(URLEncoder.encode(osName));
		fcCommand.append("&OsArch=");
		fcCommand.append(URLEncoder.encode(osArch));
		fcCommand.append("&OsLanguage=");
		fcCommand.append(URLEncoder.encode(osLanguage));
		fcCommand.append('&');
		try 
		{
			installMethodStr = HTTPRequester.getDataA(new URL(serverRootURL, new String( fcCommand )));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return installMethodStr;
	}

	/**
	 * Same query shape as getInstallMethod; the reply is the setup program's path inside the
	 * extracted archive, or null on failure.
	 */
	protected String getDriverSetupPath(String groupID, String deviceID, String osName, String osArch, String osLanguage)
	{
		String driverSetupPathStr = null;
		String serverRootURLStr = serverRootURL.toString();
		String fcCommandString = null;
		if ( serverRootURLStr.endsWith("/") )
			fcCommandString = "cgi-bin/emdms.exe?FC=getDriverSetupPath";
		else
			fcCommandString = "/cgi-bin/emdms.exe?FC=getDriverSetupPath";
		StringBuffer fcCommand = new StringBuffer(fcCommandString);
		fcCommand.append("&GID=");
		fcCommand.append(URLEncoder.encode(groupID));
		fcCommand.append("&DID=");
		fcCommand.append(URLEncoder.encode(deviceID));
		fcCommand.append("&Os=");
		fcCommand.append(URLEncoder.encode(osName));
		fcCommand.append("&OsArch=");
		fcCommand.append(URLEncoder.encode(osArch));
		fcCommand.append("&OsLanguage=");
		fcCommand.append(URLEncoder.encode(osLanguage));
		fcCommand.append('&');
		try 
		{
			driverSetupPathStr = HTTPRequester.getDataA(new URL(serverRootURL, new String( fcCommand )));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return driverSetupPathStr;
	}

	/**
	 * Asks the server for the manufacturer of the model, used to match the driver name; null when
	 * the request fails.
	 */
	protected String getDeviceManufacturerName(String modelName)
	{
		String deviceManufacturerNameStr = null;
		String serverRootURLStr = serverRootURL.toString();
		String fcCommandString = null;
		if ( serverRootURLStr.endsWith("/") )
			fcCommandString = "cgi-bin/emdms.exe?FC=getDeviceManufacturerName";
		else
			fcCommandString = "/cgi-bin/emdms.exe?FC=getDeviceManufacturerName";
		StringBuffer fcCommand = new StringBuffer(fcCommandString);
		fcCommand.append("&ModelName=");
		fcCommand.append(URLEncoder.encode(modelName));
		fcCommand.append('&');
		try 
		{
			deviceManufacturerNameStr = HTTPRequester.getDataA(new URL(serverRootURL, new String( fcCommand )));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return deviceManufacturerNameStr;
	}

	/**
	 * Reads the success text from the LPR installer's own bundle for the user's language; a
	 * missing bundle or key throws MissingResourceException to the caller.
	 */
	protected String getDP2InstallEndString()
	{
		String dp2InstallEndString = null;
		Locale SystemLocale = new Locale(System.getProperty("user.language"),"");
		ResourceBundle rb = ResourceBundle.getBundle("com.epson.webmanager.win32.DirectPrintInstallerResources",SystemLocale);
		dp2InstallEndString = rb.getString("exitSuccessString");
		return dp2InstallEndString;
	}

	/**
	 * Same lookup as getDP2InstallEndString, for the generic failure text.
	 */
	protected String getDP2InstallFailString()
	{
		String dp2InstallFailString = null;
		Locale SystemLocale = new Locale(System.getProperty("user.language"),"");
		ResourceBundle rb = ResourceBundle.getBundle("com.epson.webmanager.win32.DirectPrintInstallerResources",SystemLocale);
		dp2InstallFailString = rb.getString("exitOtherErrorString");
		return dp2InstallFailString;
	}

	/**
	 * Gives the factory the relative getDirectPrint2Path query, not a full URL, to resolve against
	 * serverRootURL; returns null when creation throws.
	 */
	protected LPRInstaller createLPRInstaller(String osName, String osArch , String osLanguage)
	{
		LPRInstaller lprInstaller = null;
		String serverRootURLStr = serverRootURL.toString();
		String fcCommandString = null;
		if ( serverRootURLStr.endsWith("/") )
			fcCommandString = "cgi-bin/emdms.exe?FC=getDirectPrint2Path";
		else
			fcCommandString = "/cgi-bin/emdms.exe?FC=getDirectPrint2Path";
		StringBuffer fcCommand = new StringBuffer(fcCommandString);
		fcCommand.append("&Os=");
		fcCommand.append(URLEncoder.encode(osName));
		fcCommand.append("&OsArch=");
		fcCommand.append(URLEncoder.encode(osArch));
		fcCommand.append("&OsLanguage=");
		fcCommand.append(URLEncoder.encode(osLanguage));
		fcCommand.append('&');
		try 
		{
			lprInstaller = LPRInstallerFactory.createLPRInstaller(serverRootURL,resourceBundle,new String( fcCommand ),osLanguage);
		} 
		catch (Exception e) 
		{
			System.err.println("Error occurred while creating LPR Installer\n");
			e.printStackTrace();
		}
		return lprInstaller;
	}

	/**
	 * Only sends the getDriverOnServer query; exceptions go to the caller.
	 */
	private String getDriverOnServer() throws MalformedURLException,IOException 
	{
		String formattedPathStr = null;
		String serverRootURLStr = serverRootURL.toString();
		String fcCommandString = null;
		if ( serverRootURLStr.endsWith("/") )
			fcCommandString = "cgi-bin/emdms.exe?FC=getDriverOnServer&";
		else
			fcCommandString = "/cgi-bin/emdms.exe?FC=getDriverOnServer&";

		formattedPathStr = HTTPRequester.getDataA(new URL(serverRootURL, fcCommandString));
		return formattedPathStr;
	}

	/**
	 * Unlike the other query helpers, it lets MalformedURLException and IOException reach run,
	 * which turns them into messages.
	 */
	protected String getDriverPathOnServer(String groupID, String osName, String osArch , String osLanguage, String deviceID)
	throws MalformedURLException,IOException 
	{
		String formattedPathStr = null;
		String serverRootURLStr = serverRootURL.toString();
		String fcCommandString = null;
		if ( serverRootURLStr.endsWith("/") )
			fcCommandString = "cgi-bin/emdms.exe?FC=getDriverPath";
		else
			fcCommandString = "/cgi-bin/emdms.exe?FC=getDriverPath";
		StringBuffer fcCommand = new StringBuffer(fcCommandString);
		fcCommand.append("&GID=");
		fcCommand.append(URLEncoder.encode(groupID));
		fcCommand.append("&DID=");
		fcCommand.append(URLEncoder.encode(deviceID));
		fcCommand.append("&Os=");
		fcCommand.append(URLEncoder.encode(osName));
		fcCommand.append("&OsArch=");
		fcCommand.append(URLEncoder.encode(osArch));
		fcCommand.append("&OsLanguage=");
		fcCommand.append(URLEncoder.encode(osLanguage));
		fcCommand.append('&');
		formattedPathStr = HTTPRequester.getDataA(new URL(serverRootURL, new String( fcCommand ) ) );
		return formattedPathStr;
	}

	/**
	 * Fallback when the OS-language driver has no archive. For an English user language it returns
	 * null without querying. Otherwise it re-asks for the OS language and offers that driver;
	 * failing that it asks for language "E" and offers the English driver. It returns the raw
	 * reply, or null when nothing is found or the user says No.
	 */
	protected String askQuestionToInstallEnglishDriverOnServer(String groupID, String osName, String osArch , String osLanguage, String deviceID,String modelName)
		throws MalformedURLException,IOException 
	{
		String formattedPathStr = null;
		String userLanguage = System.getProperty("user.language");
		if ( !(userLanguage.equalsIgnoreCase("en")) )
		{
				String serverRootURLStr = serverRootURL.toString();
				String fcCommandString = null;
				if ( serverRootURLStr.endsWith("/") )
					fcCommandString = "cgi-bin/emdms.exe?FC=getDriverPath";
				else
					fcCommandString = "/cgi-bin/emdms.exe?FC=getDriverPath";
				StringBuffer fcCommand = new StringBuffer(fcCommandString);
				fcCommand.append("&GID=");
				fcCommand.append(URLEncoder.encode(groupID));
				fcCommand.append("&DID=");
				fcCommand.append(URLEncoder.encode(deviceID));
				fcCommand.append("&Os=");
				fcCommand.append(URLEncoder.encode(osName));
				fcCommand.append("&OsArch=");
				fcCommand.append(URLEncoder.encode(osArch));
				fcCommand.append("&OsLanguage=");
				fcCommand.append(URLEncoder.encode(osLanguage));
				fcCommand.append('&');
				formattedPathStr = HTTPRequester.getDataA(new URL(serverRootURL, new String( fcCommand ) ) );
				// "&&" is the reply with an empty revision and an empty archive path, treated like
				// no driver.
				if ( ( formattedPathStr != null ) && !formattedPathStr.equals("") && !formattedPathStr.equals("&&") )
				{
					// getUserLanguage yields null for languages outside its list, and StringBuffer
					// then appends the text "null".
					String uLang = getUserLanguage(userLanguage);
					StringBuffer localStringBufferDisk = new StringBuffer("Do you want to download ");
					localStringBufferDisk.append(uLang);
					localStringBufferDisk.append(" Language Driver?");
					String strCaption = StringFormat.replaceToken(localStringBufferDisk.toString(), new String [] {modelName} );
					if ( !showQuestionDialog(strCaption)) {
						formattedPathStr = null;
					}
				} else {

					String serverRootURLStr_En = serverRootURL.toString();
					String fcCommandString_En = null;
					if ( serverRootURLStr_En.endsWith("/") )
						fcCommandString_En = "cgi-bin/emdms.exe?FC=getDriverPath";
					else
						fcCommandString_En = "/cgi-bin/emdms.exe?FC=getDriverPath";
					StringBuffer fcCommand_En = new StringBuffer(fcCommandString_En);
					fcCommand_En.append("&GID=");
					fcCommand_En.append(URLEncoder.encode(groupID));
					fcCommand_En.append("&DID=");
					fcCommand_En.append(URLEncoder.encode(deviceID));
					fcCommand_En.append("&Os=");
					fcCommand_En.append(URLEncoder.encode(osName));
					fcCommand_En.append("&OsArch=");
					fcCommand_En.append(URLEncoder.encode(osArch));
					fcCommand_En.append("&OsLanguage=");
					// The English variant is requested with the fixed code "E" instead of the OS
					// language code.
					fcCommand_En.append("E");
					fcCommand_En.append('&');
					formattedPathStr = HTTPRequester.getDataA(new URL(serverRootURL, new String( fcCommand_En ) ) );
					if ( ( formattedPathStr != null ) && !formattedPathStr.equals("") && !formattedPathStr.equals("&&") )
					{
						String strCaption_En = StringFormat.replaceToken(resourceBundle.getString("downloadEnglishDriverQuestionString"), new String [] {modelName} );
						
						if ( !showQuestionDialog(strCaption_En))
						{
							formattedPathStr = null;
						}
						else
						{
							// Changing the field makes later server queries in run use the English
							// driver's install method and setup path.
							this.osLanguage = "E";
						}
					} 
					else
					{
						formattedPathStr = null;
					}
				}
		} 
		return formattedPathStr;
	}

	/**
	 * Downloads and runs the LPR component installer. It returns the installer's error text, or
	 * null when the installer reports no error or when anything throws; lastErrorNumber is set
	 * whenever the installer finishes, and dp2InstallException marks the thrown case.
	 */
	String installLPR(String osName, String osArch, String osLanguage, String ip, int LError) {
		String strErrorMessage = null;
		LPRInstaller lprInstaller = createLPRInstaller(osName, osArch, osLanguage);
		try 
		{
			new String(lprInstaller.downLoadLPR());
			lprInstaller.installLPR();
			// The exit code is stored even on success, because a restart-needed code is checked by
			// run only in the error branch.
			if ( lprInstaller.didErrorOccurr() ) 
			{
				lastErrorNumber = (int)lprInstaller.getLastError();
				strErrorMessage = lprInstaller.getSystemDefinedErrorString(lastErrorNumber);
			}
			else
			{
				lastErrorNumber = (int)lprInstaller.getLastError();
			}
		} 
		catch (Exception e1) 
		{
			// A null installer from createLPRInstaller also ends here, since calling it throws
			// NullPointerException.
			hideStatusDialog();
			dp2InstallException = true;
			showMassage(e1.toString());
		} 
		return strErrorMessage;
	}

	/**
	 * Saves the archive in the user's temp folder and returns its local path. It returns null for
	 * a null path or a reported size of zero or less, and throws when free disk space is not
	 * larger than the size.
	 */
	protected String downloadArchiveToTempFolder(String archivePathToDownload) throws IOException, MalformedURLException 
	{
		if ( archivePathToDownload == null )
		{
			return null;
		}
		String pathToSave = new String(archivePathToDownload);
		String serverRootURLStr = serverRootURL.toString();
		// With a root ending in '/', the path gets a leading slash and so resolves from the host
		// root under URL(URL, String) rules.
		if ( serverRootURLStr.endsWith("/") )
			archivePathToDownload = new StringBuffer("/").append(archivePathToDownload).toString();
		String downLoadURL = archivePathToDownload;
		URL archivePathURL = new URL(serverRootURL, downLoadURL ); 
		// The size check comes before any file is created, so a missing archive leaves nothing
		// behind.
		long fileSize = HTTPRequester.getDownloadSize(archivePathURL);
		if ( fileSize <= 0 )
		{
			return null;
		}
		else 
		{
			UserInfoRetriever retriever = new UserInfoRetriever();
			long availableDiskSpace = retriever.getAvailableDiskSpace();
			// Free space must exceed the size: a 1000-byte archive with exactly 1000 bytes free
			// still throws.
			if ( availableDiskSpace <= fileSize ) 
			{
				throw new RuntimeException(new StringBuffer("Insufficient Disk Space. ")
						.append("Minimum ").append(fileSize).append(" bytes required to perform this operation.")
						.toString());				
			}
			String tempDirPath = retriever.getTempFolderPath();
			String strFullURL = new StringBuffer()
			.append(serverRootURL.toString()).append(pathToSave).toString();
			// The local file name is the text after the last '/', for example "drivers/x.exe"
			// saves as x.exe in the temp folder.
			String fileName = strFullURL.substring(strFullURL.lastIndexOf("/") + 1);
			File outputFile = new File(tempDirPath, fileName);
			String tempDirPath2 = outputFile.getParent();
			if ( tempDirPath2 != null ) 
			{
				File subDir = new File(tempDirPath2);
				if ( !subDir.exists() ) 
				{
					// The temp folder may have been deleted by deleteTemporaryFolder, so it is
					// recreated before writing.
					subDir.mkdirs();
				}
			}
			URLConnection urlConnection = archivePathURL.openConnection();
			// Caching is off so a stale copy of the archive is never returned.
			urlConnection.setUseCaches(false);
			InputStream inputStream = urlConnection.getInputStream();		
			OutputStream outputStream = null;
			try
			{
				outputStream = new FileOutputStream(outputFile);
				// Copies in 16 KB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[0x4000];
				int bytesRead = 0; 
				while ( ( bytesRead = inputStream.read(buffer) ) != -1 ) 
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.flush();
			}
			finally
			{
				// Both streams close even when the copy throws, so the archive file is not left
				// open.
				inputStream.close();
				if ( outputStream != null )
					outputStream.close();
			}
			return outputFile.getPath();
		}
	}

	/**
	 * Shows an error dialog with a help link whose page is the parent applet's
	 * MoreDetailsURLString parameter plus "_", the user language and ".html", for example
	 * "help/err" in Japanese gives "help/err_ja.html", resolved against serverRootURL. Any
	 * exception, including one from building the URL, is only printed and no dialog appears.
	 */
	protected void showMoreDetailsDialog(String msg)
	{
		bDialogShown = true;
		Frame frame = Utility.getParentFrame(this);
		try
		{
			if ( parentApplet == null ) 
			{
				parentApplet = Utility.getParentApplet(this);
			}
			String localHtmlURLStr = null;
			try
			{
				// A missing parameter makes new StringBuffer(null) throw; the inner catch prints
				// it and the page URL stays null.
				String dirname = parentApplet.getParameter("MoreDetailsURLString");
				StringBuffer sb = new StringBuffer(dirname);
				String localization = System.getProperty("user.language");
				sb.append("_");
				sb.append(localization);
				sb.append(".html");
				localHtmlURLStr = new String(sb);
			}
			catch (Exception e )
			{
				StringBuffer localStringBuffer = new StringBuffer("ShowMore DetailsDialog ");
				localStringBuffer.append(e);
				System.out.println(new String(localStringBuffer));
			}
			// Resolved against the server root, so the parameter is a path on the management
			// server.
			URL moreDetailsURL = new URL(serverRootURL, localHtmlURLStr);
			new MoreDetailsErrorDialog(serverRootURL, frame, "EpsonNet WebManager Error",msg,
									  parentApplet.getAppletContext(),
									  moreDetailsURL.toString(),"tellMeAboutIt",resourceBundle).show();
		}
		catch (Exception e )
		{
			System.out.println(e.toString());
			Class c = e.getClass();
			System.out.println(c.getName());
		}
		bDialogShown = false;
	}

	/**
	 * Same as showMoreDetailsDialog but uses the MoreDetailsURLString_No2 parameter; run calls it
	 * for the CREATEPROCESS_ERROR installer result.
	 */
	protected void showMoreDetailsDialog2(String msg)
	{
		bDialogShown = true;
		Frame frame = Utility.getParentFrame(this);
		try
		{
			if ( parentApplet == null ) 
			{
				parentApplet = Utility.getParentApplet(this);
			}
			String localHtmlURLStr = null;
			try
			{
				String dirname = parentApplet.getParameter("MoreDetailsURLString_No2");
				StringBuffer sb = new StringBuffer(dirname);
				String localization = System.getProperty("user.language");
				sb.append("_");
				sb.append(localization);
				sb.append(".html");
				localHtmlURLStr = new String(sb);
			}
			catch (Exception e )
			{
				StringBuffer localStringBuffer = new StringBuffer("ShowMore DetailsDialog ");
				localStringBuffer.append(e);
				System.out.println(new String(localStringBuffer));
			}
			URL moreDetailsURL = new URL(serverRootURL, localHtmlURLStr);
			new MoreDetailsErrorDialog(serverRootURL, frame, "EpsonNet WebManager Error",msg,
									  parentApplet.getAppletContext(),
									  moreDetailsURL.toString(),"tellMeAboutIt",resourceBundle).show();
		}
		catch (Exception e )
		{
			System.out.println(e.toString());
			Class c = e.getClass();
			System.out.println(c.getName());
		}
		bDialogShown = false;
	}

/**
 * Shows an error-type dialog titled for errors; bDialogShown is true while show() runs.
 */
protected void showErrorDialog(String msg)
{
	bDialogShown = true;
	Frame frame = Utility.getParentFrame(this);
	new ErrorDialog(serverRootURL, frame, "EpsonNet WebManager Error",msg,resourceBundle,ErrorDialog.ERROR_TYPE).show();
	bDialogShown = false;
}

/**
 * Shows a notice-type dialog; run uses it for the reboot message after the LPR component install.
 */
protected void showRebootInfoDialog(String msg)
{
	bDialogShown = true;
	Frame frame = Utility.getParentFrame(this);
	new ErrorDialog(serverRootURL, frame, "EpsonNet WebManager",msg,resourceBundle,ErrorDialog.NOTICE_TYPE).show();
	bDialogShown = false;
}



/**
 * The status dialog is shown from its own thread so the caller keeps running; hideStatusDialog
 * disposes it later.
 */
protected void showStatusDialog(String msg)
{
	bDialogShown = true;
	Frame frame = Utility.getParentFrame(this);
	statusDialog = new StatusDialog(serverRootURL, frame, "EpsonNet WebManager",msg);
	// StatusDialogThread only calls show(), so a blocking show does not stall the install.
	StatusDialogThread statusDialogThread = new StatusDialogThread(this, statusDialog);
	statusDialogThread.start();
}

/**
 * Safe to call repeatedly or before any status dialog exists; it disposes the last dialog
 * showStatusDialog created.
 */
protected void hideStatusDialog()
{
	if ( statusDialog != null )
		statusDialog.dispose();
	bDialogShown = false;
}

/**
 * Returns yesButtonPressed read after show() returns, so the answer reflects the closed dialog.
 */
protected boolean showQuestionDialog(String strMessage) {
	Frame frame = Utility.getParentFrame(this);
	QuestionDialog dialog = new QuestionDialog(serverRootURL, frame, "EpsonNet WebManager",strMessage,resourceBundle);
	dialog.show();
	return dialog.yesButtonPressed();
}

/**
 * Same pattern as showQuestionDialog, with OK and Cancel buttons; true means OK.
 */
protected boolean showOKCancelDialog(String strMessage)
{
	Frame frame = Utility.getParentFrame(this);
	OkCancelDialog dialog = new OkCancelDialog(serverRootURL, frame, "EpsonNet WebManager",strMessage,resourceBundle);
	dialog.show();
	return dialog.yesButtonPressed();
}

/**
 * Thread that only shows the status dialog, keeping the dialog's show off the installing thread.
 */
static class StatusDialogThread extends Thread
{
	private PrinterDriverDistribute owner;
	StatusDialog statusDialog;

	public StatusDialogThread(PrinterDriverDistribute engine, StatusDialog cd)
	{
		owner = engine;
		statusDialog = cd;
	}

	public void run()
	{
		statusDialog.show();
	}
}

/**
 * Counts entries in dirPath that look like folders; dirPath must end with a separator because each
 * name is appended directly. Under Netscape the built path always ends with the separator, so
 * every entry counts. An exception returns the count so far.
 */
protected int getSubDirectoryCount(String dirPath)
{
	int subDirCount = 0;
	try {
		String sep = System.getProperty("file.separator");
		File directory = null;
		File myDirectory = new File(dirPath);
		String fileList[] = myDirectory.list();
		if ( fileList != null ) 
		{
			for ( int i = 0; i < fileList.length; i++) 
			{
				String fileNamePath = null;
				// Each path is the folder, the entry name and a trailing separator, for example
				// "C:\Temp\" plus "abc" gives "C:\Temp\abc\".
				StringBuffer sb = new StringBuffer(dirPath);
				sb.append(fileList[i]).append(sep);
				directory = new File( sb.toString() );
				if ( !Utility.isNetscape() )
				{
					if ( directory.isDirectory() )
					{
						subDirCount++;
					}
				}
				else 
				{
					fileNamePath = sb.toString();
					if ( fileNamePath.endsWith(sep) )
					{
						subDirCount++;
					}
				}
			}
		}
	}
	catch ( Exception e )
	{
	}
	return subDirCount;
}

/**
 * Deletes the whole temp folder only with five or more entries and both confirmations; the &&
 * order means no dialog appears below the threshold, and the second question is asked only after a
 * Yes.
 */
protected void deleteTemporaryFolder() 
{
	com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
	String tempFolderPath = utility.getTempFolderPathEx();
	if ( getSubDirectoryCount(tempFolderPath) >= MAX_SUBDIRECTORIES_ALLOWED
		&& showQuestionDialog(resourceBundle.getString("askPermissionToDeleteTempFolderString"))
		&& showOKCancelDialog(resourceBundle.getString("makeSureNosetupProgramsRuningString")) )
	{
		String fileName = tempFolderPath;
		DirectoryDeleter.deleteDirectory(fileName);
	}
}

/**
 * Maps eight two-letter language codes, ignoring case, to English language names for the download
 * question; any other code gives null.
 */
protected String getUserLanguage(String lang)
{
	String languageName = null;
	if (lang.equalsIgnoreCase("en"))
	{
 		languageName = "English";
	}else if (lang.equalsIgnoreCase("ja"))
	{
		languageName = "Japanese";
	}else if (lang.equalsIgnoreCase("fr"))
	{
		languageName = "French";
	}else if (lang.equalsIgnoreCase("it"))
	{
		languageName = "Italian";
	}
	else if (lang.equalsIgnoreCase("de"))
	{
		languageName = "German";
	}
	else if (lang.equalsIgnoreCase("es"))
	{
		languageName = "Spanish";
	}
	else if (lang.equalsIgnoreCase("pt"))
	{
		languageName = "Portuguese";
	}
	else if (lang.equalsIgnoreCase("nl"))
	{
		languageName = "Dutch";
	}
	return languageName;
}

/**
 * True when an installed printer driver's name equals the given name, ignoring case; null
 * enumeration means false.
 */
protected boolean isDriverInstalledOnClientPC(String driverNameToInstall) 
{
	com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
	Enumeration driverEnumeration = utility.enumeratePrinterDrivers();
	if ( driverEnumeration != null ) 
	{
		while ( driverEnumeration.hasMoreElements() ) 
		{
			DriverInfo2 driverInfo2 = (DriverInfo2)driverEnumeration.nextElement();
			String pName = driverInfo2.pName;
			if ( driverNameToInstall.equalsIgnoreCase(pName) )
			{
				return true;
			}
		}
	}
	return false;
}

/**
 * Returns the disk revision of the first stored record whose model matches, ignoring case, or
 * null; a null result makes canInstallPrinter refuse and ask for manual uninstall.
 */
protected String getDiskRevisionFromStore(String modelName) {
	com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
	Enumeration storeEnumeration = utility.enumerateDiskRevisionInfo();
	if ( storeEnumeration != null )
	{
		while ( storeEnumeration.hasMoreElements() )
		{
			DriverStoreInfo1 driverStoreInfo1 = (DriverStoreInfo1)storeEnumeration.nextElement();
			if ( modelName.equalsIgnoreCase(driverStoreInfo1.modelName) )
			{
				return driverStoreInfo1.diskRevision;
			}
		}
	}
	return null;
}

/**
 * True when a stored record for the model names a revision file that appears, with exact case, in
 * the driver's dependent-file list; this ties the stored revision to the files really installed.
 */
protected boolean areStoreAndDependentFileListSynchronized(String modelName, String driverName)
{
	com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
	Enumeration storeEnumeration = utility.enumerateDiskRevisionInfo();
	if ( storeEnumeration != null ) 
	{
		while ( storeEnumeration.hasMoreElements() )
		{
			DriverStoreInfo1 driverStoreInfo1 = (DriverStoreInfo1)storeEnumeration.nextElement();
			if ( modelName.equalsIgnoreCase(driverStoreInfo1.modelName) )
			{
				String diskRevisionFileName = driverStoreInfo1.diskRevisionFileName;
				String strings[] = utility.getDependentFilesList(driverName);
				if ( strings != null )
				{
					int i = 0;
					while ( i < strings.length)
					{
						if ( strings[i].equals(diskRevisionFileName) )
						{
							return true;
						}
						i++;
					}
				}
			}
		}
	}
	return false;
}

/**
 * Gets the newly added printer name by comparing the printerEnum passed
 * Assumption is that there is only one new printer added
*/

protected String getNewlyAddedPrinterName(Enumeration oldEnum, Enumeration newEnum) {
	// Old printer names go into a table so each new name is checked in constant time; both
	// enumerations are consumed, and null is returned when no new name appears.
	Hashtable oldTable = new Hashtable();
	while ( oldEnum.hasMoreElements() ) 
	{
		PrinterInfo2 info = (PrinterInfo2)oldEnum.nextElement();
		oldTable.put(info.PrinterName, info);
	}
	String newPrinter = null;
	while ( newEnum.hasMoreElements() )
	{
		PrinterInfo2 info = (PrinterInfo2)newEnum.nextElement();
		if ( ! oldTable.containsKey(info.PrinterName) )
		{
			newPrinter = new String(info.PrinterName);
			break;
		}
	}
	return newPrinter;
}

/**
 * True when every character is a digit; an empty string also returns true.
 */
public boolean isDigit(String checkStr)
{
	int clen = checkStr.length();
	for ( int i = 0; i < clen ; i++ ) {
		if ( !Character.isDigit(checkStr.charAt(i)) )
			return false;
	}
	return true;
}

/**
 * Splits one version token into its leading digits and the rest, for example "12b" into 12 and
 * "b", storing them in the server or client fields chosen by type. A token without leading digits,
 * like "b", stores only the tail and keeps the previous number. A long digit run throws
 * NumberFormatException to the caller.
 */
public void divideAlnum(String alnumStr, int type )
{
	int clen = alnumStr.length();
	int digitPlace = clen;
	for ( int i = 0; i < clen ; i++ ) {
		if ( !Character.isDigit(alnumStr.charAt(i)) ) {
			digitPlace = i;
			break;
		}
	}
	if ( type == DRIVER_SERVER_VERSION )
	{
		String numbersverStr = alnumStr.substring(0,digitPlace);
		serverAlphabetVersion = alnumStr.substring(digitPlace);
		if ( numbersverStr.length() == 0 ) {
			return ;
		}
		serverDigitVersion = Integer.parseInt(numbersverStr);
	}
	else if ( type == DRIVER_CLIENT_VERSION ) { //client
		String numbersverStr = alnumStr.substring(0,digitPlace);
		clientAlphabetVersion = alnumStr.substring(digitPlace);
		if ( numbersverStr.length() == 0 ) {
			return ;
		}
		clientDigitVersion = Integer.parseInt(numbersverStr);
	}
}

/**
 * Compares dotted revisions token by token and returns -1, 0 or 1 for server below, equal to or
 * above client. For example "1.10" against "1.9" gives 1, "2.1a" against "2.1b" gives -1 by the
 * tails, and "1.2" against "1.2.1" gives -1 because equal prefixes fall back to token count. An
 * exception is printed and the result computed so far is returned.
 */
public int compareDiskRevision(String version_server, String version_client)
{
	StringTokenizer str_server = new StringTokenizer(version_server,".");
	StringTokenizer str_client = new StringTokenizer(version_client,".");
	int serverTokenCount = 0;
	int clientTokenCount = 0;
	int minToken = 0;
	int result = 0;
	boolean checkAlnum = false;
	String tmpServerToken, tmpClientToken;
	try {
		serverTokenCount = str_server.countTokens();
		clientTokenCount = str_client.countTokens();
		if ( serverTokenCount == clientTokenCount ) {
			minToken = serverTokenCount;
		}
		else {
			minToken = (serverTokenCount < clientTokenCount )?serverTokenCount:clientTokenCount;
		}
		for ( int i = 0; i < minToken ; i++ ) {
			checkAlnum = false;
			tmpServerToken = str_server.nextToken();
			tmpClientToken = str_client.nextToken();
			// All-digit tokens compare as numbers; any other token is split by divideAlnum and
			// compared by number, then by the tail with String.compareTo.
			if ( !isDigit(tmpServerToken) || !isDigit(tmpClientToken) ) {
				checkAlnum = true;
			}
			if ( !checkAlnum ) {
				serverDigitVersion = Integer.parseInt(tmpServerToken);
				clientDigitVersion = Integer.parseInt(tmpClientToken);
				if ( serverDigitVersion != clientDigitVersion ) {
					result = (serverDigitVersion < clientDigitVersion )?-1:1;
					break;
				}
				else {
					result = 0;
				}
			}
			else {
				divideAlnum(tmpServerToken,DRIVER_SERVER_VERSION);
				divideAlnum(tmpClientToken,DRIVER_CLIENT_VERSION);
				if ( serverDigitVersion != clientDigitVersion ) {
					result = (serverDigitVersion < clientDigitVersion )?-1:1;
					break;
				} else {
					int alphabetOrder = serverAlphabetVersion.compareTo(clientAlphabetVersion);
					if ( alphabetOrder != 0 ) {
						result = ( alphabetOrder < 0)?-1:1;
						break;
					}
					else {
						result = 0;
					}
				}
			}
		}
		// Only when every shared token is equal does the longer revision count as newer.
		if ( result == 0 ) {
			if ( serverTokenCount != clientTokenCount ) {
				result = (serverTokenCount < clientTokenCount )?-1:1;
			}
		}
	}
	catch ( Exception e ) {
		e.printStackTrace();
	}
	return result;
}

/**
 * Decides whether run may continue and whether it reuses the installed driver. It returns true
 * when no driver for the model is installed, or when the server revision is newer, which means a
 * full install. It also returns true when the revision is equal and no printer uses that driver
 * for this IP, setting bNotInstalledSameDriver. It returns false, after showing a message, for an
 * unknown or unsynchronized store, an older server revision, or an existing printer.
 */
protected boolean canInstallPrinter(String modelName, String diskRevision, String ipAddress) {
	boolean bRet = true;
	bNotInstalledSameDriver = false;
	String driverName = getDriverNameForModelFromInstalledDrivers(modelName);
	strDriverName = driverName;
	// strDriverName is set even when null, so a previous run's value never leaks into the reuse
	// branch.
	if ( driverName != null ) {
		boolean installedOnThisPc = isDriverInstalledOnClientPC(driverName);
		if ( installedOnThisPc ) {
			String oldDiskRevision = getDiskRevisionFromStore(modelName);
			boolean areInSync = areStoreAndDependentFileListSynchronized(modelName,driverName);
			String msgDowngradeError = resourceBundle.getString("driverDowngradeErrorString");
			String msgManuallyUninstallDriverError = resourceBundle.getString("manuallyUninstallDriverErrorString");
			String strErrDrvAlreadyInstalled = resourceBundle.getString("driverAlreadyInstalledErrorString");

			// Without a stored revision, versions cannot be compared, so the user is sent to
			// uninstall manually.
			if ( oldDiskRevision == null ) 
			{
				bRet = false;
				hideStatusDialog();
				showMoreDetailsDialog(msgManuallyUninstallDriverError);
			} 
			else 
			{
				if ( areInSync )
				{
					// Server revision first: a negative result means the server copy is older than
					// the installed one.
					int compareRet = compareDiskRevision(diskRevision,oldDiskRevision);
					if( compareRet < 0 )
					{
						bRet = false;
						hideStatusDialog();
						showMoreDetailsDialog(msgDowngradeError);
					} 
					else 
					{
						if ( compareRet == 0 )
						{
							com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
							// samePrinterDriverCheck returning null means no printer uses this
							// driver for the IP, so a printer can be added with the existing
							// driver.
							if ( ( utility.samePrinterDriverCheck(strDriverName,ipAddress) == null ) )
							{
								bNotInstalledSameDriver = true;
							} else {
								bRet = false;
								bNotInstalledSameDriver = false;
								hideStatusDialog();
								showMassage(strErrDrvAlreadyInstalled);
							}
						}
					}
				} 
				else 
				{
					bRet = false;
					hideStatusDialog();
					showMoreDetailsDialog(msgManuallyUninstallDriverError);
				}
			}
		}
	}
	return bRet;
}


/**
 * Finds the installed driver for a model: first the stored record's driver name; otherwise a
 * driver whose name equals the model or starts with it followed by a space. For example model "ABC
 * 100" matches driver "ABC 100 Series" but not "ABC 1000". The store is searched only up to the
 * first matching record; the driver scan reads the modelName field, which run passes here as the
 * argument.
 */
protected String getDriverNameForModelFromInstalledDrivers(String modelName) {
	com.epson.webmanager.win32.Utility utility = com.epson.webmanager.win32.Utility.createUtilityInstance();
	Enumeration storeEnumeration = utility.enumerateDiskRevisionInfo();
	if ( storeEnumeration != null )
	{
		while ( storeEnumeration.hasMoreElements() ) 
		{
			DriverStoreInfo1 driver = (DriverStoreInfo1)storeEnumeration.nextElement();
			if ( modelName.equalsIgnoreCase(driver.modelName) )
			{
				// A matching record without a driver name stops the store search and falls through
				// to the driver scan.
				if ( driver.driverName != null )
				{
					return driver.driverName;
				}
				break;
			}
		}
	}
	Enumeration enumeration = utility.enumeratePrinterDrivers();
	if ( enumeration != null )
	{
		while (enumeration.hasMoreElements())
		{
			DriverInfo2 tempDrvInfo = (DriverInfo2)enumeration.nextElement();
			String pNameStr = tempDrvInfo.pName;
			if( this.modelName.equalsIgnoreCase(pNameStr) ) 
			{
				return pNameStr;
			}
			
			else 
			{
				// The prefix test needs the driver name to be longer so charAt(modelLen) exists.
				int modelLen = this.modelName.length();
				int psNameLen = pNameStr.length();
				if( modelLen < psNameLen ) 
				{
					String cutName = pNameStr.substring(0, modelLen);
					if ( this.modelName.equalsIgnoreCase(cutName) 
						&& ( pNameStr.charAt(modelLen) == ' ') ) 
					{
						return pNameStr;
					}
				}
			}
		}
	}
	return null;
}

/**
 * Looks for epsetup.eif in the setup program's folder, else points to epsetup.inf there; the .inf
 * path is returned whether or not it exists.
 */
protected String getEIFFilePath(String setupPath)
{
	String eifPathStr = new String(
						setupPath.substring(0, setupPath.lastIndexOf(File.separatorChar) ));
	File eifFile = new File(eifPathStr, "epsetup.eif");
	if ( !eifFile.exists() )
	{
		// A setupPath without a separator makes lastIndexOf return -1 and substring throw.
		eifFile = new File(eifPathStr, "epsetup.inf");
	}
	return eifFile.getPath();
}

/**
 * Under Netscape the native library jniprins is loaded here, before UserInfoRetriever, so its
 * native methods can bind.
 */
protected UserInfoRetriever createUserInfoRetriever() 
{
	if ( Utility.isNetscape() ) 
	{
		PrivilegeManager.enablePrivilege("UniversalLinkAccess");
		PrivilegeManager.enablePrivilege("30Capabilities");
		System.loadLibrary("jniprins");
	}
	return new UserInfoRetriever();
}

/**
 * Delegates to the retriever built in run.
 */
protected boolean isAdmin() {
	return userInfoRetriever.isAdmin();
}

/**
 * Fades the current text out to white, swaps in the new text, then fades it in to black. Each step
 * sleeps 50 ms, so a full swap takes about five seconds and blocks the caller; it must run on the
 * worker thread, not the event thread.
 */
protected void showMassage(String massage) {
		setInstallStatus(true);
		setInstallStatusString(massage);
		setInstallStatus(false);
}

/**
 * Word-wraps installStatusString to the applet width and draws one centered line per font height
 * until the text or the height runs out. Each line takes as many whole words as are narrower than
 * the width; a first word that alone is too wide is cut by characters. For example "Installing
 * Printer..." fits on one line and ends the loop because the last word search returns -1.
 */
public void paint(Graphics g) {
		if ( installStatusString != null ) {
			int startString = 0;
			fm = getToolkit().getFontMetrics(getFont());
			baseline = fm.getMaxAscent();
			Dimension size = size();
			int sizeW = size.width;
			int sizeH = size.height;
			int x = 0;
			int line = 0;
			// The loop ends when the next line would pass the bottom or when startString becomes
			// -1, meaning the last word has been drawn.
			for ( int y = 0; y + fm.getHeight() <= sizeH && startString != -1; y += fm.getHeight() ) {
				// skip leading blanks
				while( startString < installStatusString.length() && installStatusString.charAt(startString) == ' ' ) {
					// Leading blanks are dropped so wrapped lines do not start with the spaces
					// that separated words.
					startString++;
					if ( startString >= installStatusString.length() ) {
						break;
					}
				}
				int lineEnd = -1;
				String strLineString = null;
				// take as many whole words as fit into the width
				for ( int wordEnd = startString ; wordEnd >= startString ; wordEnd++ ) {
					// Each pass extends the candidate to the next space; the loop's increment then
					// starts the next search just past that space.
					wordEnd = installStatusString.indexOf(' ', wordEnd);
					String candidate;
					if ( wordEnd == -1 ) {
						candidate = installStatusString.substring(startString);
					}
					else {
						candidate = installStatusString.substring(startString, wordEnd);
					}
					// Width must stay strictly below the applet width, so a candidate exactly as
					// wide as the applet is rejected.
					if ( fm.stringWidth(candidate) >= sizeW ) {
						break;
					}
					strLineString = candidate;
					lineEnd = wordEnd;
					if ( wordEnd == -1 ) {
						break;
					}
				}
				// No whole word fit, so characters are added while their summed widths stay below
				// the width; if not even one fits, startString stays put and the loop ends only by
				// height.
				if ( strLineString == null ) {
					// the first word alone is too wide: cut it by characters
					int lineWidth = 0;
					int endString;
					for ( endString = startString; endString < installStatusString.length(); endString++ ) {
						int glyphWidth = fm.charWidth(installStatusString.charAt(endString));
						if ( lineWidth + glyphWidth >= sizeW ) {
							break;
						}
						lineWidth += glyphWidth;
					}
					drawAlignedString(g, installStatusString.substring(startString, endString), x, y, sizeW, line++);
					startString = endString;
				}
				else {
					drawAlignedString(g, strLineString, x, y, sizeW, line++);
					// lineEnd is the index of the space after the drawn words, or -1 after the
					// last word, which ends the outer loop.
					startString = lineEnd;
				}
			}
			// Metrics are released so drawAlignedString cannot run with stale ones outside paint.
			fm = null;
		}
}

protected void drawAlignedString(Graphics g, String s, int x, int y, int width, int line) {
		int lineY;
		if ( line == 0 ) {
			lineY = y + baseline;
		}
		else {
			lineY = y + baseline + ( 10 * line );
		}
		// Averaging with the full height pushes the text block toward the lower half of the
		// applet.
		int drawY = (size().height + lineY) / 2;
		drawStringFadeinout(g, s, x + (width - fm.stringWidth(s)) / 2, drawY);
}

/**
 * Draws in a gray level derived from fadeinoutColor, so the same text fades between invisible
 * white and black.
 */
protected void drawStringFadeinout(Graphics g, String s, int x, int y) {
	Color colorTmp = Color.white;
	int red = colorTmp.getRed();
	int green = colorTmp.getGreen();
	int blue = colorTmp.getBlue();
	// Each channel is 255 minus 255 times the fade, cut to int: fade 0 gives 255 (white), 0.5
	// gives 128, 1 gives 0 (black).
	colorTmp = new Color(red - (int)(255F * fadeinoutColor), green - (int)(255F * fadeinoutColor), blue - (int)(255F * fadeinoutColor));
	g.setColor(colorTmp);
	g.drawString(s, x, y);
 }

protected void setInstallStatusString(String s) {
		installStatusString = s;
}

/**
 * Steps fadeinoutColor by 0.02 every 50 ms, repainting each time. With true it steps down until it
 * clamps at 0, and with false up until it clamps at 1, then returns. About 50 steps cover the full
 * range.
 */
protected void setInstallStatus(boolean flag) {
		boolean fadingOut = flag;
		while (true) {
			try {
				while (true) {
					if (fadingOut)
						fadeinoutColor -= 0.02F;
					else
						fadeinoutColor += 0.02F;
					if (fadeinoutColor > 1.0F) {
						fadeinoutColor = 1.0F;
						fadingOut = true;
					} else
					if (fadeinoutColor < 0.0F) {
						fadeinoutColor = 0.0F;
						fadingOut = false;
					}
					// Returns once the direction has flipped at the clamp, since flipping marks
					// the end of the requested fade.
					if (!flag == fadingOut)
						return;
					repaint();
					// An interrupt during the sleep is swallowed and the fade continues from its
					// current level.
					Thread.sleep(50L);
				}
			}
			catch (InterruptedException _ex) { }
		}
	}
}
