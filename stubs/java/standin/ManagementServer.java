// Stand-in for the management server: its CGI programs cgi-bin/emdms.exe and cgi/EMCGI.exe, and
// the files it serves, answered from plain text files in a data folder (tab-separated columns,
// '#' lines are comments, MS932 text). Listens on 127.0.0.1 only.
// Usage: standin.ManagementServer <port> <data folder>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

public class ManagementServer implements HttpHandler {
    /** The charset of the data files, the queries and the answers. */
    public static final String CHARSET = "MS932";

    /** The distributionLogger fields, in the order of the log's columns. */
    protected static final String[] LOG_FIELDS = { "PCIP", "HostName", "DrvName", "DrvVer", "Os", "OsArch",
	"OsLanguage", "ModelName", "Port" };

    protected File dataFolder;

    public ManagementServer(File dataFolder) {
	this.dataFolder = dataFolder;
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port, which getAddress().getPort() of the
     * server gives. Stop it with stop(0).
     */
    public static HttpServer start(int port, File dataFolder) throws IOException {
	HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	server.createContext("/", new ManagementServer(dataFolder));
	server.start();
	return server;
    }

    public static void main(String[] args) throws IOException {
	if (args.length < 2) {
	    System.out.println("usage: standin.ManagementServer <port> <data folder>");
	    return;
	}
	HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
	System.out.println("management server http://127.0.0.1:" + server.getAddress().getPort() + "/ on " + args[1]);
    }

    public void handle(HttpExchange exchange) throws IOException {
	try {
	    String path = exchange.getRequestURI().getRawPath();
	    String query = exchange.getRequestURI().getRawQuery();
	    if (path.equals("/cgi-bin/emdms.exe") && exchange.getRequestMethod().equals("POST")) {
		Hashtable fields = parseFields(readBody(exchange.getRequestBody()));
		if ("distributionLogger".equals(fields.get("FC")))
		    log(fields);
		answer(exchange, "");
	    } else if (path.equals("/cgi-bin/emdms.exe"))
		answer(exchange, emdms(parseFields(query)));
	    else if (path.equals("/cgi/EMCGI.exe"))
		answer(exchange, emcgi(parseFields(query)));
	    else
		sendFile(exchange, path);
	} finally {
	    exchange.close();
	}
    }

    /** Answers getDriverPath, getInstallMethod, getDriverSetupPath, getDeviceManufacturerName,
     * getDirectPrint2Path and getDriverOnServer; an unknown request gets an empty answer. */
    protected String emdms(Hashtable q) throws IOException {
	String fc = (String) q.get("FC");
	if ("getDriverPath".equals(fc) || "getInstallMethod".equals(fc) || "getDriverSetupPath".equals(fc)) {
	    // devices.txt: key, model, host, group, x, y, available
	    String[] device = findRow("devices.txt", new Object[] { q.get("DID") });
	    if (device == null)
		return "";
	    // drivers.txt: model, Os, OsArch, OsLanguage, revision, archive, method, setup path
	    String[] driver = findRow("drivers.txt", new Object[] { device[1], q.get("Os"), q.get("OsArch"), q.get("OsLanguage") });
	    if (driver == null) {
		// the model has a driver here, but not in this language
		if (fc.equals("getDriverPath") && findRow("drivers.txt", new Object[] { device[1], q.get("Os"), q.get("OsArch") }) != null)
		    return "&&";
		return "";
	    }
	    if (fc.equals("getDriverPath"))
		return driver[4] + "&" + driver[5] + "&";
	    return fc.equals("getInstallMethod") ? driver[6] : driver[7];
	}
	if ("getDeviceManufacturerName".equals(fc)) {
	    // makers.txt: model, maker
	    String[] maker = findRow("makers.txt", new Object[] { q.get("ModelName") });
	    return maker == null ? "" : maker[1];
	}
	if ("getDirectPrint2Path".equals(fc)) {
	    // directprint.txt: Os, OsArch, OsLanguage, archive, installer
	    String[] row = findRow("directprint.txt", new Object[] { q.get("Os"), q.get("OsArch"), q.get("OsLanguage") });
	    return row == null ? "" : row[3] + "&" + row[4] + "&";
	}
	StringBuffer sb = new StringBuffer();
	if ("getDriverOnServer".equals(fc)) {
	    Vector archives = new Vector();
	    Vector rows = readRows("drivers.txt");
	    for (int i = 0; i < rows.size(); i++) {
		String archive = ((String[]) rows.elementAt(i))[5];
		if (!archives.contains(archive)) {
		    archives.addElement(archive);
		    sb.append(archive).append('&');
		}
	    }
	}
	return sb.toString();
    }

    /** Answers the map templates of the group named by DeviceGroupName. */
    protected String emcgi(Hashtable q) throws IOException {
	String template = (String) (q.get("template") != null ? q.get("template") : q.get("Template"));
	String group = (String) q.get("DeviceGroupName");
	StringBuffer sb = new StringBuffer();
	if (template == null || group == null)
	    return "";
	Vector devices = rowsOfGroup("devices.txt", 3, group);
	// groups.txt: encoded name, name, encoded name of the parent group, x, y
	Vector groups = rowsOfGroup("groups.txt", 2, group);
	if (template.equals("MapDspGetDeviceList.etf") || template.equals("MapEdGetDeviceList.etf")
	    || template.equals("MapListGetDeviceList.etf")) {
	    for (int i = 0; i < devices.size(); i++) {
		String[] d = (String[]) devices.elementAt(i);
		sb.append("dv&dk=" + d[0] + "&mn=" + d[1] + "&hn=" + d[2] + "&x=" + d[4] + "&y=" + d[5] + "&");
	    }
	} else if (template.equals("GetSubGroupList.etf")) {
	    for (int i = 0; i < groups.size(); i++) {
		String[] g = (String[]) groups.elementAt(i);
		sb.append("dg&nm=" + g[1] + "&enm=" + g[0] + "&x=" + g[3] + "&y=" + g[4] + "&");
	    }
	} else if (template.equals("GetMapInfo.etf") || template.equals("NewGetListInfo.etf")) {
	    boolean map = template.equals("GetMapInfo.etf");
	    for (int i = 0; i < devices.size() + groups.size(); i++) {
		// a device is known by its key, a group by its name
		String[] e = (String[]) (i < devices.size() ? devices.elementAt(i) : groups.elementAt(i - devices.size()));
		String key = i < devices.size() ? e[0] : e[1];
		String x = i < devices.size() ? e[4] : e[3];
		String y = i < devices.size() ? e[5] : e[4];
		sb.append(map ? "$" + key + ":" + x + ":" + y + "$" : key + "$");
	    }
	} else if (template.equals("NewGetAvailableMapInfo.etf")) {
	    for (int i = 0; i < devices.size(); i++) {
		String[] d = (String[]) devices.elementAt(i);
		if (d[6].equals("yes"))
		    sb.append(sb.length() > 0 ? "$" : "").append(d[0]);
	    }
	}
	return sb.toString();
    }

    /** Appends the decoded fields as one tab-separated line to distribution.log. */
    protected synchronized void log(Hashtable fields) throws IOException {
	StringBuffer line = new StringBuffer();
	for (int i = 0; i < LOG_FIELDS.length; i++) {
	    String value = (String) fields.get(LOG_FIELDS[i]);
	    line.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
	}
	Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dataFolder, "distribution.log"), true), CHARSET);
	writer.write(line.append('\n').toString());
	writer.close();
    }

    /** Sends a file of the data folder with its length, else 404. */
    protected void sendFile(HttpExchange exchange, String path) throws IOException {
	File file = new File(dataFolder, URLDecoder.decode(path, CHARSET));
	if (!file.isFile() || !file.getCanonicalPath().startsWith(dataFolder.getCanonicalPath() + File.separator)) {
	    exchange.sendResponseHeaders(404, -1);
	    return;
	}
	String type = URLConnection.guessContentTypeFromName(file.getName());
	exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
	exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
	OutputStream out = exchange.getResponseBody();
	Files.copy(file.toPath(), out);
	out.close();
    }

    protected void answer(HttpExchange exchange, String body) throws IOException {
	byte[] bytes = body.getBytes(CHARSET);
	exchange.getResponseHeaders().set("Content-Type", "text/plain");
	// -1: no body at all
	exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
	OutputStream out = exchange.getResponseBody();
	out.write(bytes);
	out.close();
    }

    /** name=value pairs separated by '&', decoded. */
    protected Hashtable parseFields(String s) throws IOException {
	Hashtable fields = new Hashtable();
	String[] pairs = s == null ? new String[0] : s.split("&");
	for (int i = 0; i < pairs.length; i++) {
	    int eq = pairs[i].indexOf('=');
	    if (eq > 0)
		fields.put(URLDecoder.decode(pairs[i].substring(0, eq), CHARSET), URLDecoder.decode(pairs[i].substring(eq + 1), CHARSET));
	}
	return fields;
    }

    protected String readBody(InputStream in) throws IOException {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	in.transferTo(bytes);
	return bytes.toString("ISO-8859-1");
    }

    /** The rows of a data file, split at tabs; blank lines and '#' lines are left out. */
    protected Vector readRows(String name) throws IOException {
	Vector rows = new Vector();
	File file = new File(dataFolder, name);
	if (!file.exists())
	    return rows;
	BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
	String line;
	while ((line = reader.readLine()) != null) {
	    if (line.trim().length() > 0 && !line.startsWith("#"))
		rows.addElement(line.split("\t", -1));
	}
	reader.close();
	return rows;
    }

    /** The first row whose first columns equal the values, or null. */
    protected String[] findRow(String name, Object[] values) throws IOException {
	Vector rows = readRows(name);
	next:
	for (int i = 0; i < rows.size(); i++) {
	    String[] row = (String[]) rows.elementAt(i);
	    for (int j = 0; j < values.length; j++) {
		if (values[j] == null || !values[j].equals(row[j]))
		    continue next;
	    }
	    return row;
	}
	return null;
    }

    /** The rows whose group column, an encoded group name, decodes to the group's name. */
    protected Vector rowsOfGroup(String name, int column, String group) throws IOException {
	Vector rows = readRows(name);
	Vector found = new Vector();
	for (int i = 0; i < rows.size(); i++) {
	    String[] row = (String[]) rows.elementAt(i);
	    if (URLDecoder.decode(row[column], CHARSET).equals(group))
		found.addElement(row);
	}
	return found;
    }
}
