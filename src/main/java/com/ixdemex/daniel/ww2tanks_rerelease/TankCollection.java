/*
 * Holds an ordered list of Tank cards and provides the deck operations a card game needs: adding,
 * reading and removing the top card, dealing into two decks, shuffling, random trimming and
 * ranking. All methods work on the one shared vector, and several of them reorder it, so the
 * position of a tank depends on which method ran last. loadDefaults chains the others: it builds a
 * fixed set of 30 tanks, trims them at random to the requested count, ranks the survivors by
 * speed, range and weight, and finally leaves them in name order. Ranking must come after trimming
 * so that the ranks describe only the cards that remain.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

/**
 * This represents a collection of tanks
 */

public class TankCollection
{
    /**
     * Index 0 is the top of the deck, which peek and pop read. shuffle, sortAndIndex and
     * loadDefaults all rewrite the order in place, and loadDefaults also replaces the vector
     * object itself.
     */
    protected Vector<Tank> tanks;



    /**
     * Starts with an empty vector, so peek returns null and get returns its built-in tank until
     * something is added.
     */
    public TankCollection()
    {
        super();
        this.tanks = new Vector<Tank>();
    }   //  TankCollection()



    public void add(Tank tank)
    {
        // Appends to the end, so an added tank is the last one that peek or pop will reach.
        this.tanks.add(tank);
    }   //  add()



    // Returns the tank at the given index, or a default tank if the collection is empty
    public Tank get(int i)
    {
        // This branch ignores i, so any index works on an empty collection. With at least one
        // tank, the index must lie from 0 to size-1, because elementAt throws otherwise.
        if (this.tanks.size() == 0)
        {
            // A new Tank object is built on each call, so two calls on an empty collection return
            // distinct objects with equal data, and none of them is stored.
            return new Tank("Krupp", "Panzer IV", "DE", "panzer4", 24, 120, 25000,
                    "The German Panzerkampfwagen IV was produced in variants A-J from 1937 to 1945." +
                            " It saw  action in North Africa and Europe.\n\n\nMain armament of the G variant consisted of " +
                            "a 7.5 cm KwK 40 L/48 gun and two 7.92-mm machine guns.");
        }

        // Reads without removing, so the collection keeps its order and size.
        return this.tanks.elementAt(i);

    }   //  get()



    public int size()
    {
        // Counts the tanks currently held; the fallback tank from get is never counted.
        return this.tanks.size();
    }   //  size()



    // Returns the next tank or null
    public Tank peek()
    {
        // If we have no tanks left then return nothing
        if (this.size() == 0)
            return null;

        // Return next tank
        return this.get(0);
    }   //  peek()



    // Removes and returns the first tank
    public Tank pop()
    {
        // Unlike peek, this removes the tank. On an empty collection it throws
        // ArrayIndexOutOfBoundsException instead of returning null.
        return this.tanks.remove(0);
    }   //  pop







    // Split into two decks
    public void splitInto(TankCollection deck1, TankCollection deck2)
    {
        // Both target decks are emptied first, so whatever they held before is lost rather than
        // merged with the new cards.
        deck1.clear();
        deck2.clear();

        // The loop runs size/2 times using integer division, so with an odd count the last tank
        // goes to neither deck. For example, with 5 tanks the loop runs twice: deck1 gets indices
        // 0 and 2, deck2 gets 1 and 3, and index 4 is left out.
        for (int i=0; i<this.tanks.size()/2; i++)
        {
            // Deals alternately: even positions go to deck1 and odd positions to deck2. This
            // collection itself is only read, so it keeps every tank afterwards.
            deck1.add(this.tanks.elementAt(2*i));
            deck2.add(this.tanks.elementAt(2*i+1));
        }

    }   //  splitInto()



