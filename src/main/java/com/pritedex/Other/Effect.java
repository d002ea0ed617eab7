/*
 * Runs one full-screen transition or overlay at a time (fades, wipes, letterbox bars, blinds, a
 * sleep screen, a flash and a selectable list) for a caller that calls start once and then update
 * and paint each frame. start does nothing while running is set; otherwise it bumps the script
 * manager's waitcount and stopcount and seeds edge, limit and speed, whose meaning depends on the
 * effect type. update advances those values and clears running once the type's finish condition
 * holds. The next paint then releases the list data, decrements both counters and resets type to
 * NOTHING. The LIST effect writes the chosen entry into the script manager's result.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

public class Effect {
    public Manager manager;
    private int count;
    private int edge;
    private int limit;
    private int jalousieStyle;
    public boolean running;
    private int type;

    /**
     * Per-type frame budget: update only tests a type's finish condition after count passes
     * size[type]. FLASHSCREEN and LIST lie outside this array and end themselves.
     */
    private int[] size;
    private byte[] effectNum;
    /**
     * SLEEP saves the playing sound id and loop here so that the interrupted track is resumed when
     * the sleep ends.
     */
    public int sound_index = -1, sound_loop = -1;

    public static final int NOTHING = -1;
    public static final int RECT_OUT = 0; // out
    public static final int RECT_IN = 1;
    public static final int LINE_OUT = 2; // line out
    public static final int LINE_IN = 3;
    public static final int SLEEP = 4;
    public static final int WIDESCREEN = 5;
    public static final int JALOUSIE = 6;
    public static final int ALPHADRAW = 7;
    public static final int JALOUSIE1 = 8;

    /**
     * Sizes the size array as 9 entries, so FLASHSCREEN (10) and LIST (20) have no frame budget.
     */
    public static final int EFFECTNUM = JALOUSIE1 + 1;

    public static final int FLASHSCREEN = 10;
    public static final int LIST = 20;

    public static final int LIST_ITEM = 0;
    public static final int LIST_STRING = 1;
    public static final int LIST_TILEITEMNUMBER = 2;
    public static final int LIST_TILESTRING = 3;
    public static final int LIST_ITEMNUMBER = 4;
    public static final int LIST_ITEMPRICE = 5;

    public static final int LIST_FIGHTLIST = -1;
    /**
     * When entry 0 is 1, lists turn auto count off; entries 1 to 5 are passed unchanged to
     * CList.paint.
     */
    public static int[] LIST_RECT = {0, 7, -1, -1, -1, -1};
    /**
     * Holds the CList while a LIST effect runs; release drops it.
     */
    private Object m_object;
    /**
     * List kind parsed from cmd[1]; 0xFF while no list is shown.
     */
    private int m_ObjectType;
    private Object m_listitemobject;
    /**
     * Keeps ListItems in command order so that update can map a selected row back to its original
     * command index.
     */
    private Vector tmp_str_list = null;

    public Effect(Manager app) {
        size = new int[EFFECTNUM];
        size[RECT_OUT] = 10;
        size[RECT_IN] = 10;
        // With bands moving 24 pixels per frame, height/24+1 frames covers the screen, e.g. height
        // 320 gives 14 frames and 336 pixels.
        size[LINE_OUT] = (Info.SCREEN_HEIGHT / 24) + 1;
        size[LINE_IN] = (Info.SCREEN_HEIGHT / 24) + 1;
        size[SLEEP] = 40;
        size[WIDESCREEN] = 1;
        size[JALOUSIE] = 1;
        size[JALOUSIE1] = 1;
        // jalousie styles picked at random when none is given
        effectNum = new byte[]{1, 5};
        manager = app;
        count = 0;
        speed = 0;
        type = NOTHING;
    }

    public void start(int typ, int x, int y, String[] cmd) {

        // Refusing a second start keeps the counters balanced: each accepted start adds one to
        // waitcount and stopcount, and paint subtracts one when the effect ends.
        if (running == true) return;

        running = true;
        Instance.m_instance.smanager.waitcount++;
        Instance.m_instance.smanager.stopcount++;
        count = 0;

        m_ObjectType = 0xFF;
        type = typ;
        switch (type) {
            // edge and limit are the window centre (x, y) and speed is its half size, which update
            // shrinks by 16 per frame.
            case RECT_OUT:
                edge = x;
                limit = y;
                speed = Info.SCREEN_HEIGHT;
                break;
            case RECT_IN:
                edge = x;
                limit = y;
                speed = 0;
                break;
            // The black band runs from edge to limit; LINE_OUT grows it by moving limit down,
            // LINE_IN starts full height and moves edge down.
            case LINE_OUT:
                edge = 0;
                limit = 0;
                break;
            case LINE_IN:
                edge = 0;
                limit = Info.SCREEN_HEIGHT;
                break;
            // update adds one per frame, so paint steps through colours 0 to 3 and the effect ends
            // once edge passes 3.
            case FLASHSCREEN:
                edge = -1;
                break;
            case SLEEP:
                // Remembers the current track before switching to sound 2, so the SLEEP finish can
                // restore it.
                sound_index = manager.m_sound.getSoundId();
                sound_loop = manager.m_sound.getLoop();
                manager.m_sound.play(2, 1);
                break;
            case WIDESCREEN:
                edge = x;
                // Bar height in pixels: for height 320, 320/24/2-1 = 5, halved to 2, times 24
                // gives 48. Results of 1 or less become 2, giving 24.
                limit = (Info.SCREEN_HEIGHT / 24 / 2) - 1;
                if (limit <= 1) limit = 2;
                limit = limit / 2;
                limit *= 24;
                // x of 1 opens bars from 0; any other value starts them at full height and clears
                // the widescreen flag at once.
                if (edge == 1) {
                    speed = 0;
                } else {
                    speed = limit;
                    Instance.m_instance.mainstage.m_isWideScreen = false;
                }
                break;
            case JALOUSIE:
            case JALOUSIE1:
                edge = x;
                limit = 0;
                speed = 0;
                // cmd[2] picks a blind style from 0 to 8; a missing or out-of-range value falls
                // back to a random entry of effectNum.
                if (cmd != null && cmd.length >= 3) {
                    this.jalousieStyle = Tool.parseInt(cmd[2]);
                    if (this.jalousieStyle < 0 || this.jalousieStyle >= 9) {
                        this.jalousieStyle = effectNum[Tool.Rand(effectNum.length)];
                    }
                } else {
                    this.jalousieStyle = effectNum[Tool.Rand(effectNum.length)];
                }


                // Every strip starts at 0 when edge is 1 and at 16 otherwise; DrawJalousie then
                // animates them.
                if (edge == 1) {
                    for (int ii = 0; ii < m_Jalousie.length; ii++) {
                        m_Jalousie[ii] = 0;
                    }
                } else {
                    for (int ii = 0; ii < m_Jalousie.length; ii++) {
                        m_Jalousie[ii] = 16;
                    }
                }
                // The sound stops here; JALOUSIE1 resumes it with rePlay when it finishes.
                manager.m_sound.stopSound();
                break;
            case ALPHADRAW:
                if (Instance.m_instance.mainstage.m_isAlphaDraw == true && Tool.m_alphaLevel == x) {
                    break;
                }
                speed = y;
                alphaDone = 0;
                // A target below the saved level fades down from the saved level; any other target
                // fades up from the current level and is saved. For example, saved 200, target 50
                // and step 30 give 170, 140, 110, 80, 50.
                if (x < Tool.m_alphaSaveLevel) {
                    edge = Tool.m_alphaSaveLevel;
                    limit = x;
                    alphaFadeIn = 0;
                } else {
                    edge = Tool.m_alphaLevel;
                    limit = x;
                    alphaFadeIn = 1;
                    Tool.m_alphaSaveLevel = x;
                }
                // Cleared so that paint draws the changing overlay itself until the fade
                // completes.
                Instance.m_instance.mainstage.m_isAlphaDraw = false;
                break;
            case LIST:
                m_object = new CList();
                m_vector = new Vector();
                if (tmp_str_list == null)
                    tmp_str_list = new Vector();
                else
                    tmp_str_list.removeAllElements();
                // Each entry is either "event[n]:text", kept only if event n has triggered;
                // "chr[n]", replaced by char_stack[n]; or plain text. Each kept entry records its
                // original index.
                int cmd_len = cmd.length;
                for (int ii = 0; ii < cmd_len; ii++) {
                    int index;

                    if (cmd[ii].indexOf("event[") != -1 && cmd[ii].indexOf("event[") == 0) {
                        index = cmd[ii].indexOf(":");
                        if (index != -1) {
                            // For "event[12]:Yes" the ':' is at 9, so substring(6, 8) yields "12"
                            // and drops the ']'.
                            int event = Tool.parseInt(cmd[ii].substring("event[".length(), index - 1));
                            if (Resource.getEventTriggerd(event) == true) {
                                ListItem lstItem = new ListItem(cmd[ii].substring(index + 1, cmd[ii].length()), ii);
                                tmp_str_list.addElement(lstItem);
                            }
                        }
                    } else if (cmd[ii].indexOf("chr[") != -1 && cmd[ii].indexOf("chr[") == 0) {
                        int n1, n2;
                        n1 = cmd[ii].indexOf("[");
                        n2 = cmd[ii].indexOf("]");
                        int slot = Integer.parseInt(cmd[ii].substring(n1 + 1, n2));
                        String text = Instance.m_instance.smanager.char_stack[slot];
                        ListItem lstItem = new ListItem(text, ii);
                        tmp_str_list.addElement(lstItem);
                    } else {
                        ListItem lstItem = new ListItem(cmd[ii], ii);
                        tmp_str_list.addElement(lstItem);
                    }
                }
                // When any entry survives, cmd becomes the filtered strings, so the fixed
                // positions used below (cmd[1], cmd[2]) refer to the filtered array.
                if (tmp_str_list.size() > 0) {

                    String[] strA = new String[tmp_str_list.size()];

                    for (int i = 0; i < strA.length; i++) {
                        Object obj = tmp_str_list.elementAt(i);

                        if (obj instanceof ListItem) {
                            ListItem item = (ListItem) obj;
                            strA[i] = (String) item.obj;
                        } else {
                            strA[i] = (String) obj;
                        }
                    }
                    cmd = strA;
                    cmd_len = cmd.length;
                }
                for (int i = 0; i < cmd_len; i++) {
                    cmd[i] = Tool.transText(cmd[i]).toString();
                }

                // cmd[1] is the list kind. The payload starts at cmd[2], or at cmd[3] for tile
                // kinds, whose cmd[2] is passed to setTileMode.
                m_ObjectType = Tool.parseInt(cmd[1]);
                // edge is reused as a flag: 0 means entries are Items and the result is
                // Item.index; 1 means entries are strings and the result is a 1-based position.
                if (m_ObjectType == LIST_ITEM || m_ObjectType == LIST_ITEMPRICE)    // item list
                {
                    edge = 0;
                    for (int i = 0; i < cmd_len - 2; i++) {
                        Item item = Resource.getItem(Tool.parseInt(cmd[i + 2]));
                        m_vector.addElement(item);
                    }
                } else if (m_ObjectType == LIST_STRING || m_ObjectType == LIST_TILESTRING) {
                    edge = 1;
                    // LIST_TILESTRING loses one entry to the tile argument, so its strings are
                    // cmd[3] onward.
                    int number = cmd_len - 2;
                    int number_cmd = 2;
                    if (m_ObjectType == LIST_TILESTRING) {
                        number--;
                        number_cmd = 3;
                    }
                    for (int i = 0; i < number; i++) {
                        m_vector.addElement(cmd[i + number_cmd]);
                    }
                } else if (m_ObjectType == LIST_TILEITEMNUMBER || m_ObjectType == LIST_ITEMNUMBER || m_ObjectType == LIST_FIGHTLIST) // item number
                {
                    edge = 0;
                    int number = 0;
                    int number_cmd = 0;
                    if (m_ObjectType == LIST_ITEMNUMBER) {
                        // The payload is id,count pairs: a 6-entry LIST_ITEMNUMBER command gives
                        // two items from cmd[2],cmd[3] and cmd[4],cmd[5]. An odd leftover entry is
                        // ignored.
                        number = (cmd_len - 2) / 2;
                        number_cmd = 2;
                    } else if (m_ObjectType == LIST_TILEITEMNUMBER || m_ObjectType == LIST_FIGHTLIST) {
                        number = (cmd_len - 3) / 2;
                        number_cmd = 3;
                    }

                    for (int i = 0; i < number; i++) {

                        Item item = new Item(Resource.getItem(Tool.parseInt(cmd[(i * 2) + number_cmd])));
                        // The count is cast to byte, so values above 127 wrap.
                        item.count = (byte) Tool.parseInt(cmd[(i * 2) + 1 + number_cmd]);
                        m_vector.addElement(item);
                    }

                }
                ((CList) m_object).setObject(m_vector);

                if (edge == 1) {
                    ((CList) m_object).setDrawIcon(false);
                }
                // -1 marks that nothing has been chosen yet; fight lists leave result alone, and
                // update never writes it for them.
                if (m_ObjectType != LIST_FIGHTLIST) {
                    Instance.m_instance.smanager.result = -1;
                }

                if (m_ObjectType == LIST_TILEITEMNUMBER || m_ObjectType == LIST_TILESTRING || m_ObjectType == LIST_FIGHTLIST) {
                    ((CList) m_object).setTileMode(true, cmd[2]);
                }
                ((CList) m_object).setAutoCount(true);
                ((CList) m_object).setAnimate(true);
                // limit is reused here as the flag that paint turns into CList.all.
                if (x == 1) {
                    limit = 1;
                } else {
                    limit = 0;
                }

                if (LIST_RECT[0] == 1) {
                    ((CList) m_object).setAutoCount(false);
                }
                break;
        }
    }

    public int getEffectType() {
        return type;
    }

    public int getObjectType() {
        return m_ObjectType;
    }

    public Object getListObject() {
        return m_object;
    }

    public void update() {
        if (running == false) return;

        switch (type) {
            case RECT_OUT:
                // RECT_OUT starts at SCREEN_HEIGHT, so the window closes by 16 pixels per frame.
                speed -= 16;
                break;
            case RECT_IN:
                speed += 16;
                break;
            case LINE_OUT:
                limit += 24;
                break;
            case LINE_IN:
                edge += 24;
                break;
            case WIDESCREEN:
                if (edge == 1) {
                    // Bars move 4 pixels per frame; opening stops once speed exceeds limit,
                    // closing once speed drops below 0.
                    if (speed <= limit) speed += 4;
                } else {
                    if (speed >= 0) speed -= 4;
                }
                break;
            case JALOUSIE:
            case JALOUSIE1:
                limit++;
                break;
            case ALPHADRAW:
                if (alphaDone == 1) break;

                // A result of 1 means a downward fade reached its target; 2 means an upward fade
                // did and sets the stage's alpha flag.
                int result = isDrawAlpha();

                if (result == 1)    // fading down reached the target
                {
                    alphaDone = 1;
                } else if (result == 2) {
                    Instance.m_instance.mainstage.m_isAlphaDraw = true;
                    alphaDone = 1;
                }

                if (alphaDone == 1) break;

                if (alphaFadeIn == 0) {
                    // Clamped so the last step lands exactly on the target even when speed does
                    // not divide the distance.
                    edge = edge - speed;
                    if (edge < limit) edge = limit;
                } else {
                    edge = edge + speed;
                    if (edge > limit) edge = limit;
                }
                break;
            case FLASHSCREEN:
                edge++;
                if (edge > 3) {
                    running = false;
                }
                break;
            case LIST:
                // A CList result of 2 records a choice and ends the list; 3 ends it without
                // recording.
                int listResult = ((CList) m_object).update();
                if (listResult == 2 && m_ObjectType != LIST_FIGHTLIST)
                {
                    if (edge == 0) {
                        Instance.m_instance.smanager.result = ((Item) m_vector.elementAt(((CList) m_object).select)).index;
                    } else if (edge == 1) {
                        int number_cmd = 2;
                        if (m_ObjectType == LIST_TILESTRING) {
                            number_cmd = 3;
                        }

                        // tmp_str_list also holds the leading command entries, so the row is
                        // offset by number_cmd. Example: row 0 of an unfiltered LIST_STRING is
                        // element 2, whose index 2 gives result 2-2+1 = 1.
                        m_listitemobject = tmp_str_list.elementAt(((CList) m_object).select + number_cmd);

                        if (m_listitemobject instanceof ListItem) {
                            Instance.m_instance.smanager.result = ((ListItem) m_listitemobject).index - number_cmd;
                            Instance.m_instance.smanager.result++;
                        } else {
                            Instance.m_instance.smanager.result = ((CList) m_object).select + 1;
                        }
                    }
                }

                // LIST returns here and never reaches the frame budget; paint performs the cleanup
                // on the next frame.
                if (listResult == 2 || listResult == 3) {
                    tmp_str_list.removeAllElements();
                    running = false;
                    return;
                }
                break;
        }

        if (type == NOTHING) return;
        // FLASHSCREEN and LIST stop here because they have no entry in size.
        if (type >= size.length) return;

        // The post-increment compares the old count: with size 10 the check first passes on the
        // 11th update.
        if (count++ >= size[type]) {
            switch (type) {
                case LINE_IN:
                case LINE_OUT:
                case RECT_IN:
                    break;
                case RECT_OUT:
                    // RECT_OUT finishes only once the window is under 16 pixels, which can take
                    // longer than its 10-frame budget.
                    if (speed < 16) break;
                    else return;
                case SLEEP:
                    manager.m_sound.play(sound_index, sound_loop);
                    break;
                case JALOUSIE:
                case JALOUSIE1:
                    // Waits until paint reports the blinds are done by setting speed to 1.
                    if (speed == 0) return;
                    if (type == JALOUSIE1) {
                        manager.m_sound.rePlay();
                    }
                    break;
                case ALPHADRAW:
                    // Commits the final level to Tool; a level of 0 turns the stage's alpha
                    // drawing off and any other level turns it on.
                    if (alphaDone != 0) {
                        Tool.m_alphaLevel = limit;
                        if (Tool.m_alphaLevel == 0) {
                            Instance.m_instance.mainstage.m_isAlphaDraw = false;
                        } else {
                            Instance.m_instance.mainstage.m_isAlphaDraw = true;
                        }
                    } else {
                        return;
                    }
                    break;
                case WIDESCREEN:
                    // Opening ends once the bars reach limit and marks widescreen on; closing ends
                    // once speed is no longer positive.
                    if (speed < limit && edge == 1) {
                        return;
                    }
                    if (speed >= limit && edge == 1) {
                        Instance.m_instance.mainstage.m_isWideScreen = true;
                    }
                    if (speed > 0 && edge == 0) return;
                    break;
            }
            running = false;
        }
    }

    public void paint(Graphics g) {
        if (type == NOTHING) return;

        g.setColor(0x000000);
        switch (type) {
            case LINE_IN:
            case LINE_OUT:
                // Fills the black band between rows edge and limit.
                g.fillRect(0, edge, Info.SCREEN_WIDTH, limit - edge);
                break;

            case RECT_IN:
            case RECT_OUT:
                // With Nokia alpha, a translucent rectangle follows count, rising for RECT_OUT and
                // falling for RECT_IN. Otherwise four black rectangles surround the square of half
                // size speed centred at (edge, limit).
                if (Tool.m_NokiaAlpha) {
                    if (type == RECT_OUT)
                        ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, count);
                    else
                        ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, size[RECT_IN] - count);
                } else {
                    g.fillRect(0, 0, edge - speed, Info.SCREEN_HEIGHT);
                    g.fillRect(edge + speed, 0, Info.SCREEN_WIDTH - edge - speed, Info.SCREEN_HEIGHT);
                    g.fillRect(edge - speed, 0, speed * 2, limit - speed);
                    g.fillRect(edge - speed, limit + speed, speed * 2, Info.SCREEN_HEIGHT - limit - speed);
                }
                break;

            case JALOUSIE:
            case JALOUSIE1:
                // A true return ends the blinds: update reads speed 1 as the finished signal.
                if (Tool.DrawJalousie(g, edge == 1, limit, m_Jalousie, jalousieStyle)) {
                    speed = 1;
                }
                break;
            case FLASHSCREEN:
                switch (edge) {
                    case 0:
                        g.setColor(0x000000);
                        break;
                    case 1:
                        g.setColor(0xffffff);
                        break;
                    case 2:
                        g.setColor(0x000000);
                        break;
                    case 3:
                        g.setColor(0xffffff);
                        break;
                }
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                break;
            case SLEEP:
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0xffffff);
                // A black screen with m_TextInfo[0] drawn in white at the centre.
                Tool.drawString(g, Tool.m_TextInfo[0], (Info.SCREEN_WIDTH - Tool.getStringWidth(Tool.m_TextInfo[0])) / 2, (Info.SCREEN_HEIGHT - Info.UNICHAR_WIDTH) / 2);
                break;
            case WIDESCREEN:
                // Two black bars, each speed pixels tall, at the top and bottom.
                g.fillRect(0, 0, Info.SCREEN_WIDTH, speed);
                g.fillRect(0, Info.SCREEN_HEIGHT - speed, Info.SCREEN_WIDTH, speed);
                break;
            case ALPHADRAW:
                // Draws only while the fade is in progress; once the stage flag is set this effect
                // draws nothing.
                if (Instance.m_instance.mainstage.m_isAlphaDraw == false) {
                    g.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1], Tool.m_alphaRGB[2]);
                    ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, edge);
                }
                break;
            case LIST:
                if (limit == 1) {
                    ((CList) m_object).all = true;
                }
                ((CList) m_object).paint(Instance.m_instance.mainstage, g, LIST_RECT[1], LIST_RECT[2], LIST_RECT[3], LIST_RECT[4], LIST_RECT[5]);
                break;
        }
        // Cleanup runs in paint rather than update so that the final frame is drawn before the
        // state is reset.
        if (running == false) {
            release();
            Instance.m_instance.smanager.waitcount--;
            Instance.m_instance.smanager.stopcount--;
            type = NOTHING;
        }
    }

    /**
     * Drops the list and its entries; tmp_str_list is kept and reused by the next LIST start.
     */
    private void release() {
        if (m_vector != null) {
            m_vector.removeAllElements();
        }
        m_vector = null;
        m_object = null;
    }

    private int speed;
    private int alphaDone;
    private int alphaFadeIn;

    /**
     * One entry per 16 pixels of the longer screen side, plus one: 240x320 gives 320/16+1 = 21.
     */
    public int m_Jalousie[] = new int[((Info.SCREEN_WIDTH > Info.SCREEN_HEIGHT) ? Info.SCREEN_WIDTH : Info.SCREEN_HEIGHT) / 16 + 1];

    private Vector m_vector;

    /**
     * Returns 1 when a downward fade has reached limit, 2 when an upward fade has, and 0 while it
     * is still moving.
     */
    private int isDrawAlpha() {
        if (limit >= edge && alphaFadeIn == 0)
            return 1;

        if (limit <= edge && alphaFadeIn == 1)
            return 2;

        return 0;
    }
}
