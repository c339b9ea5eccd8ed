/*
 * Runs the applet once for D1 with its port already on the PC. It checks the finish message, the
 * new printer line, the store line at revision 1.10 and the line in the server's distribution log.
 */
package com.epson.webmanager.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrinterDriverDistributeTest {

	@Test
	void installsTheDevicesSetupDriverFromItsZipArchive(@TempDir Path pc, @TempDir Path data) throws Exception {
		AppletRun run = new AppletRun(pc, data).pc("ports", "IP_198.51.100.7");

		String message = run.start(AppletRun.D1, "198.51.100.7", "EPSON PX-A1").finish();

		assertEquals("The installation of printer driver was finished.", message);
		assertEquals("EPSON PX-A1 ESC/Page\tEPSON PX-A1 ESC/Page\tIP_198.51.100.7\n", run.pc("printers"));
		assertTrue(run.pc("store").startsWith("EPSON PX-A1\t1.10\t"), run.pc("store"));
		assertTrue(run.pc("store").contains("\tEPSON PX-A1 ESC/Page\t"), run.pc("store"));
		// The log line ends with driver, revision, Utility's OS name and arch codes, language E,
		// model and port, all tab separated.
		assertTrue(run.log().endsWith("\tEPSON PX-A1 ESC/Page\t1.10\t" + com.epson.webmanager.util.Utility.getOsNameCode() + "\t"
			+ com.epson.webmanager.util.Utility.getOsArchCode() + "\tE\tEPSON PX-A1\tIP_198.51.100.7\n"), run.log());
	}
}
