/*
 * Checks how ResourceLoader picks a container. It uses the class named base plus underscore plus
 * language if that class exists, else the base class. It gives null when the base class is missing
 * or the name is null.
 */
package com.epson.webmanager.localize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ResourceLoaderTest {

	/**
	 * The containers are nested classes, so their binary names join the outer and inner names with
	 * $.
	 */
	static final String BASE = "com.epson.webmanager.localize.ResourceLoaderTest$Msg";

	public static class Msg extends ResourceContainer {
		public Object[][] getContents() {
			return new Object[][] { {"hello", "hello"} };
		}
	}

	public static class Msg_fr extends ResourceContainer {
		public Object[][] getContents() {
			return new Object[][] { {"hello", "bonjour"} };
		}
	}

	@Test
	void localizedContainerElseBaseElseNull() {
		// fr finds Msg_fr; it has no class of its own, so it falls back to Msg.
		assertEquals("bonjour", ResourceLoader.getResourceContainer(BASE, "fr").getResource("hello"));
		assertEquals("hello", ResourceLoader.getResourceContainer(BASE, "it").getResource("hello"));
		// A key missing from the contents gives null rather than an exception.
		assertNull(ResourceLoader.getResourceContainer(BASE, "fr").getResource("bye"));
		assertNull(ResourceLoader.getResourceContainer(BASE + "None", "fr"));
		assertNull(ResourceLoader.getResourceContainer(null, "fr"));
	}
}
