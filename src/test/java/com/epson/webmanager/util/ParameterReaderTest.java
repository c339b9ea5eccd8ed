/*
 * Tests ParameterReader's parsing of the server's group answers into DeviceGroup and Device
 * entries. One test reads over HTTP from ManagementServer; the rest parse literal strings. An
 * answer is &-separated: dg starts a subgroup whose known keys set its names and coordinates, and
 * createDevice reads a device's keys. Map, list and availability strings then place or mark
 * entries found by hash key. An entry not placed keeps -1 for each coordinate.
 */
package com.epson.webmanager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.epson.webmanager.common.Device;
import com.epson.webmanager.common.DeviceGroup;
import com.epson.webmanager.common.MapEntry;

import java.applet.Applet;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.AppletHost;
import standin.ManagementServer;

class ParameterReaderTest {

	// Shift-JIS bytes of the Japanese name, one byte a char, as HTTPRequester.getDataA reads them
	static final String SALES_SJIS = "\u0089c\u008B\u00C6\u0095\u0094";

	/**
	 * A reader without an applet, for the tests that parse literal strings only.
	 */
	ParameterReader reader = new ParameterReader(null, "jpn");

	@Test
	void readsTheGroupsDevicesAndJapaneseSubgroupFromTheServer(@TempDir Path data) throws Exception {
		Path sample = Path.of("stubs/server-data");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (!f.equals(sample))
					Files.copy(f, data.resolve(sample.relativize(f).toString()));
		}
		HttpServer server = ManagementServer.start(0, data.toFile());
		try {
			Applet applet = new Applet();
			// The host stub gives the applet the server root as its base, which the reader needs
			// for its requests and icons.
			applet.setStub(new AppletHost(applet, new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), new String[0]));
			ParameterReader jpn = new ParameterReader(applet, "jpn");
			DeviceGroup office = new DeviceGroup(null, "Office");
			office.setEncodedGroupName("Office");
			jpn.getDeviceAndSubDeviceGroupDetails(office, true);

			// Office holds its two devices and the subgroup, in list rows 0, 1 and 2.
			assertEquals(3, office.getCount());
			assertDevice(office.getMapEntryAt(0), "1;198.51.100.7;;0000489a010d;", "EPSON PX-A1", "px-a1", 1, 1, 0, true);
			assertDevice(office.getMapEntryAt(1), "1;198.51.100.8;;0000489a020e;", "EPSON PX-B2", "px-b2", 2, 1, 1, true);
			DeviceGroup sales = (DeviceGroup) office.getMapEntryAt(2);
			// The displayed name is the subgroup's name converted from Shift-JIS with the jpn
			// convertor.
			assertEquals("\u55B6\u696D\u90E8", sales.getDisplayedGroupName());
			assertAt(sales, 3, 1, 0, 2);

			jpn.getDeviceAndSubDeviceGroupDetails(sales, true);
			// Fetching the subgroup itself fills in its device, which the server marks
			// unavailable.
			assertDevice(sales.getMapEntryAt(0), "1;198.51.100.9;;0000489a030f;", "EPSON PX-C3", "px-c3", 1, 2, 0, false);

