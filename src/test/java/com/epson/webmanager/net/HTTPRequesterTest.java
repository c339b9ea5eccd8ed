/*
 * Tests HTTPRequester's GET, POST, threaded and size calls against ManagementServer serving a copy
 * of stubs/server-data in a temp folder. The copy keeps the logger's writes to distribution.log
 * out of the sample. A second test checks the retry on the server's busy page against a bare
 * HttpServer whose handlers count their calls.
 */
package com.epson.webmanager.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ManagementServer;

class HTTPRequesterTest {

	/**
	 * The exact body getDataA treats as a busy server and asks again for.
	 */
	static final String BUSY = "<html><head><title>ERROR</title></head><pre><H1>ERROR : It exceeds maximum threadnumber.<BR></H1></pre></html>";

	@TempDir
	Path data;

	@Test
	void getPostThreadAndSizeAgainstTheServer() throws Exception {
		Path sample = Paths.get("stubs/server-data");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Iterator<Path> i = files.iterator(); i.hasNext(); ) {
				Path p = i.next();
				if (!p.equals(sample))
					Files.copy(p, data.resolve(sample.relativize(p).toString()));
			}
		}
		HttpServer server = ManagementServer.start(0, data.toFile());
		try {
			String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			String driverPath = root + "cgi-bin/emdms.exe?FC=getDriverPath&GID=Office&DID=1%3B198.51.100.7%3B%3B0000489a010d%3B&Os=Linux&OsArch=x64&OsLanguage=E&";
			// The driver path answer is revision and archive path, each closed by &.
			assertEquals("1.10&drivers/pxa1.zip&", HTTPRequester.getDataA(new URL(driverPath)));
			// an empty body (unknown device) gives null
			assertNull(HTTPRequester.getDataA(new URL(driverPath.replace("0000489a010d", "000000000000"))));
			// Run as a thread, the requester keeps the same body for getResponse once joined.
			HTTPRequester thread = new HTTPRequester(driverPath);
			thread.start();
			thread.join();
			assertEquals("1.10&drivers/pxa1.zip&", thread.getResponse());
			// The logger answers with an empty body and appends one tab-separated line per post.
			// The fields come in form order, with + and %2F decoded.
			assertEquals("", HTTPRequester.postData(new URL(root + "cgi-bin/emdms.exe"),
				"FC=distributionLogger&PCIP=192.0.2.5&HostName=pc-01&DrvName=EPSON+PX-A1+ESC%2FPage&DrvVer=1.10&Os=Linux&OsArch=x64&OsLanguage=E&ModelName=EPSON+PX-A1&Port=LPT1%3A&"));
			assertEquals("192.0.2.5\tpc-01\tEPSON PX-A1 ESC/Page\t1.10\tLinux\tx64\tE\tEPSON PX-A1\tLPT1:",
				Files.readAllLines(data.resolve("distribution.log")).get(0));
			// without reading, the post is still sent
			HTTPRequester.postDataA(new URL(root + "cgi-bin/emdms.exe"), "FC=distributionLogger&PCIP=192.0.2.6&");
			// This post carries only the PC address, so its line, trimmed, is just that.
			assertEquals("192.0.2.6", Files.readAllLines(data.resolve("distribution.log")).get(1).trim());
			// getDownloadSize gives the archive's size in bytes as served.
			assertEquals(Files.size(data.resolve("drivers/pxa1.zip")), HTTPRequester.getDownloadSize(new URL(root + "drivers/pxa1.zip")));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void getDataARetriesWhileBusyAndGivesNullAfterThreeTries() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One counter per path, held in an array so the handler lambdas can change them.
		int[] calls = new int[3];
		// Busy for the first two calls, then ready, so getDataA returns ready on its third try.
		server.createContext("/twice", e -> answer(e, calls[0]++ < 2 ? BUSY : "ready"));
		server.createContext("/always", e -> { calls[1]++; answer(e, BUSY); });
		server.createContext("/once", e -> { calls[2]++; answer(e, "done"); });
		server.start();
		try {
			String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			assertEquals("ready", HTTPRequester.getDataA(new URL(root + "twice")));
			assertEquals(3, calls[0]);
			// Busy on every call, so getDataA gives up after three tries and gives null.
			assertNull(HTTPRequester.getDataA(new URL(root + "always")));
			assertEquals(3, calls[1]);
			// a request that succeeds is not sent again when its answer is not read
			assertEquals("", HTTPRequester.getDataA(new URL(root + "once"), false));
			assertEquals(1, calls[2]);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Sends the body with its exact length and closes the exchange, so the client gets the whole
	 * body and no more.
	 */
	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("US-ASCII");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