    // Store each tank's rank under three orderings
    public void sortAndIndex()
    {
        // Collections.sort is stable, so tanks that compare equal here keep their current relative
        // order, and that order decides which of them gets the lower rank.
        Collections.sort(this.tanks, Tank.compareBySpeed);

        for (int index=0; index<this.tanks.size(); index++) {
            // Stores the 0-based speed rank. Ranks run from 0 to size-1, are distinct even
            // for equal speeds, and cover only the tanks currently held.
            this.tanks.elementAt(index).speedRank = index;
        }

        // Because this sort is stable, tanks with equal range stay in the speed order from the
        // previous pass. The three passes therefore have to run in this sequence to produce the
        // same ranks.
        Collections.sort(this.tanks, Tank.compareByRange);

        for (int index=0; index<this.tanks.size(); index++) {
            // Stores the 0-based range rank, on the same terms as the speed rank.
            this.tanks.elementAt(index).rangeRank = index;
        }

        // After this last sort the vector is left in weight order, not in the order it had when
        // the method was called; loadDefaults re-sorts by name afterwards.
        Collections.sort(this.tanks, Tank.compareByWeight);

        for (int index=0; index<this.tanks.size(); index++) {
            // Stores the 0-based weight rank, on the same terms as the other two ranks. For
            // example, with 4 tanks the lightest, by the comparator, gets 0 and the heaviest gets
            // 3.
            this.tanks.elementAt(index).weightRank = index;
        }

    }   //  sortAndIndex()



    // Randomly discard a set of cards to leave n
    public void discardRandom(int n)
    {
        // A target above the current size leaves the collection unchanged. A target equal to the
        // size gives zero discards.
        if (n > this.tanks.size())
            return;

        // For example, 30 tanks and n = 10 give 20 removals.
        int n_discards = this.tanks.size() - n;

        for (int i = 0; i < n_discards; i++)
        {
            // The index is drawn from the current size on each pass, so it always points at an
            // existing element even though the vector shrinks by one each time. The kept tanks
            // stay in their original relative order.
            int idx_discard = new Random().nextInt(this.tanks.size());
            // Removal shifts the later elements down one place, which is why the next index is
            // drawn again from the smaller size.
            this.tanks.remove(idx_discard);
        }

    }   //  discardRandom()



    // Random ordering of cards
    public void shuffle()
    {
        // Performs three random swaps per tank. For example, 10 tanks get 30 swaps. An empty
        // collection skips the loop, so Math.random is never multiplied by zero to make an index.
        for (int i=0; i<3*this.tanks.size(); i++)
        {
            // Math.random returns a value from 0 up to but not including 1, so the truncated
            // product is always a valid index from 0 to size-1.
            int idx1 = (int)(Math.random()*this.tanks.size());
            // idx2 is drawn independently and may equal idx1, in which case the swap below leaves
            // the vector unchanged.
            int idx2 = (int)(Math.random()*this.tanks.size());

            // The element at idx2 is saved before it is overwritten, so the two positions exchange
            // their tanks.
            Tank temp = this.tanks.elementAt(idx2);
            this.tanks.setElementAt(this.tanks.elementAt(idx1), idx2);
            this.tanks.setElementAt(temp, idx1);
        }

    }   //  shuffle()



    public void clear()
    {
        // Empties the existing vector rather than replacing it, so each slot is cleared in the
        // same object that the collection keeps using.
        this.tanks.removeAllElements();
    }   //  clear()



