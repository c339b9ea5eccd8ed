/*
 * Installs a printer by editing the epsetup.eif or epsetup.inf file in the setup executable's
 * folder and then launching that executable with optional parameters. installPrinter first lets
 * the native utility customize the file. It then rewrites the [printerinfo] entries for each
 * printer structure named under the model in the "[setupinfo." sections, and blanks the model's
 * lines in the connectable-ports sections. Only after these edits does it start the installer.
 * Each edit reads the whole file, rebuilds it in memory and writes it back over the same path, so
 * later steps see earlier changes.
 */
package com.epson.webmanager.win32;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

public class SetupExePrinterInstaller implements PrinterInstaller {
	/**
	 * Compared with whole lines ignoring case, so a header line with surrounding spaces or extra
	 * text does not count as this section.
	 */
	static final String PRINTER_INFO_SECTION_NAME = "[printerinfo]";

	/**
	 * Set by installPrinter when a file edit or the installer launch fails.
	 */
	boolean bErrorOccurred = false;
	
	protected String printerName;
	protected String modelName;
	protected String errorString;
	
	protected String portName;
	protected String commandLineParameters;
	protected String setupExeFilePath;
	/**
	 * Chosen once in the constructor, and every edit reads and rewrites this one file.
	 */
	protected String epsetupeifinfPath;
	/**
	 * Holds 1 for a failure while editing the file, or otherwise the utility's last error from a
	 * failed launch.
	 */
	protected int errorNumber;
	
	Utility utility;
	
	public SetupExePrinterInstaller( String setupExeFilePath, String printerName, String modelName,
		String portName, String commandLineParameters ) {
		// Both values are checked up front because the path is parsed right away in getEIFFilePath
		// and the printer name is later written into the file.
		if( setupExeFilePath == null )
			throw new IllegalArgumentException( "Path to the Setup executable is invalid" );		
		if( printerName == null )
			throw new IllegalArgumentException( "Printer Name is invalid" );		
		
		this.setupExeFilePath = setupExeFilePath;
		this.printerName = printerName;
		this.modelName = modelName;
		this.portName = portName;
		this.commandLineParameters = commandLineParameters;
		
		// The setup path must contain File.separatorChar, because getEIFFilePath cuts at its last
		// occurrence and a bare file name makes substring throw.
		this.epsetupeifinfPath = getEIFFilePath( setupExeFilePath );
		utility = new NSUtility();
	}
	
	public long installPrinter() {
		long errorCode = 0;
		
		// The command line starts with the executable path itself, and parameters, if any, follow
		// after one space.
		StringBuffer epsetupCommandLine = new StringBuffer( this.setupExeFilePath );
		
		if( commandLineParameters != null ) {
			epsetupCommandLine.append( " " );
			epsetupCommandLine.append( commandLineParameters );
		}
		
		// The three edits run in this order so each works on the previous one's output. Any
		// Throwable, including runtime exceptions from malformed lines, stops the install before
		// the launch and returns 1 without setting errorString.
		try {
			utility.customizeEifFile( epsetupeifinfPath, modelName, printerName, portName );
			
			setPortNameAndPrinterInEifFile();
			setConnectablePortInfo( portName );
		} catch( Throwable th ) {
			System.out.println( th );
			th.printStackTrace();
			bErrorOccurred = true;
			errorNumber = 1;
			return 1;
		}
		
		// A failed launch returns the utility's last error and caches it with its text. A
		// successful launch returns 0 and leaves the error fields as they were.
		if( ! utility.kickPrinterInstallerExecutable( setupExeFilePath, epsetupCommandLine.toString() ) ) {
			errorCode = utility.getLastError();
			errorNumber = (int)errorCode;
			errorString = utility.getSystemDefinedErrorString( errorCode );
			bErrorOccurred = true;
		} 
		
		return errorCode;
	}
	
	public boolean didErrorOccurr() {
		return bErrorOccurred;
	}
	
	public long getLastError() {
		return errorNumber;
	}
		