			// an icon that fails to load does not take the later ones with it
			assertNull(jpn.loadImage("common/img/missing.gif"));
			assertNotNull(jpn.loadImage("common/img/available_l.gif"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void dgTokenKeysUpToAnUnknownKeyThenTheRestAsTokens() {
		DeviceGroup office = new DeviceGroup(null, "Office");
		// Trace: nm, enm and X=3 are read. y=q is no number, so Y stays -1. qq is unknown and ends
		// the group's keys, so nm=Lost is passed over as a plain token, and the next dg makes the
		// second group, Hall.
		reader.interpretData("dg&nm=" + SALES_SJIS + "&enm=%89c%8B%C6%95%94&X=3&y=q&qq=1&nm=Lost&dg&nm=Hall&", office);

		assertEquals(2, office.getCount());
		DeviceGroup sales = (DeviceGroup) office.getMapEntryAt(0);
		// The group name keeps the raw bytes, the displayed name is converted, and the encoded
		// name keeps the percent form.
		assertEquals(SALES_SJIS, sales.getGroupName());
		assertEquals("\u55B6\u696D\u90E8", sales.getDisplayedGroupName());
		assertEquals("%89c%8B%C6%95%94", sales.getEncodedGroupName());
		assertEquals(3, sales.getMapCoordinateX());
		assertEquals(-1, sales.getMapCoordinateY());
		assertEquals("Hall", office.getMapEntryAt(1).getHashKey());
	}

	@Test
	void createDeviceReadsItsKeysUpToAnUnknownKey() {
		Device d = new Device();
		// Trace: dk, MN, hn, x, y and psn are read, and x=q is no number, so X stays -1. The
		// unknown zz ends the device, and the text from there on is returned for the caller to go
		// on with.
		String rest = reader.createDevice(d, "dk=1;198.51.100.7;;0000489a010d;&MN=EPSON PX-A1&hn=px-a1&x=q&y=1&psn=ps&zz=1&dv&");

		assertEquals("zz=1&dv&", rest);
		assertEquals("198.51.100.7", d.getIPAddress());
		assertEquals("EPSON PX-A1", d.getModelName());
		assertEquals(-1, d.getMapCoordinateX());
		assertEquals(1, d.getMapCoordinateY());
		// With a host name set, the tooltip shows host name and model instead of the IP.
		assertEquals("HostName=px-a1;Model=EPSON PX-A1", d.getTooltipText(0, 0));
		// a pair without its trailing '&' is not read
		assertEquals("hn=h", reader.createDevice(d, "hn=h"));
	}

	@Test
	void mapInfoSetsCoordinatesAndSkipsUnknownNames() {
		DeviceGroup office = office();
		// Each $name:x:y$ sets the map coordinates of the entry with that hash key, and ZZ matches
		// none. Named entries also get list column 0 and their index in the group as row: K1 is 0
		// and G is 2.
		reader.interpretMapInfoString(office, "$K1:3:4$$ZZ:9:9$$G:5:6$");

		assertAt(office.findMapEntry("K1"), 3, 4, 0, 0);
		assertAt(office.findMapEntry("G"), 5, 6, 0, 2);
		assertAt(office.findMapEntry("K2"), -1, -1, -1, -1);
	}

	@Test
	void listInfoGivesRowsToTheKnownNamesOnly() {
		DeviceGroup office = office();
		// Listed entries get map 0,0 and list rows counted over the names found. ZZ takes no row,
		// so K1 gets row 1, and K2, the last name, keeps -1.
		reader.interpretListInfoString(office, "G$ZZ$K1$K2");

		assertAt(office.findMapEntry("G"), 0, 0, 0, 0);
		assertAt(office.findMapEntry("K1"), 0, 0, 0, 1);
		assertAt(office.findMapEntry("K2"), -1, -1, -1, -1);
	}

	@Test
	void availableKeysMarkOnlyTheirDevices() {
		DeviceGroup office = office();
		// ZZ matches nothing and G is a group, so of the two devices only K2 is marked available.
		reader.interpretAvailableMapInfoString(office, "ZZ$K2$G");

		assertTrue(((Device) office.findMapEntry("K2")).isAvailable());
		assertFalse(((Device) office.findMapEntry("K1")).isAvailable());
	}

	/**
	 * Two devices keyed K1 and K2, then subgroup G, giving indexes 0, 1 and 2.
	 */
	static DeviceGroup office() {
		DeviceGroup office = new DeviceGroup(null, "Office");
		for (int i = 1; i <= 2; i++) {
			Device d = new Device();
			d.setDeviceKey("K" + i);
			office.add(d);
		}
		office.add(new DeviceGroup(null, "G"));
		return office;
	}

	/**
	 * Compares all fields as one string, so a failure shows every value at once.
	 */
	static void assertDevice(MapEntry e, String key, String model, String host, int x, int y, int row, boolean available) {
		Device d = (Device) e;
		assertEquals(key + " " + model + " " + host + " " + available, d.getDeviceKey() + " " + d.getModelName()
			+ " " + d.getHostName() + " " + d.isAvailable());
		assertAt(d, x, y, 0, row);
	}

	static void assertAt(MapEntry e, int x, int y, int listX, int listY) {
		assertEquals(x + "," + y + " " + listX + "," + listY, e.getMapCoordinateX() + "," + e.getMapCoordinateY()
			+ " " + e.getMapCoordinateListX() + "," + e.getMapCoordinateListY());
	}
}
