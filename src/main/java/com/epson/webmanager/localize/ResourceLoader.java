/*
 * Creates a ResourceContainer subclass by class name, preferring the language-specific class and
 * falling back to the base class.
 */
package com.epson.webmanager.localize;

public class ResourceLoader {
	
	public static ResourceContainer getResourceContainer(String base, String lang) {
	    if ( base == null ) return null;
		ResourceContainer rb = null;
		
		try {
        	StringBuffer   name = new StringBuffer();
        	name.append(base);
    		// Example: base "Msgs" with lang "fr" tries Msgs_fr, then Msgs if that fails. With a
    		// null lang, only Msgs is tried, with no second attempt.
    		if ( lang != null ) {
    			name.append('_');
    			name.append(lang);
    		}
    		rb = (ResourceContainer) Class.forName(new String(name)).newInstance();
    	}
    	catch (Exception e) {
    		// fall back to the base container when the localized one is unavailable
    		if ( lang != null) { 
		    	try {
			    	rb = (ResourceContainer) Class.forName(base).newInstance();
			    }
			   	catch (Exception e2) {}
    		}
    	}
		// Null when base is null or every attempt failed.
		return rb;
	}
}