	/**
	 * Returns the text cached by the last failed launch whatever errorCode is passed, or null if
	 * no launch has failed.
	 */
	public String getSystemDefinedErrorString( long errorCode ) {
		return errorString;	
	}
	
	/**
	 * Prefers epsetup.eif beside the executable when it exists, and otherwise returns the
	 * epsetup.inf path even if that file is absent. For C:\d\SETUP.EXE on Windows the candidates
	 * are C:\d\epsetup.eif and then C:\d\epsetup.inf.
	 */
	protected String getEIFFilePath( String setupExeFilePath ) {
		String setupExeParent;
		String epsetupeifinfPath;
		
		setupExeParent = new String( setupExeFilePath.substring( 0, setupExeFilePath.lastIndexOf( File.separatorChar ) ) );
		
		File epsetupeif = new File( setupExeParent, "epsetup.eif" );
		File epsetupinf = new File( setupExeParent, "epsetup.inf" );
		epsetupeifinfPath = ( epsetupeif.exists() ? epsetupeif.getPath(): epsetupinf.getPath() );  
		return epsetupeifinfPath;
	}
	
	protected void setPortNameAndPrinterInEifFile()  throws IOException {
		String printerInfoSectionName = null;
		// Every recognised Windows version maps to the same "[setupinfo." prefix. On any other
		// system the prefix stays null, findSectionNames returns null and the file is left
		// unchanged by this step.
		if( com.epson.webmanager.util.Utility.isWindows98() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindow95() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindowsNT351() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindowsNT4() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindows2000() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindowsMe() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindowsXP() ) 
			printerInfoSectionName = "[setupinfo.";
		else if( com.epson.webmanager.util.Utility.isWindowsServer2003() ) 
			printerInfoSectionName = "[setupinfo.";
		String[] printerStructureSectionNames = findSectionNames( printerInfoSectionName );
		if( printerStructureSectionNames != null ) {
			// Each structure name found triggers its own full rewrite of the file by
			// setPrinterInfo.
			String[] printerStructureNames = findPrinterStructureNames( modelName, printerStructureSectionNames );
			if( printerStructureNames != null ) {
				for( int index = 0; index < printerStructureNames.length; index++ ) {
					String printerStructureName = printerStructureNames[ index ];
					setPrinterInfo( printerStructureName, printerName, portName );
				}
			}
		}						
	} //setPortNameAndPrinterInEifFile
	
	/**
	 * Collects, in file order, each whole line that contains the prefix anywhere, with a
	 * case-sensitive test. Returns an empty array when no line matches, and null only when the
	 * prefix is null.
	 */
	protected String[] findSectionNames( String printerInfoSectionName )  
		throws IOException {
		String[] printerStructureSectionNames = null;
		Vector printerStructureSectionNamesVector = null;
		int count = 0;
		
		printerStructureSectionNamesVector = new Vector();
		
		if( printerInfoSectionName != null ) {
			FileReader fileReader = new java.io.FileReader( epsetupeifinfPath );
			LineNumberReader lineNumberReader = new LineNumberReader( fileReader );
			
			String epsetupLine = lineNumberReader.readLine();
			do {
				if( epsetupLine.indexOf( printerInfoSectionName ) != -1 ) {
					printerStructureSectionNamesVector.addElement( epsetupLine );
					count++;					
				}
				epsetupLine = lineNumberReader.readLine();
			} while( epsetupLine != null );
					
			printerStructureSectionNames = new String[ count ];
			printerStructureSectionNamesVector.copyInto( printerStructureSectionNames );
			
			fileReader.close();
		}
		return printerStructureSectionNames;
	} //findSectionNames
	
