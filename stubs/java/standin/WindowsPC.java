// Stand-in for the Windows PC behind the JNI library jniprins: stubs/native/jniprins.c hands every
// native method of com.epson.webmanager.win32.NSUtility, with its arguments, to the static method
// of this class named as the native one without "native". The PC's state lives in plain text files
// under the folder named by the system property windowspc.dir (default
// <java.io.tmpdir>/windowspc), read afresh on every call. Each file holds one entry a line, its
// fields split by tabs (UTF-8); a missing file is an empty list, or the defaults:
//   printers   name, driver, port
//   drivers    name, then its dependent files
//   ports      name
//   monitors   name, environment, DLL
//   store      model, revision, revision file, driver, printer (the disk-revision store)
//   settings   key, value: admin yes|no (yes); directprint2 version (no line: none);
//              directprint2file the installer it ran; restart yes|no, a restart pending (no)
//   setups     setup folder, printer, port: what customizeEifFile kept for that setup
package standin;

import com.epson.webmanager.win32.DP2SetupExeExitCodeListener;
import com.epson.webmanager.win32.DriverInfo2;
import com.epson.webmanager.win32.DriverStoreInfo1;
import com.epson.webmanager.win32.MonitorInfo2;
import com.epson.webmanager.win32.PortInfo1;
import com.epson.webmanager.win32.PrinterInfo2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.stream.Stream;

public class WindowsPC
{
	/** The monitor that the Direct Print 2 installer adds. */
	static final String DP2_MONITOR = "EPSON_LPR";

	static long lastError;

	public static boolean isAdmin() {
		return ok( !"no".equalsIgnoreCase( setting( "admin", "yes" ) ) );
	}

	public static String samePrinterDriverCheck( String driver, String port ) {
		Vector<String[]> printers = read( "printers", 3 );
		for( int i = 0; port != null && i < printers.size(); i++ ) {
			String[] p = printers.elementAt( i );
			if( p[ 1 ].equalsIgnoreCase( driver ) && p[ 2 ].indexOf( port ) != -1 )
				return ok( p[ 0 ] );
		}
		return ok( null );
	}

	public static boolean samePrinterDriverInstall( String printer, String driver, String port ) {
		if( find( read( "drivers", 1 ), 0, driver ) == null )
			return fail( 1797, false );
		addPrinter( printer, driver, port );
		return ok( true );
	}

	public static String getDriverNameFromInf( String inf, String model, String maker ) {
		Vector<String> names = infModels( inf, maker );
		if( names == null )
			return fail( 2, null );
		for( int i = 0; i < names.size(); i++ ) {
			String name = names.elementAt( i );
			if( name.equalsIgnoreCase( model ) || name.toLowerCase().startsWith( model.toLowerCase() + " " ) )
				return ok( name );
		}
		return ok( null );
	}

	public static String getInstalledDirectPrintVersion() {
		return ok( setting( "directprint2", null ) );
	}

	public static String getAvailableDiskSpace( String path ) {
		return ok( Long.toString( new File( path ).getUsableSpace() ) );
	}

