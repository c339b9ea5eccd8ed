/*
 * Drives the driver applet through AppletRun for each outcome besides the plain Setup install.
 * These are the INF install, reuse of an installed driver, each refusal message, the refusals
 * shown in a dialog with a More Details button, finding or making a port, the English driver
 * offer, and clearing old download folders. Each run gets its own PC and data folders, numbered by
 * runs, so no run sees another's printers, store or log. PC files are written as tab-separated
 * lines before start. Results are read back from the PC files, the applet's messages and the
 * server's distribution log.
 */
package com.epson.webmanager.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every branch of the applet's job besides the Setup install, each on a PC of its own. */
class PrinterDriverDistributeBranchesTest {

	static final String D1 = AppletRun.D1;
	/**
	 * The last message a successful run shows, which finish returns.
	 */
	static final String FINISHED = "The installation of printer driver was finished.";
	/**
	 * The driver the server gives for D1's model. An installed printer's line in the printers file
	 * holds printer name, driver name and port, and here the printer takes the driver's name.
	 */
	static final String DRIVER = "EPSON PX-A1 ESC/Page";

	@TempDir
	Path dir;

	/**
	 * Counts this instance's runs, giving folders pc1/data1, pc2/data2 and so on. JUnit makes a
	 * new instance for each test, so the numbering restarts per test.
	 */
	int runs = 0;

	/** A new run on a PC and a copy of the server's data of its own, with a port for D1. */
	AppletRun fresh() throws Exception {
		runs++;
		// D1's port already exists on the PC, so no port dialog appears; tests that need another
		// port overwrite the file with a later pc call.
		return new AppletRun(Files.createDirectories(dir.resolve("pc" + runs)),
			Files.createDirectories(dir.resolve("data" + runs))).pc("ports", "IP_198.51.100.7");
	}

	AppletRun d1(AppletRun run) throws Exception {
		return run.start(D1, "198.51.100.7", "EPSON PX-A1");
	}

	@Test
	void installsTheInfDriverFromItsCabinet() throws Exception {
		// The second device gets a port of its own, replacing D1's, so its install needs no dialog
		// either.
		AppletRun run = fresh().pc("ports", "IP_198.51.100.8");

		assertEquals(FINISHED, run.start("1;198.51.100.8;;0000489a020e;", "198.51.100.8", "EPSON PX-B2").finish());
		assertEquals("EPSON PX-B2\tEPSON PX-B2\tIP_198.51.100.8\n", run.pc("printers"));
		assertTrue(run.pc("store").startsWith("EPSON PX-B2\t2.00\t"), run.pc("store"));
		assertTrue(run.log().contains("\tEPSON PX-B2\t2.00\t"), run.log());
	}

	@Test
	void addsThePrinterWithTheSameDriverAndRevisionAlreadyInstalled() throws Exception {
		// A drivers entry with the same name and setup file plus a store line at 1.10 make the
		// driver current. The printer is then added with no archive download, and the log shows
		// the stored revision.
		AppletRun run = fresh().pc("drivers", DRIVER + "\tSETUP.EXE\tepsetup.eif")
			.pc("store", "EPSON PX-A1\t1.10\tSETUP.EXE\t" + DRIVER + "\tOld");

		assertEquals(FINISHED, d1(run).finish());
		assertEquals(DRIVER + "\t" + DRIVER + "\tIP_198.51.100.7\n", run.pc("printers"));
		assertFalse(run.applet.messages.contains("Downloading Printer Driver Archive from server..."));
		assertTrue(run.log().contains("\t" + DRIVER + "\t1.10\t"), run.log());
	}

