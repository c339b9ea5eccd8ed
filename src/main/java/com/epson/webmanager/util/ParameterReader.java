/*
 * Builds the device group tree for the applet from the server's EMCGI.exe service. Each public get
 * method sends a GET through HTTPRequester.getDataA to a URL made from the applet's server root
 * and a template with the encoded group name, and a failed request leaves the response null, which
 * every parser takes as "change nothing". interpretData splits the reply into "dv" and "dg"
 * markers and hands the text after each to createDevice or createDeviceGroup. These read key=value
 * pairs until the first pair they do not know. The map, list and availability strings are then
 * applied to the entries already added to the group, so they must be read after the device list.
 * Icons are loaded one at a time through a shared MediaTracker.
 */
package com.epson.webmanager.util;

import com.epson.webmanager.common.Device;
import com.epson.webmanager.common.DeviceGroup;
import com.epson.webmanager.common.MapEntry;
import com.epson.webmanager.localize.UnicodeConvertor;
import com.epson.webmanager.localize.UnicodeConvertorLoader;
import com.epson.webmanager.net.HTTPRequester;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Holds the applet, the server root URL and the tracker. The group texts are converted only when
 * the language constructor has set the converter.
 */
public class ParameterReader {
    protected Applet  clientApplet;
    protected URL     serverRootURL;
    protected MediaTracker mt;
    protected String language;
    protected UnicodeConvertor uc;

    /** Availability icon given to every device that is read. 
    */
    protected String availableIconPath = "common/img/available_l.gif";

    /* The client applet is needed since the icon files are read 
       through it. 
    */
    public ParameterReader(Applet clientApplet) {
	// Each step is guarded on its own, so a failure leaves that field null and is only printed. mt
	// and serverRootURL can then be null for later calls.
	this.clientApplet = clientApplet;
	try {
	    mt = new MediaTracker(clientApplet);
	}
	catch (Throwable t) {
	    System.out.println("Exception while creating the mediatracker");
	}
	try {
	    serverRootURL = getServerURL(clientApplet);
	}catch (Throwable t) {
	    System.out.println("Exception occurred while creating the server URL.");
	}
    }

    /**
     * Unlike the first constructor, this one lets failures propagate. It is the only one that sets
     * uc, so group names, admin names and descriptions are converted only for readers built here.
     */
    public ParameterReader(Applet clientApplet, String language) {
        this.clientApplet = clientApplet;
        mt = new MediaTracker(clientApplet);
        serverRootURL = getServerURL(clientApplet);
	this.language = language;
	uc = UnicodeConvertorLoader.getUnicodeConvertor(this.language);
    }

    /** Creates the server URL (protocol, host and port) from the codebase of the applet. 
    **/
    public static URL getServerURL(Applet clientApplet) {
	
	if(clientApplet == null) return null;
	
	URL ret = null;
	
	try {

	    URL cb = clientApplet.getCodeBase();
	    StringBuffer sb = new StringBuffer(cb.getProtocol());
	    sb.append("://");
	    sb.append(cb.getHost());
	    int port = cb.getPort();
	    if(port != -1) {
		sb.append(':');
		sb.append(port);
	    }
	    ret = new URL(new String(sb));
	}catch (MalformedURLException me) {
	    
	}
	return ret;
    }
   
 
    /**
     * Without an encoded name the group cannot be queried, so null is returned and the group is
     * left untouched.
     */
    public DeviceGroup getDeviceAndSubDeviceGroupDetails(DeviceGroup dg, boolean ds) {
	
	String encodedGroupName = dg.getEncodedGroupName();
	if(encodedGroupName  == null) return null;
	// getDeviceListMap already applies map info, but the map info is read again after
	// getSubGroupList. That second pass lets the subgroups, which findMapEntry only finds once
	// they are added, get their coordinates too.
	getDeviceListMap(dg,ds);
	getSubGroupList(dg);
	String mapInfoString = getMapInfoString(encodedGroupName);
	interpretMapInfoString(dg, mapInfoString);
	return dg;
    }
    