    /**
     * Any tanks held before the call are dropped. n_cards sets how many of the 30 built-in tanks
     * survive; a value above 30 keeps all of them.
     */
    public void loadDefaults(int n_cards)
    {
        this.tanks = null;
        // A fresh vector is built each time, so calling this twice never doubles the set.
        this.tanks = new Vector<Tank>();

        // Each built-in tank is passed to the same eight-argument constructor used by get, with
        // its three numeric values given in the same order for every tank.
        this.tanks.add(new Tank("Vauxhall Motors","Churchill Mk VII","UK","churchillvii",15,90,40700,
                "The British Churchill Mk VII was one of many variants of the Churchill heavy infantry tank family. " +
                        "The Churchill Mk VII saw battle in Western Europe, Italy and South East Asia in 1944.\n\n" +
                        "\n Main armament consisted of a 75-mm cannon and two 7.98-mm machine guns.")    );


        this.tanks.add(new Tank("Ansaldo","Carro Armato L6/40","IT","carroarmato",26,120,6800,
                "The Italian Carro Armato L6/40 light tank was introduced in 1940. It saw action in Russia, on the " +
                   "Balkans and in North Africa from 1941 to 1943.\n\n" +
                   "\nMain armament consisted of a 20-mm cannon and a 8-mm machine gun.")
        );

        this.tanks.add(new Tank("Nuffield Mechanisations","Cruiser Mk III","UK","cruisermkiii",30,90,14000,
                "The British Cruiser MK III heavy cruiser tank was introduced in 1937. " +
                "It saw action in France, in Greece and in North Africa.\n\n" +
                "\nMain armament consisted of a 2-pounder gun and a .303 in Vickers machine gun.")
        );

        this.tanks.add(new Tank("Nuffield Mechanisations","Cruiser Mk IV","UK","cruisermkiv",30,90,14750,
                   "The British Cruiser MK IV heavy cruiser tank was in service from 1940 to 1941. " +
                   "It saw action in France and in North Africa.\n\n" +
                   "\nMain armament consisted of a 2-pounder gun and a .303 in Vickers machine gun.")
        );

        this.tanks.add(new Tank("Various","M3 Grant","UK","m3grant",26,119,27000,
                "The British M3 Grant medium tank, a variant of the American M3 Lee tank, was introduced into service in " +
                   "fall 1941. It saw action in North Africa and South East Asia.\n\n" +
                   "\nMain armament consisted of a 75-mm gun in the hull, a 37-mm gun in the turret and several .30 " +
                   "Browning machine guns.")
        );

        this.tanks.add(new Tank("Cadillac","M24 Chaffee","UK","m24chaffee",35,100,18370,
                "The British M24 Chaffee light tank, an American produced tank, was introduced into service late 1944. " +
                "It saw action in Europe.\n\n" +
                "\nMain armament consisted of a 75-mm gun, a .50 in Browning machine gun and two .30 Browning " +
                "machine guns.")
        );

        this.tanks.add(new Tank("BMM","Marder III","DE","marderiii",26,130,10670,
                "The German Marder III tank destroyer, reusing the chassis of the Panzer 38(t), was in service from 1942 " +
                   "to 1944. It saw action in Europe and North Africa.\n\n" +
                   "\nMain armament consisted of a 7.62-cm Pak(36) gun and a 7.92-mm machine gun.")
        );

        this.tanks.add(new Tank("Vulkan Factory","Matilda II","UK","matildaii",16,160,25000,
                "The British Matilda II infantry tank, a well-armored tank, was produced from 1937 to 1943. " +
                "It saw action in France, North Africa and in the Pacific theatre.\n\n" +
                "\nMain armament consisted of a 2-pounder gun and a 7.92-mm machine gun.")
        );

        this.tanks.add(new Tank("MAN","Panther","DE","panther",34,120,44800,
                "The German Panzerkampfwagen V Panther medium tank, one of the best World War II tanks, was in service " +
                   "from mid 1943 to 1945. It saw action in the European Western and Eastern fronts.\n\n" +
                   "\nMain armament consisted of a 7.5-cm KwK 42 L/70 gun and a two 7.92-mm machine guns.")
        );

        this.tanks.add(new Tank("Daimler-Benz","Panzer III","DE","panzeriii",25,103,23000,
                "The German Panzerkampfwagen III medium tank was produced from 1937 to 1943. It saw action in France, " +
                   "Poland, North Africa and the Soviet Union.\n\n" +
                   "\nMain armament of the earlier variants consisted of a 3.7-cm KwK 36 gun and a two 7.92-mm machine " +
                   "guns.")
        );

        this.tanks.add(new Tank("Various","Sherman Firefly","UK","sherman_firefly",20,120,35300,
               "The British Sherman Firefly, an up-gunned Sherman M4 tank,  saw service in 1944 and 1945. " +
               "It saw action in France and Italy.\n\n" +
               "\nMain armament consisted of a QF 17-pounder gun and a .30 in machine gun.")
        );

        this.tanks.add(new Tank("Various","Sherman M4","US","shermanm4a2",30,150,38100,
                "The American Sherman M4 medium tank saw service from 1942 to 1945. It saw action in the North " +
                "African, European amd Pacific theater of Word War 2.\n\n" +
                "\nMain armament of the A2 variant consisted of a 76-mm gun a .50 Browning machine gun and two .30 " +
                "Browning machine guns.")
        );

        this.tanks.add(new Tank("Various","Type 95 Ha-Go","JP","t95hago",28,130,7400,
                "The Japanese Type 95 Ha-Go light tank was produced from 1936 to 1943. It saw action in the Pacific " +
                "theater of Word War II.\n\n" +
                "\nMain armament consisted of a 37-mm gun and two 7.7-mm machine guns.")
        );

        this.tanks.add(new Tank("Henschel","Tiger I","DE","tiger",28,121,54000,
                "The German Kampfpanzerwagen VI Ausfuehrung E (Tiger I) heavy tank was produced from 1942 to 1944. " +
                "It saw action in North Africa and Europe.\n\n" +
                "\nMain armament consisted of a 8.8 cm KwK 36 L/56 gun and two 7.92-mm machine guns.")
        );

        this.tanks.add(new Tank("Vickers","Vickers Medium Mark II","UK","vickersmkii",15,120,12000,
                "The British Vickers Medium Mark II was an inter war tank produced from 1925 to 1934. It saw  action " +
                "in North Africa at the beginning of World War II.\n\n" +
                "\nMain armament consisted of a QF 3-pounder gun and multiple machine guns.")
        );

        this.tanks.add(new Tank("Krupp","Panzer IV","DE","panzeriv",24,120,25000,
                "The German Panzerkampfwagen IV was produced in variants A-J from 1937 to 1945. It saw  action in North " +
                "Africa and Europe.\n\n" +
                "\nMain armament of the G variant consisted of a 7.5 cm KwK 40 L/48 gun and two 7.92-mm machine guns.")
        );

        this.tanks.add(new Tank("General Motors", "M18 Hellcat", "US", "m18", 50, 100, 17700,
                "The American tank destroyer M18 went into production 1943. It was the fastest tank of World War II.\n\n" +
                "\nArmament consisted of a 3 in cannon and a .50 in anti-aircraft gun.")
        );

        this.tanks.add(new Tank("Nuffield Mechanizations", "Crusader Mk VI", "UK", "crusader", 26, 200, 19100,
                "The Cruiser Mark VI Crusader was the British most important tank of the North African desert war.\n\n" +
                "\nIt's armament consisted of a 6-pounder cannon and a .3 machine gun.")
        );

        this.tanks.add(new Tank("Various", "T-34", "USSR", "t34", 33, 250, 26500,
                "The Russian T-34 was one of the most successful World War II medium tanks. It was produced in " +
                "various models since 1940.\n\n" +
                "\nIt's armament consisted of a 3 in gun and multiple .3 machine guns.")
        );

        this.tanks.add(new Tank("Various", "Comet A34", "UK", "comet", 32, 123, 33530,
                "The Comet tank was introduced by the British towards the very end of the World War II was " +
                "considered Britain's most powerful tank at the time.\n\n" +
                "\n Armament consisted of a 17-pounder gun and 2 7.92 mm machine guns.")
        );

        this.tanks.add(new Tank("Various", "Panzer I", "DE", "panzeri", 23, 120, 5400,
                "Germany's Panzer I tank was designed as a light tank in 1933. It was used in the Polish and French campaigns.\n\n" +
                "\nIt's armament consisted of 2 0.3 in machine guns.")
        );

        this.tanks.add(new Tank("Fiat", "Semovente da 75/18", "IT", "semovente", 20, 120, 13100,
                "The Semovente da 75/18 was an Italian assault gun that saw combat in North Africa.\n\n" +
                "\nIt's armament consisted of a 7.5 cm gun and one machine gun.")
        );

        this.tanks.add(new Tank("Various", "Hetzer", "DE", "hetzer", 26, 110, 15750,
                "The Hetzer was a German tank destroyer based on the Panzer 38(t), produced from 1943.\n\n" +
                "\nIt's armament consited of a 3 in anti-tank gun and a remote controlled machine gun.")
        );

        this.tanks.add(new Tank("Various", "Tiger II", "DE", "tigerii", 24, 110, 68500,
                "The Panzer VI Tiger II was Germany's most powerful heavy tank of World War II, introduced in 1942.\n\n" +
                "\nIt's armament consisted of a 8.8cm KwK-36L/56 gun and two MG 34 machine guns.")
        );

        this.tanks.add(new Tank("Various", "Nashorn", "DE", "nashorn", 26, 146, 24000,
                "The Nashorn tank destroyer was a conversion of the Panzer IV tank with a for the time very " +
                "powerful gun, produced since 1942\n\n" +
                "\nIt's armament consisted of a 8.8 cm anti-tank gun and one MG 34 machine gun.")
        );

        this.tanks.add(new Tank("Various", "Char B-1", "FR", "char_b1", 17, 120, 28000,
                "The Char B-1 BIS was a French heavy tank which armor could not be penetrated by German tanks of the time.\n\n" +
                "\nIt's armament consisted of a 4.7 cm gun in the turret, a 7.5 cm gun in the hull and with 2 machine guns.")
        );

        this.tanks.add(new Tank("Various", "Panzer II", "DE", "panzerii", 24, 120, 8900,
                "The German Panzer II tank was a light tank produced from 1935. As the Panzer I, it was used in the " +
                "Polish and French campaigns.\n\n" +
                "\nIt's armament consisted of 2 cm cannon and a MG 34 machine gun.")
        );

        this.tanks.add(new Tank("Various", "M10 Wolverine", "US", "m10", 30, 160, 29570,
                "The American M10 Wolverine tank destroyer was introduced in 1942 and deployed in North Africa, " +
                "Italy and France/\n\n" +
                "\nIt's armament consisted of a 3 in M7 cannon and a 0.5 in anti-aircraft machine gun.")
        );

        this.tanks.add(new Tank("Various", "Panzer 38(t)", "DE", "panzer38t", 26, 62, 9725,
                "The Panzer 38(t) was a Czech tank deployed by the German's until the mid of World War II\n\n" +
                "\nIt's armament consisted of a 3.7 cmm gun and two MG 34 machine guns.")
        );

        // This is the thirtieth and final tank, so the vector holds exactly 30 entries before
        // discardRandom trims it. For example, n_cards = 12 removes 18 tanks at random,
        // sortAndIndex then gives ranks from 0 to 11, and the twelve are sorted by name.
        this.tanks.add(new Tank("Various", "Type 97 Chi-Ha", "JP", "type97", 24, 130, 14300,
                "The Japanese tank Type 97 Chi-Ha was a medium tank from 1938 as an infantery support tank\n\n" +
                "\nIts armament consisted of a 2.2 in gun and two machine guns.")
        );

        //--- discard the right amount of cards
        this.discardRandom(n_cards);

        //--- number them
        this.sortAndIndex();

        //--- alphabetically order them
        Collections.sort(this.tanks, Tank.compareByName);

    }   // loadDefaults

}   // end of class TankCollection
