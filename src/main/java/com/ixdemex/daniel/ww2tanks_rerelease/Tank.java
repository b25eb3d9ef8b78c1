/*
 * Holds one card's data in public fields, together with a face-up flag and comparators for sorting
 * a deck. The rank fields start at 0 and are filled in by other code. TurnManager.bestMove reads
 * the ranks to choose the device's move, and the comparators give the orders by each value and by
 * name.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import java.util.Comparator;

/**
 * One tank card. The three ranks are those that TankCollection.sortAndIndex stores.
 */

public class Tank
{
    public String manufacturer;
    public String name;
    public String country;
    // Name of the drawable that shows the tank
    public String image;
    public int speed;
    public int range;
    public int weight;
    public String description;

    public int speedRank;
    public int rangeRank;
    public int weightRank;

    // A selected card lies face up
    private boolean selected = false;



    /**
     * Ranks are not set here and stay 0 until the tank is ranked.
     */
    public Tank(String manufacturer, String name, String country, String image, int speed, int range, int weight,
                String description)
    {
        super();
        this.manufacturer = manufacturer;
        this.name = name;
        this.country = country;
        this.image = image;
        this.speed = speed;
        this.range = range;
        this.weight = weight;
        this.description = description;
    }   //  Tank()



    public boolean isSelected()
    {
        return this.selected;
    }   //  isSelected()



    /**
     * This flips the flag rather than setting it, so a caller that wants a fixed state checks
     * isSelected first, as TurnManager.resolveRound does.
     */
    public void toggleSelected()
    {
        this.selected = !this.selected;
    }   //  toggleSelected()



    // Ascending orders: the highest value comes last and so gets the highest rank
    public static final Comparator<Tank> compareBySpeed = Comparator.comparingInt(tank -> tank.speed);
    public static final Comparator<Tank> compareByRange = Comparator.comparingInt(tank -> tank.range);
    public static final Comparator<Tank> compareByWeight = Comparator.comparingInt(tank -> tank.weight);
    /**
     * Uses natural String order, so upper-case letters sort before lower-case.
     */
    public static final Comparator<Tank> compareByName = Comparator.comparing(tank -> tank.name);

}   // end of class Tank