    /** Reads the devices of the group with the map display or map edit template
     * (Service=EMINTPR, Language=applet, DeviceGroupName=[encoded group name]),
     * then sets their map positions and marks the available ones.
     */
    public DeviceGroup getDeviceListMap(DeviceGroup dg,boolean ds){
	    String encodedGroupName = dg.getEncodedGroupName();
	    String responseData = null;
	    String path = "/cgi/EMCGI.exe?";
	    String template = null;
	    // ds selects the display template; otherwise the edit template is used.
	    if ( ds )
		template = "Service=EMINTPR&template=MapDspGetDeviceList.etf&Language=applet&DeviceGroupName=";
	    else
		template = "Service=EMINTPR&template=MapEdGetDeviceList.etf&Language=applet&DeviceGroupName=";
	    path = new StringBuffer(path +template+encodedGroupName).toString();
	    try{
		responseData=HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	    }catch(Exception e){
	    }
	    // When the request failed, responseData is null and interpretData adds nothing. The
	    // coordinates and availability are still applied to the entries the group already holds.
	    interpretData(responseData,dg);
	    String mapInfoString = getMapInfoString(encodedGroupName);
	    DeviceGroup idg = interpretMapInfoString(dg, mapInfoString);
	    String availableMapInfoString = getAvailableMapInfoString(encodedGroupName);
	    idg = interpretAvailableMapInfoString(idg, availableMapInfoString);
	    return idg;
	}

    /**
     * Same sequence as getDeviceListMap, but the non-display case uses the list template instead
     * of the edit template.
     */
    public DeviceGroup getDeviceList(DeviceGroup dg, boolean ds){
	String encodedGroupName = dg.getEncodedGroupName();
	String responseData = null;
	String path = "/cgi/EMCGI.exe?";
	String template = null;
	if ( ds )
	    template = "Service=EMINTPR&template=MapDspGetDeviceList.etf&Language=applet&DeviceGroupName=";
	else
	    template = "Service=EMINTPR&template=MapListGetDeviceList.etf&Language=applet&DeviceGroupName=";
	path = new StringBuffer(path +template+encodedGroupName).toString();
	try{
	    responseData=HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	}catch(Exception e){
	}
	interpretData(responseData,dg);
	//get the map position strings of the listed entries
	String mapInfoString = this.getMapInfoString(encodedGroupName);
	DeviceGroup idg = interpretMapInfoString(dg,mapInfoString);
	/* Mark the available devices. */
	String availableMapInfoString = this.getAvailableMapInfoString(encodedGroupName);
	idg = interpretAvailableMapInfoString(idg,availableMapInfoString);
	return idg;
    }

    /**
     * Reads the same device list, but the positions come from the list info string. Entries
     * therefore get a list row and zero map coordinates instead of map coordinates.
     */
    public DeviceGroup getAllDeviceList(DeviceGroup dg, boolean ds){
	String encodedGroupName = dg.getEncodedGroupName();
	String responseData = null;
	String path = "/cgi/EMCGI.exe?";
	String template = null;
	if ( ds )
	    template = "Service=EMINTPR&template=MapDspGetDeviceList.etf&Language=applet&DeviceGroupName=";
	else
	    template = "Service=EMINTPR&template=MapListGetDeviceList.etf&Language=applet&DeviceGroupName=";
	path = new StringBuffer(path +template+encodedGroupName).toString();
	try{
	    responseData=HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	}catch(Exception e){
	}
        interpretData(responseData,dg);
        //get the list position strings of the listed entries
	String mapInfoString = this.getListInfoString(encodedGroupName);
        DeviceGroup idg = interpretListInfoString(dg, mapInfoString);
        // Mark the available devices.
        String availableMapInfoString = this.getAvailableMapInfoString(encodedGroupName);
        idg = interpretAvailableMapInfoString(idg,availableMapInfoString);
        return idg;
    }

    /**
     * Returns a DeviceGroup object which contains a vector of MapEntry objects.
     * The DeviceGroup is supplied as a parameter .
     * <br> The DeviceGroup is filled with either/any subgroups or devices .*/

    
    public DeviceGroup getSubGroupList(DeviceGroup dg)  {
	
	String encodedGroupName = dg.getEncodedGroupName();
	String responseData = null;
	// The reply goes through interpretData like a device list, so it may add devices as well as
	// subgroups.
	String path = "/cgi/EMCGI.exe?Service=EMINTPR&template=GetSubGroupList.etf&Language=applet&DeviceGroupName=";
	path = new StringBuffer(path +encodedGroupName).toString();
	try{
	    responseData=HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	}catch(Exception e){
	}
	interpretData(responseData,dg);
	return dg;
    }
    /**
     * Returns the raw map position string, or null when the name is null or every attempt of
     * getDataA fails.
     */
    public String getMapInfoString(String encodedGroupName){
	if(encodedGroupName == null) return null;
	String mapInfoData = null;
	String path = "/cgi/EMCGI.exe?Service=EMINTPR&Template=GetMapInfo.etf&Language=applet&DeviceGroupName=";
	path = new StringBuffer(path +encodedGroupName).toString();
	try{
	    mapInfoData = HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	}catch(Exception e){
	}
	return mapInfoData;
    }
    