	@Test
	void refusesWithItsMessage() throws Exception {
		// Leaving out only DeviceModelName already yields this message.
		assertEquals("Invalid Parameters::Group ID or Device ID Not Specified",
			fresh().start(D1, "198.51.100.7", null).finish());

		// The settings line marks the user as no administrator.
		assertEquals("Please login as administrator or user with administrator level privileges and try again!!",
			d1(fresh().pc("settings", "admin\tno")).finish());

		// A device key the server does not know gives no driver path.
		assertEquals("The driver for EPSON PX-A1 does not exist on the server.",
			fresh().start("1;198.51.100.99;;0000489aff00;", "198.51.100.7", "EPSON PX-A1").finish());

		AppletRun installed = fresh().pc("printers", "Old\t" + DRIVER + "\tIP_198.51.100.7")
			.pc("drivers", DRIVER + "\tSETUP.EXE").pc("store", "EPSON PX-A1\t1.10\tSETUP.EXE\t" + DRIVER + "\tOld");
		// The already-installed message is not the last one shown, so it is looked for among all
		// messages.
		d1(installed).finish();
		assertTrue(installed.applet.messages.contains("The printer driver is already installed for this device."));

		AppletRun failing = fresh();
		Path drivers = failing.data.resolve("drivers.txt");
		// The Setup entry now names a file absent from the archive, so the install fails and
		// neither a printer nor a log line is written.
		Files.writeString(drivers, Files.readString(drivers).replace("Setup\tSETUP.EXE", "Setup\tMISSING.EXE"));
		assertEquals("An error occurred while installing printer", d1(failing).finish());
		assertEquals("", failing.pc("printers"));
		assertEquals("", failing.log());

		AppletRun noArchive = fresh();
		drivers = noArchive.data.resolve("drivers.txt");
		// The archive path now names a file the server lacks, so the run stops at the download.
		Files.writeString(drivers, Files.readString(drivers).replace("drivers/pxa1.zip", "drivers/none.zip"));
		assertEquals("Unable to download driver archive from server", d1(noArchive).finish());
		assertEquals("", noArchive.log());
	}

	@Test
	void refusesWithTheMoreDetailsDialog() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// The host prints the page it is asked to show on System.out, so the output is captured
		// and restored in finally.
		System.setOut(new PrintStream(shown, true));
		try {
			// A stored revision of 9.00, above the server's, makes the applet refuse to replace
			// the driver.
			AppletRun downgrade = d1(fresh().pc("drivers", DRIVER + "\tSETUP.EXE")
				.pc("store", "EPSON PX-A1\t9.00\tSETUP.EXE\t" + DRIVER + "\tOld"));
			assertTrue(downgrade.press("Tell me about it").contains("The driver on the server is older."));
			downgrade.press("OK");
			downgrade.finish();
			// The help URL is MoreDetailsURLString plus an underscore, the user's language and
			// .html, resolved against the server root. For example, help/details becomes
			// help/details_en.html for English.
			assertTrue(shown.toString().contains("showDocument http://127.0.0.1:" + downgrade.server.getAddress().getPort()
				+ "/help/details_" + System.getProperty("user.language") + ".html tellMeAboutIt"), shown.toString());
		} finally {
			System.setOut(out);
		}

		// A driver installed with no store line has no known revision, so the applet asks for a
		// manual uninstall.
		AppletRun noRevision = d1(fresh().pc("drivers", DRIVER + "\tSETUP.EXE"));
		assertTrue(noRevision.press("OK").contains("Please uninstall it manually"));
		noRevision.finish();

