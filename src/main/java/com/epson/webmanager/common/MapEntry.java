package com.epson.webmanager.common;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Something that can be placed and drawn on the map. It has grid coordinates for the map view and
 * a separate pair for the list view.
 */
public interface MapEntry {

    ////////////////////////////////////////////////////////////////////////////
    //                         Public Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * Get the map coordinate x of this object.
     *
     * @return the map coordinate x of this object.
     */
    public int getMapCoordinateX();
    /**
     * The list view coordinate is independent of the map coordinate.
     */
    public int getMapCoordinateListX();

    /**
     *
     * Set the map coordinate x of this object.
     *
     * @param x the map coordinate x of this object.
     */
    public void setMapCoordinateX(int x);
    public void setMapCoordinateListX(int listx);


    /**
     *
     * Get the map coordinate y of this object.
     *
     * @return the map coordinate y of this object.
     */
    public int getMapCoordinateY();
    public int getMapCoordinateListY();


    /**
     *
     * Set the map coordinate y of this object.
     *
     * @param y the map coordinate y of this object.
     */
    public void setMapCoordinateY(int y);
    public void setMapCoordinateListY(int listy);


    /**
     *
     * Return the bitmap image of this object.
     *
     */
    public Image getMapIcon();

    public void setMapIcon(Image loc);

    /**
     *
     * Return the small bitmap image of this object.
     *
     */
    public Image getMapIconSmall();

    public void setMapIconSmall(Image icon);

    public void setIconPath(String s);

    public String getIconPath();

    public boolean getGrayString();

    public void setGrayString(boolean c);

    /**
     *
     * Return the text string to be displayed if we need to implement
     * a "tooltip". When we display the tooltip, the item knows the mouse
     * coordinates.
     */
    public String getTooltipText(int x, int y);

    /**
     *
     * Return true if the specified point is contained within
     * the boundaries of this object's icon.
     */
    public boolean isPointInside(Point pt);

    /**
     * Here x and y are the list grid cell to test against, not pixels. The point is in pixels.
     */
    public boolean isPointInsideList(int x, int y, Point pt);

    /**
     *
     * Return true if the specified map item is the same as this
     * one.
     */
    public boolean isequalTo(MapEntry entry);

    /**
     *
     * Draw our image in the graphics context.
     */
    public void drawMapEntry(Graphics g, int width, int height);

    /**
     * Here x and y give the list grid position to draw at.
     */
    public void drawMapEntryList(Graphics g, int x, int y, int width, int height);

    /**
     *
     * Return an hash key, unique to the group.
     */
    public String getHashKey();
}