    public String getListInfoString(String encodedGroupName) {
	if(encodedGroupName == null) return null;
	String mapInfoData = null;
	String path = "/cgi/EMCGI.exe?Service=EMINTPR&Template=NewGetListInfo.etf&Language=applet&DeviceGroupName=";
	path = new StringBuffer(path +encodedGroupName).toString();
	try{
	    mapInfoData = HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	}catch(Exception e){
	}
	return mapInfoData;
    }
     /**
      * The reply lists the keys of the available devices, separated by '$'.
      */
     public String getAvailableMapInfoString(String encodedGroupName){
	if(encodedGroupName == null) return null;
	String mapInfoData = null;
	String path = "/cgi/EMCGI.exe?Service=EMINTPR&Template=NewGetAvailableMapInfo.etf&Language=applet&DeviceGroupName=";
	path = new StringBuffer(path +encodedGroupName).toString();
	try{
	    mapInfoData = HTTPRequester.getDataA(new URL(this.serverRootURL,path));
	}catch(Exception e){
	}
	return mapInfoData;
    }

    /** Marks the devices whose keys are listed in the [$-separated] string as available.
     */

    protected DeviceGroup interpretAvailableMapInfoString(DeviceGroup dg, String availableMapInfoString) {
	// With no string, no device changes, so a failed request marks nothing as available.
	if(availableMapInfoString == null) return dg;
	
	int i=0;
	String key;
	MapEntry md = null;
	Vector v = dg.getMapEntries();
	do {
	    String deviceKey = null;
	    // Example: "K1$K2" gives the keys K1 and then K2. A trailing '$' gives one more, empty
	    // key. The loop stops once the text after the last '$' has been used.
	    if((i = availableMapInfoString.indexOf('$')) != -1) {
		key = availableMapInfoString.substring(0,i);
		availableMapInfoString = availableMapInfoString.substring(i+1);
	    } else {
		key = new String(availableMapInfoString);
		availableMapInfoString  = null;
	    }
	    /* Find the device with this key */
	    int len = v.size();
	    // md keeps the device only when break ends the search. A non-matching last element sets md
	    // back to null, so no match leaves md null.
	    for(int j=0;j<len;j++) {
		md = (MapEntry)(v.elementAt(j));
		if(md instanceof Device) {
		  Device d = (Device)md;
		  deviceKey = d.getDeviceKey();
		  if(deviceKey.equals(key)) {
		    md = d;
		    break;
		  } else {
		   md = null;	
		  }
		} else {
		  md= null;
		}
	    }
	    /* Set the available flag */
	    if(md != null) {
		if(md instanceof Device) {
		  Device d = (Device) md;
		  d.setAvailable(true);
		}
	    }
	} while(availableMapInfoString != null);
	return dg;
    }
 
    /** Parses the map info string ("$name:x:y$" sets) and sets the map 
     * coordinates of the entries of the group.
     */
    protected DeviceGroup interpretMapInfoString(DeviceGroup dg, String mapInfoString) {
	// Example: "$P1:10:20$$P2:30:40$". The first set gives P1 x=10 and y=20 and leaves
	// "$P2:30:40$", so P2 gets x=30 and y=40. Each set needs its own leading '$', because the text
	// after the closing '$' is searched for the next one.
	if(mapInfoString == null) return dg;
	
	int i=0,indexY=0;
	String coordinate,value,deviceName;
	MapEntry md = null;
	while( (i = mapInfoString.indexOf('$')) != -1 ) {
	    value = mapInfoString.substring(i+1);
	    // A '$' with no ':' after it ends the parsing, keeping what has been set so far.
	    if((i = value.indexOf(':')) == -1) break;
	    deviceName = value.substring(0,i);
	    mapInfoString = value.substring(i+1);
	    md = dg.findMapEntry(deviceName);
	    if(md != null) {
		try {
		    if((i = mapInfoString.indexOf(':')) != -1) {
			coordinate= mapInfoString.substring(0,i);
			mapInfoString = mapInfoString.substring(i+1);
			int x = Integer.parseInt(coordinate);
			md.setMapCoordinateX(x);
			// The list column is reset to 0 and the list row is the ordinal of the set. indexY
			// counts every set, including unknown names, so the rows follow the order of the sets
			// in the string.
			md.setMapCoordinateListX(0);
			if((i = mapInfoString.indexOf('$')) != -1) {
			    coordinate= mapInfoString.substring(0,i);
			    mapInfoString = mapInfoString.substring(i+1);
			    int y = Integer.parseInt(coordinate);			
			    md.setMapCoordinateY(y);
			    md.setMapCoordinateListY(indexY);
			}	
		    }	
		}catch(NumberFormatException ne) {
		    // A number that does not parse stops the parsing. Entries already read keep their
		    // values, and the rest of the string is ignored.
		    return dg; /* This is some error */
		}
	    } else {
		// skip the coordinates of an unknown entry
		i = mapInfoString.indexOf(':');
		// The x and y of a name not in the group are cut off, so the next set starts at its '$'.
		coordinate = mapInfoString.substring(0,i);
		value = mapInfoString.substring(i+1);
		i = value.indexOf('$');
		coordinate = value.substring(0,i);
		mapInfoString = value.substring(i+1);
	    }
	    indexY++;
	}
	return dg;
    }

