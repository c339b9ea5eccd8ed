/*
 * Device models one networked device as a map cell whose identity is its device key, a
 * semicolon-separated string. setDeviceKey stores the key and fills the IP address, IPX name and
 * hardware address from it. isequalTo, getHashKey and therefore Cell's equals and hashCode all
 * rest on that key alone. getMapIcon lets a status icon override the base icon, so Cell's drawing
 * methods show the status automatically. The tooltip, toString and getAddress each choose among
 * the address fields in their own order.
 */
package com.epson.webmanager.common;

import java.awt.Image;

public class Device extends Cell{

    ////////////////////////////////////////////////////////////////////////////
    //                         Instance Variables
    ////////////////////////////////////////////////////////////////////////////

    // The name of the device as a hash table key.

    protected String deviceKey;

    // The IP address of the device.
    protected String ipAddress;

    // The ipx name of the device
    protected String ipxName;

    // The ipx printServer name of the device
    protected String ipxPrintServerName;

    // The host of the device.
    protected String hostName;

    // The MAC address of the device
    protected String hwAddress;

    /**
     * Package-private, with no initial value; the setters below store copies of the strings.
     */
    String serialNumber;
    String managementNumber;


    // The model name
    protected String modelName;

    // Device Status String (e.g. Printer Error)
    protected String statusString;

    // Small icon path for device
    public String smallPrinterIconPath = null;

    // Device status icon
    protected Image statusIcon;

    // Device Traffic icon, showing traffic activity on this device.
    protected Image trafficIcon;

    // Device availability icon.
    protected Image availableIcon;

    /**
     * Defaults to false until setAvailable is called.
     */
    protected boolean bIsAvailable = false; 

    /**
     * Static, so a single value is shared by every Device instance.
     */
    protected static String deviceSettingsString = null;

    ////////////////////////////////////////////////////////////////////////////
    //                         Constructors
    ////////////////////////////////////////////////////////////////////////////

    public Device(Image icon, String ipaddr){
        // Delegates with every other string null and coordinates -1, -1, so Cell.drawCell returns
        // early until the device is placed on the map.
        this(icon, ipaddr, null, null, null, null);
    }

    public Device(Image icon, String ipaddr, int x, int y){
        this(icon, ipaddr, null, null, null, null, x, y);
    }

    public Device(Image icon, String ipaddr, String ipxname, String hwaddr, String hostname, String modelname) {
        this(icon, ipaddr, ipxname, hwaddr, hostname, modelname, -1, -1);
    }

    /**
     *
     * Constructs a device. The device is not yet mapped onto
     * the printer map.
     *
     */
    public Device(Image icon, String ipaddr, String ipxname, String hwaddr, 
                String hostname, String modelname, int mapcoordinatex, int mapcoordinatey) {
        // Cell stores the icon and coordinates; below, only non-null strings are copied, and a
        // null argument leaves its field null.
        super(icon, mapcoordinatex, mapcoordinatey);

        if(ipaddr != null){
            this.ipAddress = new String(ipaddr);
        }
        if(ipxname != null){
            this.ipxName = new String(ipxname);
        }
        if(hwaddr != null){
            this.hwAddress = new String(hwaddr);
        }
        if(hostname != null){
            this.hostName = new String(hostname);
        }
        if(modelname != null){
            this.modelName = new String(modelname);
        }
        setMapIcon(icon);
    }

	/**
	 * Cell's no-argument constructor runs implicitly, so the copy keeps x and y at -1 and is not
	 * drawn until it is placed. setDeviceKey refills IP, IPX name and hardware address from the
	 * key. Host name, model, status, serial and management numbers are not carried over. Because
	 * getMapIcon returns the status icon when one is set, that icon becomes the copy's base icon.
	 */
	public Device(Device device){
	setDeviceKey(device.getDeviceKey());
	setParentCell(device.getParentCell());
	setMapIcon(device.getMapIcon());
    if(device.getIPXPrintServerName() != null){
        setIPXPrintServerName(device.getIPXPrintServerName());
    }
	}

    public Device(){
        super();
    }


    /**
     * Return the device key.
     */
    public String getDeviceKey(){
        return deviceKey;
    }

    public void setDeviceKey(String key){
        this.deviceKey = key;
        extractAddresses(key);
    }

    protected void extractAddresses(String key){
        if(key == null) return;
        String rest = new String(key);

        // First get rid of the product name.
        int pos = rest.indexOf(';');
        // A key with no ';' at all changes no address field.
        if(pos == -1) return;

        rest = rest.substring(pos+1, rest.length());

        // Second, get the ip address.
        pos = rest.indexOf(';');
        if(pos == -1) return;
        // Two adjacent semicolons yield an empty string here, which is stored as an empty address
        // rather than skipped.
        String ipaddress = rest.substring(0, pos);
        setIPAddress(ipaddress);

        // Third, get the ipx name.
        rest = rest.substring(pos+1, rest.length());
        pos = rest.indexOf(';');
        if(pos == -1) return;
        String ipxname = rest.substring(0, pos);
        setIPXName(ipxname);

        // Finally, get the Ethernet ID.
        rest = rest.substring(pos+1, rest.length());
        pos = rest.indexOf(';');
        if(pos == -1) return;
        String hwaddr = rest.substring(0, pos);
        setHWAddress(hwaddr);
    }


    /**
     *
     * Return either the status icon or the default map icon. If the status
     * icon is provided, we always return that one first. Otherwise,
     * we return the default map icon.
     */
    public Image getMapIcon(){
        // Cell.drawCell and drawCellList fetch the icon through this method, so setting a status
        // icon changes what is drawn.
        if(statusIcon != null){
            return statusIcon;
        }
        else{
            return mapIcon;
        }
    }

