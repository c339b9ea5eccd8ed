/*
 * Tests the Win32 layer's classes against a PC kept as files in a temp folder, which windowspc.dir
 * points at before each test. Its printers, ports and settings files hold tab-separated lines. The
 * tests cover the printer installer, the enumerators and naming factories, the user facts, driver
 * names recovered from a setup .eif file, and the setup installer's edits to that file. They also
 * cover ZIP and cabinet extraction and factories that build a class by name.
 */
package com.epson.webmanager.win32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Win32 layer on the Windows PC stand-in, a fresh PC for each test. */
class Win32LayerTest {

	/** A policy and installer that the factories build by class name. */
	public static class Named extends DirectPrintInstaller implements PortNamingPolicy, PrinterNamingPolicy {
		/**
		 * The factories need a public no-argument constructor; nothing is installed, so the parent
		 * gets nulls.
		 */
		public Named() throws MalformedURLException { super(null, null, null); }
		public String getPortName() { return "LPT1:"; }
		public String getPrinterName() { return "named"; }
	}

	Path pc;

	@BeforeEach
	void freshPC(@TempDir Path pc) {
		this.pc = pc;
		// Set before each test, so every Win32 class reads and writes this test's own folder.
		System.setProperty("windowspc.dir", pc.toString());
	}

	@Test
	void installsAndListsPrintersPortsAndUserFacts() throws Exception {
		Files.writeString(pc.resolve("printers"), "Office\tGeneric\tLPT1:\n");
		Files.writeString(pc.resolve("ports"), "LPT1:\n");
		Path inf = Files.createDirectories(pc.resolve("drv")).resolve("px.inf");
		// The INF lists the model under its manufacturer's section, where the installer looks up
		// the driver name.
		Files.writeString(inf, "[Manufacturer]\n\"EPSON\"=Models\n[Models]\n\"EPSON PX-A1 ESC/Page\" = PXA1, LPTENUM\\PXA1\n");
		// The type is matched ignoring case: INF and inf both give an installer, while msi gives
		// null.
		PrinterInstaller installer = PrinterInstallerFactory.createPrinterInstaller("INF", "PX", null, inf.toString(),
			"EPSON PX-A1 ESC/Page", "EPSON", "IP_198.51.100.7", false, false, null);
		assertEquals(0, installer.installPrinter());
		assertFalse(installer.didErrorOccurr());
		PrinterInstaller missing = PrinterInstallerFactory.createPrinterInstaller("inf", "PX", null, pc + "/none.inf",
			"EPSON PX-A1 ESC/Page", "EPSON", "LPT1:", false, false, null);
		// A missing INF gives error 2, both as the return value and as the last error.
		assertEquals(2, missing.installPrinter());
		assertTrue(missing.didErrorOccurr());
		assertEquals(2, missing.getLastError());
		assertNull(PrinterInstallerFactory.createPrinterInstaller("msi", "PX", null, null, null, null, null, false, false, null));

		PrinterInfoEnumerator printers = new PrinterInfoEnumerator();
		assertEquals(Set.of("Office Generic LPT1:", "PX EPSON PX-A1 ESC/Page IP_198.51.100.7"),
			list(printers.enumeratePrinters()).stream().map(p -> ((PrinterInfo2)p).PrinterName + " "
				+ ((PrinterInfo2)p).DriverName + " " + ((PrinterInfo2)p).PortName).collect(Collectors.toSet()));
		assertEquals("EPSON PX-A1 ESC/Page", ((DriverInfo2)list(printers.enumeratePrinterDrivers()).get(0)).pName);
		LPREnumerator lpr = new LPREnumerator();
		// The installer added the new printer's port to the ports file as well.
		assertEquals(Set.of("LPT1:", "IP_198.51.100.7"),
			list(lpr.enumeratePorts()).stream().map(p -> ((PortInfo1)p).pName).collect(Collectors.toSet()));
		assertFalse(lpr.didErrorOccurr());
		// No port monitors are reported, and with no directprint2 line the port software counts as
		// not installed.
		assertNull(lpr.enumeratePortMonitors());
		assertFalse(lpr.isDirectPrintInstalled());

		// With true and a bare address, the port is the LPR prefix plus the address. With false,
		// the given port and the model are joined by a colon.
		assertEquals("EPSON_LPR_198.51.100.9", PortNamingPolicyFactory.createPortNamingPolicy(null, null,
			"1;198.51.100.9;;0000489a010d;", "EPSON PX-A1", "198.51.100.9", true).getPortName());
		assertEquals("IP_198.51.100.9:EPSON PX-A1", PortNamingPolicyFactory.createPortNamingPolicy(null, null,
			"1;198.51.100.9;;0000489a010d;", "EPSON PX-A1", "IP_198.51.100.9", false).getPortName());
		assertEquals("EPSON PX-A1 ESC/Page", PrinterNamingPolicyFactory.createPrinterNamingPolicy(null, null,
			"1;198.51.100.9;;0000489a010d;", "EPSON PX-A1 ESC/Page", "198.51.100.9", true).getPrinterName());
		// Given a class name, each factory builds that class. Named serves as both policies and as
		// the LPR unstaller, and a class implementing none of these fails with ClassCastException.
		assertEquals("LPT1:", PortNamingPolicyFactory.createPortNamingPolicy(Named.class.getName()).getPortName());
		assertEquals("named", PrinterNamingPolicyFactory.createPrinterNamingPolicy(Named.class.getName()).getPrinterName());
		assertTrue(LPRInstallerFactory.createLPRUnstaller(Named.class.getName()) instanceof Named);
		assertThrows(ClassCastException.class, () -> PrinterNamingPolicyFactory.createPrinterNamingPolicy("java.lang.Object"));

		UserInfoRetriever user = new UserInfoRetriever();
		// With no settings file the user counts as administrator, with disk space left.
		assertTrue(user.isAdmin());
		assertTrue(user.getAvailableDiskSpace() > 0);
		Path temp = Path.of(user.getTempFolderPath());
		assertTrue(Files.isDirectory(temp));
		// The temp folder sits one level below the download folder that the applet clears in
		// PrinterDriverDistributeBranchesTest.
		assertEquals("EpsonNetWebManager2", temp.getParent().getFileName().toString());

		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// Both mains print to System.out, which is captured and restored in finally; together they
		// print only false.
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			PrinterNamingPolicyFactory.main(new String[0]);
			Utility.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// the sample setup program I:\SETUP.EXE is not on this PC
		assertEquals("false", printed.toString().trim());
	}