    /**
     * Example: "A$B$" gives A list row 0 and B list row 1, and map and list X/Y are set to 0. Text
     * after the last '$' is ignored. Unlike the map parser, indexY advances only for names found
     * in the group, so rows stay contiguous.
     */
    protected DeviceGroup interpretListInfoString(DeviceGroup dg,String listInfoString) {
      if(listInfoString == null) return dg;

      int i=0,indexY=0;
      String entryName;
      MapEntry md = null;
      while( (i = listInfoString.indexOf('$')) != -1 ) {
	entryName = listInfoString.substring(0,i);
	listInfoString = listInfoString.substring(i+1,listInfoString.length());
	
	md = dg.findMapEntry(entryName);

	if(md != null) {
	   md.setMapCoordinateX(0);
	   md.setMapCoordinateY(0);
	   md.setMapCoordinateListX(0);
	   md.setMapCoordinateListY(indexY++);
	}
      }
      return dg;
    }

    /* Image loading */
    public Image loadImage(String path) {
	if ( path == null ) return null;
	// Dropping one '/' keeps the root and path from joining as "//".
	if(this.serverRootURL.toString().endsWith("/") && path.startsWith("/")) {
	    path = path.substring(1);
	}

	Image i = clientApplet.getImage(this.serverRootURL, path);
	// All images share tracker ID 0, and isErrorAny covers every image added so far, so an image
	// that fails is taken out of the tracker again.
	mt.addImage(i,0);
	try {
	    // Blocks until every tracked image has finished loading or failed, so each call can wait
	    // on earlier images as well.
	    mt.waitForAll();
	    if(mt.isErrorAny()) {
		mt.removeImage(i);
		return null ;
	    }
	}catch(InterruptedException ie) {
	}
	// An interrupted wait still returns the image, even if it has not finished loading.
	return i;
    }

    public void interpretData(String responseData, DeviceGroup dg) {
	if(responseData == null) return;

	int i=0;
	// Example: "dv&dk=K1&hn=h1&dg&nm=G&". The token "dv" makes a device, which reads dk and hn and
	// returns "dg&nm=G&". The loop then reads "dg" and makes a subgroup with name G. Tokens other
	// than dv and dg are dropped.
	while ((i = responseData.indexOf('&')) != -1) {
	    DeviceGroup subDeviceGroup = null;
	    Device device = null;
	    String string = responseData.substring(0,i);
	    responseData = responseData.substring(i+1,responseData.length());
	    if(string.equals("dv")) {
		device = new Device();		
		responseData = createDevice(device,responseData);
		// The default availability icon is loaded for each device and replaces any icon set by an
		// "ai" pair.
		Image printerIcon = loadImage(this.availableIconPath);
		device.setAvailableIcon(printerIcon);
		dg.add(device);
	    }else if(string.equals("dg")) {
		subDeviceGroup = new DeviceGroup();
		responseData = createDeviceGroup(subDeviceGroup,responseData);
		dg.add(subDeviceGroup);
	    }
	}
    }