    public String getSerialNumber(){  return serialNumber; }
    public void setSerialNumber(String serial){
        // new String(null) throws NullPointerException, so this setter and the other copying
        // setters below reject null.
        serialNumber = new String(serial);
    }

    public String getManagementNumber(){  return managementNumber; }
    public void setManageMentNumber(String manageNum){
        managementNumber = new String(manageNum);
    }




    /**
     * Only non-null fields appear, in the order host, MAC, IPX, and the IP address is never
     * included. For example, with only host "h" and IPX "n" set, the result is "Device: Host
     * Name=h ; IPX=n".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("Device: ");
        String str = getHostName();
        if(str != null){
            buf.append("Host Name=").append(str);
            buf.append(" ; ");
        }

        str = getHWAddress();
        if(str != null){
            buf.append("MAC=").append(str);
            buf.append(" ; ");
        }

        str = getIPXName();
        if(str != null){
            buf.append("IPX=").append(str);
        }

        return buf.toString();
    }

    public String getIPAddress(){
        return this.ipAddress;
    }

    public void setIPAddress(String address){
        this.ipAddress = new String(address);
    }

    public String getStatusString(){
        return this.statusString;
    }

    public void setStatusString(String status){
        this.statusString = new String(status);
    }

    public String getIPXName(){
        return this.ipxName;
    }

    public void setIPXName(String ipxName){
        this.ipxName = new String(ipxName);
    }

    public void setIPXPrintServerName(String name){
        this.ipxPrintServerName = new String(name);
    }

    public String getIPXPrintServerName(){
        return this.ipxPrintServerName;
    }

    public String getHostName(){
        return this.hostName;
    }

    public void setHostName(String hostName){
        this.hostName = new String(hostName);
    }

    public String getHWAddress(){
        return this.hwAddress;
    }

    public void setHWAddress(String address){
        this.hwAddress = new String(address);
    }

    public String getModelName(){
        return this.modelName;
    }

    public void setModelName(String modelName){
        this.modelName = new String(modelName);
    }

    /**
     * The priority is host name, then IP, then print server name. An empty string still counts as
     * present here, unlike in getTooltipText, and the result is null when all three are null.
     */
    public String getAddress(){
        if(hostName != null){ return hostName; }
        else if(ipAddress != null){ return ipAddress; }
        else if(ipxPrintServerName != null){ return ipxPrintServerName; }
        return null;
    }

    public Image getStatusIcon(){
        return this.statusIcon;
    }

    public void setStatusIcon(Image icon){
        this.statusIcon = icon;
    }

    public Image getTrafficIcon(){
        return this.trafficIcon;
    }

    public void setTrafficIcon(Image icon){
        this.trafficIcon = icon;
    }

    public Image getAvailableIcon(){
        return this.availableIcon;
    }

    public void setAvailableIcon(Image icon){
        this.availableIcon = icon;
    }

    public boolean isAvailable(){
        return this.bIsAvailable;
    }

    public void setAvailable(boolean bValue){
        this.bIsAvailable = bValue;
    }


    ////////////////////////////////////////////////////////////////////////////
    //                         MapEntry interface
    ////////////////////////////////////////////////////////////////////////////

    public boolean isequalTo(MapEntry entry){
        // Two devices match only when both keys are non-null and equal. A device with a null key
        // matches no other device, though Cell.equals still treats an instance as equal to itself.
        boolean value = false;
        if(entry instanceof Device){

            Device device = (Device)entry;
            String key1 = getDeviceKey();
            String key2 = device.getDeviceKey();
            if(key1 != null && key2 != null){
                value = key1.equals(key2);
            }
        }
        return value;
    }


    ////////////////////////////////////////////////////////////////////////////
    //                         Clone
    ///////////////////////////////////////////////////////////////////////////

    public Object clone(){
	// The result goes through the copy constructor above, so it is a partial copy with unplaced
	// coordinates.
	return new Device(this);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                         MapEntry interface
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * Returns the tooltip string that is associated with this device icon.
     */
    public String getTooltipText(int x, int y) {
        StringBuffer buf = new StringBuffer();
        if(hostName != null && !hostName.equals("")) {
            buf.append("HostName=");
            buf.append(hostName);
        }
        else if(ipxPrintServerName != null && !ipxPrintServerName.equals("")) {
            buf.append("Print Server=");
            buf.append(ipxPrintServerName);
        }
        else if(ipAddress != null && !ipAddress.equals("")) {
            buf.append("IP=");
            buf.append(ipAddress);
        }
        else if(ipxName != null && !ipxName.equals("")) {
            buf.append("IPX=");
            buf.append(ipxName);
        }
        else if(hwAddress != null && !hwAddress.equals("")) {
            buf.append("MAC=");
            buf.append(hwAddress);
        }
        if(modelName != null &&  !modelName.equals("")) {
            if(buf.length() > 0) {
                buf.append(';');
            }
            buf.append("Model=");
            buf.append(modelName);
        }
        return new String(buf);
    }


    ////////////////////////////////////////////////////////////////////////////
    //                         MapEntry interface
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * Returns a hash key for storing this object in a hashtable.
     *
     * @return a hash key for storing this object in a hashtable.
     */
    public String getHashKey(){
        // Cell.hashCode hashes this key and gives 0 when it is null, which keeps hashing
        // consistent with isequalTo. DeviceGroup.add passes it to Hashtable.put, which throws on a
        // null key.
        return deviceKey;
    }

}