	/**
	 * For each section header line, reopens the file and finds the first line containing that
	 * header. It then scans forward, starting with the header line itself, for the first line
	 * containing the model name ignoring case. An empty line or end of file ends that scan with no
	 * match for the section.
	 */
	protected String[] findPrinterStructureNames( String modelName, String[] printerStructureSectionNames )
		throws IOException {
		String[] printerStructureNames = null;
		Vector printerStructureNamesVector;
		
		if( printerStructureSectionNames == null ) {
			return null;
		}
		if( modelName == null ) { 
			return null;
		}
		if( printerStructureSectionNames.length == 0 ) {
			return null;
		}
		
		printerStructureNamesVector = new Vector();
		for( int index = 0; index < printerStructureSectionNames.length; index++ ) {
			String printerStructureSectionName = printerStructureSectionNames[ index ];
			if( printerStructureSectionName != null ) {
				String epsetupLine = null;
				
				FileReader fileReader = new java.io.FileReader( epsetupeifinfPath ); 
				LineNumberReader lineNumberReader = new LineNumberReader( fileReader );
				
				//locate section for printer structure
				epsetupLine = lineNumberReader.readLine();
				while( epsetupLine.indexOf( printerStructureSectionName ) == -1 ) {
					epsetupLine = lineNumberReader.readLine();
					if( epsetupLine == null ) {
						break;
					}
				}
					
				//locate printer structure line
				String lowerCaseEpsetupLine = epsetupLine.toLowerCase();
				String lowerCaseModelName = modelName.toLowerCase();			
				while( lowerCaseEpsetupLine.indexOf( lowerCaseModelName ) == -1 ) {
					epsetupLine = lineNumberReader.readLine();
					if( epsetupLine == null || epsetupLine.length() == 0 ) {
						epsetupLine = null;
						break;
					}
					lowerCaseEpsetupLine = epsetupLine.toLowerCase();
				}

				if( epsetupLine != null ) {
					//parse structureline
					while( true )
					{ 
						//get copy of the line to work with  
						String epsetupLineCopy = new String( epsetupLine );  
						// From the matching line onward, each line is split at its first '='. The
						// left side, reduced to the text between its first and last double quote
						// when quoted, is compared with modelName ignoring case, and the right
						// side supplies the fields.
						epsetupLineCopy = epsetupLineCopy.substring( epsetupLineCopy.indexOf( '=' ) + 1 );
						
						//get the model name in front of the "=" sign without its quotes
						String epsetupModel = epsetupLine.substring( 0, epsetupLine.indexOf( '=' ) );
						int doubleQuote = epsetupModel.indexOf( '\"' );
						if( doubleQuote != -1 ) {
							epsetupModel = epsetupModel.substring( doubleQuote + 1 );
							doubleQuote = epsetupModel.lastIndexOf( '\"' );
							if( doubleQuote != -1 ) {
								epsetupModel = epsetupModel.substring( 0, doubleQuote );
							}						
						}
						
						//if modelname matches the 1st field for this line
						if( epsetupModel.equalsIgnoreCase( modelName ) ){
							//take the third field as the printer structure name
							String printerName = null;
							int offset = -1;
							int elemCount = 0;
							// Skips two comma-separated fields and takes the third, trimming
							// spaces and tabs. For "EPSON EPL-N1200" = 1, abc, PRN01 , x the right
							// side loses " 1," and then " abc,", and the field " PRN01 " becomes
							// PRN01. The third field needs a comma after it, since without one
							// substring(0, -1) throws.
							while( elemCount < 3 ) {
								offset = epsetupLineCopy.indexOf( ',' );
								if( elemCount != 2 ) {
									epsetupLineCopy = epsetupLineCopy.substring( offset + 1 );
								} else {
									printerName = epsetupLineCopy.substring( 0, offset );
									if( printerName == null )
										break;
										
									int firstNonSpaceChar;
									//find the start of the printer name
									for( firstNonSpaceChar = 0; ( firstNonSpaceChar < ( printerName.length() - 1 ) ); firstNonSpaceChar++ ) {
										char curChar = printerName.charAt( firstNonSpaceChar );									
										if( ( curChar == ' ' ) || ( curChar == '\t' ) ) {
											continue;
										}									
										break;
									}
									if( ( firstNonSpaceChar != 0 ) ) {
										//if there were spaces skip them
										printerName = printerName.substring( firstNonSpaceChar );
										if( printerName == null )
											break;
									}
									//find the end of the printer name
									int lastNonSpaceChar;
									for( lastNonSpaceChar = printerName.length() - 1; ( lastNonSpaceChar > 0 ); lastNonSpaceChar-- ) {
										char curChar = printerName.charAt( lastNonSpaceChar );									
										if( ( curChar == ' ' ) || ( curChar == '\t' ) ) {
											continue;
										}									
										break;
									}
									if( lastNonSpaceChar != ( printerName.length() - 1 ) ) {
										//if there were spaces skip them
										printerName = printerName.substring( 0, lastNonSpaceChar + 1 );
										if( printerName == null )
											break;
									}
									
									//add the new name to the list
									printerStructureNamesVector.addElement( printerName );
									break;

								}
								elemCount++;
							} //while( elemCount < 3 )
							// Only the first line per section whose left side equals the model
							// yields a name.
							break; //jump out of the inner while true loop
						} 
						
						// Lines whose left side differs keep the scan going until an empty line or
						// end of file.
						epsetupLine = lineNumberReader.readLine();
    					if( ( epsetupLine == null ) || ( epsetupLine.length() == 0 ) ) {
							break; //jump out of the inner while true loop
						}
					} // inner while loop break jumps out to here...
				}
				fileReader.close();
			}
		} // for loop

		// Returns null rather than an empty array when no section yields a name. Duplicate names
		// are kept, so the same entry can be rewritten more than once.
		if( printerStructureNamesVector.size() > 0 ) {
			printerStructureNames = new String[ printerStructureNamesVector.size() ];
			printerStructureNamesVector.copyInto( printerStructureNames );
		}

		return printerStructureNames;
	} //findPrinterStructureNames