    /**
     * Consumes "key=value&" pairs from p and returns the text from the first pair it cannot use.
     * That is an unknown key, a token without '=', or a last pair with no '&' after it. p only
     * advances after a known pair, so the returned text starts at the next "dv" or "dg" marker for
     * interpretData.
     */
    public String createDevice(Device device,String p) {
	
	String rest,pair,key,value;
	int ampIndex,eqIndex;
	if(device == null) return p;
	
	while(true) {
	    rest = new String(p);
	    ampIndex = rest.indexOf('&');
	    if(ampIndex != -1) {
		
		pair = p.substring(0,ampIndex); // This is the substring
		rest = p.substring(ampIndex+1,rest.length());
		eqIndex = pair.indexOf('=');
		if (eqIndex != -1) {
		    key = pair.substring(0,eqIndex);
		    value = pair.substring(eqIndex+1,pair.length());
		    if(key !=null) {
			if(key.equalsIgnoreCase("x")) {
			    // A value that does not parse leaves the coordinate at -1.
			    int x = -1;
			    try {
				x = Integer.parseInt(value);
			    }catch(NumberFormatException ne) {
			    }
			    device.setMapCoordinateX(x);	
			    p =new String( rest);
			} else if(key.equalsIgnoreCase("y")) {
			    int y = -1;
			    try { 
				y = Integer.parseInt(value);
			    }catch(NumberFormatException ne) {
			    }
			    device.setMapCoordinateY(y);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("dk")) {
			    device.setDeviceKey(value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("si")) {
			    device.setStatusIcon(loadImage(value));
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ti")) {
			    device.setTrafficIcon(loadImage(value));
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ic")) {
			    // The path is kept as well as the loaded image; an image that fails to load is
			    // stored as null.
			    device.setIconPath(value);
			    device.setMapIcon(loadImage(value));
			    
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ics")) {
			    Image small_icon = loadImage(value);
			    device.smallPrinterIconPath = value;
			    device.setMapIconSmall(small_icon);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ai")) {
			    device.setAvailableIcon(loadImage(value));
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("hn")) {
			    device.setHostName(value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("mn")) {
			    device.setModelName(value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("psn")){
			    device.setIPXPrintServerName(value);
			    p = new String(rest);
			} else {
			    return p;
			}
		    } else {
			return p;
		    }
		}else {
		    return p;
		}
	    } else {
		return p;
	    }
	}
	
    }
    
    /**
     * Reads the group pairs the same way createDevice reads device pairs and returns the rest,
     * starting at the first token it cannot use.
     */
    public String createDeviceGroup(DeviceGroup dg,String p) {
	String rest = new String(p);
	int ampIndex,eqIndex;
	String pair,key,value;
	while(true) {
	    ampIndex = rest.indexOf('&');
	    if(ampIndex != -1) {
		pair = rest.substring(0,ampIndex); // This is the substring
		// p is set to rest after every pair that is read, so both have the same length here.
		rest = rest.substring(ampIndex+1,p.length());
		eqIndex = pair.indexOf('=');
		if (eqIndex != -1) {
		    key = pair.substring(0,eqIndex);
		    value = pair.substring(eqIndex+1,pair.length());
		    if(key !=null) {
			if(key.equalsIgnoreCase("x")) {
			    int x = -1;
			    try {
				x = Integer.parseInt(value);
			    }catch(NumberFormatException ne) {
			    }
			    dg.setMapCoordinateX(x);	
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("y")) {
			    int y = -1;
			    try {
				y = Integer.parseInt(value);
			    }catch(NumberFormatException ne) {
			    }
			    dg.setMapCoordinateY(y);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("nm")) {
			    dg.setGroupName(value);
			    // Without a converter, only the raw group name is set and the displayed name is
			    // not changed.
			    if (uc != null) 
				dg.setDisplayedGroupName(uc.toUnicode(value));
			    p= new String(rest);
			} else if(key.equalsIgnoreCase("enm")) {
			    dg.setEncodedGroupName(value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ic")) {
			    dg.setMapIcon(loadImage(value));
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ics")) {
			    Image small_icon = loadImage(value);
			    dg.smallGroupIconPath = value;
			    dg.setMapIconSmall(small_icon);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("adm")) {
			    // The admin name and description are converted when a converter exists and are
			    // kept raw otherwise. The email and phone are always stored raw.
			    dg.setAdminName(
			    uc != null ? (uc.toUnicode(value)): value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("des")) {
			    dg.setDescription(
			    uc != null ? (uc.toUnicode(value)): value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("em")) {
			    dg.setAdminEMailID(value);
			    p = new String(rest);
			} else if(key.equalsIgnoreCase("ph")) {
			    dg.setAdminPhone(value);
			    p = new String(rest);
			} else {
			    return p;
			}
		    } else {
			return p;
		    }
		}else {
		    return p;
		}
	    } else {
		return p;
	    }
	}
    }
}
