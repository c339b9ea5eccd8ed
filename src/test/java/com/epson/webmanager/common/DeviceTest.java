package com.epson.webmanager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DeviceTest {

	@Test
	void keyGivesIpIpxAndMacEachBeforeItsSemicolon() {
		Device d = new Device();
		d.setDeviceKey("1;198.51.100.7;;0000489a010d;");
		assertEquals("198.51.100.7", d.getIPAddress());
		assertEquals("", d.getIPXName());
		assertEquals("0000489a010d", d.getHWAddress());

		Device e = new Device();
		e.setDeviceKey("1;198.51.100.8;ipx;0000489a020e");
		assertEquals("198.51.100.8", e.getIPAddress());
		assertEquals("ipx", e.getIPXName());
		assertNull(e.getHWAddress());
		assertEquals("IP=198.51.100.8", e.getTooltipText(0, 0));
	}
}
