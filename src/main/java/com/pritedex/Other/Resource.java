/*
 * Keeps static registries, shared by the whole program, for images, animations, controls, item
 * definitions, properties, events and the player's owned goods. Images, animations and controls
 * are keyed by name strings; the others are keyed by a HashCode built from an int index. The
 * append methods keep the first entry stored for a key, while the loaders clear a table and refill
 * it from a binary stream, then close that stream. The goods table stores the same Item objects
 * that the item table holds, so count and equip changes are visible through both. The saved state
 * of events and goods can be restored only after loadEventTable and loadItem have filled the
 * definition tables.
 */
package com.pritedex.Other;

import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Resource {
    /**
     * All tables are created in the static initializer, so every method may use them without a
     * null check; raw Hashtable is used, so each getter casts the stored value.
     */
    private static Hashtable imagetable;
    private static Hashtable animationtable;
    private static Hashtable controltable;
    private static Hashtable itemtable;
    private static Hashtable propertytable;
    private static Hashtable eventtable;
    /**
     * Maps a HashCode of an item index to the shared Item from itemtable; the Item's count and
     * equip fields record how many the player holds and how many are equipped.
     */
    private static Hashtable goodstable;

    /**
     * Returns null for a null name, for a name never appended, and when the stored value cannot be
     * cast; that last case is also logged.
     */
    public static BaseImage getImage(String imagename) {
        BaseImage tmp;

        if (imagename == null) {
            tmp = null;
        }
        else {
            try {
                tmp = (BaseImage) imagetable.get(imagename);
            }
            catch (Exception e) {
                Tool.Error("get:" + e + " :" + imagename);
                tmp = null;
            }
        }

        return tmp;
    }

    /**
     * Does nothing if the name is already stored, so an existing image is never replaced; the file
     * name is built from the name and the number after its first underscore.
     */
    public static void appendImage(String imagename) {
        if (!imagetable.containsKey(imagename)) {
            BaseImage im = new BaseImage(Tool.getPngFileName(imagename, getIndex(imagename)));

            if (im != null) {
                imagetable.put(imagename, im);
            }
        }
    }

    /**
     * Loads the image split into blocks of the given size; any exception is logged and leaves the
     * table unchanged.
     */
    public static void appendImage(String imagename, int blockwidth,
                                   int blockheight) {
        try {
            if (!imagetable.containsKey(imagename)) {
                imagetable.put(imagename, new BaseImage(Tool.getPngFileName(imagename,
                        getIndex(imagename)), blockwidth, blockheight));
                // Requests a collection right after a new image is added, to free memory released
                // during loading.
                System.gc();
            }
        }
        catch (Exception e) {
            Tool.Error("appendImage:" + imagename + " " + e);
        }
    }

    /**
     * Registers an already created in-memory image under a caller-chosen key instead of loading a
     * file.
     */
    public static void appendImage(Image im, String key) {
        if (!imagetable.containsKey(key)) {
            imagetable.put(key, new BaseImage(im, 1));
        }
    }

    public static void appendImage(String imagename, int count) {
        if (!imagetable.containsKey(imagename)) {
            imagetable.put(imagename, new BaseImage(Tool.getPngFileName(imagename,
                    getIndex(imagename)), count));
        }
    }

    /**
     * A null name is ignored; removing an absent name only triggers the collection request.
     */
    public static void removeImage(String imagename) {
        if (imagename != null) {
            imagetable.remove(imagename);
            System.gc();
        }
    }

    public static void clearImage() {
        imagetable.clear();
        System.gc();
    }

    /**
     * Hands the text after the first underscore to Tool.parseInt, e.g. "npc_12" passes the range
     * holding "12"; a name without an underscore yields -1.
     */
    private static int getIndex(String key) {
        int i = key.indexOf('_', 0);

        return (i < 0) ? -1 : Tool.parseInt(key, i + 1, key.length());
    }

    public static Animation getAnimation(String animationname) {
        return (Animation) animationtable.get(animationname);
    }

    public static void appendAnimation(String animationname, Animation animation) {
        if (!animationtable.containsKey(animationname)) {
            animationtable.put(animationname, animation);
        }
    }

    public static Control getControl(String controlname) {
        return (Control) controltable.get(controlname);
    }

    public static void appendControl(String controlname, Control control) {
        if (!controltable.containsKey(controlname)) {
            controltable.put(controlname, control);
        }
    }

    /**
     * Looks up by index; returns null when loadProperty has not stored that index.
     */
    public static Property getProperty(int index) {
        HashCode hashcode = new HashCode(index);

        return (Property) propertytable.get(hashcode);
    }

    /**
     * Replaces the whole property table; on a read error the entries read so far stay and the log
     * reports the record index reached. The stream is closed either way.
     */
    public static void loadProperty(DataInputStream infile) {
        // Clearing first means a failed load never mixes old and new records.
        propertytable.clear();

        int i = 0;

        try {
            int count = infile.readInt();

            for (i = 0; i < count; i++) {
                // Record layout: int index, a string name, then four short arrays in the fixed
                // order plist, elist, slist, ilist.
                int index = infile.readInt();
                HashCode hashcode = new HashCode(index);
                String name = Tool.readString(infile);
                short[] plist = Tool.readShortArray(infile);
                short[] elist = Tool.readShortArray(infile);
                short[] slist = Tool.readShortArray(infile);
                short[] ilist = Tool.readShortArray(infile);

                propertytable.put(hashcode,
                                  new Property(name, plist, elist, slist, ilist));
            }

            // The stream is closed here on success and in the catch after an exception.
            infile.close();
        }
        catch (Exception e) {
            Tool.Error("loadProperty:" + e + " index=" + i);
            try { infile.close(); } catch (Exception ex) { }
        }
    }

    /**
     * Same replace-then-fill pattern as loadProperty; each record is an int index, a repeated
     * flag, a triggered flag and a command array.
     */
    public static void loadEventTable(DataInputStream infile) {
        eventtable.clear();

        try {
            int count = infile.readInt();

            for (int i = 0; i < count; i++) {
                int eventindex = infile.readInt();
                HashCode hashcode = new HashCode(eventindex);
                boolean repeated = infile.readBoolean();
                boolean tiggered = infile.readBoolean();
                Object[] command = Tool.readCommandArray(infile);

                eventtable.put(hashcode, new Event(eventindex, repeated, tiggered, command));
            }

            infile.close();
        }
        catch (Exception e) {
            Tool.Error("loadEventTable:" + e);
            try { infile.close(); } catch (Exception ex) { }
        }
    }

    /**
     * Writes only each event's index and triggered flag; commands and the repeated flag come from
     * the event table file, not the save.
     */
    public static void saveEvent(DataOutputStream stream) {
        try {
            Enumeration iter = eventtable.elements();

            stream.writeInt(eventtable.size());

            while (iter.hasMoreElements()) {
                Event event = (Event) iter.nextElement();

                stream.writeInt(event.eventindex);
                stream.writeBoolean(event.triggered);
            }
        }
        catch (Exception e) {
            Tool.Error("saveEvent:" + e);
        }
    }

    /**
     * Only updates events already in the table, so loadEventTable must run first; a read failure
     * is logged and leaves the flags set so far.
     */
    public static void loadEvent(DataInputStream stream) {
        try {
            int size = stream.readInt();

            for (int i = 0; i < size; i++) {
                HashCode hashcode = new HashCode(stream.readInt());
                Event event = (Event) eventtable.get(hashcode);

                event.triggered = stream.readBoolean();
            }
        }
        catch (Exception e) {
            Tool.Error("loadEvent:" + e);
        }
    }

    /**
     * Fires a non-repeated event once: the first call returns its commands and sets triggered, and
     * later calls return null. A repeated event always returns its commands and flips triggered,
     * e.g. false, true, false over three calls. An unknown index returns null.
     */
    public static Object[] triggerEvent(int eventindex) {
        HashCode hashcode = new HashCode(eventindex);
        Event event = (Event) eventtable.get(hashcode);
        Object[] command;

        if ((event != null) && (event.repeated || event.triggered == false)) {
            if (event.repeated == false) {
                event.triggered = true;
            }
            else {
                event.triggered = !event.triggered;
            }

            command = event.command;
        }
        else {
            command = null;
        }

        return command;
    }

    /**
     * An unknown index reads as not triggered.
     */
    public static boolean getEventTriggerd(int index) {
        HashCode hashcode = new HashCode(index);
        Event event = (Event) eventtable.get(hashcode);

        return (event != null) ? event.triggered : false;
    }

    public static Item getItem(int index) {
        HashCode hashcode = new HashCode(index);

        return (Item) itemtable.get(hashcode);
    }

    /**
     * Collects items in array order and stops at the first entry that is zero or negative, so a
     * short array padded with zeros ends the list there. Each item found is tagged with the menu
     * number.
     */
    public static void getMagicVector(short[] index, Vector magic, int menu) {
        magic.removeAllElements();

        for (int i = 0; i < index.length && index[i] > 0; i++) {
            Item item = Resource.getItem(index[i]);

            if (item != null) {
                item.menu = (byte) menu;
                magic.addElement(item);
            }
        }
    }

    /**
     * Record layout: int index, byte kind, name, info text, short price, effect array, apply
     * array.
     */
    public static void loadItem(DataInputStream infile) {
        itemtable.clear();

        try {
            int count = infile.readInt();

            for (int i = 0; i < count; i++) {
                int index = infile.readInt();
                HashCode hashcode = new HashCode(index);
                byte kind = infile.readByte();
                String name = Tool.readString(infile);
                String info = Tool.readString(infile);
                int price = infile.readShort();
                short[] effect = Tool.readShortArray(infile);
                short[] apply = Tool.readShortArray(infile);

                itemtable.put(hashcode,
                              new Item(index, kind, name, info, price, effect, apply));
            }

            infile.close();
        }
        catch (Exception e) {
            Tool.Error("loadItem:" + e);
            try { infile.close(); } catch (Exception ex) { }
        }
    }

    /**
     * Adds count copies to the owned stack; a negative count removes copies. Returns true only
     * when the stack reaches the cap of 99, e.g. 98 owned plus 3 sets 99 and returns true. An
     * unknown item returns false and changes nothing.
     */
    public static boolean setGoods(int index, int count) {
        HashCode hashcode = new HashCode(index);
        Item item = Resource.getItem(index);

        if (item == null) {
            return false;
        }
        else {
            // A newly owned item starts from zero count and zero equipped, clearing whatever the
            // shared Item held before.
            if (!goodstable.containsKey(hashcode) && count > 0) {
                item.count = 0;
                item.equip = 0;
                goodstable.put(hashcode, item);
            }

            int tmp = item.count + count;

            // A total below 1, or a count of 0, drops the item from the goods table.
            if (tmp < 1 || count == 0) {
                item.count = 0;
                goodstable.remove(hashcode);
            }

            if (tmp >= 99) {
                item.count = 99;

                return true;
            }
            else {
                item.count = (byte) tmp;

                return false;
            }
        }
    }

    /**
     * When unequippedOnly is set, equipped copies are not counted, e.g. count 3 with 2 equipped satisfies a
     * need of 1 but not 2.
     */
    public static boolean findGoods(int index, int count, boolean unequippedOnly) {
        HashCode hashcode = new HashCode(index);

        if (goodstable.containsKey(hashcode)) {
            Item item = (Item) goodstable.get(hashcode);

            if (item.count - (unequippedOnly ? item.equip : 0) >= count) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps owned items whose kind is in the list and tags each with the menu number. It then
     * insertion-sorts them by index into goods, e.g. indices 5, 2, 8 become [5], then [2, 5], then
     * [2, 5, 8]. Equal indexes go after the existing ones.
     */
    public static void getGoodsVector(short[] kind, Vector goods, int menu) {
        Vector soft = new Vector();

        goods.removeAllElements();

        Enumeration e = goodstable.elements();

        while (e.hasMoreElements()) {
            Item item = (Item) e.nextElement();

            for (int j = 0; j < kind.length; j++) {
                if (item.kind == kind[j]) {
                    item.menu = (byte) menu;
                    soft.addElement(item);

                    break;
                }
            }
        }

        if (soft.size() > 0) {
            goods.addElement(soft.elementAt(0));

            for (int i = 1; i < soft.size(); i++) {
                int index = ((Item) soft.elementAt(i)).index;

                for (int j = 0; j < goods.size(); j++) {
                    if (((Item) goods.elementAt(j)).index > index) {
                        goods.insertElementAt(soft.elementAt(i), j);

                        break;
                    }

                    // Reaching the last slot without finding a larger index means the item belongs
                    // at the end.
                    if (j == goods.size() - 1) {
                        goods.addElement(soft.elementAt(i));

                        break;
                    }
                }
            }
        }
    }

    /**
     * Same filtering and index ordering as the menu variant, but it skips items with no unequipped
     * copy and leaves the menu field unchanged.
     */
    public static void getGoodsVector(short[] kind, Vector goods) {
        Vector soft = new Vector();

        goods.removeAllElements();

        Enumeration e = goodstable.elements();

        while (e.hasMoreElements()) {
            Item item = (Item) e.nextElement();

            for (int j = 0; j < kind.length; j++) {
                if (item.kind == kind[j] && item.count > item.equip) {
                    soft.addElement(item);

                    break;
                }
            }
        }

        if (soft.size() > 0) {
            goods.addElement(soft.elementAt(0));

            for (int i = 1; i < soft.size(); i++) {
                int index = ((Item) soft.elementAt(i)).index;

                for (int j = 0; j < goods.size(); j++) {
                    if (((Item) goods.elementAt(j)).index > index) {
                        goods.insertElementAt(soft.elementAt(i), j);

                        break;
                    }

                    if (j == goods.size() - 1) {
                        goods.addElement(soft.elementAt(i));

                        break;
                    }
                }
            }
        }
    }

    /**
     * Per item it writes an int index, a byte count, a byte equip, then apply and effect, each as
     * a byte length followed by shorts. A null array is written with length 0.
     */
    public static void saveGoods(DataOutputStream stream) {
        try {
            stream.writeInt(goodstable.size());

            Enumeration e = goodstable.elements();

            while (e.hasMoreElements()) {
                Item item = (Item) e.nextElement();

                stream.writeInt(item.index);
                stream.writeByte(item.count);
                stream.writeByte(item.equip);

                int len = 0;

                if (item.apply != null) {
                    len = item.apply.length;
                }

                stream.writeByte(len);

                for (int i = 0; i < len; i++) {
                    stream.writeShort(item.apply[i]);
                }

                len = 0;

                if (item.effect != null) {
                    len = item.effect.length;
                }

                stream.writeByte(len);

                for (int i = 0; i < len; i++) {
                    stream.writeShort(item.effect[i]);
                }
            }
        }
        catch (Exception e) {
            Tool.Error("saveGoods:" + e);
        }
    }

    /**
     * Reads the layout written by saveGoods and updates the Item objects in itemtable, so loadItem
     * must run first. A stored length of 0 keeps the item's current apply or effect array instead
     * of clearing it.
     */
    public static void loadGoods(DataInputStream stream) {
        goodstable.clear();

        try {
            int count = stream.readInt();

            for (int i = 0; i < count; i++) {
                Item item = getItem(stream.readInt());

                item.count = stream.readByte();
                item.equip = stream.readByte();

                int len = stream.readByte();

                if (len > 0) {
                    item.apply = null;
                    item.apply = new short[len];

                    for (int j = 0; j < len; j++) {
                        item.apply[j] = stream.readShort();
                    }
                }

                len = stream.readByte();

                if (len > 0) {
                    item.effect = null;
                    item.effect = new short[len];

                    for (int j = 0; j < len; j++) {
                        item.effect[j] = stream.readShort();
                    }
                }

                goodstable.put(new HashCode(item.index), item);
            }
        }catch(Exception e){
        	e.printStackTrace();
            Tool.Error("loadGoods:" + e);
        }
    }

    /**
     * Scene data (animations, controls, events, goods, images) is always cleared; item and
     * property definitions are dropped only when all is true. Exceptions are ignored.
     */
    public static void reset(boolean all) {
        try {
            animationtable.clear();
            controltable.clear();

            if (all) {
                itemtable.clear();
                propertytable.clear();
            }

            eventtable.clear();
            goodstable.clear();
            clearImage();
        }
        catch (Exception e) {
        }
    }

    static {
        // Creating the tables once here lets every static method assume they exist.
        imagetable = new Hashtable();
        animationtable = new Hashtable();
        controltable = new Hashtable();
        itemtable = new Hashtable();
        propertytable = new Hashtable();
        eventtable = new Hashtable();
        goodstable = new Hashtable();
    }
}