	@Test
	void printerNamingNumbersTheModelAndReusesThePrinterOnThePort() throws Exception {
		Files.writeString(pc.resolve("printers"), "EPSON X\tEPSON X\tIP_10.0.0.1\nepson x(2)\tOther\tLPT1:\n");
		// Taken names are compared ignoring case, so the new printer skips past (2) and is named
		// the model plus (3).
		assertEquals("EPSON X(3)", new LPRPrinterNamingPolicy(null, null, "id", "EPSON X", "10.0.0.9").getPrinterName());
		// This address's IP_ port already holds a printer of that name, so the name is reused.
		assertEquals("EPSON X", new LPRPrinterNamingPolicy(null, null, "id", "EPSON X", "10.0.0.1").getPrinterName());
		// With no model, the last argument serves as the base name and keeps its case.
		assertEquals("epson x(3)", new LPRPrinterNamingPolicy(null, null, "id", null, "epson x").getPrinterName());
		assertThrows(RuntimeException.class, () -> new LPRPrinterNamingPolicy(null, null, null, "EPSON X", "10.0.0.1"));
	}

	@Test
	void eifRecovererTakesTheModelsEntryFromSetupInfo() throws Exception {
		// The .eif is placed in the user's temp folder under this test's PC.
		Path eif = Files.createDirectories(Path.of(new UserInfoRetriever().getTempFolderPath())).resolve("epsetup.eif");
		Files.writeString(eif, "[version]\nname=EPSON PX-A1 Kit\n[setupinfo.1]\n\"EPSON PX-A10 ESC/Page\"=s10\n"
			+ "\"EPSON PX-A1 ESC/Page\"=s1\n\n[other]\n\"EPSON PX-B2 ESC/Page\"=s2\n");
		// The quoted name must start with the model followed by a space, inside a setupinfo
		// section. The PX-A1 model skips the PX-A10 line, the PX-B2 line in [other] is ignored,
		// and a model without the manufacturer prefix matches nothing.
		assertEquals("EPSON PX-A1 ESC/Page", recover(eif, "EPSON PX-A1"));
		assertEquals("EPSON PX-A10 ESC/Page", recover(eif, "EPSON PX-A10"));
		assertNull(recover(eif, "EPSON PX-B2"));
		assertNull(recover(eif, "PX-A1"));
		// A missing file gives null.
		assertNull(recover(eif.resolveSibling("none.eif"), "EPSON PX-A1"));
		// setupinfo is the last section and its last line lacks the tag
		Files.writeString(eif, "[setupinfo.1]\n\"EPSON PX-A1 ESC/Page\"=s1\nend=x\n");
		assertEquals("EPSON PX-A1 ESC/Page", recover(eif, "EPSON PX-A1"));
	}