	/**
	  * Sets printer and port name in eif file
	*/
	protected void setPrinterInfo( String printerStructureSectionName, String printerName, String portName )
		throws IOException {
		String epsetupLine;
		
		// The rebuilt file puts the platform line separator after every line, so original line
		// endings are replaced and a final separator is always present.
		String epsetupLineSeparator =  System.getProperty( "line.separator" );
		FileReader fileReader = new java.io.FileReader( epsetupeifinfPath ); 
		LineNumberReader lineNumberReader = new LineNumberReader( fileReader );
		StringBuffer newEIFContents = new StringBuffer();
		
		//copy everything up to and including the printerinfo section header
		epsetupLine = lineNumberReader.readLine();
		if( epsetupLine != null ) {
			newEIFContents.append( epsetupLine );
			newEIFContents.append( epsetupLineSeparator );
		}
		do {			
			// Copies lines up to and including the first line equal to [printerinfo]. If no such
			// line exists, the method returns before writing and the file is untouched.
			if( epsetupLine.equalsIgnoreCase( PRINTER_INFO_SECTION_NAME ) )
				break;
			else {
				epsetupLine = lineNumberReader.readLine();
				if( epsetupLine == null ) {
					fileReader.close();
					return;
				}
				newEIFContents.append( epsetupLine );
				newEIFContents.append( epsetupLineSeparator );
			}
		} while( true );
		
		//locate printerName entry in corresponding section	
		epsetupLine = lineNumberReader.readLine();
		if( epsetupLine == null ) {
			fileReader.close();
			return;
		}
		int commaIndex;
		
		// The section ends at the first line containing '[' anywhere. Only lines with '=' are
		// candidates, and their key is the text before the first '=' with spaces and tabs trimmed
		// from both ends.
		while( epsetupLine.indexOf( "[" ) == -1 ) {
			int idx = epsetupLine.indexOf( '=' );
			if( idx != -1 ) {
				String beforeEqualSign;
				beforeEqualSign = epsetupLine.substring( 0, idx );
				//clear leading and trailing spaces and tabs
				int firstNonSpaceChar;
				//find the start of the beforeEqualSign
				for( firstNonSpaceChar = 0; ( firstNonSpaceChar < beforeEqualSign.length() ); firstNonSpaceChar++ ) {
					char curChar = beforeEqualSign.charAt( firstNonSpaceChar );									
					if( ( curChar == ' ' ) || ( curChar == '\t' ) ) {
						continue;
					}									
					break;
				}
				if( ( firstNonSpaceChar != 0 ) ) {
					//if there were spaces skip them
					beforeEqualSign = beforeEqualSign.substring( firstNonSpaceChar );
					if( beforeEqualSign == null ) {
						newEIFContents.append( epsetupLine );
						newEIFContents.append( epsetupLineSeparator );

						epsetupLine = lineNumberReader.readLine();
						if( epsetupLine == null )
							break;
						continue;
					} 
				}
				//find the end of the beforeEqualSign
				int lastNonSpaceChar;
				for( lastNonSpaceChar = beforeEqualSign.length() - 1; ( lastNonSpaceChar > 0 ); lastNonSpaceChar-- ) {
					char curChar = beforeEqualSign.charAt( lastNonSpaceChar );									
					if( ( curChar == ' ' ) || ( curChar == '\t' ) ) {
						continue;
					}									
					break;
				}
				if( lastNonSpaceChar != ( beforeEqualSign.length() - 1 ) ) {
					//if there were spaces skip them
					beforeEqualSign = beforeEqualSign.substring( 0, lastNonSpaceChar + 1 );
					if( beforeEqualSign == null ) {
						newEIFContents.append( epsetupLine );
						newEIFContents.append( epsetupLineSeparator );

						epsetupLine = lineNumberReader.readLine();
						if( epsetupLine == null )
							break;
						continue;								
					} 
				}
				//if the structure name matches the first field for this line
				if( beforeEqualSign.equalsIgnoreCase( printerStructureSectionName ) ) {
					//get everything up to and including the "=" sign
					int equalSign =  epsetupLine.indexOf( '=' );
					String firstHalf  = epsetupLine.substring( 0, equalSign + 1 );
					String lastHalf = epsetupLine.substring( equalSign + 1 );
					
					StringBuffer newLastHalf = new StringBuffer();
					StringBuffer newLine = new StringBuffer( firstHalf );
				
					//locate printerName entry for the two fields that we need to change and print the rest out
					int elemCount = 0;		
					// Every line in the section with that key is rebuilt field by field after the
					// '='. Fields 0 and 2 are copied with their commas, field 1 becomes the
					// printer name in double quotes, and field 3 becomes portName followed by
					// everything from the next comma on. For example, PRN01 = 1,"Old",x,LPT1:,y
					// with name New and port P1 becomes PRN01 = 1,"New",x,P1,y.
					while( lastHalf.indexOf( ',' ) != -1 )  {
						if( elemCount == 1 ) {					
							//print out printerName
							newLastHalf.append( '\"' );
							newLastHalf.append( printerName );
							newLastHalf.append( '\"' );	
							//print out the comma and update offset of lastHalf
							newLastHalf.append( ',' );					
							lastHalf = lastHalf.substring( lastHalf.indexOf( ',' ) + 1 );
						}
						else if( elemCount == 0 || elemCount == 2 ) {
							//print everything up to and including the comma
							commaIndex = lastHalf.indexOf( ',' ) + 1;
							newLastHalf.append( lastHalf.substring( 0, commaIndex ) );
							//update lastHalf
							lastHalf = lastHalf.substring( commaIndex );												
						} else if( elemCount == 3 ) {
							//print out portName
							newLastHalf.append( portName );
							//get everything after portName
							int nextComma = lastHalf.indexOf( ',' );
							lastHalf  = lastHalf.substring( nextComma );
							newLastHalf.append( lastHalf );
							break;
						} else
							break;

						elemCount++; 
					}
											
					newLine.append( newLastHalf.toString() );
					
					//print modified entry
					newEIFContents.append( newLine.toString() );
					newEIFContents.append( epsetupLineSeparator );
				} else {
					//dont change this line print it out as is
					newEIFContents.append( epsetupLine );
					newEIFContents.append( epsetupLineSeparator );	
				}
				//get the next line
				epsetupLine = lineNumberReader.readLine();
				if( epsetupLine == null )
					break;
				continue;
			}
			//dont change this line print it out as is				
			newEIFContents.append( epsetupLine );
			newEIFContents.append( epsetupLineSeparator );	
			//get the next line
			epsetupLine = lineNumberReader.readLine();
			if( epsetupLine == null )
				break;
		}
		
		//copy the rest of the eif file.
		for( ; epsetupLine != null; epsetupLine = lineNumberReader.readLine() ) {
			newEIFContents.append( epsetupLine );
			newEIFContents.append( epsetupLineSeparator );
		}
		lineNumberReader.close();
		fileReader.close();
	
		//write the new contents back to the eif file
		FileWriter fileWriter = new FileWriter( this.epsetupeifinfPath );				
		BufferedWriter bufWriter = new BufferedWriter( fileWriter, newEIFContents.length() );		
		bufWriter.write( newEIFContents.toString(), 0, newEIFContents.length() );
		bufWriter.flush();
		bufWriter.close();
		fileWriter.close();
	}
	
