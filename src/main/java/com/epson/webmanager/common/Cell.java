package com.epson.webmanager.common;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * Base for anything placed on the device map, drawn on a grid of CELL_WIDTH by CELL_HEIGHT
 * squares. It is its own ImageObserver so that icons still loading trigger a repaint of the
 * component it is drawn to.
 */
public abstract  class Cell implements MapEntry, Cloneable, ImageObserver {

    ////////////////////////////////////////////////////////////////////////////
    //                         Constants
    ////////////////////////////////////////////////////////////////////////////

    // Arbitrary unit of cell size.
    public static final int DEFAULT_CELL_WIDTH = 32;
    public static final int DEFAULT_CELL_HEIGHT = 32;

    /**
     * These are mutable and shared by every cell, so changing them moves the hit boxes and draw
     * positions of all cells at once. The DEFAULT_ values keep the starting size.
     */
    public static int CELL_WIDTH = 32;
    public static int CELL_HEIGHT = 32;

    ////////////////////////////////////////////////////////////////////////////
    //                         Instance Variables
    ////////////////////////////////////////////////////////////////////////////

    // The default icon for the cell.
    protected Image mapIcon = null;

    // The default icon for the small cell.
    protected Image mapIconSmall = null;

    // The location of the map icon GIF file.
    protected String IconPath = null;

	protected Component drawnTo = null;

	// Parent cell
	protected Cell parent = null;

    // The map coordinate of this cell.
    protected int x = -1;
    /**
     * A value of -1 means not placed. drawCell and drawCellList skip any negative coordinate. The
     * list coordinates are kept apart from the map coordinates and neither set affects the other.
     */
    protected int listx = -1;
    protected int y = -1;
    protected int listy = -1;
    // Indicates if item is gray or not
    protected boolean grayString = false;

    public Cell(){
        // a dummy constructor called from the subclasses in order
        // to instantiate this class members
    }

	public Cell(Image icon){
		this();
		this.mapIcon = icon;
	}

    public Cell(Image icon, int x, int y){
        super();
        this.mapIcon = icon;
        this.x = x;
        this.y = y;
    }

