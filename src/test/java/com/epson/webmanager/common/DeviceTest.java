/*
 * Checks two parts of Device. The first test splits a semicolon-separated device key into IP, IPX
 * and hardware address. The second draws the list icon at a place set by the static Cell size,
 * which it puts back afterwards.
 */
package com.epson.webmanager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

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
		// The last field has no closing semicolon, so no hardware address is read and it stays
		// null. The tooltip then shows only the IP.
		assertNull(e.getHWAddress());
		assertEquals("IP=198.51.100.8", e.getTooltipText(0, 0));
	}

	@Test
	void listIconIsDrawnWhereTheCellSizePutsIt() {
		BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		icon.getGraphics().fillRect(0, 0, 16, 16);
		BufferedImage view = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Device d = new Device();
		d.setMapIcon(icon);
		// The cell size is static and shared by every test, so it is reset in finally; otherwise
		// later tests would lay out cells at 16.
		Cell.CELL_WIDTH = Cell.CELL_HEIGHT = 16;
		try {
			d.drawCellList(view.getGraphics(), 1, 1, 16, 16);
			assertTrue(d.isPointInCellList(1, 1, 20, 20));
			// The point (20,20) falls in the cell at list position (1,1), so it takes the colour
			// of the filled icon.
			assertEquals(Color.WHITE.getRGB(), view.getRGB(20, 20));
		} finally {
			Cell.CELL_WIDTH = Cell.CELL_HEIGHT = Cell.DEFAULT_CELL_WIDTH;
		}
	}
}