	/**
	 * In the kickmodule section derived from the given name, rewrites every line containing
	 * modelName, matched case-sensitively, so that the first field after '=' becomes 0.
	 */
	protected void setKickModuleInfo( String kickModuleSectionName, String printerName, String portName ) 
		throws IOException {
		
		String epsetupLine;
		
		String epsetupLineSeparator =  System.getProperty( "line.separator" );
		FileReader fileReader = new java.io.FileReader( epsetupeifinfPath ); 
		LineNumberReader lineNumberReader = new LineNumberReader( fileReader );
		StringBuffer newEIFContents = new StringBuffer();
		
		//copy everything up to and including the kickmodule section header
		epsetupLine = lineNumberReader.readLine();
		if( epsetupLine != null ) {
			newEIFContents.append( epsetupLine );
			newEIFContents.append( epsetupLineSeparator );
		}
			
		kickModuleSectionName = kickModuleSectionName.trim();
		String startOfKickModSectionName = "[kickmodule";
		String justTheNumbers = "";
		
		// Drops the first 10 characters of the trimmed name and prefixes "[kickmodule", so
		// "[setupinfo.2]" becomes "[kickmodule.2]". A name shorter than 10 characters makes
		// substring throw.
		justTheNumbers = kickModuleSectionName.substring( 10, kickModuleSectionName.length() );
					
		kickModuleSectionName = new StringBuffer().append( startOfKickModSectionName ).append( justTheNumbers ).toString();
		
		do {			
			// The header is found by substring match, and if it is missing the method returns
			// without writing.
			if( epsetupLine.indexOf( kickModuleSectionName ) != -1 )
				break;
			else {
				epsetupLine = lineNumberReader.readLine();
				if( epsetupLine == null ) {
					fileReader.close();
					return;
				}
				newEIFContents.append( epsetupLine );
				newEIFContents.append( epsetupLineSeparator );
			}
		} while( true );
		
		epsetupLine = lineNumberReader.readLine();
		if( epsetupLine == null ) {
			fileReader.close();
			return;
		}
		while( epsetupLine.indexOf( "[" ) == -1 ) {
			if( epsetupLine.indexOf( modelName ) != -1 ) {
				//get everything up to and including the "=" sign
				int equalSign =  epsetupLine.indexOf( '=' );
				String firstHalf  = epsetupLine.substring( 0, equalSign + 1 );
				String lastHalf = epsetupLine.substring( equalSign + 1 );
				
				StringBuffer newLastHalf = new StringBuffer();
				StringBuffer newLine = new StringBuffer( firstHalf );
			
				//replace the leading number with 0 and keep the rest of the line
				int commaIndex = lastHalf.indexOf( ',' );
				String numberStr = lastHalf.substring( 0, commaIndex );
				// The parsed value is discarded, so parsing only makes a non-integer first field
				// throw NumberFormatException before anything is written. For example, EPSON X =
				// 3, foo becomes EPSON X = 0, foo.
				Integer.parseInt( numberStr.trim() );
				newLastHalf.append( " 0" );

				lastHalf = lastHalf.substring( commaIndex  + 1 );
				newLastHalf.append( ',' );
				newLastHalf.append( lastHalf );
				
				newLine.append( newLastHalf.toString() );
				
				//print modified entry
				newEIFContents.append( newLine.toString() );
				newEIFContents.append( epsetupLineSeparator );
			} else {
				//dont change this line print it out as is				
				newEIFContents.append( epsetupLine );
				newEIFContents.append( epsetupLineSeparator );
			}
			//get the next line
			epsetupLine = lineNumberReader.readLine();
			if( epsetupLine == null )
				break;
		}
		
		//copy the rest of the eif file.
		for( ; epsetupLine != null; epsetupLine = lineNumberReader.readLine() ) {
			newEIFContents.append( epsetupLine );
			newEIFContents.append( epsetupLineSeparator );
		}
		lineNumberReader.close();
		fileReader.close();
	
		//write the new contents back to the eif file
		FileWriter fileWriter = new FileWriter( this.epsetupeifinfPath );				
		BufferedWriter bufWriter = new BufferedWriter( fileWriter, newEIFContents.length() );		
		bufWriter.write( newEIFContents.toString(), 0, newEIFContents.length() );
		bufWriter.flush();
		bufWriter.close();
	
		fileWriter.close();
	}