    /**
     * Copies only the position, icon, component and parent. The list coordinates, icon path, small
     * icon and gray flag keep their defaults. The icon comes from getMapIcon, so a subclass
     * override decides which image is copied.
     */
    public Cell(Cell cell){
        super();
        this.x = cell.getMapCoordinateX();
        this.y = cell.getMapCoordinateY();
        this.mapIcon = cell.getMapIcon();
        this.drawnTo = cell.getComponent();
        this.parent = cell.getParentCell();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getter & Setter
    ///////////////////////////////////////////////////////////////////////////

    public Image getMapIcon(){
        return mapIcon;
    }

    public void setMapIcon(Image icon){
        mapIcon = icon;
    }
    

    public void setIconPath(String s){
        IconPath = s;
    } 

    public String getIconPath(){
        return IconPath;
    }

    public Image getMapIconSmall(){
        return mapIconSmall;
    }

    public void setMapIconSmall(Image icon){
        mapIconSmall = icon;
    }

    public boolean getGrayString(){
        return grayString;
    }

    public void setGrayString(boolean grey){
        grayString = grey;
    }

	public Component getComponent(){
		return drawnTo;
	}

	public void setComponent(Component c){
	drawnTo = c;
	}

	public void setParentCell(Cell parentCell){
		this.parent = parentCell;
	}

	public Cell getParentCell(){
		return parent;
	}

    ///////////////////////////////////////////////////////////////////////////
    // Clone
    ///////////////////////////////////////////////////////////////////////////

    public abstract Object clone();

    ///////////////////////////////////////////////////////////////////////////
    // Overridden methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     *
     * Returns a string representation of this cell.
     *
     * @return a string representation of this cell.
     */
    public abstract String toString();
   
    public abstract boolean isequalTo(MapEntry entry);
    ////////////////////////////////////////////////////////////////////////////
    //                         MapEntry interface
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * Returns the map coordinate x of this cell.
     *
     * @return the map coordinate x of this cell.
     */
    public int getMapCoordinateX(){
        return x;
    }
    
    /**
     *
     * Returns the map coordinate x of this cell for list view.
     *
     * @return the map coordinate x of this cell for list view.
     */
    public int getMapCoordinateListX(){
        return listx;
    }
    
    /**
     *
     * Sets the map coordinate x.
     *
     * @param new x position.
     */
    public void setMapCoordinateX(int coordinatex){
        x = coordinatex;
    }
    
    
    
    /**
     *
     * Sets the map coordinate x for list view.
     *
     * @param new x position.
     */
    public void setMapCoordinateListX(int coordinatex){
        listx = coordinatex;
    }
    /**
     *
     * Returns the map coordinate y.
     *
     * @return the map coordinate y.
     */
    public int getMapCoordinateY(){
        return y;
    }
    
    
    /**
     *
     * Returns the map coordinate y of this cell for list view.
     *
     * @return the map coordinate y of this cell for list view.
     */
    public int getMapCoordinateListY(){
        return listy;
    }
    
    
    
    /**
     *
     * Sets the map coordinate y.
     *
     * @param new y position.
     */
    public void setMapCoordinateY(int coordinatey){
        y = coordinatey;
    }
    
    
    
    /**
     *
     * Sets the map coordinate y for list view.
     *
     * @param new y position.
     */
    public void setMapCoordinateListY(int coordinatey){
        listy = coordinatey;
    }
    
    
    

    /**
     *
     * Return true if the specified point is contained within
     * the bounding box of the icon, oftentimes used in
     * mouse updates and so forth.
     */
    public boolean isPointInCell(int px, int py){
        // Grid coordinates are scaled to pixels, and Rectangle.inside treats the right and bottom
        // edges as outside. For example, x=2 and y=1 with 32-pixel cells give a box at (64,32)
        // that holds px 64 to 95 but not 96.
        return (new Rectangle(x*CELL_WIDTH, y*CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT)).inside(px,py);
    }

    public boolean isPointInside(Point p){
        return isPointInCell(p.x, p.y);
    }

    public boolean isPointInCellList(int cx, int cy, int px, int py){
        return (new Rectangle(cx*CELL_WIDTH, cy*CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT)).inside(px,py);
    }

    public boolean isPointInsideList(int cx, int cy, Point p){
        return isPointInCellList(cx, cy, p.x, p.y);
    }

    /**
     *
     * Returns true if the specified object is equal to this
     * object.
     *
     * @param obj the object on which this cell is tested for
     * equality.
     */
    public boolean equals(Object obj){
        boolean value = true;
        if(obj == null){
            value = false;
        }
	else if(obj instanceof MapEntry){
			MapEntry entry = (MapEntry)obj;
		    // The same instance, or a cell that passes isequalTo, such as a device with the same key.
		    if(!(obj == this || isequalTo(entry))){
			value = false;
			}
		
    	 } else{
       	    value = false;
    	}
	return value;
    }

    // Equal cells share their hash key, so they hash alike.
    public int hashCode(){
        String key = getHashKey();
        return key == null ? 0 : key.hashCode();
    }

    /**
     *
     * Draw this cell at its map coordinates.
     *
     * @param g a <b>Graphics</b> context to draw the cell.
     * @param width the width to draw the icon with.
     * @param height the height to draw the icon with.
     */
    public void drawMapEntry(Graphics g, int width, int height){
        // pass it on to the subclasses.
        drawCell(g, width, height);
    }
    
    
    
    public void drawMapEntryList(Graphics g, int cx, int cy, int width, int height){
        // pass it on to the subclasses.
        drawCellList(g, cx, cy, width, height);
    }
    

    public void drawCell(Graphics g, int width, int height){
        // An unplaced cell draws nothing.
        if(x < 0){ return; }
        if(y < 0){ return; }

        // Goes through getMapIcon rather than the field, so an overriding subclass controls which
        // image is drawn.
        Image img = getMapIcon();
		if(drawnTo != null)
			drawnTo.prepareImage(img, width, height, this);
        if(img == null){ return; }

        g.drawImage(img, x*CELL_WIDTH, y*CELL_HEIGHT, width, height, this);
    }

    
    /**
     * Here cx and cy are list grid positions passed in by the caller. The cell's own listx and
     * listy are not used.
     */
    public void drawCellList(Graphics g, int cx, int cy, int width, int height){
        if(cx < 0){ return; }
        if(cy < 0){ return; }

        Image img = getMapIcon();

		if(drawnTo != null)
			drawnTo.prepareImage(img, width, height, this);
			
        if(img == null){ return; }

        g.drawImage(img, cx*CELL_WIDTH, cy*CELL_HEIGHT, width, height, this);
    }
    
    
 	// Returns false once the image is completely loaded and the component has been repainted
    public boolean imageUpdate(Image img,
                               int infoflags,
                               int x, int y,
                               int width, int height){

        // ALLBITS means the image is complete. A single repaint then suffices, and returning false
        // stops further notifications.
        if((infoflags & ALLBITS) != 0 && drawnTo != null){
            drawnTo.repaint();
            return false;
        }

        // Keeps receiving updates while the image is incomplete or while no component is set to
        // repaint.
        return true;

    }

    ////////////////////////////////////////////////////////////////////////////
    //                         MapEntry interface
    ////////////////////////////////////////////////////////////////////////////

    public abstract String getTooltipText(int x, int y);

    /**
     *
     * Returns a hash key for storing this object in a hashtable.
     *
     * @return a hash key for storing this object in a hashtable.
     */
    public abstract String getHashKey();


}