		// A store line whose setup file differs from the drivers entry gets the same dialog, and
		// nothing is logged.
		AppletRun outOfStep = d1(fresh().pc("drivers", DRIVER + "\tSETUP.EXE")
			.pc("store", "EPSON PX-A1\t1.10\tOTHER.DLL\t" + DRIVER + "\tOld"));
		assertTrue(outOfStep.press("OK").contains("Please uninstall it manually"));
		outOfStep.finish();
		assertEquals("", outOfStep.log());
	}

	@Test
	void findsOrMakesThePortWhenNoneHoldsTheAddress() throws Exception {
		// With only LPT1: and a directprint2 settings line, the applet makes a port named
		// EPSON_LPR_ plus the address without asking.
		AppletRun directPrint = fresh().pc("ports", "LPT1:").pc("settings", "directprint2\t2.0");
		assertEquals(FINISHED, d1(directPrint).finish());
		assertEquals(DRIVER + "\t" + DRIVER + "\tEPSON_LPR_198.51.100.7\n", directPrint.pc("printers"));

		// Without that line a Yes dialog offers to install the port software. The settings then
		// gain the line, and the log gains one with --- as revision.
		AppletRun install = d1(fresh().pc("ports", "LPT1:"));
		assertTrue(install.press("Yes").contains("Direct Print 2"));
		assertEquals(FINISHED, install.finish());
		assertTrue(install.pc("settings").contains("directprint2\t"), install.pc("settings"));
		assertTrue(install.applet.messages.contains("Direct Print 2 was installed."));
		assertEquals(DRIVER + "\t" + DRIVER + "\tEPSON_LPR_198.51.100.7\n", install.pc("printers"));
		assertTrue(install.log().contains("\tDirect Print2\t---\t"), install.log());

		// Declining the port software leads to a second dialog offering LPT1:, and Yes installs
		// there.
		AppletRun lpt1 = d1(fresh().pc("ports", "LPT1:"));
		lpt1.press("No");
		assertTrue(lpt1.press("Yes").contains("LPT1:"));
		assertEquals(FINISHED, lpt1.finish());
		assertEquals(DRIVER + "\t" + DRIVER + "\tLPT1:\n", lpt1.pc("printers"));

		// With restart set to yes, installing the port software ends the run with the restart
		// message before any printer is added.
		AppletRun restart = d1(fresh().pc("ports", "LPT1:").pc("settings", "restart\tyes"));
		restart.press("Yes");
		assertTrue(restart.press("OK").contains("Restart the computer"));
		assertEquals("Restart the computer, then install the printer again.", restart.finish());
		assertTrue(restart.pc("settings").contains("directprint2\t"), restart.pc("settings"));
		assertEquals("", restart.pc("printers"));

		// Declining both dialogs stops the run with nothing installed.
		AppletRun stopped = d1(fresh().pc("ports", "LPT1:"));
		stopped.press("No");
		stopped.press("No");
		assertEquals("Installation treatment was stopped.", stopped.finish());
		assertFalse(stopped.pc("settings").contains("directprint2"));
		assertEquals("", stopped.pc("printers"));
	}

	@Test
	void offersTheEnglishDriverWhenTheServerHasNoneInTheUsersLanguage() throws Exception {
		String language = System.getProperty("user.language");
		// user.language is JVM-wide, so it is switched to ja for this run and restored in finally.
		// The server has no ja driver for this model, which brings up the English offer.
		System.setProperty("user.language", "ja");
		try {
			AppletRun run = fresh().pc("ports", "IP_198.51.100.9");
			run.start("1;198.51.100.9;;0000489a030f;", "198.51.100.9", "EPSON PX-C3");
			assertTrue(run.press("Yes").contains("English"));
			assertEquals(FINISHED, run.finish());
			assertEquals("EPSON PX-C3 ESC/P\tEPSON PX-C3 ESC/P\tIP_198.51.100.9\n", run.pc("printers"));
			assertTrue(run.log().contains("\tEPSON PX-C3 ESC/P\t1.00\t"), run.log());
			// The log line records language E, the English driver's code.
			assertTrue(run.log().contains("\tE\tEPSON PX-C3\t"), run.log());
		} finally {
			System.setProperty("user.language", language);
		}
	}

	@Test
	void deletesTheDownloadFoldersWhenFiveOrMoreAreLeft() throws Exception {
		AppletRun run = fresh();
		// Five folders, 1001 to 1005, are made in the PC's download folder. Five or more left
		// there bring up the delete question.
		Path downloads = run.pc.resolve("temp").resolve("EpsonNetWebManager2");
		for (int i = 1; i <= 5; i++)
			Files.createDirectories(downloads.resolve("100" + i));
		// The server does not know this key, so no driver install follows the clean-up.
		run.start("1;198.51.100.99;;0000489aff00;", "198.51.100.7", "EPSON PX-A1");
		assertTrue(run.press("Yes").contains("Do you want to delete it?"));
		assertTrue(run.press("OK").contains("no setup program is running"));
		run.finish();
		assertFalse(Files.exists(downloads.resolve("1001")));
	}
}
