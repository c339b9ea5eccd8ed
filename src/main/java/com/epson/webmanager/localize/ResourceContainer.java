/*
 * Base class for resource bundles. Subclasses supply key/value pairs through getContents, and the
 * first getResource call loads them into a Hashtable that later lookups reuse.
 */
package com.epson.webmanager.localize;

import java.util.Hashtable;

public abstract class ResourceContainer {

	private Hashtable lookupTable;

	public abstract Object[][] getContents();
	
	public String getResource(String key) {
		if (lookupTable == null) {
			loadResources();
		}
		// Unknown keys return null.
		return (String)lookupTable.get (key);
	}
	
	protected void loadResources() {
		Object[][] contents = getContents();
		
		lookupTable = new Hashtable (contents.length);
		for (int i=0; i<contents.length; i++) {
			lookupTable.put( contents[i][0], contents[i][1] );
		}
	}
}