	/**
	 * Windows names ignore case, and EifDriverNameRecoverer lower-cases the paths below this
	 * folder, so the folder is given lower-cased and links epsonnetwebmanager2 to the
	 * EpsonNetWebManager2 folder that NSUtility makes.
	 */
	public static String getTempFolderPath() {
		String temp = ( new File( dir(), "temp" ).getAbsolutePath() + File.separator ).toLowerCase();
		Path link = Paths.get( temp, "epsonnetwebmanager2" );
		try {
			Files.createDirectories( link.getParent() );
			if( !Files.exists( link, LinkOption.NOFOLLOW_LINKS ) )
				Files.createSymbolicLink( link, Paths.get( "EpsonNetWebManager2" ) );
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
		return ok( temp );
	}

	public static PrinterInfo2[] enumeratePrinters() {
		Vector<String[]> v = read( "printers", 3 );
		PrinterInfo2[] infos = new PrinterInfo2[ v.size() ];
		for( int i = 0; i < infos.length; i++ ) {
			infos[ i ] = new PrinterInfo2();
			infos[ i ].PrinterName = v.elementAt( i )[ 0 ];
			infos[ i ].DriverName = v.elementAt( i )[ 1 ];
			infos[ i ].PortName = v.elementAt( i )[ 2 ];
		}
		return ok( infos.length == 0 ? null : infos );
	}

	public static DriverInfo2[] enumeratePrinterDrivers() {
		Vector<String[]> v = read( "drivers", 1 );
		DriverInfo2[] infos = new DriverInfo2[ v.size() ];
		for( int i = 0; i < infos.length; i++ ) {
			infos[ i ] = new DriverInfo2();
			infos[ i ].pName = v.elementAt( i )[ 0 ];
		}
		return ok( infos.length == 0 ? null : infos );
	}

	public static PortInfo1[] enumeratePorts() {
		Vector<String[]> v = read( "ports", 1 );
		PortInfo1[] infos = new PortInfo1[ v.size() ];
		for( int i = 0; i < infos.length; i++ ) {
			infos[ i ] = new PortInfo1();
			infos[ i ].pName = v.elementAt( i )[ 0 ];
		}
		return ok( infos.length == 0 ? null : infos );
	}

	public static MonitorInfo2[] enumeratePortMonitors() {
		Vector<String[]> v = read( "monitors", 3 );
		MonitorInfo2[] infos = new MonitorInfo2[ v.size() ];
		for( int i = 0; i < infos.length; i++ ) {
			infos[ i ] = new MonitorInfo2();
			infos[ i ].pName = v.elementAt( i )[ 0 ];
			infos[ i ].pEnvironment = v.elementAt( i )[ 1 ];
			infos[ i ].pDLLName = v.elementAt( i )[ 2 ];
		}
		return ok( infos.length == 0 ? null : infos );
	}

	/**
	 * Extracts with cabextract and returns an FDIErrorCodes value: 1 no file, 2 not a cabinet
	 * (no "MSCF" at its start), 4 corrupt (cabextract failed).
	 */
	public static long extractCABArchive( String cab, String folder ) {
		File file = new File( cab );
		if( !file.isFile() )
			return fail( 2, 1L );
		try {
			byte[] magic = new byte[ 4 ];
			FileInputStream in = new FileInputStream( file );
			int count = in.read( magic );
			in.close();
			if( count != 4 || !new String( magic, StandardCharsets.ISO_8859_1 ).equals( "MSCF" ) )
				return fail( 13, 2L );
			Process process = new ProcessBuilder( "cabextract", "-q", "-d", folder, cab )
				.redirectErrorStream( true ).redirectOutput( ProcessBuilder.Redirect.DISCARD ).start();
			if( process.waitFor() != 0 )
				return fail( 13, 4L );
		} catch( IOException | InterruptedException e ) {
			throw new RuntimeException( e );
		}
		return ok( 0L );
	}

	public static long installPrinterInf( String printer, String inf, String driver, String maker, String port,
		boolean overwriteFiles, boolean makeDefault ) {
		Vector<String> names = infModels( inf, null );
		if( names == null )
			return fail( 2, 2L );
		for( int i = 0; i < names.size(); i++ ) {
			if( names.elementAt( i ).equalsIgnoreCase( driver ) ) {
				installDriver( driver, new File( inf ).getAbsoluteFile().getParentFile() );
				addPrinter( printer, driver, port );
				return ok( 0L );
			}
		}
		return fail( 1797, 1797L );
	}

	public static void customizeEifFile( String eif, String model, String printer, String port ) {
		put( "setups", new String[] { new File( eif ).getAbsoluteFile().getParent(), printer, port } );
		ok( null );
	}

	/**
	 * Does what the setup does: installs the driver named by /P"..." and, without /NOADDPRINTER,
	 * the printer and port that customizeEifFile kept for the setup's folder.
	 */
	public static boolean kickPrinterInstallerExecutable( String exe, String commandLine ) {
		File setup = new File( exe );
		if( !setup.isFile() )
			return fail( 2, false );
		int start = commandLine == null ? -1 : commandLine.indexOf( "/P\"" );
		if( start == -1 )
			return fail( 1797, false );
		String driver = commandLine.substring( start + 3, commandLine.indexOf( '"', start + 3 ) );
		File folder = setup.getAbsoluteFile().getParentFile();
		installDriver( driver, folder );
		String[] kept = find( read( "setups", 3 ), 0, folder.getPath() );
		if( kept != null && commandLine.indexOf( "/NOADDPRINTER" ) == -1 )
			addPrinter( kept[ 1 ], driver, kept[ 2 ] );
		return ok( true );
	}

	/** emAputil.exe 1 "printer" "port": adds the port and connects the printer to it. */
	public static void kickEmwm2ApltUtilExecutable( String unused, String command ) {
		String[] args = command.split( "\"" );
		if( args.length > 3 && args[ 0 ].trim().equalsIgnoreCase( "emAputil.exe 1" ) ) {
			addPortEntry( args[ 3 ] );
			Vector<String[]> printers = read( "printers", 3 );
			String[] printer = find( printers, 0, args[ 1 ] );
			if( printer != null ) {
				printer[ 2 ] = args[ 3 ];
				write( "printers", printers );
			}
		}
		ok( null );
	}

	/**
	 * Records Direct Print 2 as installed, its version being the installer's product version
	 * (empty when it has none), adds its port monitor, and exits 0, or 2 with a restart pending.
	 */
	public static int kickDP2SilentInstaller( DP2SetupExeExitCodeListener listener, String installer, String parameters ) {
		File file = new File( installer );
		if( !file.isFile() )
			return fail( 2, -1 );
		put( "settings", new String[] { "directprint2", productVersion( file ) } );
		put( "settings", new String[] { "directprint2file", file.getPath() } );
		if( find( read( "monitors", 1 ), 0, DP2_MONITOR ) == null ) {
			String dll = "";
			String[] files = files( file.getAbsoluteFile().getParentFile() );
			for( int i = 0; dll.length() == 0 && i < files.length; i++ )
				if( files[ i ].toLowerCase().endsWith( ".dll" ) )
					dll = files[ i ];
			String arch = System.getProperty( "os.arch" );
			put( "monitors", new String[] { DP2_MONITOR, arch.equals( "aarch64" ) ? "Windows ARM64"
				: arch.indexOf( "64" ) != -1 ? "Windows x64" : "Windows NT x86", dll } );
		}
		int exitCode = "yes".equalsIgnoreCase( setting( "restart", "no" ) ) ? 2 : 0;
		listener.setupExeExited( exitCode );
		return ok( exitCode );
	}

	public static String getFileProductVersion( String path, int fileType ) {
		if( path != null && path.equalsIgnoreCase( setting( "directprint2file", null ) ) )
			return ok( setting( "directprint2", null ) );
		return ok( null );
	}

	public static long getLastWin32Error() {
		return lastError;
	}

	public static String getSystemDefinedErrorString( long error ) {
		if( error == 0 )
			return "The operation completed successfully.";
		if( error == 2 )
			return "The system cannot find the file specified.";
		if( error == 13 )
			return "The data is invalid.";
		if( error == 1797 )
			return "The printer driver is unknown.";
		return "Unknown error " + error;
	}

	public static int deletePrnDriver( String driver ) {
		Vector<String[]> drivers = read( "drivers", 1 );
		String[] entry = find( drivers, 0, driver );
		if( entry == null )
			return fail( 1797, 0 );
		drivers.removeElement( entry );
		write( "drivers", drivers );
		return ok( 1 );
	}

	public static boolean addPort( String port, String monitor ) {
		addPortEntry( port );
		return ok( true );
	}

	/** Deletes the folder and all under it; symbolic links are removed, not followed. */
	public static void deleteDirectory( String folder ) {
		Path top = Paths.get( folder );
		if( Files.exists( top, LinkOption.NOFOLLOW_LINKS ) ) {
			try( Stream<Path> paths = Files.walk( top ) ) {
				paths.sorted( Comparator.reverseOrder() ).forEach( path -> path.toFile().delete() );
			} catch( IOException e ) {
				throw new UncheckedIOException( e );
			}
		}
		ok( null );
	}

	public static DriverStoreInfo1[] enumerateDiskRevisionInfo() {
		Vector<String[]> v = read( "store", 5 );
		DriverStoreInfo1[] infos = new DriverStoreInfo1[ v.size() ];
		for( int i = 0; i < infos.length; i++ ) {
			infos[ i ] = new DriverStoreInfo1();
			infos[ i ].modelName = v.elementAt( i )[ 0 ];
			infos[ i ].diskRevision = v.elementAt( i )[ 1 ];
			infos[ i ].diskRevisionFileName = v.elementAt( i )[ 2 ];
			infos[ i ].driverName = v.elementAt( i )[ 3 ];
		}
		return ok( infos.length == 0 ? null : infos );
	}

	/** The revision file is the driver's first dependent file. */
	public static void setDiskRevisionInfo( String model, String revision, String driver, String printer ) {
		String[] files = getDependentFilesList( driver );
		put( "store", new String[] { model, revision, files == null ? "" : files[ 0 ], driver, printer } );
		ok( null );
	}

	public static void removeDiskRevisionInfo( String model ) {
		Vector<String[]> store = read( "store", 1 );
		String[] entry = find( store, 0, model );
		if( entry != null ) {
			store.removeElement( entry );
			write( "store", store );
		}
		ok( null );
	}

	public static String[] getDependentFilesList( String driver ) {
		String[] entry = find( read( "drivers", 1 ), 0, driver );
		if( entry == null || entry.length < 2 )
			return ok( null );
		return ok( Arrays.copyOfRange( entry, 1, entry.length ) );
	}

	static <T> T ok( T value ) {
		lastError = 0;
		return value;
	}

	static <T> T fail( long error, T value ) {
		lastError = error;
		return value;
	}

	static File dir() {
		return new File( System.getProperty( "windowspc.dir",
			new File( System.getProperty( "java.io.tmpdir" ), "windowspc" ).getPath() ) );
	}

	/** The entries of a state file, each with at least count fields. */
	static Vector<String[]> read( String name, int count ) {
		Vector<String[]> entries = new Vector<String[]>();
		File file = new File( dir(), name );
		if( !file.exists() )
			return entries;
		try( BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( file ), StandardCharsets.UTF_8 ) ) ) {
			for( String line = reader.readLine(); line != null; line = reader.readLine() ) {
				String[] fields = line.split( "\t", -1 );
				int length = fields.length;
				if( length < count ) {
					fields = Arrays.copyOf( fields, count );
					Arrays.fill( fields, length, count, "" );
				}
				if( line.length() > 0 )
					entries.addElement( fields );
			}
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
		return entries;
	}

