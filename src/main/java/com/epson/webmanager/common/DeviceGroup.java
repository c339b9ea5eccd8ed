package com.epson.webmanager.common;

import java.awt.Component;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A map cell holding other map entries, which can be devices or nested groups. The group name
 * serves as its hash key.
 */
public class DeviceGroup extends Cell {
    public static final int INITIAL_CAPACITY = 10;
    public static final int CAPACITY_INCREMENT = 5;

    ////////////////////////////////////////////////////////////////////////////
    //                         Instance Variables
    ////////////////////////////////////////////////////////////////////////////

    // The group name. This field is used as a hastable key.
    protected String groupName;
    protected String urlEncodedGroupName;
    protected String displayedGroupName;
    protected String adminName;
    protected String adminEmailID;
    protected String adminTelephoneNumber;
    protected String description;
    protected Image mapIconSmall;
    protected Image mapImage;

    protected int adminView;

    // Small icon for the group
    public String smallGroupIconPath = null;

    // A list that contains the map entries of this group.
    protected Vector cells = new Vector(INITIAL_CAPACITY, CAPACITY_INCREMENT);

    // A list that contains the available map entries.
    public Vector availableMapCells = new Vector(INITIAL_CAPACITY, CAPACITY_INCREMENT);

    /**
     * Maps each entry's hash key to the entry for findMapEntry. It is kept in step with cells by
     * add, remove, removeAllEntries and setMapEntries.
     */
    Hashtable cache = new Hashtable(INITIAL_CAPACITY, CAPACITY_INCREMENT);

    ////////////////////////////////////////////////////////////////////////////
    //                         Constructors
    ////////////////////////////////////////////////////////////////////////////


    public DeviceGroup(DeviceGroup group){
        // getGroupName must not be null, since new String(null) throws. The lookup cache is
        // copied with the list.
        super(group);
    this.groupName = new String(group.getGroupName());
    // This is a shallow copy. Both groups hold the same entry objects in separate lists.
    cells = (Vector)( group.getMapEntries()).clone();
    cache = (Hashtable)group.cache.clone();
    this.mapImage = group.getMapImage();
    }


    public DeviceGroup(Image icon, String name){
        super(icon);
        groupName = name;
        mapImage = null;
    }


    public DeviceGroup() { super(); }



    public Image getMapImage(){
        return mapImage;
    }

    public void setMapImage(Image img){
        mapImage = img;
    }

    public int getAdminView() {
		return adminView;
	}

	public void setAdminView(int adminView) {
		 this.adminView = adminView;
	}

    public String getGroupName(){
        return this.groupName;
    }

    public void setGroupName(String name){
        this.groupName = new String(name);
    }

    public String getDisplayedGroupName(){
        return this.displayedGroupName;
    }

    public void setDisplayedGroupName(String name){
        this.displayedGroupName = new String(name);
    }

    public String getEncodedGroupName(){
        return this.urlEncodedGroupName;
    }

    public void setEncodedGroupName(String name){
        this.urlEncodedGroupName = new String(name);
    }

    /**
     *
     * Returns a list of device icons.
     *
     * @return a list of device items.
     */
    public Vector getMapEntries() {
        // Returns the live list, so changes made through it bypass the lookup cache.
        return this.cells;

    }

    public void setMapEntries(Vector list){
        // The lookup cache is rebuilt from the new list; entries without a key are not looked up.
        cells = (Vector)(list).clone();
        cache.clear();
        for(int i = 0; i < cells.size(); i++){
            MapEntry entry = (MapEntry)cells.elementAt(i);
            if(entry.getHashKey() != null) cache.put(entry.getHashKey(), entry);
        }
    }

    public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public void setAdminPhone(String adminPhone) {
		 this.adminTelephoneNumber = adminPhone;
	}

	public String setAdminPhone() {
		return adminTelephoneNumber;
	}

	public void setAdminEMailID(String adminEmailID) {
		 this.adminEmailID = adminEmailID;
	}

	public String getAdminEMailID() {
		return adminEmailID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		 this.description = description;
	}

    public void setComponent(Component c){
        drawnTo = c;

	int size = getCount();
	if(size <= 0) return;

	// Child groups override setComponent too, so the component reaches every nested level.
	for(int i = 0; i < size; i++){
		getMapEntryAt(i).setComponent(c);
	}
    }

    /**
     * The entry must be a Cell, otherwise the cast throws ClassCastException. The entry becomes
     * this group's child before it is listed.
     */
    public void add(MapEntry entry ){
        // Hashtable rejects a null key, so an entry without a key throws before it is parented or
        // appended. With a duplicate key the list keeps both entries, but the cache points to the
        // latest one.
        cache.put(entry.getHashKey(), entry);
	((Cell)entry).setParentCell(this);
	cells.addElement(entry);
    }

    public void remove(MapEntry entry){
	// Removes the first element that equals the entry, for a device the first with the same key.
	// The entry's parent link is left as it was.
	cells.removeElement(entry);
        cache.remove(entry.getHashKey());
    }

    public MapEntry findMapEntry(String key){
        // Returns null for an unknown key. A null key throws, as Hashtable requires.
        return (MapEntry)cache.get(key);
    }

    /**
     *
     * Returns a string representation of this group.
     *
     * @return a string representation of this group.
     */
    public String toString(){
        return groupName;
    }

    /**
     *
     * Returns the map entry at the specified index.
     *
     */
	 public Cell getMapEntryAt(int idx) {
        return (Cell)cells.elementAt(idx);
    }

    public void setAvailableMapEntryAt(Vector v){
        availableMapCells = (Vector)(v).clone();
    }

    public Cell getAvailableMapEntryAt(int idx) {
        return (Cell)availableMapCells.elementAt(idx);
    }

    public void removeAllEntries() {
        cells.removeAllElements();
        cache.clear();
    }

    /**
     *
     * Returns the number of entries in this group.
     *
     * @return the number of entries in this group.
     */
    public int getCount(){
        return cells.size();
    }

    public int getAvailableCount(){
        return availableMapCells.size();
    }

    /**
     *
     * Returns true if the specified entry is a group with the same
     * group name, map coordinates and entry list as this one.
     *
     * @param entry the entry on which this group is tested for
     * equality.
     */
    public boolean isequalTo(MapEntry entry){
        boolean value = true;
        if(entry instanceof DeviceGroup){
            DeviceGroup group = (DeviceGroup)entry;
            if(!(groupName == null ? group.getGroupName() == null : groupName.equals(group.getGroupName())) ||
                x != group.getMapCoordinateX() || y != group.getMapCoordinateY() || !cells.equals(group.getMapEntries())){
                value = false;
            }
        }
        else{
            value = false;
	    }
        return value;
    }


    ////////////////////////////////////////////////////////////////////////////
    //                         Clone
    ///////////////////////////////////////////////////////////////////////////

public Object clone(){
	// The copy shares this group's entries and their lookup cache's contents.
	return(new DeviceGroup(this));
}

    ////////////////////////////////////////////////////////////////////////////
    //                         MapEntry interface
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * Returns the tooltip string that is associated with this group icon.
     */
    public String getTooltipText(int x, int y) {
        // The display name is preferred, and the group name is the fallback.
        if(displayedGroupName != null) {
            return displayedGroupName;
        }
        else {
            return groupName;
        }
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
        // Null until a name is set. It keys this group within its parent's cache.
        return groupName;
    }

}