	@Test
	void setupInstallerBlanksConnectablePortsAndRewritesPrinterInfo() throws Exception {
		Path eif = pc.resolve("epsetup.eif");
		// In [printerinfo], the line whose key matches ps1, ignoring case and spaces, gets the
		// printer name in its quoted second field and the port in its fourth. In every
		// connectableports section the driver's line is blanked, and other models and sections are
		// kept.
		Files.writeString(eif, "[printerinfo]\n PS1 =x,\"old\",y,LPT1:,z\nPS2=x,\"keep\",y,LPT2:,z\n"
			+ "[connectableports.1]\nEPSON PX-A1 ESC/Page=IP\nEPSON PX-B2=IP\n[connectableports.2]\nEPSON PX-A1 ESC/Page=USB\n"
			+ "[other]\nEPSON PX-A1 ESC/Page=1\n");
		SetupExePrinterInstaller installer = new SetupExePrinterInstaller(pc.resolve("setup.exe").toString(), "PX",
			"EPSON PX-A1 ESC/Page", "IP_198.51.100.7", null);
		installer.setConnectablePortInfo("IP_198.51.100.7");
		installer.setPrinterInfo("ps1", "PX", "IP_198.51.100.7");
		assertEquals("[printerinfo]\n PS1 =x,\"PX\",y,IP_198.51.100.7,z\nPS2=x,\"keep\",y,LPT2:,z\n"
			+ "[connectableports.1]\n\nEPSON PX-B2=IP\n[connectableports.2]\n\n"
			+ "[other]\nEPSON PX-A1 ESC/Page=1\n", Files.readString(eif));
	}

	@Test
	void zipExtractionSkipsEntriesOutsideTheFolder() throws Exception {
		Path zip = pc.resolve("drv.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			// The last two names lead above the target folder and must not be written.
			for (String name : new String[] { "disk1/setup.exe", "disk2/", "disk2/a.txt", "../evil.txt", "../out2/evil.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write('x');
			}
		}
		Utility.createUtilityInstance().extractZIPArchive(zip.toString(), pc.resolve("out").toString());
		assertTrue(Files.exists(pc.resolve("out/disk1/setup.exe")));
		assertTrue(Files.exists(pc.resolve("out/disk2/a.txt")));
		// the archive is closed again
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			// Each /proc/self/fd entry links to a file this process holds open, so finding the
			// zip's real path there would mean it is still open. This check needs Linux.
			assertFalse(fds.map(Win32LayerTest::link).anyMatch(zip.toRealPath().toString()::equals));
		}
		assertFalse(Files.exists(pc.resolve("evil.txt")));
		assertFalse(Files.exists(pc.resolve("out2")));
	}

	@Test
	void cabExtractorReportsMissingBadAndCorruptCabinets() throws Exception {
		// A 100-line INF makes the cabinet longer than the 80 bytes kept in cut.cab below.
		Files.writeString(pc.resolve("px.inf"), "[Version]\n".repeat(100));
		// Needs the gcab command, which writes DRV.CAB holding px.inf in the PC folder.
		new ProcessBuilder("gcab", "-c", "DRV.CAB", "px.inf").directory(pc.toFile()).inheritIO().start().waitFor();
		ArchiveExtractor extractor = ArchiveExtractorFactory.createArchiveExtractor(pc.resolve("DRV.CAB").toString());
		extractor.extractAll(pc.resolve("out") + "/");
		assertFalse(extractor.didErrorOccurr());
		assertTrue(Files.exists(pc.resolve("out/px.inf")));

		Files.writeString(pc.resolve("bad.cab"), "not a cabinet");
		Files.write(pc.resolve("cut.cab"), Arrays.copyOf(Files.readAllBytes(pc.resolve("DRV.CAB")), 80));
		// A missing, a non-cabinet and a cut file give the three FDI error codes in turn.
		assertEquals(FDIErrorCodes.FDIERROR_CABINET_NOT_FOUND, cabError("none.cab"));
		assertEquals(FDIErrorCodes.FDIERROR_NOT_A_CABINET, cabError("bad.cab"));
		assertEquals(FDIErrorCodes.FDIERROR_CORRUPT_CABINET, cabError("cut.cab"));
		// An extension the factory does not know raises InvalidArchiveFormatException.
		assertThrows(InvalidArchiveFormatException.class, () -> ArchiveExtractorFactory.createArchiveExtractor("drv.rar"));
	}

	/**
	 * Extracts the named cabinet, checks that an error was flagged and returns its code.
	 */
	long cabError(String name) throws Exception {
		ArchiveExtractor extractor = ArchiveExtractorFactory.createArchiveExtractor(pc.resolve(name).toString());
		extractor.extractAll(pc.resolve("bad") + "/");
		assertTrue(extractor.didErrorOccurr());
		return extractor.getLastError();
	}

	/**
	 * Recovers with the Setup type and the fixed manufacturer, for the given file and model.
	 */
	static String recover(Path eif, String model) {
		return DriverNameRecoverer.getDriverNameRecovererInstance("Setup", eif.toString(), model, "EPSON").getDriverName();
	}

	/**
	 * Reads where a descriptor's link points. A descriptor closed meanwhile gives an empty string,
	 * so the scan goes on.
	 */
	static String link(Path fd) {
		try {
			return Files.readSymbolicLink(fd).toString();
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/**
	 * Copies an Enumeration into a list for streaming; the cast only widens the element type to
	 * Object.
	 */
	static java.util.List<Object> list(Enumeration<?> e) {
		return Collections.list((Enumeration<Object>)e);
	}
}