	static void write( String name, Vector<String[]> entries ) {
		dir().mkdirs();
		try( Writer writer = new OutputStreamWriter( new FileOutputStream( new File( dir(), name ) ), StandardCharsets.UTF_8 ) ) {
			for( int i = 0; i < entries.size(); i++ ) {
				String[] fields = entries.elementAt( i );
				for( int j = 0; j < fields.length; j++ )
					writer.write( ( j > 0 ? "\t" : "" ) + ( fields[ j ] == null ? "" : fields[ j ] ) );
				writer.write( "\n" );
			}
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	/** The entry whose field equals value, ignoring case, or null. */
	static String[] find( Vector<String[]> entries, int field, String value ) {
		for( int i = 0; i < entries.size(); i++ )
			if( entries.elementAt( i )[ field ].equalsIgnoreCase( value ) )
				return entries.elementAt( i );
		return null;
	}

	/** Replaces the entry with the same first field, or adds it. */
	static void put( String name, String[] entry ) {
		Vector<String[]> entries = read( name, 1 );
		String[] old = find( entries, 0, entry[ 0 ] );
		if( old == null )
			entries.addElement( entry );
		else
			entries.setElementAt( entry, entries.indexOf( old ) );
		write( name, entries );
	}

	static String setting( String key, String defaultValue ) {
		String[] entry = find( read( "settings", 2 ), 0, key );
		return entry == null ? defaultValue : entry[ 1 ];
	}

	static void addPortEntry( String port ) {
		Vector<String[]> ports = read( "ports", 1 );
		if( find( ports, 0, port ) == null ) {
			ports.addElement( new String[] { port } );
			write( "ports", ports );
		}
	}

	static void addPrinter( String printer, String driver, String port ) {
		put( "printers", new String[] { printer, driver, port } );
		addPortEntry( port );
	}

	/** The names of the files in the folder, sorted. */
	static String[] files( File folder ) {
		File[] list = folder.listFiles();
		Vector<String> names = new Vector<String>();
		for( int i = 0; list != null && i < list.length; i++ )
			if( list[ i ].isFile() )
				names.addElement( list[ i ].getName() );
		String[] result = names.toArray( new String[ 0 ] );
		Arrays.sort( result );
		return result;
	}

	/** The driver's dependent files are the names of the files in the folder it came from. */
	static void installDriver( String driver, File folder ) {
		String[] files = files( folder );
		String[] entry = new String[ files.length + 1 ];
		entry[ 0 ] = driver;
		System.arraycopy( files, 0, entry, 1, files.length );
		put( "drivers", entry );
	}

	/** The ProductVersion of the file's version resource, or "" when it has none. */
	static String productVersion( File file ) {
		try {
			String text = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_16LE );
			int at = text.indexOf( "ProductVersion" );
			if( at == -1 )
				return "";
			for( at += 14; at < text.length() && text.charAt( at ) == 0; at++ )
				;
			int end = text.indexOf( '\0', at );
			return text.substring( at, end == -1 ? text.length() : end );
		} catch( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	/**
	 * The model names in the models sections that [Manufacturer] maps the maker to (every maker
	 * when it is null), in file order; null when the INF is missing.
	 */
	static Vector<String> infModels( String inf, String maker ) {
		Hashtable<String, Vector<String[]>> sections = readInf( inf );
		if( sections == null )
			return null;
		Vector<String> names = new Vector<String>();
		Vector<String[]> makers = sections.get( "manufacturer" );
		for( int i = 0; makers != null && i < makers.size(); i++ ) {
			String[] entry = makers.elementAt( i );
			if( maker != null && !infString( entry[ 0 ] ).equalsIgnoreCase( maker ) )
				continue;
			Vector<String[]> section = sections.get( infString( entry[ 1 ] ).toLowerCase() );
			for( int k = 0; section != null && k < section.size(); k++ )
				names.addElement( infString( section.elementAt( k )[ 0 ] ) );
		}
		return names;
	}

	/** The INF's sections by lower-case name, each a list of { key, value, value, ... }. */
	static Hashtable<String, Vector<String[]>> readInf( String inf ) {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes( Paths.get( inf ) );
		} catch( IOException e ) {
			return null;
		}
		String text = new String( bytes, StandardCharsets.ISO_8859_1 );
		Hashtable<String, Vector<String[]>> sections = new Hashtable<String, Vector<String[]>>();
		Vector<String[]> section = null;
		String[] lines = text.split( "\r?\n" );
		for( int i = 0; i < lines.length; i++ ) {
			String line = lines[ i ];
			if( line.indexOf( ';' ) != -1 )
				line = line.substring( 0, line.indexOf( ';' ) );
			line = line.trim();
			int equalSign = line.indexOf( '=' );
			if( line.startsWith( "[" ) && line.indexOf( ']' ) != -1 ) {
				section = new Vector<String[]>();
				sections.put( line.substring( 1, line.indexOf( ']' ) ).trim().toLowerCase(), section );
			} else if( section != null && equalSign != -1 ) {
				String[] values = line.substring( equalSign + 1 ).split( "," );
				String[] entry = new String[ values.length + 1 ];
				entry[ 0 ] = line.substring( 0, equalSign ).trim();
				for( int j = 0; j < values.length; j++ )
					entry[ j + 1 ] = values[ j ].trim();
				section.addElement( entry );
			}
		}
		return sections;
	}

	/** The text of an INF token, its quotes dropped. */
	static String infString( String token ) {
		if( token.length() > 1 && token.startsWith( "\"" ) && token.endsWith( "\"" ) )
			token = token.substring( 1, token.length() - 1 );
		return token;
	}
}
