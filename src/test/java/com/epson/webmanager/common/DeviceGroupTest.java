/*
 * Exercises DeviceGroup's entry list: adding, looking up by device key or group name, removing,
 * parent links, and how equality, clone and setMapEntries affect lookups. Device and DeviceGroup
 * equality are checked with copied strings and with keyless devices.
 */
package com.epson.webmanager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Vector;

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
		// Adding an entry makes the group its parent cell.
		assertSame(office, d.getParentCell());
		assertNull(office.findMapEntry("Nobody"));

		office.remove(d);
		assertNull(office.findMapEntry("1;198.51.100.7;;0000489a010d;"));
		// After the device is removed, the remaining group shifts to index 0.
		assertEquals(1, office.getCount());
		assertSame(sales, office.getMapEntryAt(0));
	}

	@Test
	void equalEntriesMatchAndLookupsFollowTheEntries() {
		Device d = new Device();
		d.setDeviceKey("K1");
		Device same = new Device();
		// A distinct String object shows that device equality compares the key text, not the
		// reference.
		same.setDeviceKey(new String("K1"));
		assertEquals(d, same);
		Device keyless = new Device();
		assertEquals(keyless, keyless);
		// A keyless device equals only itself, so two fresh devices differ.
		assertFalse(keyless.equals(new Device()));

		DeviceGroup office = new DeviceGroup(null, new String("Office"));
		office.add(d);
		// The clone holds the very same Device object, and it equals the original.
		DeviceGroup copy = (DeviceGroup) office.clone();
		assertSame(d, copy.findMapEntry("K1"));
		assertEquals(office, copy);
		// A group with the same name but no entries is not equal to it, so entries take part in
		// group equality.
		assertFalse(office.equals(new DeviceGroup(null, "Office")));

		Vector list = new Vector();
		list.addElement(same);
		// Lookups follow whatever list setMapEntries installs, and an empty list makes them return
		// null.
		office.setMapEntries(list);
		assertSame(same, office.findMapEntry("K1"));
		office.setMapEntries(new Vector());
		assertNull(office.findMapEntry("K1"));
	}
}