	protected void setConnectablePortInfo( String connectablePort ) 
		throws IOException {
		String epsetupLineSeparator =  System.getProperty( "line.separator" );
		FileReader fileReader = new java.io.FileReader( epsetupeifinfPath ); 
		LineNumberReader lineNumberReader = new LineNumberReader( fileReader );
		StringBuffer newEIFContents = new StringBuffer();
		String epsetupLine;
		
		//copy the file, blanking the model's lines in the connectableports sections
		epsetupLine = lineNumberReader.readLine();
		while( epsetupLine != null ) {
			if( epsetupLine != null ) {
				newEIFContents.append( epsetupLine );
				newEIFContents.append( epsetupLineSeparator );
				// After any header containing "[connectableports.", the inner loop handles the
				// following lines until a header of another kind appears. That header is copied
				// and ends the run, while further connectableports headers are copied and continue
				// it. Model lines are matched case-sensitively, unlike the search in
				// findPrinterStructureNames.
				if( epsetupLine.indexOf( "[connectableports." ) != -1 ) {
					while( true ) {
						epsetupLine = lineNumberReader.readLine();
						if( epsetupLine == null )
							break;
						
						if( epsetupLine.indexOf( "[connectableports." ) != - 1 ) {
							newEIFContents.append( epsetupLine );
							newEIFContents.append( epsetupLineSeparator );
						} else {
							if( epsetupLine.indexOf( '[' ) != - 1 ) {
								newEIFContents.append( epsetupLine );
								newEIFContents.append( epsetupLineSeparator );
								break;
							} else if( epsetupLine.indexOf( this.modelName ) != -1 ) {								
								// Writing only the separator blanks the model's line instead of
								// dropping it, so the line count stays the same.
								newEIFContents.append( epsetupLineSeparator );
							} else {
								newEIFContents.append( epsetupLine );
								newEIFContents.append( epsetupLineSeparator );
							}
						}
					}
				}				
			}
			// If the inner loop stopped at end of file, this readLine returns null again and ends
			// the outer loop.
			epsetupLine = lineNumberReader.readLine();
		}
		lineNumberReader.close();
		fileReader.close();
	
		//write the new contents back to the eif file
		FileWriter fileWriter = new FileWriter( this.epsetupeifinfPath );				
		BufferedWriter bufWriter = new BufferedWriter( fileWriter, newEIFContents.length() );		
		bufWriter.write( newEIFContents.toString(), 0, newEIFContents.length() );
		bufWriter.flush();
		bufWriter.close();
	
		fileWriter.close();
	}//setConnectablePortInfo
}
