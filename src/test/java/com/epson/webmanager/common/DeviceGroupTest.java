package com.epson.webmanager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DeviceGroupTest {

	@Test
	void addFindAndRemoveByKeyOrName() {
		DeviceGroup office = new DeviceGroup(null, "Office");
		DeviceGroup sales = new DeviceGroup(null, "Sales");
		Device d = new Device();
		d.setDeviceKey("1;198.51.100.7;;0000489a010d;");
		office.add(d);
		office.add(sales);

		assertSame(d, office.findMapEntry("1;198.51.100.7;;0000489a010d;"));
		assertSame(sales, office.findMapEntry("Sales"));
		assertSame(office, d.getParentCell());
		assertNull(office.findMapEntry("Nobody"));

		office.remove(d);
		assertNull(office.findMapEntry("1;198.51.100.7;;0000489a010d;"));
		assertEquals(1, office.getCount());
		assertSame(sales, office.getMapEntryAt(0));
	}
}
