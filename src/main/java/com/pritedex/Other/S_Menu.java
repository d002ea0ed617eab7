/*
 * Runs the in-game pause menu: a row of eight icons along the top, and under it one panel for each
 * of the GS_ states 0 to 7 (shop list, party status, equipment, bag, skills, the GS_SUCCESS lists,
 * system options, networking), plus settings and exit-confirm screens reached from options. Layout
 * comes from anchor points and boxes in the frames of m_UserFaceAni, all offset from the screen
 * centre. Input flows through keyPressed, which either moves along the icon row (isMove true) or
 * drives the current panel. Process turns a new m_SelectMenu into m_State and refills the shared
 * list m_ObjectVec. paint draws whatever m_State and the cursor fields describe. CreateResource
 * must run before the first paint or Process, and ReleaseResource undoes it.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

public class S_Menu extends Framework
{
    /**
     * Direction ids for arrows; no code in this class reads them.
     */
    private static final byte Arrow_down = 1;

    private static final byte Arrow_left = 2;

    private static final byte Arrow_right = 3;

    private static final byte Arrow_up = 0;

    /**
     * Colour constants; paint uses literal colours, not these names.
     */
    private static final int COLOR_DESCRIPT = 0x000000;

    private static final int COLOR_ITEMCOLOR = 0xffffff;

    private static final int COLOR_RECORD = 0xffffff;

    /**
     * State ids held in m_State and m_SelectMenu. Values 0 to 7 are also the indexes of the eight
     * menu icons, so LEFT and RIGHT on the icon row cycle m_SelectMenu through 0..7 and Process
     * copies that value into m_State.
     */
    private static final byte GS_BAGSTATE = 3;

    private static final byte GS_EQUIPSTATE = 2;

    /**
     * Exit-confirm state. Reached only from option row 4 in keyPressed. It hides the virtual
     * keypad in Process and takes taps on the OK/Cancel areas in pointerPressed.
     */
    public static final byte GS_EXIT = 13;

    private static final byte GS_LOAD = 11;

    private static final byte GS_MAGICSTATE = 4;

    private static final byte GS_NETWORKING = 7;

    private static final byte GS_NET_HERO = 14;

    private static final byte GS_NET_RESULTS = 17;

    private static final byte GS_NET_RIVAL = 16;

    private static final byte GS_NET_TEST = 15;

    private static final byte GS_OPTIONS = 6;

    private static final byte GS_PLAYERSTATE = 1;

    private static final byte GS_SAVE = 10;

    /**
     * Settings state. paint and keyPressed use the literal 12 for it, while pointerPressed uses
     * this name.
     */
    private static final byte GS_SETTING = 12;

    public static final byte GS_SMSSHOP = 0;

    private static final byte GS_SUCCESS = 5;

    private static final byte ITEMICONCOUNT = 15;
    private static final byte ITEMTYPECOUNT = 3;

    private static final byte JIANGE = 20;

    /**
     * Matches the twenty JAD keys SMS-Intro31 to SMS-Intro50 that CreateResource reads into
     * m_commodity.
     */
    public static final byte MAXCOMMODITYCOUNT = 20;

    /**
     * Number of icons paint draws on the top row. It is also the number of equal-width frames cut
     * from m_StIco (width / 8).
     */
    private  static final byte MENUCOUNT = 8;

    private  static final int RECORDCOUNT = 3;

    public static final byte SHOWCOMMODITYCOUNT = 7;

    /**
     * Equal to the literal 50000 money grant in the script that the skill-upgrade path queues when
     * money runs short.
     */
    public static final int SMSMONEY = 50000;

    /**
     * Equal to the "21" argument of the sendmsg command in that same script.
     */
    public static final byte SMS_MONEY = 21;

    /**
     * Sequence indexes for m_UserFaceAni: 0 base screen with icon row, 1 player card (drawPlayer),
     * 2 party, 3 equipment, 4 bag, 5 skills, 6 the GS_SUCCESS screen, 7 options and settings, 8
     * shop.
     */
    private static final byte UI_ANI_0 = 0;

    private static final byte UI_ANI_1 = 1;

    private static final byte UI_ANI_2 = 2;

    private static final byte UI_ANI_3 = 3;

    private static final byte UI_ANI_4 = 4;

    private static final byte UI_ANI_5 = 5;

    private static final byte UI_ANI_6 = 6;

    private static final byte UI_ANI_7 = 7;

    public static final byte UI_ANI_8 = 8;

    /**
     * Anchor indexes into a frame; paint uses UI_NUM_8 and UI_NUM_10 as the money and prestige
     * positions on the base frame.
     */
    private static final byte UI_NUM_0 = 0;

    private static final byte UI_NUM_1 = 1;

    private static final byte UI_NUM_10 = 10;

    private static final byte UI_NUM_11 = 11;

    private static final byte UI_NUM_12 = 12;

    private static final byte UI_NUM_2 = 2;

    private static final byte UI_NUM_3 = 3;

    private static final byte UI_NUM_4 = 4;

    private static final byte UI_NUM_5 = 5;

    private static final byte UI_NUM_6 = 6;

    private static final byte UI_NUM_7 = 7;

    private static final byte UI_NUM_8 = 8;

    private static final byte UI_NUM_9 = 9;
    /**
     * Bounce state for the player-switch arrows in drawPlayer. Being static, it is shared by every
     * instance and by every drawPlayer call in one paint.
     */
    private static boolean arrowmove =  false;
    private static int arrownum =  0;
    /**
     * Size of one arrow frame. m_Cursor is cut into four equal-width frames, and drawPlayer uses
     * frames 2 and 3.
     */
    private int Arrow_h;
    private int Arrow_w;

    private Image imgBTN_Cancel;
    private Image imgBTN_LevelUp;
    private Image imgBTN_Sure;
    private Image imgQQCenter;
    /**
     * Six suffixes appended to the max HP, max MP and four stat numbers in drawPlayer while in
     * GS_EQUIPSTATE. Process fills them each frame with "", ";" or "<" by comparing the
     * highlighted item with the one equipped.
     */
    private String[] isUpDownSign;
    /**
     * One String[4] of {icon, quility, name, cost} per shop entry, parsed in CreateResource from
     * the JAD.
     */
    public Vector m_commodity =  new Vector();
    /**
     * Entry counter kept next to m_commodity. paint's shop down-indicator tests against this
     * count, while keyPressed uses m_commodity.size().
     */
    public byte m_commoditycount =  0;
    /**
     * Current panel. paint and keyPressed branch on it; Process sets it from m_SelectMenu when
     * isChange is raised, and options, settings and exit switch it directly.
     */
    public byte m_State =  0;
    /**
     * Screen centre. Every frame anchor and box of m_UserFaceAni is added to this point, so the
     * whole layout is centred.
     */
    private int m_UIReferencePosX =  Info.SCREEN_WIDTH / 2;
    private int m_UIReferencePosY =  Info.SCREEN_HEIGHT / 2;
    /**
     * Highlighted icon, 0..7. It starts on the party status panel, which Process opens on its
     * first call because isChange starts true.
     */
    public int m_SelectMenu =  1;
    /**
     * Index into smanager.playerarray for the character shown in the equip, bag and skill panels.
     * LEFT/RIGHT wrap it across the party.
     */
    private int m_SelectPlayer =  0;
    /**
     * Meaning depends on the state. Equipment: -1 while choosing a slot, else the chosen slot
     * 0..4. Bag: item category tab 0..2. GS_SUCCESS: category tab 0..4. paint also uses it as the
     * anchor index for the small cursor on the bag and GS_SUCCESS tabs.
     */
    private int m_SelectItemType =  0;
    private int m_SelectUseItemActor =  0;
    /**
     * Index of the first visible row in a scrolling list. The selected entry is always
     * m_ItemShowIndex + m_SmallCursorPos. The options panel reuses this field as its row index
     * 0..4.
     */
    public int m_ItemShowIndex =  0;
    /**
     * Visible row of the small cursor, 0 at the top of a list box. Rows are 20 pixels tall, so
     * paint draws the cursor at m_SmallCursorPos * 20 below the box top.
     */
    public int m_SmallCursorPos =  0;

    /**
     * Track and loop count captured in CreateResource, so raising the volume from mute on the
     * settings screen can restart the same music.
     */
    int sound_index =  0;
    int sound_loop =  -1;

    /**
     * Item being acted on. In GS_MAGICSTATE a non-null value switches paint and keyPressed to the
     * full-screen upgrade view, and Process hides the keypad. Equipment and bag code also set it
     * while handling a choice.
     */
    private Item m_UseItem =  null;
    /**
     * Drives layout as well as drawing: paint and drawPlayer pick a sequence with SetAnimation,
     * then read anchor points and boxes from the current frame. Any call that switches sequence
     * changes what later anchor reads return.
     */
    public Animation m_UserFaceAni =  null;

    /**
     * Big cursor marks the icon row while isMove is true; the small cursor marks a row or tab
     * inside a panel otherwise. Process updates only the one in use.
     */
    private Animation m_BigCursor =  null;
    private Animation m_SmallCursor =  null;
    /**
     * One head animation per party member, built in CreateResource from each Character's
     * imagename. It has room for three party members.
     */
    private Animation m_ActorHead[] =  new Animation[3];
    private Image m_HpBar =  null;
    private Image m_MpBar =  null;
    private Image m_HpMpBoard =  null;
    private Image m_HpMpIcon =  null;
    /**
     * Strip of 15 equal-width item icons; the icon field of a shop entry picks the frame.
     */
    private Image m_IconImg =  null;
    /**
     * Glyph strip cut into 13 equal-width cells, used for stat and ratio numbers. m_MoneyNumber is
     * cut into 10.
     */
    private Image m_HpMpNumber =  null;
    private Image m_MoneyNumber =  null;
    private Image m_ExpBar =  null;
    private Image m_ExpBoard =  null;
    private Image m_Cursor =  null;
    private Image m_StIco =  null;

    /**
     * Shared list for the current panel. It holds Items from the Resource helpers; in equipment it
     * starts with a String[] unequip row. Process and keyPressed refill it in place, and paint
     * only reads it.
     */
    private Vector m_ObjectVec =  null;

    /**
     * Vertical scroll offsets for long description text. paint advances them each frame, and key
     * handlers set m_InfoY to -20 so a new description starts scrolling from just below the box.
     */
    private int m_InfoY =  0;
    private int m_SuccessY =  0;

    private Image m_SuBar =  null;
    private Image m_SuBoard =  null;

    
    /**
     * The five rows of the options panel, drawn at anchors 1..5 of UI_ANI_7. The FIRE handler maps
     * row index 0..4 to save, load, settings, help and exit confirm.
     */
    private final String option_name[] = {"存储进度","读取进度","设置","帮助", "回到主菜单"};
    /**
     * Only its length is read: the options DOWN handler clamps the row index to length - 1, which
     * is 4 here.
     */
    private final String qqpk_name[] = {"QQ社区","成就菜单","联网挑战","积分排行","上传成绩"};
    /**
     * True while input moves along the icon row, false while it drives the open panel. Several
     * panels set it back to true when UP passes the top row or on SOFT2.
     */
    public boolean isMove =  true;
    private boolean isEquipstate =  true;
    /**
     * Raised when the highlighted icon changes. Process consumes it once to reset cursors, set
     * m_State and reload m_ObjectVec for the new panel.
     */
    private boolean isChange =  true;
    /**
     * In equipment and skills, true so drawPlayer shows the player-switch arrows. In the bag it
     * separates tab selection (false) from list selection (true).
     */
    private boolean isShowArrow =  false;
    /**
     * Size of one icon cell of m_StIco, taken as width / 8.
     */
    private int StIco_w=0,StIco_h=0;
    private int posImgQQCenter[]={35,66};

    /**
     * Loads images and animations, caches the current music, resets the menu to the party status
     * panel, and parses up to 20 shop entries from the JAD. Any exception in the try block is
     * printed, and every later step is skipped.
     */
    @Override
    public void CreateResource()
    {
        try {
            // The three button images are loaded only when null. ReleaseResource clears them, so a
            // later CreateResource reloads them.
            if (imgBTN_LevelUp == null)
            {
                imgBTN_LevelUp = Tool.createImage("levelUp.png");
            }
            if (imgBTN_Cancel == null)
            {
                imgBTN_Cancel = Tool.createImage("cancel.png");
            }
            if (imgBTN_Sure == null)
            {
                imgBTN_Sure = Tool.createImage("sure.png");
            }
            // Saved here so the settings screen can restart this track with play() after unmuting.
            this.sound_index = this.m_Manager.m_sound.getSoundId();
            this.sound_loop = this.m_Manager.m_sound.getLoop();
            // Starts on the party status panel with the cursor on the icon row. isChange is not
            // reset, so Process reuses its current value.
            this.m_State = 1;
            this.m_SelectPlayer = 0;
            this.m_SelectMenu = 1;
            isShowArrow = false;
            this.isMove = true;
            this.isEquipstate = true;
            this.m_UserFaceAni = new Animation("/system/ani/4.sp2","/system/ani/4", true );
            this.m_BigCursor = new Animation("/system/ani/1.sp2","/system/ani/1", true );
            this.m_SmallCursor = new Animation("/system/ani/2.sp2","/system/ani/2", true );
            this.m_UserFaceAni.SetAnimation(UI_ANI_0);
            this.m_HpBar = Image.createImage("/system/100.png");
            this.m_MpBar = Image.createImage("/system/101.png");
            this.m_HpMpNumber = Image.createImage("/system/102.png");
            this.m_MoneyNumber = Image.createImage("/system/105.png");
            this.m_IconImg = Image.createImage("/system/10.png");
            this.m_HpMpBoard = Image.createImage("/system/99.png");
            this.m_HpMpIcon = Image.createImage("/system/106.png");
            this.m_ExpBar = Image.createImage("/system/108.png");
            this.m_ExpBoard = Image.createImage("/system/107.png");
            this.m_Cursor = Image.createImage("/system/13.png");
            this.m_StIco = Image.createImage("/system/seico.png");
            this.m_SuBar = Image.createImage("/system/subar.png");
            this.m_SuBoard = Image.createImage("/system/suboard.png");
            // m_Cursor holds four frames side by side; drawPlayer clips to one Arrow_w-wide cell
            // to show frame 2 or 3.
            Arrow_w = m_Cursor.getWidth()/4;
            Arrow_h = m_Cursor.getHeight();
            // m_StIco holds the eight menu icons side by side, one per GS_ state 0..7.
            StIco_w = m_StIco.getWidth()/8;
            StIco_h = m_StIco.getHeight();
            int i =0;
            // One head animation per party member, named after the Character's imagename.
            // ReleaseResource walks the same index range, so the party size should not change
            // between the two calls.
            for ( i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
               String index=((Character)Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
                this.m_ActorHead[i] = new Animation("/system/ani/3_"+index+".sp2","/system/ani/3_"+index, true );
                this.m_ActorHead[i].SetAnimation(UI_ANI_2);
            }
            // Fresh shared list and suffix array. Process and paint use both right away, so they
            // must exist before the first frame.
            this.m_ObjectVec = new Vector();
            this.isUpDownSign = new String[6];
            m_commoditycount = 0;
            this.m_commodity.removeAllElements();
            // Reads keys SMS-Intro31 to SMS-Intro50, up to MAXCOMMODITYCOUNT entries.
            for (i = 31; i < 51; i++) {
                String tmp = Midlet.getJadInfo("SMS-Intro" + i);
                if (tmp == null) {
                    // The first missing key ends the scan. It returns from the whole method, which
                    // is safe only because this loop is the last step.
                    return;
                }
                m_commoditycount++;
                // Each value is "icon quility name cost;": three single spaces split four fields,
                // and the cost runs up to the first ';'. For "3 1 Name 200;" the fields are "3",
                // "1", "Name" and "200". If a separator is missing, indexOf returns -1, substring
                // throws, and the catch below ends loading.
                int spiltpoint1 = tmp.indexOf(' ');
                int spiltpoint2 = tmp.indexOf(' ', spiltpoint1 + 1);
                int spiltpoint3 = tmp.indexOf(' ', spiltpoint2 + 1);
                int endpoint = tmp.indexOf(';');
                String icon = tmp.substring(0, spiltpoint1);
                String quility = tmp.substring(spiltpoint1 + 1, spiltpoint2);
                String name = tmp.substring(spiltpoint2 + 1, spiltpoint3);
                String cost = tmp.substring(spiltpoint3 + 1, endpoint);
                m_commodity.addElement(new String[]{icon, quility, name, cost});
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every image, animation and list that CreateResource built, and empties m_commodity.
     * The Animation objects are released before their references are cleared.
     */
    @Override
    public void ReleaseResource()
    {
        // 释放界面相关资源
        imgBTN_Sure = null;
        imgBTN_Cancel = null;
        imgBTN_LevelUp = null;
        
        this.m_UserFaceAni.Release();
        this.m_UserFaceAni = null;
        this.m_BigCursor.Release();
        this.m_BigCursor = null;
        this.m_SmallCursor.Release();
        this.m_SmallCursor = null;
        this.m_Cursor = null;
        this.m_HpBar = null;
        this.m_MpBar = null;
        this.m_HpMpNumber = null;
        this.m_MoneyNumber = null;
        this.m_IconImg = null;
        this.m_HpMpBoard = null;
        this.m_HpMpIcon = null;
        this.m_ExpBar = null;
        this.m_ExpBoard = null;
        this.m_StIco = null;
        this.m_SuBar = null;
        this.m_SuBoard = null;
        this.m_ObjectVec = null;
        this.isUpDownSign = null;
        // Releases one head per current party member. Every index up to playerarray.size() must
        // have been filled by CreateResource, or the Release call finds null.
        for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
            this.m_ActorHead[i].Release();
            this.m_ActorHead[i] = null;
        }
        // m_commodity is a final-style field created once, so it is emptied rather than replaced;
        // CreateResource also empties it before parsing.
        m_commodity.removeAllElements();
    }

    /**
     * Clears the screen, draws the keypad, the base frame with money, prestige and the icon row,
     * and the big cursor. It then draws the panel for m_State, reading every position from
     * m_UserFaceAni anchors and boxes offset by the screen centre. List boxes use 20-pixel rows,
     * so a box of height rh shows rh / 20 entries.
     */
    @Override
    public void paint(Graphics g)
    {
        int i = 0;
        int rx = 0;
        int ry = 0;
        int rw = 0;
        int rh = 0;
            // Full-screen clip before the black fill, since earlier frames end with the clip set
            // to a small area.
            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            g.setColor(0);
            g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        Tool.vKey.paint(g);

        // The base sequence must be active before its anchors are read for money, prestige and
        // icon positions.
        this.m_UserFaceAni.SetAnimation(UI_ANI_0);
        this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);

         // Digit width is one tenth of the number image, so the image holds ten digit glyphs side
         // by side.
         Tool.DrawNumber(g, this.m_MoneyNumber, Instance.m_instance.smanager.money, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(),UI_NUM_8), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(),UI_NUM_8), this.m_MoneyNumber.getWidth() / 10, this.m_MoneyNumber.getHeight(), Graphics.TOP | Graphics.LEFT);
         Tool.DrawNumber(g, this.m_MoneyNumber, Instance.m_instance.smanager.m_prestige, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(),UI_NUM_10), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(),UI_NUM_10), this.m_MoneyNumber.getWidth() / 10, this.m_MoneyNumber.getHeight(), Graphics.TOP | Graphics.LEFT);

        g.setColor(0xb4b3a);
        // Fills box 0 of the base frame as the background of the panel area.
        g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0));
        // One icon per menu entry, placed at anchors 0..7 of the base frame.
        for (i = 0; i < MENUCOUNT; i++) {
            rx = this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), i);
            // The highlighted icon is drawn 7 pixels higher than the others.
            ry = this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), i) - (this.m_SelectMenu == i ? 7 : 0);
            // The clip is one icon cell, and the strip is shifted left by i cells so frame i lands
            // in it. With StIco_w 24 and i = 3, the strip starts at rx - 72 and pixels 72..95
            // show.
            g.setClip(rx, ry, StIco_w, StIco_h);
            g.drawImage(m_StIco, rx - StIco_w*i, ry, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
        // While the icon row has focus, the big cursor sits on the anchor of the highlighted icon.
        if (this.isMove) {
            this.m_BigCursor.DrawAnimation(g, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), this.m_SelectMenu), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), this.m_SelectMenu));
        }
        String info = null;
        // Every case below first switches m_UserFaceAni to its own sequence, so the anchors it
        // reads belong to that panel and not to the base frame.
        switch (this.m_State) {
            case 0:
                // Shop panel: box 1 is filled as background, and box 0 holds the entry list.
                this.m_UserFaceAni.SetAnimation(UI_ANI_8);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                g.setColor(0xdcd093);
                g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1));
                rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
                ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
                rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                // Rows that fit in box 0; for a box 100 pixels high, five entries from
                // m_ItemShowIndex are shown.
                int showline = rh / 20;
                g.setColor(0);
                g.setClip(rx, ry, rw, rh);
                // Each row draws an icon to the left of the box, the name at the left edge and the
                // cost right-aligned to the box's right edge, then moves down 20 pixels.
                for (i = this.m_ItemShowIndex; (i < this.m_ItemShowIndex + showline) && (i < m_commodity.size()); i++) {                    
                    int icon = Integer.parseInt(((String[])m_commodity.elementAt(i))[0]);
                    String name = ((String[])m_commodity.elementAt(i))[2];
                    String cost = ((String[])m_commodity.elementAt(i))[3];
                    // Icon cells are one fifteenth of the strip. The clip holds one cell just left
                    // of rx, centred in the 20-pixel row by (20 - height) / 2.
                    g.setClip(rx - m_IconImg.getWidth()/15, (20-m_IconImg.getHeight())/2+ry, m_IconImg.getWidth()/15, m_IconImg.getHeight());
                    // Shifting the strip by icon cells selects the frame. Icon 0 shows the first
                    // cell; icon 2 starts the strip two cells further left.
                    g.drawImage(m_IconImg, rx - m_IconImg.getWidth()/15 - m_IconImg.getWidth()/15 * icon, (20-m_IconImg.getHeight())/2+ry, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.drawString( name, rx , ry, Graphics.TOP | Graphics.LEFT);
                    g.drawString( cost, rx + rw , ry, Graphics.TOP | Graphics.RIGHT);
                    ry += 20;
                }
                // ry is moved back to the box top because the loop advanced it; the small cursor
                // is placed relative to the top row.
                ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                if (!this.isMove) {
                    this.m_SmallCursor.DrawAnimation(g, rx - 5, this.m_SmallCursorPos * 20 + ry);
                }
                // Up-scroll marker at anchor 0, shown once the list has scrolled past its first
                // entry. The clip is a square of the cursor image's height just above the anchor.
                if (this.m_ItemShowIndex > 0) {
                    g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0)) - this.m_Cursor.getHeight() / 2, (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0)) - this.m_Cursor.getHeight(), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                    // Anchored BOTTOM so the marker sits above the anchor point; with the strip's
                    // left edge at the clip's left edge, its first square cell shows.
                    g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0), Graphics.BOTTOM | Graphics.LEFT);
                }
                // Down-scroll marker, shown only when entries remain below the selected one and
                // there are more entries than the box holds.
                if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_commoditycount - 1) && (this.m_commoditycount > (this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0) / 20))) {
                    g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                    // The strip starts one and a half cells left of the clip origin, so its second
                    // square cell shows, which differs from the up marker.
                    g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1)) - (this.m_Cursor.getHeight() / 2) * 3, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1), Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0);
                g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
                // Title centred on anchor 2 and lifted by half a font height so it sits centred on
                // that point.
                g.drawString("选择超级秘籍", this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2), (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2)) - Manager.deffonth / 2, Graphics.TOP | Graphics.HCENTER);
                break;

            case 1:
                // Party panel: one player card per member, at anchors 0, 1, 2… of UI_ANI_2.
                this.m_UserFaceAni.SetAnimation(UI_ANI_2);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                for (i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
                    // drawPlayer leaves UI_ANI_1 active, so the party sequence must be set again
                    // before reading the next member's anchor.
                    this.m_UserFaceAni.SetAnimation(UI_ANI_2);
                    drawPlayer(g, (Character) Instance.m_instance.smanager.playerarray.elementAt(i), i, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), i), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), i));
                }
                break;

            case 2:
                // Equipment panel: the player card at anchor 0, equipped slots in box 0, candidate
                // list in box 1, description in box 2, and box 3 filled as background.
                this.m_UserFaceAni.SetAnimation(UI_ANI_3);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                Character c = (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer);
                drawPlayer(g, c, this.m_SelectPlayer, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0));
                // Restores the equipment sequence after drawPlayer switched it, so the boxes read
                // below come from this panel.
                this.m_UserFaceAni.SetAnimation(UI_ANI_3);
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.setColor(0xdcd093);
                g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 3));


                rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
                ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
                rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                // This value is not used by the slot loop, which always draws EQUIP_COUNT rows.
                showline = rh / 20;
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                // One row per equipment slot: the item name for a non-zero id, else the "无装备"
                // label.
                for (i = 0; i < Tool.EQUIP_COUNT; i++) {
                            if (c.equip[i] == 0) {
                                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                                g.setColor(0xffffff);
                                g.drawString("无装备", rx, ry, Graphics.TOP | Graphics.LEFT);
                                ry += 20;
                            } else {
                                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                                g.setColor(0xffffff);
                                Tool.drawString(g, Resource.getItem(c.equip[i]).name, rx, ry);
                                ry += 20;
                            }
                            
                        }
                    
                int showline2 = 0;
                // Slot-choosing phase: the small cursor sits on a slot row, and box 2 describes
                // the item in that slot.
                if (this.m_SelectItemType == -1) {
                    ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                    if (!this.isMove) {
                        this.m_SmallCursor.DrawAnimation(g, rx - 5, this.m_SmallCursorPos * 20 + ry);
                    }
                    rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 2);
                    ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 2);
                    rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 2);
                    rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 2);
                    // Characters per description line: box width divided by the font width.
                    showline2 = rw / Manager.deffontw;
                    // An empty slot leaves info null, and no description is drawn.
                    if (c.equip[this.m_SmallCursorPos] != 0) {
                        info = Resource.getItem(c.equip[this.m_SmallCursorPos]).info;
                    }
                    if (info != null) {
                        // Line count is the ceiling of length / per-line. With 50 characters at 8
                        // per line, 50 % 8 is 2, so it is 6 + 1 = 7 lines.
                        int linecount = (info.length() % showline2 == 0) ? (info.length() / showline2) : (info.length() / showline2 + 1);
                        if (linecount > (rh / 20)) {
                            // Long text scrolls one pixel per frame. With 7 lines in a 60-pixel
                            // box, the limit is 7*20 - 60 + 20 = 100; m_InfoY climbs from -20 to
                            // 101, then wraps back to -20 so the text re-enters from below.
                            if (this.m_InfoY++ > ((linecount * 20 - rh) + 20)) {
                                this.m_InfoY = -20;
                            }
                        } else {
                            this.m_InfoY = 0;
                        }
                        g.setColor(0);
                        g.setClip(rx, ry, rw, rh);
                        for (i = 0; i < info.length(); i++) {
                            g.drawChar(info.charAt(i), ((i % showline2) * Manager.deffontw) + rx, ((i / showline2) * Manager.deffonth + ry) - this.m_InfoY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                //器物链
                if (this.m_ObjectVec.size() != 0) {
                    // Candidate list in box 1. Row 0 is the String[] unequip label added by
                    // Process or keyPressed; later rows are Items drawn by name.
                    rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1);
                    ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
                    rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1);
                    rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1);
                    showline2 = rh / 20;
                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    for (i = this.m_ItemShowIndex; (i < (this.m_ItemShowIndex + showline2)) && (i < this.m_ObjectVec.size()); i++) {
                        if (i == 0) {
                            g.setColor(0xffffff);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            g.drawString(((String[])m_ObjectVec.elementAt(i))[0], rx, ry, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setColor(0xffffff);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            Tool.drawString(g, ((Item) this.m_ObjectVec.elementAt(i)).name, rx, ry);
                        }
                        ry += 20;
                    }
                    // Item-choosing phase: the cursor moves to box 1 and box 2 describes the
                    // highlighted candidate.
                    if (this.m_SelectItemType != -1) {
                        ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
                        if (!this.isMove) {
                            this.m_SmallCursor.DrawAnimation(g, rx - 5, this.m_SmallCursorPos * 20 + ry);
                        }
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 2);
                        ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 2);
                        rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 2);
                        rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 2);
                        showline2 = rw / Manager.deffontw;
                        // Row 0 is the unequip choice, so it gets fixed text instead of an Item's
                        // info.
                        if (this.m_ItemShowIndex + this.m_SmallCursorPos == 0) {
                            info = "选此功能卸下当前装备";
                        } else {
                            info = ((Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos)).info;
                        }
                        if (info != null) {
                            int linecount = (info.length() % showline2 == 0) ? (info.length() / showline2) : (info.length() / showline2 + 1);
                            if (linecount > (rh / 20)) {
                                if (this.m_InfoY++ > ((linecount * 20 - rh) + 20)) {
                                    this.m_InfoY = -20;
                                }
                            } else {
                                this.m_InfoY = 0;
                            }
                            g.setColor(0);
                            g.setClip(rx, ry, rw, rh);
                            for (i = 0; i < info.length(); i++) {
                                g.drawChar(info.charAt(i), ((i % showline2) * Manager.deffontw) + rx, ((i / showline2) * Manager.deffonth + ry) - this.m_InfoY, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }

                    // Scroll markers for box 1 use anchors 1 (up) and 2 (down) of the equipment
                    // frame.
                    if (this.m_ItemShowIndex > 0) {
                        g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight() / 2, (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight(), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                        g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1), Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec.size() - 1) && (this.m_ObjectVec.size() > (this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1) / 20))) {
                        g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                        g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2)) - (this.m_Cursor.getHeight() / 2) * 3, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), Graphics.TOP | Graphics.LEFT);
                    }
                }

                break;

            case 3:
                // Bag panel: box 2 is filled as background, with category tabs at anchors 0..2,
                // the player card at anchor 3, the list in box 0 and the description in box 1.
                this.m_UserFaceAni.SetAnimation(UI_ANI_4);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                g.setColor(0xdcd093);
                g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 2));
                // The small cursor marks the tab selected by m_SelectItemType only while the tabs
                // have focus (isShowArrow false).
                if (!this.isMove && !this.isShowArrow) {
                    this.m_SmallCursor.DrawAnimation(g, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType));
                }
                drawPlayer(g, (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer), this.m_SelectPlayer, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 3));
                // Sequence restored after drawPlayer so the bag boxes and anchors below are read
                // correctly.
                this.m_UserFaceAni.SetAnimation(UI_ANI_4);
                // An empty category draws nothing below, which also keeps the info lookup from
                // indexing an empty list.
                if (this.m_ObjectVec.size() != 0) {
                    rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
                    ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                    rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
                    rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                    showline = rh / 20;
                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    // Each row shows the item name and its count right-aligned at the box edge.
                    for (i = this.m_ItemShowIndex; (i < (this.m_ItemShowIndex + showline)) && (i < this.m_ObjectVec.size()); i++) {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

                        g.setColor(0xffffff);
                        Tool.drawString(g, ((Item) this.m_ObjectVec.elementAt(i)).name, rx, ry);

                        g.drawString(String.valueOf(((Item) this.m_ObjectVec.elementAt(i)).count), rx + rw, ry, Graphics.TOP | Graphics.RIGHT);
                        ry += 20;
                    }
                    ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                    // The row cursor appears only in list mode, the opposite of the tab cursor
                    // above.
                    if (!this.isMove && this.isShowArrow) {
                        this.m_SmallCursor.DrawAnimation(g, rx - 5, this.m_SmallCursorPos * 20 + ry);
                    }
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1);
                    ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
                    rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1);
                    rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1);
                    showline = rw / Manager.deffontw;
                    // Description of the selected entry, m_ItemShowIndex + m_SmallCursorPos,
                    // wrapped and scrolled like the equipment text.
                    info = ((Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos)).info;
                    if (info != null) {
                        int linecount = (info.length() % showline == 0) ? (info.length() / showline) : (info.length() / showline + 1);
                        if (linecount > (rh / 20)) {
                            if (this.m_InfoY++ > ((linecount * 20 - rh) + 20)) {
                                this.m_InfoY = -20;
                            }
                        } else {
                            this.m_InfoY = 0;
                        }
                        g.setColor(0);
                        g.setClip(rx, ry, rw, rh);
                        for (i = 0; i < info.length(); i++) {
                            g.drawChar(info.charAt(i), ((i % showline) * Manager.deffontw) + rx, ((i / showline) * Manager.deffonth + ry) - this.m_InfoY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Scroll markers for the bag list use anchors 4 (up) and 5 (down).
                    if (this.m_ItemShowIndex > 0) {
                        g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 4)) - this.m_Cursor.getHeight() / 2, (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 4)) - this.m_Cursor.getHeight(), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                        g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 4)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 4), Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec.size() - 1) && (this.m_ObjectVec.size() > (this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0) / 20))) {
                        g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                        g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5)) - (this.m_Cursor.getHeight() / 2) * 3, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5), Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;

            case 4:
                // Skills panel: the player card at anchor 0, and box 2 filled as background.
                this.m_UserFaceAni.SetAnimation(UI_ANI_5);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer);
                drawPlayer(g, c, this.m_SelectPlayer, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0));
                this.m_UserFaceAni.SetAnimation(UI_ANI_5);
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.setColor(0xdcd093);
                g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 2));
                // With no skill chosen, it shows the list; otherwise it shows the full-screen
                // upgrade view further below.
                if (this.m_UseItem == null) {
                    if (this.m_ObjectVec.size() != 0) {
                        rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
                        ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                        rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
                        rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                        showline = rh / 20;
                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);

                        for (i = this.m_ItemShowIndex; (i < (this.m_ItemShowIndex + showline)) && (i < this.m_ObjectVec.size()); i++) {
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            Tool.drawString(g, ((Item) this.m_ObjectVec.elementAt(i)).name, rx, ry);
                            // The right column shows apply[5] and apply[6] of the skill, separated
                            // by '/' and followed by the level suffix.
                            g.drawString(String.valueOf(((Item) this.m_ObjectVec.elementAt(i)).apply[5])+"/"+String.valueOf(((Item) this.m_ObjectVec.elementAt(i)).apply[6])+"级", rx + rw, ry, Graphics.TOP | Graphics.RIGHT);
                            ry += 20;
                        }
                        ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                        if (!this.isMove) {
                            this.m_SmallCursor.DrawAnimation(g, rx - 5, this.m_SmallCursorPos * 20 + ry);
                        }
                        rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1);
                        ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
                        rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1);
                        rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1);
                        showline = rw / Manager.deffontw;
                        info = ((Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos)).info;
                        if (info != null) {
                            int linecount = (info.length() % showline == 0) ? (info.length() / showline) : (info.length() / showline + 1);
                            if (linecount > (rh / 20)) {
                                if (this.m_InfoY++ > ((linecount * 20 - rh) + 20)) {
                                    this.m_InfoY = -20;
                                }
                            } else {
                                this.m_InfoY = 0;
                            }
                            g.setColor(0);
                            g.setClip(rx, ry, rw, rh);
                            for (i = 0; i < info.length(); i++) {
                                g.drawChar(info.charAt(i), ((i % showline) * Manager.deffontw) + rx, ((i / showline) * Manager.deffonth + ry) - this.m_InfoY, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        if (this.m_ItemShowIndex > 0) {
                            g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight() / 2, (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight(), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                            g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1), Graphics.BOTTOM | Graphics.LEFT);
                        }
                        if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec.size() - 1) && (this.m_ObjectVec.size() > (this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0) / 20))) {
                            g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                            g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2)) - (this.m_Cursor.getHeight() / 2) * 3, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                } else {
                    // The upgrade view reads the chosen item's own info as the current level, and
                    // the item whose id is in apply[length - 2] as the next level.
                    int currentlevelMagic = this.m_UseItem.index;
                    int nextlevelMagic = m_UseItem.apply[m_UseItem.apply.length - 2];
                    int offy = 30;
                    Tool.drawRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.RectRGB1);
                    g.setColor(16777215);
                    g.drawString("当前等级：",5,10,Graphics.TOP | Graphics.LEFT);
                    info = Resource.getItem(currentlevelMagic).info;
                    // Wraps to the screen width minus one character, starting 5 pixels from the
                    // left.
                    for(i = 0; i < info.length(); i++){
                    	g.drawChar(info.charAt(i),(i % (Info.SCREEN_WIDTH/Manager.deffontw - 1)) * Manager.deffontw + 5,(i / (Info.SCREEN_WIDTH/Manager.deffontw - 1))*Manager.deffonth + offy ,Graphics.TOP | Graphics.LEFT );
                    }
                    // Moves offy past the printed lines plus a 20-pixel gap. With 19 characters
                    // per line and 40 characters, (40 - 1) / 19 is 2, so offy grows by 2 font
                    // heights plus 20.
                    offy += ((info.length()-1)/(Info.SCREEN_WIDTH/Manager.deffontw - 1))*Manager.deffonth+20;
                    
                    g.drawString("下一等级：",5,offy,Graphics.TOP | Graphics.LEFT);
                    offy += 20;
                    info = Resource.getItem(nextlevelMagic).info;
                    for(i = 0; i < info.length(); i++){
                    	g.drawChar(info.charAt(i),(i % (Info.SCREEN_WIDTH/Manager.deffontw - 1)) * Manager.deffontw + 5,(i / (Info.SCREEN_WIDTH/Manager.deffontw - 1))*Manager.deffonth + offy ,Graphics.TOP | Graphics.LEFT );
                    }
                    offy +=((info.length()-1)/(Info.SCREEN_WIDTH/Manager.deffontw - 1))*Manager.deffonth+20;
                    short[] apply = m_UseItem.apply;
                    g.drawString("升级所需金钱：" + apply[m_UseItem.apply.length - 1],5,offy,Graphics.TOP | Graphics.LEFT);
                    // Button images are drawn at the bottom corners. If an image failed to load, a
                    // text label is drawn in its place, and pointerPressed still maps taps there
                    // to SOFT1 and SOFT2.
                    if (imgBTN_LevelUp != null)
                    {
                        g.drawImage(imgBTN_LevelUp,0,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT);
                    }
                    else
                    {
                        g.drawString("升级",5,Info.SCREEN_HEIGHT - 5,Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (imgBTN_Cancel != null)
                    {
                        g.drawImage(imgBTN_Cancel,Info.SCREEN_WIDTH - 67,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT);
                    }
                    else
                    {
                        g.drawString("取消",Info.SCREEN_WIDTH - 5,Info.SCREEN_HEIGHT - 5,Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
                break;

            case 5:
                // Panel for the GS_SUCCESS lists: five category tabs at anchors 0..4, a total bar
                // at anchor 5, the entry list in box 0, goal detail in box 1, info in box 2 and
                // background box 3.
                this.m_UserFaceAni.SetAnimation(UI_ANI_6);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                g.setColor(0xdcd093);
                g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 3), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 3));
                // The tab cursor uses the category index as an anchor index, the same scheme as
                // the bag tabs.
                if (!this.isMove) {
                    this.m_SmallCursor.DrawAnimation(g, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType));
                }
                g.setColor(0xffffff);
                // The label is placed one font width left of the anchor, and the bar board sits
                // one digit height plus 2 pixels below it.
                g.drawString("总", this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffontw * 1, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5), Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.m_SuBoard, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5) + this.m_HpMpNumber.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
                // The bar is clipped to a share of its width out of 999. A 90-pixel bar with
                // successnum 333 shows 30 pixels.
                g.setClip(this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5) + this.m_HpMpNumber.getHeight() + 2, ((this.m_SuBar.getWidth() * Instance.m_instance.smanager.successnum) / 999), this.m_SuBar.getHeight());
                g.drawImage(this.m_SuBar, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5) + this.m_HpMpNumber.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
                // Count/max text starts four glyph cells right of the anchor; each glyph is one
                // thirteenth of the number strip.
                Tool.DrawMinMaxNumber(g, this.m_HpMpNumber, Instance.m_instance.smanager.successnum, 999, this.m_UIReferencePosX + (this.m_HpMpNumber.getWidth() / 13) * 4 + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5), this.m_HpMpNumber.getWidth() / 13, this.m_HpMpNumber.getHeight());
                rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
                ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
                rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
                rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                showline = rh / 20;
                // Here the small cursor sits at the box's left edge rather than 5 pixels left of
                // it, and the names are indented by 10 to make room.
                if (!this.isMove) {
                    this.m_SmallCursor.DrawAnimation(g, rx, this.m_SmallCursorPos * 20 + ry);
                }
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                // Rows come from the index list type[category]. Each index selects a name, and a
                // non-zero status entry switches that row to another colour.
                for (i = this.m_ItemShowIndex; (i < (this.m_ItemShowIndex + showline)) && (i < Instance.m_instance.m_success.type[this.m_SelectItemType].length); i++) {
                    g.setColor(0xffffff);
                    if (Instance.m_instance.m_success.status[Instance.m_instance.m_success.type[this.m_SelectItemType][i]] != 0) {
                        g.setColor(0x00ff00);
                    }
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.drawString(Instance.m_instance.m_success.name[Instance.m_instance.m_success.type[this.m_SelectItemType][i]], rx + 10, ry, Graphics.TOP | Graphics.LEFT);
                    ry += 20;
                }
                rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1);
                ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
                rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1);
                rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1);
                showline = rw / Manager.deffontw;
                g.setColor(0xffffff);
                g.drawString("目标", rx, ry - 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.m_SuBoard, rx + Manager.deffontw * 2 + (this.m_HpMpNumber.getWidth() / 13) * 2, ry + this.m_HpMpNumber.getHeight() - 6, Graphics.TOP | Graphics.LEFT);
                // Goal bar width is num * barWidth / maxnum for the selected entry, so 3 of 10 on
                // a 90-pixel bar shows 27 pixels.
                g.setClip(rx + Manager.deffontw * 2 + (this.m_HpMpNumber.getWidth() / 13) * 2, ry + this.m_HpMpNumber.getHeight() - 6, (this.m_SuBar.getWidth() * (Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[this.m_SelectItemType][this.m_ItemShowIndex + this.m_SmallCursorPos]]) / (Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[this.m_SelectItemType][this.m_ItemShowIndex + this.m_SmallCursorPos]])), this.m_SuBar.getHeight());
                g.drawImage(this.m_SuBar, rx + Manager.deffontw * 2 + (this.m_HpMpNumber.getWidth() / 13) * 2, ry + this.m_HpMpNumber.getHeight() - 6, Graphics.TOP | Graphics.LEFT);
                Tool.DrawMinMaxNumber(g, this.m_HpMpNumber, Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[this.m_SelectItemType][this.m_ItemShowIndex + this.m_SmallCursorPos]], Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[this.m_SelectItemType][this.m_ItemShowIndex + this.m_SmallCursorPos]], rx + Manager.deffontw * 2 + (this.m_HpMpNumber.getWidth() / 13) * 5, ry - 4, this.m_HpMpNumber.getWidth() / 13, this.m_HpMpNumber.getHeight());
                // The first text line of box 1 holds the goal bar, so gaininfo is clipped to the
                // area one font height lower.
                g.setClip(rx, ry + Manager.deffonth, rw, rh - Manager.deffonth);

                info = Instance.m_instance.m_success.gaininfo[Instance.m_instance.m_success.type[this.m_SelectItemType][this.m_ItemShowIndex + this.m_SmallCursorPos]];
                if (info != null) {
                    // Counts lines beyond the first (ceiling minus one) and compares them with the
                    // box's rows minus the goal row, scrolling with m_SuccessY only when they
                    // overflow.
                    int linecount = (info.length() % showline == 0) ? (info.length() / showline - 1) : (info.length() / showline);
                    if (linecount > ((rh / 20) - 1)) {
                        if (this.m_SuccessY++ > ((linecount * 20 - rh) + 20)) {
                            this.m_SuccessY = -20;
                        }
                    } else {
                        this.m_SuccessY = 0;
                    }
                    g.setColor(0xffffff);
                    g.setClip(rx, ry + Manager.deffonth, rw, rh - Manager.deffonth);
                    for (i = 0; i < info.length(); i++) {
                        g.drawChar(info.charAt(i), ((i % showline) * Manager.deffontw) + rx, Manager.deffonth + ry + ((i / showline) * Manager.deffonth - this.m_SuccessY), Graphics.TOP | Graphics.LEFT);
                    }
                }

                rx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 2);
                ry = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 2);
                rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 2);
                rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 2);
                showline = rw / Manager.deffontw;
                // Info for the selected entry goes in box 2 and scrolls with m_InfoY like the
                // other panels' descriptions.
                info = Instance.m_instance.m_success.info[Instance.m_instance.m_success.type[this.m_SelectItemType][this.m_ItemShowIndex + this.m_SmallCursorPos]];
                if (info != null) {
                    int linecount = (info.length() % showline == 0) ? (info.length() / showline) : (info.length() / showline + 1);
                    if (linecount > (rh / 20)) {
                        if (this.m_InfoY++ > ((linecount * 20 - rh) + 20)) {
                            this.m_InfoY = -20;
                        }
                    } else {
                        this.m_InfoY = 0;
                    }
                    g.setColor(0);
                    g.setClip(rx, ry, rw, rh);
                    for (i = 0; i < info.length(); i++) {
                        g.drawChar(info.charAt(i), ((i % showline) * Manager.deffontw) + rx, ((i / showline) * Manager.deffonth + ry) - this.m_InfoY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Scroll markers for the list use anchors 6 (up) and 7 (down).
                if (this.m_ItemShowIndex > 0) {
                    g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6)) - this.m_Cursor.getHeight() / 2, (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6)) - this.m_Cursor.getHeight(), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                    g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6), Graphics.BOTTOM | Graphics.LEFT);
                }
                if ((this.m_ItemShowIndex + this.m_SmallCursorPos < Instance.m_instance.m_success.type[this.m_SelectItemType].length - 1) && (Instance.m_instance.m_success.type[this.m_SelectItemType].length > (this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0) / 20))) {
                    g.setClip((this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 7)) - this.m_Cursor.getHeight() / 2, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 7), this.m_Cursor.getHeight(), this.m_Cursor.getHeight());
                    g.drawImage(this.m_Cursor, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 7)) - (this.m_Cursor.getHeight() / 2) * 3, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 7), Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 6:
                // Options panel: title at anchor 0, and the five option_name rows at anchors 1..5.
                this.m_UserFaceAni.SetAnimation(UI_ANI_7);
                this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
                g.setColor(0xdcd093);
                g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0));
                g.setColor(0x000000);
                g.drawString("请选择系统指令", this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0), (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0)) - Manager.deffonth / 2, Graphics.TOP | Graphics.HCENTER);
                // These three values are computed but not read later in this case.
                i = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
                rw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
                rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                g.setColor(0x000000);
                for (byte k = 0; k < 5; k++) {
                      g.drawString(option_name[k], this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), k + 1), this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), k + 1), Graphics.TOP | Graphics.LEFT);
                }
                if (!this.isMove) {
                    // The small cursor uses m_ItemShowIndex as the row index, offset by one
                    // because anchor 0 holds the title.
                    this.m_SmallCursor.DrawAnimation(g, (this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), this.m_ItemShowIndex + 1)) - 5, this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), this.m_ItemShowIndex + 1));
                }
                break;
            case 7://联网
                // Networking panel: only a centred prompt. FIRE on the icon row is what leaves it
                // (see keyPressed).
                g.setColor(16777215);
                g.drawString("按确定键返回游戏",this.m_UIReferencePosX,this.m_UIReferencePosY,Graphics.TOP | Graphics.HCENTER);
                break;
            case 12:
                  // Settings reuse the options frame and background box; the volume panel itself
                  // comes from Tool.drawSoundSetting, whose area pointerPressed hit-tests.
                  this.m_UserFaceAni.SetAnimation(UI_ANI_7);
            this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX, this.m_UIReferencePosY);
            g.setColor(0xdcd093);
            g.fillRect(this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0), this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0));
            g.setColor(0x000000);
            g.drawString("设置", this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0), (this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0)) - Manager.deffonth / 2, Graphics.TOP | Graphics.HCENTER);

            Tool.drawSoundSetting(g, 0, 0);
                break;
            case GS_EXIT:
                // Exit confirmation replaces the whole screen with a black background, a centred
                // question and OK/Cancel at the bottom corners.
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0);
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                 g.setColor(16777215);
               g.drawString("确定要回到主菜单吗?", Info.SCREEN_WIDTH/2,Info.SCREEN_HEIGHT/2 ,Graphics.VCENTER | Graphics.HCENTER);
                if (imgBTN_Sure != null)
                {
                    g.drawImage(imgBTN_Sure,0,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    g.drawString("确定",5,Info.SCREEN_HEIGHT - 5,Graphics.BOTTOM | Graphics.LEFT);
                }
                if (imgBTN_Cancel != null)
                {
                    g.drawImage(imgBTN_Cancel,Info.SCREEN_WIDTH - 67,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    g.drawString("取消",Info.SCREEN_WIDTH - 5,Info.SCREEN_HEIGHT - 5,Graphics.TOP | Graphics.RIGHT);
                }
                break;
          default:
                break;
        }
    }

    /**
     * Per-frame update. It sets keypad visibility, advances the active cursor, and applies a
     * pending menu change. In the equipment item phase it fills isUpDownSign by comparing the
     * highlighted item with the one in the same slot. Network sub-states are forwarded to
     * pkroomstage.
     */
    @Override
    public void Process()
    {
        // The keypad is shown every frame and then hidden for the two screens that draw their own
        // OK/Cancel buttons, so it comes back as soon as those screens close.
        if (!Tool.vKey.isVisible()) {
            Tool.vKey.setVisible( true );
        }
        if (m_State == GS_EXIT || (m_State == GS_MAGICSTATE && m_UseItem != null)) {
            Tool.vKey.setVisible( false );
        }
        // Only the cursor that is on screen animates.
        if (this.isMove) {
            this.m_BigCursor.Update();
        } else {
            this.m_SmallCursor.Update();
        }
        // Consumed once per change. m_SelectMenu doubles as the target state, and each case resets
        // the cursor and reloads m_ObjectVec as its panel needs.
        if (this.isChange) {
            this.isChange = false;
            switch (this.m_SelectMenu) {
                case GS_SMSSHOP:
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    m_State = GS_SMSSHOP;
                    this.isShowArrow = false;
                    break;
                case GS_PLAYERSTATE:
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    m_State = GS_PLAYERSTATE;
                    this.isShowArrow = false;
                    break;
                case GS_EQUIPSTATE:
                    m_State = GS_EQUIPSTATE;
                    this.m_UseItem = null;
                    this.m_SelectItemType = -1;
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    // Starts in the slot phase with slot 0's candidates (kind 10) loaded, and the
                    // unequip row inserted at index 0 so list indexes stay one above candidate
                    // positions.
                    Resource.getGoodsVector(new short[]{10}, m_ObjectVec);
                    m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                    // Arrows shown so LEFT/RIGHT can switch the player whose equipment is shown.
                    this.isShowArrow = true;
                    break;
                case GS_BAGSTATE:
                    m_State = GS_BAGSTATE;
                    this.m_UseItem = null;
                    this.m_SelectItemType = 0;
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    // Loads the consumable kinds, the same set as bag category 0, because the bag
                    // opens on tab 0.
                    Resource.getGoodsVector(new short[]{0, 1, 2, 3, 4, 5, 6, 7 }, m_ObjectVec, 0);
                    this.isShowArrow = false;
                    break;
                case GS_MAGICSTATE:
                    // Builds the skill list from the selected player's skill array before the
                    // panel opens.
                    Resource.getMagicVector(((Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer)).skill, this.m_ObjectVec, 0);
                    this.m_UseItem = null;
                    this.m_SelectItemType = -1;
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    m_State = GS_MAGICSTATE;
                    this.isShowArrow = true;
                    break;
                case GS_SUCCESS:
                    this.m_SelectItemType = 0;
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    m_State = GS_SUCCESS;
                    break;
                case GS_OPTIONS:
                    this.m_ItemShowIndex = 0;
                    this.m_SmallCursorPos = 0;
                    m_State = GS_OPTIONS;
                    break;
                case GS_NETWORKING:
                	// Keeps the volume in Tool.m_nSaveVolume on entering the networking panel.
                	Tool.m_nSaveVolume = Tool.m_nVolume;
                    m_State = GS_NETWORKING;
                    break;
            }
        }

        // Runs every frame, so the comparison follows the cursor without any key handler
        // recomputing it.
        switch (this.m_State) {
            case GS_EQUIPSTATE:
                // No comparison in the slot phase or on the unequip row, so all six suffixes are
                // blank.
                if ((this.m_SelectItemType == -1) || ((this.m_ItemShowIndex + this.m_SmallCursorPos) == 0)) {
                    for (int i = 0; i < 6; i++) {
                        this.isUpDownSign[i] = "";
                    }
                    break;
                } else {
                    this.isEquipstate = false;
                    // Slots 0..5 hold the candidate's values and slots 6..11 the equipped item's
                    // values, for attribute codes 2, 4, 6, 7, 8 and 9 in that order; codes absent
                    // from an item stay 0.
                    int tmp[] = new int[12];
                    m_UseItem = (Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos);
                    short apply[] = this.m_UseItem.apply;
                    // apply holds code/value pairs every three entries from index 2, stopping
                    // before the last five entries. For a 13-entry apply with code 2 value 30 at
                    // index 2 and code 6 value 5 at index 5, tmp[0] = 30 and tmp[2] = 5, and i = 8
                    // ends the loop.
                    for (int i = 2; (apply != null) && (i < (apply.length - 5)); i += 3) {
                        switch (apply[i]) {
                            case 2:
                                tmp[0] = apply[i + 1];
                                break;
                            case 4:
                                tmp[1] = apply[i + 1];
                                break;
                            case 6:
                                tmp[2] = apply[i + 1];
                                break;
                            case 7:
                                tmp[3] = apply[i + 1];
                                break;
                            case 8:
                                tmp[4] = apply[i + 1];
                                break;
                            case 9:
                                tmp[5] = apply[i + 1];
                                break;
                        }
                    }
                    Character c = ((Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer));
                    // Equipment kinds 10..14 map to slots 0..4 by kind - 10. An empty slot leaves
                    // slots 6..11 at 0, so any stat the candidate adds reads as a gain.
                    if (c.equip[this.m_UseItem.kind - 10] > 0) {
                        apply = Resource.getItem(c.equip[this.m_UseItem.kind - 10]).apply;
                        for (int i = 2; (apply != null) && (i < (apply.length - 5)); i += 3) {
                            switch (apply[i]) {
                                case 2:
                                    tmp[6] = apply[i + 1];
                                    break;
                                case 4:
                                    tmp[7] = apply[i + 1];
                                    break;
                                case 6:
                                    tmp[8] = apply[i + 1];
                                    break;
                                case 7:
                                    tmp[9] = apply[i + 1];
                                    break;
                                case 8:
                                    tmp[10] = apply[i + 1];
                                    break;
                                case 9:
                                    tmp[11] = apply[i + 1];
                                    break;
                            }
                        }
                    }
                    // The suffix order matches drawPlayer: max HP, max MP, then stats 6..9. For
                    // candidate 30 against equipped 20, the max HP suffix is ";"; for 10 against
                    // 20 it is "<"; equal values stay blank.
                    for (int i = 0; i < 6; i++) {
                        this.isUpDownSign[i] = "";
                        if (tmp[i] != tmp[i + 6]) {
                            if (tmp[i] > tmp[i + 6]) {
                                this.isUpDownSign[i] = ";";
                            } else {
                                this.isUpDownSign[i] = "<";
                            }
                        }
                    }
                    break;
                }
            // Network sub-states are not entered by the icon row. When m_State holds one, the
            // stage object's Process runs each frame.
            case GS_NET_HERO:
            case GS_NET_TEST:
            case GS_NET_RIVAL:
            case GS_NET_RESULTS:
            	Instance.m_instance.pkroomstage.Process();
            	break;
        }

    }

    /**
     * Ignores keys while a script is waiting or commands are queued. With the icon row focused, it
     * moves between icons; otherwise it handles the current panel. pointerPressed also calls it
     * with synthetic actions.
     */
    @Override
    public void keyPressed(int keycode)
    {
        // Keeps input from reaching the menu while queued info boxes or triggered scripts are
        // still running.
        if (Instance.m_instance.smanager.waitaction || Instance.m_instance.smanager.commandqueue.size() > 0) {
            return;
        }
        // The switches below compare game actions, so every key code is first mapped by
        // getGameAction.
        int maskey = getGameAction(keycode);
        int showline;

        // Icon-row mode always returns after its switch; panel handling below runs only with
        // isMove false.
        if (this.isMove) {
            switch (maskey) {
                case K_KEYSOFT1:
                case FIRE:
                    // Networking has no panel to enter: FIRE queues the same stage change as
                    // SOFT2. The party status panel has nothing to select, so focus stays on the
                    // row.
                    if (m_SelectMenu == GS_NETWORKING) {
                        Instance.m_instance.smanager.appendCommand(new String[]{"stage", String.valueOf(SManager.MAIN), "0" }, false);
                    } else if (m_SelectMenu != GS_PLAYERSTATE && m_SelectMenu != GS_NETWORKING) {
                        isMove = false;
                    }
                    break;

                // SOFT2 on the icon row leaves the menu by queuing a stage command for
                // SManager.MAIN.
                case K_KEYSOFT2:
                    Instance.m_instance.smanager.appendCommand(new String[]{"stage", String.valueOf(SManager.MAIN), "0" }, false);
                    break;
                // DOWN enters the panel like FIRE, except on the party status and networking
                // icons.
                case DOWN:
                    if (m_SelectMenu != GS_PLAYERSTATE && m_SelectMenu != GS_NETWORKING) {
                        isMove = false;
                    }
                    break;

                // Wraps below GS_SMSSHOP to GS_NETWORKING, so 0 → 7, and raises isChange so
                // Process opens the new panel on the next frame.
                case LEFT:
                    m_SelectMenu--;
                    if (m_SelectMenu < GS_SMSSHOP) {
                        m_SelectMenu = GS_NETWORKING;
                    }
                    isEquipstate = true;
                    isChange = true;
                    break;

                // Wraps past GS_NETWORKING back to GS_SMSSHOP, so 7 → 0.
                case RIGHT:
                    m_SelectMenu++;
                    if (m_SelectMenu > GS_NETWORKING) {
                        m_SelectMenu = GS_SMSSHOP;
                    }
                    isEquipstate = true;
                    isChange = true;
                    break;
            }
            return;
        }
        // Panel mode: each state reads the keys it needs, and states without a case ignore all
        // keys.
        switch (this.m_State) {
            case GS_SMSSHOP:
                switch (maskey) {
                    // Back to the icon row, with isChange raised so the shop reopens with its
                    // cursor at the top.
                    case K_KEYSOFT2:
                        this.m_SelectMenu = GS_SMSSHOP;
                        this.m_ItemShowIndex = 0;
                        this.m_SmallCursorPos = 0;
                        this.isChange = true;
                        this.isMove = true;
                        break;

                    case K_KEYSOFT1:
                    case FIRE:
                        // Stores the absolute entry index in smanager.result before queuing the
                        // trigger, so the script can read which entry was chosen.
                        Instance.m_instance.smanager.result = this.m_SmallCursorPos + this.m_ItemShowIndex;
                        // shop entries map to trigger ids starting at 200
                        Instance.m_instance.smanager.appendCommand(new String[]{"trigger", "" + (Instance.m_instance.smanager.result + 200)}, false);
                        break;

                    // At the top visible row the list scrolls up if it can; above the first entry,
                    // focus returns to the icon row.
                    case UP:
                        if ((this.m_SmallCursorPos == 0) && (this.m_ItemShowIndex > 0)) {
                            this.m_ItemShowIndex--;
                        } else {
                            this.m_SmallCursorPos--;
                            if (this.m_SmallCursorPos < 0) {
                                this.m_SelectMenu = GS_SMSSHOP;
                                this.m_ItemShowIndex = 0;
                                this.m_SmallCursorPos = 0;
                                this.isChange = true;
                                this.isMove = true;
                            }
                        }
                        break;

                    case DOWN:
                        // Used as the box height if the animation lookup throws.
                        int rh = 100;
                        try {
                            rh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
                        } catch (Exception e) {
                        }
                        // showline is the index of the last visible row; a 100-pixel box gives 4.
                        showline = rh / 20 - 1;
                        // With 7 entries and showline 4, the cursor goes down to row 4, then
                        // m_ItemShowIndex climbs until index + row reaches 6. Shorter lists clamp
                        // the cursor to their last entry.
                        if ((this.m_SmallCursorPos == showline) && ((this.m_ItemShowIndex + this.m_SmallCursorPos) < (this.m_commodity.size() - 1))) {
                            this.m_ItemShowIndex++;
                        } else if (this.m_commodity.size() > showline) {
                            this.m_SmallCursorPos++;
                            this.m_SmallCursorPos = (this.m_SmallCursorPos > showline) ? showline : this.m_SmallCursorPos;
                        } else {
                            this.m_SmallCursorPos++;
                            this.m_SmallCursorPos = (this.m_SmallCursorPos > (this.m_commodity.size() - 1)) ? (this.m_commodity.size() - 1) : this.m_SmallCursorPos;
                        }
                        break;
                }
                break;

            case GS_EQUIPSTATE:
                short[][] itemtype = null;
                // One equipment kind per slot, 10..14, indexed by slot number.
                itemtype = new short[][]{{10 }, {11 }, {12 }, {13 }, {14 }};
                // Slot phase: UP/DOWN move over the slots and reload the candidate list so box 1
                // previews it; LEFT/RIGHT switch player.
                if (this.m_SelectItemType == -1) {
                    switch (maskey) {
                        case K_KEYSOFT2:
                            this.m_UseItem = null;
                            this.isMove = true;
                            break;

                        // Picks the highlighted slot. Its candidates are already loaded, and the
                        // cursor moves to row 0, the unequip row.
                        case K_KEYSOFT1:
                        case FIRE:
                            this.m_SelectItemType = this.m_SmallCursorPos;
                            this.m_SmallCursorPos = 0;
                            break;

                        // Above slot 0, focus returns to the icon row and the list is left as it
                        // was.
                        case UP:
                            this.m_SmallCursorPos--;
                            if (this.m_SmallCursorPos < 0) {
                                this.m_SmallCursorPos = 0;
                                this.m_UseItem = null;
                                this.isMove = true;
                            } else {
                                Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
                                m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                            }
                            break;

                        // itemtype has five rows, so this index relies on Tool.EQUIP_COUNT being
                        // at most five.
                        case DOWN:
                            this.m_SmallCursorPos++;
                            if (this.m_SmallCursorPos > (Tool.EQUIP_COUNT - 1)) {
                                this.m_SmallCursorPos = Tool.EQUIP_COUNT - 1;
                            }
                            Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
                            m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                            break;

                        // Player switching wraps: below 0 goes to the last member, past the last
                        // goes to 0.
                        case LEFT:
                            m_SelectPlayer--;
                            if (this.m_SelectPlayer < 0) {
                                this.m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
                            }
                            break;

                        case RIGHT:
                            m_SelectPlayer++;
                            if (this.m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1)) {
                                m_SelectPlayer = 0;
                            }
                            break;

                    }
                } else {
                    // Item phase: FIRE unequips or equips, SOFT2 returns to the slot phase, and
                    // UP/DOWN scroll the candidates.
                    switch (maskey) {
                        case K_KEYSOFT1:
                        case FIRE:
                            Character c = (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer);
                            // Row 0 is the unequip choice; an empty slot makes FIRE do nothing.
                            if ((this.m_ItemShowIndex + this.m_SmallCursorPos) == 0) {
                                if (c.equip[this.m_SelectItemType] == 0) {
                                    break;
                                }
                                // The item is looked up by the slot's id and passed to equipItem
                                // with false before the slot id is cleared.
                                m_UseItem = Resource.getItem(c.equip[this.m_SelectItemType]);
                                c.equipItem(m_UseItem, false);
                                c.equip[this.m_SelectItemType] = 0;
                                
                                //加上刷新
                                this.m_SelectItemType = -1;
                                // Back to the slot phase on slot 0. The reload reads
                                // m_SmallCursorPos after it is reset, so slot 0's list is loaded
                                // to match the cursor.
                                this.m_ItemShowIndex = 0;
                                this.m_SmallCursorPos = 0;
                                Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
                                m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                break;
                            } else {
                                // List index maps straight to m_ObjectVec because row 0 is the
                                // inserted label.
                                m_UseItem = (Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos);
                                // apply[1] is compared with the character's vocation; 0 matches
                                // any vocation.
                                if (m_UseItem.apply[1] != c.vocation && m_UseItem.apply[1] != 0) {
                                    Instance.m_instance.smanager.appendCommand(new String[]{"info", "职业错误，无法装备"}, false);
                                    break;
                                }
                                // The required level sits five entries from the end of apply and
                                // is compared with c.get(0, 0), the value drawPlayer shows as the
                                // level number.
                                if(m_UseItem.apply[m_UseItem.apply.length-5]>c.get(0, 0)){
                                	Instance.m_instance.smanager.appendCommand(new String[]{"info", "等级不足，无法装备"}, false);
                                	break;
                                }
                                
                                c.equipItem(m_UseItem, true);
                                //加上刷新
                                this.m_SelectItemType = -1;
                                this.m_ItemShowIndex = 0;
                                this.m_SmallCursorPos = 0;
                                Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
                                m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                break;
                            }

                        // Cancels back to the slot phase with slot 0 selected and its candidates
                        // reloaded.
                        case K_KEYSOFT2:
                            this.m_SelectItemType = -1;
                            this.m_ItemShowIndex = 0;
                            this.m_SmallCursorPos = 0;
                            this.m_UseItem = null;
                            Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
                            m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                            break;

                        case UP:
                            if ((this.m_SmallCursorPos == 0) && (this.m_ItemShowIndex > 0)) {
                                this.m_ItemShowIndex--;
                            } else {
                                this.m_SmallCursorPos--;
                                this.m_SmallCursorPos = (this.m_SmallCursorPos < 0) ? 0 : this.m_SmallCursorPos;
                            }
                            // Restarts the description scroll for the newly highlighted entry.
                            this.m_InfoY = -20;
                            break;

                        // The scroll limit is fixed at 3 here, not taken from the box height,
                        // giving four visible rows. In a six-row list, the cursor stops at row 3
                        // and the list scrolls until index + row is 5.
                        case DOWN:
                            showline = 3;
                            if ((this.m_SmallCursorPos == showline) && ((this.m_ItemShowIndex + this.m_SmallCursorPos) < (this.m_ObjectVec.size() - 1))) {
                                this.m_ItemShowIndex++;
                            } else if (this.m_ObjectVec.size() > showline) {
                                this.m_SmallCursorPos++;
                                this.m_SmallCursorPos = (this.m_SmallCursorPos > showline) ? showline : this.m_SmallCursorPos;
                            } else {
                                this.m_SmallCursorPos++;
                                this.m_SmallCursorPos = (this.m_SmallCursorPos > (this.m_ObjectVec.size() - 1)) ? (this.m_ObjectVec.size() - 1) : this.m_SmallCursorPos;
                            }
                            this.m_InfoY = -20;
                            break;
                    }
                }
                break;

            case GS_OPTIONS:
                switch (maskey) {
                    case K_KEYSOFT2:
                        this.isMove = true;
                        break;

                    case K_KEYSOFT1:
                    case FIRE:
                        // In options, m_ItemShowIndex is the row index 0..4 matching option_name.
                        switch (this.m_ItemShowIndex) {
                            case 0:
                                // Saves to slot 1. mainstage.cansave is passed along, and the
                                // result picks the success or failure message.
                                if (Instance.m_instance.smanager.cmdSave(1, Instance.m_instance.mainstage.cansave)){
                                    Instance.m_instance.smanager.appendCommand(new String[]{"info", "存档成功" }, false);
                                } else {
                                    Instance.m_instance.smanager.appendCommand(new String[]{"info", "无法存档" }, false);
                                }
                                break;

                            // The trigger command is queued before cmdLoad(1) runs.
                            case 1:
                            	Instance.m_instance.smanager.appendCommand(new String[]{"trigger", "362" }, false);
                                Instance.m_instance.smanager.cmdLoad(1);
                                break;

                            // The current volume is kept so SOFT2 on the settings screen can
                            // restore it.
                            case 2:
                            	Tool.m_nSaveVolume = Tool.m_nVolume;
                                this.m_State = 12;
                                break;
                            // Opens the help UI through the manager without changing m_State.
                            case 3:
                                Instance.m_instance.m_manager.changeActiveHelpUI(true);
                                break;
                            // Opens the exit confirmation (GS_EXIT).
                            case 4:
                                this.m_State = 13;
                                break;

                            default:
                                break;
                        }
                        
                        
                    	break;

                    // Above row 0, focus goes back to the icon row; m_State stays options because
                    // isChange is not raised.
                    case UP:
                        this.m_ItemShowIndex--;
                        if (this.m_ItemShowIndex < 0) {
                            this.isMove = true;
                            this.m_ItemShowIndex = 0;
                        }
                        break;

                    case DOWN:
                        this.m_ItemShowIndex++;
                        if (this.m_ItemShowIndex >= (this.qqpk_name.length)) {
                            this.m_ItemShowIndex = (this.qqpk_name.length - 1);
                        }
                        break;

                }
                break;

            // Settings screen: LEFT/RIGHT change the volume live, FIRE keeps it, and SOFT2
            // restores the value saved on entry. All paths except LEFT/RIGHT return to options
            // (6).
            case 12:
                switch (maskey) {
                    case K_KEYSOFT1:
                    case FIRE:
                        // The last argument is 0 when the volume is 0 and 1 otherwise.
                        if (Tool.m_nVolume == 0)
                        {
                            Tool.SaveSetting(true, m_Manager, 0);
                        }
                        else
                        {
                            Tool.SaveSetting(true, m_Manager, 1);
                        }
                        this.m_State = 6;
                        break;

                    // Restores the saved level and SetVolume(level * 10). If sound is muted and
                    // the saved level is above 0, it unmutes and restarts the cached track; if the
                    // restored level is 0, it mutes and stops.
                    case K_KEYSOFT2:
                        Tool.m_nVolume = Tool.m_nSaveVolume;
                        m_Manager.m_sound.SetVolume( Tool.m_nSaveVolume * 10 );
                        if( m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0 )
                        {
                            m_Manager.m_sound.setMute( false );
                            m_Manager.m_sound.play( sound_index, sound_loop );
                        }
                        else if( Tool.m_nVolume <= 0 )
                        {
                            m_Manager.m_sound.setMute( true );
                            m_Manager.m_sound.stopSound();
                        }
                        this.m_State = 6;
                        break;

                    // The volume stays in 0..9 and maps to SetVolume(0..90). The first step down
                    // to 0 also mutes and calls stopSoundAndReset, which is guarded by the mute
                    // check.
                    case LEFT:
                        if( Tool.m_nVolume > 0 )
                        {
                            Tool.m_nVolume--;
                            m_Manager.m_sound.SetVolume( Tool.m_nVolume * 10 );
                        }
                        if( Tool.m_nVolume <= 0 && !m_Manager.m_sound.getMute() )
                        {
                            m_Manager.m_sound.setMute( true );
                            m_Manager.m_sound.stopSoundAndReset();
                        }
                        break;

                    // Each step up adds 10 to SetVolume, up to 90. If sound was muted, it is
                    // unmuted and the cached track replayed.
                    case RIGHT:
                        if( Tool.m_nVolume < 9 )
                        {
                            Tool.m_nVolume++;
                            m_Manager.m_sound.SetVolume( Tool.m_nVolume * 10 );
                        }
                        if( m_Manager.m_sound.getMute() )
                        {
                            m_Manager.m_sound.setMute( false );
                            m_Manager.m_sound.play( sound_index, sound_loop );
                        }
                        break;
                }
                break;
            case GS_BAGSTATE:
                // Three bag categories: consumable kinds 0..7, equipment kinds 10..14, and kinds
                // 30..31.
                itemtype = new short[][]{{0, 1, 2, 3, 4, 5, 6, 7 }, {10, 11, 12, 13, 14 }, {30, 31 }};
                // Tab mode (isShowArrow false): LEFT/RIGHT change category and reload the list,
                // DOWN or FIRE enters the list, and UP or SOFT2 returns to the icon row.
                if (!this.isShowArrow) {
                    switch (maskey) {
                        case K_KEYSOFT2:
                        case UP:
                            this.isMove = true;
                            this.m_SelectMenu = GS_BAGSTATE;
                            break;

                        case K_KEYSOFT1:
                        case DOWN:
                        case FIRE:
                            this.isShowArrow = true;
                            break;

                        // Category wraps 0 → 2, and the list and cursor restart at the top of the
                        // new category.
                        case LEFT:
                            this.m_SelectItemType--;
                            if (this.m_SelectItemType < 0) {
                                this.m_SelectItemType = 2;
                            }
                            this.m_ItemShowIndex = 0;
                            this.m_SmallCursorPos = 0;
                            this.m_InfoY = -20;
                            Resource.getGoodsVector(itemtype[this.m_SelectItemType], m_ObjectVec, 0);
                            break;

                        case RIGHT:
                            this.m_SelectItemType++;
                            if (this.m_SelectItemType > 2) {
                                this.m_SelectItemType = 0;
                            }
                            this.m_ItemShowIndex = 0;
                            this.m_SmallCursorPos = 0;
                            this.m_InfoY = -20;
                            Resource.getGoodsVector(itemtype[this.m_SelectItemType], m_ObjectVec, 0);
                            break;
                    }
                    break;
                }
                // List mode: FIRE uses the selected item, UP/DOWN scroll, LEFT/RIGHT switch the
                // target player, and SOFT2 returns to the tabs.
                switch (maskey) {
                    case K_KEYSOFT1:
                    case FIRE:
                        // Only category 0 (consumables) and category 2 respond to FIRE; equipment
                        // in the bag has no action here.
                        if ((m_SelectItemType == 0 ) && (m_ObjectVec.size() > 0)) {
                            m_SelectUseItemActor = 0;
                            m_UseItem = (Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos);
                            // Kinds 0 and 2 act on the selected player; kinds 1, 3 and 6 act on
                            // the whole party; other consumable kinds do nothing.
                            switch (m_UseItem.kind) {
                                case 2:
                                case 0:
                                    Character c = (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer);
                                    // Kind 2 works only on a dead character, and any other kind in
                                    // this case only on a living one.
                                    if (m_UseItem.kind == 2 && !c.dead) {
                                        Instance.m_instance.smanager.appendCommand(new String[]{"info", "无法使用！" }, false);
                                        break;
                                    } else if (c.dead && m_UseItem.kind != 2) {
                                        Instance.m_instance.smanager.appendCommand(new String[]{"info", "无法使用！" }, false);
                                        break;
                                    } else if (c.get(3, 0) >= c.get(2, 3) && (m_UseItem.apply[2] != 0 && m_UseItem.apply[3] == 0) && m_UseItem.kind == 0) {
                                        Instance.m_instance.smanager.appendCommand(new String[]{"info", "无法使用！" }, false);
                                        break;
                                    } else if (c.get(5, 0) >= c.get(4, 3) && (m_UseItem.apply[2] == 0 && m_UseItem.apply[3] != 0) && m_UseItem.kind == 0) {
                                        Instance.m_instance.smanager.appendCommand(new String[]{"info", "无法使用！" }, false);
                                        break;
                                    } else if (c.get(5, 0) >= c.get(4, 3) && c.get(3, 0) >= c.get(2, 3) && (m_UseItem.apply[2] != 0 && m_UseItem.apply[3] != 0) && m_UseItem.kind == 0) {
                                        Instance.m_instance.smanager.appendCommand(new String[]{"info", "无法使用！" }, false);
                                        break;
                                    }
                                    // After use, one unit is removed with setGoods(index, -1) and
                                    // the list rebuilt, so spent items drop out.
                                    c.useItem(m_UseItem);
                                    Resource.setGoods(m_UseItem.index, -1);
                                    m_UseItem = null;
                                    Resource.getGoodsVector(new short[]{0, 1, 2, 3, 4, 5, 6, 7 }, m_ObjectVec, 0);
                                    // If the used item was the last entry and it ran out, the
                                    // selection moves up one. In a 4-item list with the cursor on
                                    // row 3, a size of 3 moves the cursor to row 2.
                                    if (m_ObjectVec.size() <= (m_SmallCursorPos + m_ItemShowIndex)) {
                                        if (m_ItemShowIndex != 0) {
                                            m_ItemShowIndex--;
                                        } else {
                                            m_SmallCursorPos--;
                                        }
                                    }
                                    break;
                                // Applied to every party member, then one unit is removed and the
                                // list returns to its top.
                                case 3:
                                case 1:
                                case 6:
                                    for( int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++ ){
                                        Character cc = (Character) Instance.m_instance.smanager.playerarray.elementAt( i );
                                        cc.useItem( m_UseItem );
                                    }
                                    
                                    Resource.setGoods(m_UseItem.index, -1);
                                    m_UseItem = null;
                                    Resource.getGoodsVector(new short[]{0, 1, 2, 3, 4, 5, 6, 7 }, m_ObjectVec, 0);
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    break;
                            }
                            break;
                        } else if ((m_SelectItemType == 2)&&(m_ObjectVec.size() > 0)) {
                            m_UseItem = (Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos);
                            if (m_UseItem.kind == 31 && m_UseItem.count > 0 && m_UseItem.effect[0] == 0x40) {
                                Instance.m_instance.smanager.appendCommand(new String[]{"trigger", ""+m_UseItem.effect[1]}, true);
                            }
                        }
                        break;

                    // Returns from the list to the tab row.
                    case K_KEYSOFT2:
                        this.isShowArrow = false;
                        break;

                    case UP:
                        if ((this.m_SmallCursorPos == 0) && (this.m_ItemShowIndex > 0)) {
                            this.m_ItemShowIndex--;
                        } else {
                            this.m_SmallCursorPos--;
                            if (this.m_SmallCursorPos < 0) {
                                this.isShowArrow = false;
                                this.m_SmallCursorPos = 0;
                            }
                        }
                        this.m_InfoY = -20;
                        break;

                    // Same fixed four-row scrolling as the equipment list.
                    case DOWN:
                        showline = 3;
                        if ((this.m_SmallCursorPos == showline) && ((this.m_ItemShowIndex + this.m_SmallCursorPos) < (this.m_ObjectVec.size() - 1))) {
                            this.m_ItemShowIndex++;
                        } else if (this.m_ObjectVec.size() > showline) {
                            this.m_SmallCursorPos++;
                            this.m_SmallCursorPos = (this.m_SmallCursorPos > showline) ? showline : this.m_SmallCursorPos;
                        } else {
                            this.m_SmallCursorPos++;
                            this.m_SmallCursorPos = (this.m_SmallCursorPos > (this.m_ObjectVec.size() - 1)) ? (this.m_ObjectVec.size() - 1) : this.m_SmallCursorPos;
                        }
                        this.m_InfoY = -20;
                        break;

                    // The bag is shared, so switching player changes only the target of
                    // consumables and leaves the list unchanged.
                    case LEFT:
                        m_SelectPlayer--;
                        if (this.m_SelectPlayer < 0) {
                            this.m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
                        }
                        break;

                    case RIGHT:
                        m_SelectPlayer++;
                        if (this.m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1)) {
                            this.m_SelectPlayer = 0;
                        }

                        break;
                }
                break;
            case GS_MAGICSTATE:
                // List phase of the skills panel; choosing a skill sets m_UseItem, which switches
                // paint and keys to the upgrade view.
                if (m_UseItem == null) {
                    switch (maskey) {
                        case K_KEYSOFT2:
                            this.isMove = true;
                            break;
                        // Does nothing on an empty skill list.
                        case K_KEYSOFT1:
                        case FIRE:
                            if (m_ObjectVec.size() != 0) {
                                m_UseItem = (Item) m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos);
                            }
                            break;
                        case UP:
                            if ((this.m_SmallCursorPos == 0) && (this.m_ItemShowIndex > 0)) {
                                this.m_ItemShowIndex--;
                            } else {
                                this.m_SmallCursorPos--;
                                if (this.m_SmallCursorPos < 0) {
                                    this.isMove = true;
                                    this.m_SmallCursorPos = 0;
                                }
                            }
                            this.m_InfoY = -20;
                            break;

                        // Limit 2 gives three visible skill rows before the list scrolls.
                        case DOWN:
                            showline = 2;
                            if ((this.m_SmallCursorPos == showline) && ((this.m_ItemShowIndex + this.m_SmallCursorPos) < (this.m_ObjectVec.size() - 1))) {
                                this.m_ItemShowIndex++;
                            } else if (this.m_ObjectVec.size() > showline) {
                                this.m_SmallCursorPos++;
                                this.m_SmallCursorPos = (this.m_SmallCursorPos > showline) ? showline : this.m_SmallCursorPos;
                            } else {
                                this.m_SmallCursorPos++;
                                this.m_SmallCursorPos = (this.m_SmallCursorPos > (this.m_ObjectVec.size() - 1)) ? (this.m_ObjectVec.size() - 1) : this.m_SmallCursorPos;
                            }
                            this.m_InfoY = -20;
                            break;

                        // Switching player rebuilds the list from that player's skills and
                        // restarts the cursor and description scroll.
                        case LEFT:
                            m_SelectPlayer--;
                            if (this.m_SelectPlayer < 0) {
                                this.m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
                            }

                            Character c = (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer);
                            Resource.getMagicVector(c.skill, this.m_ObjectVec, 0);
                            this.m_SmallCursorPos = 0;
                            this.m_ItemShowIndex = 0;
                            this.m_InfoY = -20;
                            break;

                        case RIGHT:
                            m_SelectPlayer++;
                            if (this.m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1)) {
                                this.m_SelectPlayer = 0;
                            }

                            c = (Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer);
                            Resource.getMagicVector(c.skill, this.m_ObjectVec, 0);
                            this.m_SmallCursorPos = 0;
                            this.m_ItemShowIndex = 0;
                            this.m_InfoY = -20;
                            break;
                    }
                } else {
                    // Upgrade view: SOFT2 returns to the list, and FIRE attempts the upgrade.
                    switch (maskey) {
                        case K_KEYSOFT2:
                            m_UseItem = null;
                            break;
                        case K_KEYSOFT1:
                        case FIRE:
                            // The required level is read from the next-level skill's own apply,
                            // five entries from its end, and not from the current skill.
                            int needLevel = Resource.getItem(m_UseItem.apply[m_UseItem.apply.length-2]).apply[Resource.getItem(m_UseItem.apply[m_UseItem.apply.length-2]).apply.length-5];
                            // The last four entries of apply are read as current level, top level,
                            // next skill id and money cost.
                            int curLevel = m_UseItem.apply[m_UseItem.apply.length-4];
                            int nextLevel =  m_UseItem.apply[m_UseItem.apply.length-3];
                            int nextIndex =  m_UseItem.apply[m_UseItem.apply.length-2];
                            int needMoney = m_UseItem.apply[m_UseItem.apply.length - 1];
                            Character c = ((Character) Instance.m_instance.smanager.playerarray.elementAt(this.m_SelectPlayer));
                            // When the current level equals the top level, no upgrade is possible.
                            if(curLevel==nextLevel){
                            	Instance.m_instance.smanager.appendCommand(new String[]{"info", "已达到最高等级！"}, false);
                            	break;
                            }
                            // Level check against c.get(0, 0), the same value the equipment level
                            // rule uses.
                            if(needLevel>c.get(0, 0)){
                            	Instance.m_instance.smanager.appendCommand(new String[]{"info", "等级不足！\\n需要"+needLevel+"级"}, false);
                            	break;
                            	
                            }
                            // With too little money nothing is spent. A script block is queued
                            // instead: a prompt, then on result 1 a sendmsg command nested in
                            // if/end blocks that, on its own result 1, shows messages and grants
                            // 50000 money, and on result 0 shows a failure notice.
                            if( needMoney>Instance.m_instance.smanager.money ){
                            	Instance.m_instance.smanager.appendCommand(new String[]{"info", "金钱不足，请换取！"}, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"ptext", "1", "41" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"if", "result=1" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"sendmsg", "21", "1", "0" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"if", "result=1" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"info", "发送成功！\\n得到"+ 50000+ "两" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"info", "请及时保存游戏。" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"money",  50000 +"" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"end" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"if", "result=0" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"info", "短信未发送\\n无法换取！" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"end" }, false);
                            	Instance.m_instance.smanager.appendCommand(new String[]{"end" }, false);

		            	break;
                            }
                            // Money is taken before the skill is replaced, and all checks above
                            // have already passed.
                            Instance.m_instance.smanager.money -= needMoney;  
                            // The skill array ends at its first 0. The matching id is replaced
                            // with the next level's id, and the list rebuilt so the view shows the
                            // new entry.
                            for (int i = 0; i < c.skill.length; i++) {
                                if (c.skill[i] == 0) {
                                    break;
                                }
                                if (c.skill[i] == m_UseItem.index) {
                                    c.skill[i] = (short) nextIndex;
                                    Resource.getMagicVector(c.skill, this.m_ObjectVec, 0);
                                    break;
                                }
                            }
                            // Returns to the skill list; the cursor keeps its position because the
                            // list length is unchanged.
                            m_UseItem = null;



                            break;
                    }
                }
                break;
            // Lists for the GS_SUCCESS screen: five categories switched with LEFT/RIGHT, each a
            // row list from type[category].
            case GS_SUCCESS:
                switch (maskey) {
                    case K_KEYSOFT2:
                        this.isMove = true;
                        break;

                    case UP:
                        if (this.m_SmallCursorPos == 0 && this.m_ItemShowIndex > 0) {
                            this.m_ItemShowIndex--;
                        } else {
                            this.m_SmallCursorPos--;
                            if (this.m_SmallCursorPos < 0) {
                                this.isMove = true;
                                this.m_SmallCursorPos = 0;
                            }
                        }
                        m_InfoY = -20;
                        break;

                    // Limit 4 gives five visible rows before the list scrolls.
                    case DOWN:
                        showline = 4;
                        if ((this.m_SmallCursorPos == showline) && ((this.m_ItemShowIndex + this.m_SmallCursorPos) < (Instance.m_instance.m_success.type[this.m_SelectItemType].length - 1))) {
                            this.m_ItemShowIndex++;
                        } else if (Instance.m_instance.m_success.type[this.m_SelectItemType].length > showline) {
                            this.m_SmallCursorPos++;
                            this.m_SmallCursorPos = (this.m_SmallCursorPos > showline) ? showline : this.m_SmallCursorPos;
                        } else {
                            this.m_SmallCursorPos++;
                            this.m_SmallCursorPos = (this.m_SmallCursorPos > (Instance.m_instance.m_success.type[this.m_SelectItemType].length - 1)) ? (Instance.m_instance.m_success.type[this.m_SelectItemType].length - 1) : this.m_SmallCursorPos;
                        }
                        this.m_InfoY = -20;
                        break;

                    // Category wraps 0 → 4 and 4 → 0, and the cursor restarts at the top.
                    case LEFT:
                        this.m_SelectItemType--;
                        if (this.m_SelectItemType < 0) {
                            this.m_SelectItemType = 4;
                        }
                        this.m_ItemShowIndex = 0;
                        this.m_SmallCursorPos = 0;
                        break;

                    case RIGHT:
                        this.m_SelectItemType++;
                        if (this.m_SelectItemType >= 5) {
                            this.m_SelectItemType = 0;
                        }
                        this.m_ItemShowIndex = 0;
                        this.m_SmallCursorPos = 0;
                        break;
                }
                break;
            // SOFT2 returns to options (6); SOFT1 calls Instance.reset.
            case GS_EXIT:
                switch (maskey) {
                    case K_KEYSOFT2:
                        this.m_State = 6;
                        break;
                    case K_KEYSOFT1:
                        Instance.m_instance.reset();
                        break;
                }
                break;
        }
    }

    /**
     * Key releases are not used by this menu.
     */
    @Override
    public void keyReleased(int keycode)
    {
    }

    /**
     * Draws one character card with the UI_ANI_1 layout: head at anchor 0, level number at 1,
     * HP/MP bars at 2/3 with their text at 4/5, exp bar at 6 with text at 7, four stats at 8..11,
     * and switch arrows at 12/13. It leaves UI_ANI_1 active, so callers re-select their own
     * sequence afterwards.
     */
    public void drawPlayer(Graphics g, Character c, int num, int x, int y)
    {
        this.m_UserFaceAni.SetAnimation(UI_ANI_1);
        this.m_UserFaceAni.DrawAnimation(g, x, y);
        // get(n, 3) is read as a maximum and get(n, 0) as a current value, for HP (2/3), MP (4/5)
        // and experience (1).
        int MaxHp = c.get(2, 3);
        int CurHp = c.get(3, 0);
        int MaxMp = c.get(4, 3);
        int CurMp = c.get(5, 0);
        // The exp needed comes from Info._Exp indexed by c.get(0, 0), the value drawn as the level
        // at anchor 1.
        int MaxExp = Info._Exp[c.get(0, 0)];
        int CurExp = c.get(1, 0);
        // Each bar length is a truncated percentage scaled to the bar width. HP 57 of 200 on a
        // 60-pixel bar gives 5700 / 200 = 28, then 28 * 60 / 100 = 16 pixels.
        int HpBarLen = (CurHp * 100) / MaxHp * (this.m_HpBar.getWidth()) / 100;
        int MpBarLen = (CurMp * 100) / MaxMp * (this.m_MpBar.getWidth()) / 100;
        int ExpBarLen = (CurExp * 100) / MaxExp * (this.m_ExpBar.getWidth()) / 100;

        // num picks the head animation, so it must be the character's index in playerarray.
        this.m_ActorHead[num].DrawAnimation(g, this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 0) + x, this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 0) + y);
        Tool.DrawNumber(g, this.m_HpMpNumber, c.get(0, 0), x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 1), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 1), (this.m_HpMpNumber.getWidth() / 13), this.m_HpMpNumber.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.m_HpMpBoard, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.m_HpMpBoard, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 3), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 3), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.m_ExpBoard, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6), Graphics.TOP | Graphics.LEFT);
        // Each board is drawn in full; the bar image over it is clipped to the computed length, so
        // only the filled part shows.
        g.setClip(x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), HpBarLen, this.m_HpBar.getHeight());
        g.drawImage(this.m_HpBar, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 2), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 2), Graphics.TOP | Graphics.LEFT);
        g.setClip(x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 3), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 3), MpBarLen, this.m_MpBar.getHeight());
        g.drawImage(this.m_MpBar, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 3), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 3), Graphics.TOP | Graphics.LEFT);
        g.setClip(x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6), ExpBarLen, this.m_ExpBar.getHeight());
        g.drawImage(this.m_ExpBar, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6), Graphics.TOP | Graphics.LEFT);
        // Max HP and max MP carry the comparison suffix only in the equipment panel.
        Tool.DrawMinMaxNumberSt(g, m_HpMpNumber, Integer.toString(CurHp), Integer.toString(MaxHp) + (this.m_State == GS_EQUIPSTATE ? this.isUpDownSign[0]:""),   x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 4), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth()/13, m_HpMpNumber.getHeight());
        Tool.DrawMinMaxNumberSt(g, m_HpMpNumber, Integer.toString(CurMp), Integer.toString(MaxMp) + (this.m_State == GS_EQUIPSTATE ? this.isUpDownSign[1]:""),  x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 5), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5),  m_HpMpNumber.getWidth()/13, m_HpMpNumber.getHeight());
        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurExp, MaxExp, x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 7), y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 7),  m_HpMpNumber.getWidth()/13, m_HpMpNumber.getHeight());
        
        // Each stat shows the sum of get(n, 0) and get(n, 3), with suffix slots 2..5 for stats
        // 6..9.
        Tool.DrawNumberSt(g, m_HpMpNumber, (c.get(6, 0) + c.get(6, 3))+ (this.m_State == GS_EQUIPSTATE ?  this.isUpDownSign[2]:""), x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 8), this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 8) + y + 2, (this.m_HpMpNumber.getWidth() / 13), this.m_HpMpNumber.getHeight(), Graphics.TOP | Graphics.LEFT);
        Tool.DrawNumberSt(g, m_HpMpNumber, (c.get(7, 0) + c.get(7, 3))+ (this.m_State == GS_EQUIPSTATE ? this.isUpDownSign[3]:""), x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 9), this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 9) + y + 2, (this.m_HpMpNumber.getWidth() / 13), this.m_HpMpNumber.getHeight(), Graphics.TOP | Graphics.LEFT);
        Tool.DrawNumberSt(g, m_HpMpNumber, (c.get(8, 0) + c.get(8, 3))+ (this.m_State == GS_EQUIPSTATE ? this.isUpDownSign[4]:""), x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 10), this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 10) + y + 2, (this.m_HpMpNumber.getWidth() / 13), this.m_HpMpNumber.getHeight(), Graphics.TOP | Graphics.LEFT);
        Tool.DrawNumberSt(g, m_HpMpNumber, (c.get(9, 0) + c.get(9, 3))+ (this.m_State == GS_EQUIPSTATE ? this.isUpDownSign[5]:""), x + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 11), this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 11) + y + 2, (this.m_HpMpNumber.getWidth() / 13), this.m_HpMpNumber.getHeight(), Graphics.TOP | Graphics.LEFT);
        
        // Arrows appear only while a panel has focus and has asked for them (equipment, skills,
        // and bag list mode).
        if(this.isShowArrow&&!this.isMove){
       	// Moves one pixel per call and turns around past the ends. Starting at 0 with arrowmove
       	// false, it goes 0, -1 (turn), 0, 1, 2, 3, 4 (turn), 3…, so it bounces over -1..4.
       	arrownum += arrowmove?1:-1;
       	if(arrownum>3){
       		arrowmove = false;
           }else if(arrownum<0){
           	arrowmove = true;
           }
           // The left arrow shows frame 2 of m_Cursor, shifted by +arrownum, and the right arrow
           // frame 3, shifted by -arrownum, so the two move in opposite directions.
           int ax = this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 12) + x-Arrow_w/2+ arrownum, ay = y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 12);
           g.setClip(ax, ay, Arrow_w, Arrow_h);
           g.drawImage(m_Cursor, ax - Arrow_w*2, ay, Graphics.TOP | Graphics.LEFT);
           ax = this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 13) + x-Arrow_w/2-arrownum;
           ay = y + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 13);
           g.setClip(ax, ay, Arrow_w, Arrow_h);
           g.drawImage(m_Cursor, ax - Arrow_w*3, ay, Graphics.TOP | Graphics.LEFT);
       }
    }
    
    /**
     * Converts taps into keyPressed calls: the OK/Cancel corners on the exit confirm and skill
     * upgrade screens, and the four zones of the volume panel in settings.
     */
    @Override
    public void pointerPressed(int px, int py)
    {
        // These two screens hide the keypad in Process, so taps on the drawn buttons stand in for
        // the soft keys.
        if ((m_State == GS_EXIT)|| (m_State == GS_MAGICSTATE && m_UseItem != null))
        {
            if (Tool.inOK(px,py))
            {
                keyPressed(K_KEYSOFT1);
            }
            else if (Tool.inCancel(px,py))
            {
                keyPressed(K_KEYSOFT2);
            }
        }
        if (m_State == GS_SETTING)
        {
            // Stays Integer.MAX_VALUE when no zone is hit, and that value is still passed to
            // keyPressed.
            int action = Integer.MAX_VALUE;

            // The volume panel is taken as 153 by 106 and centred. On a 240 by 320 screen its
            // corner is (43, 107).
            int panelX = (Info.SCREEN_WIDTH - 153) >> 1;
            int panelY = (Info.SCREEN_HEIGHT - 106) >> 1;

            // Bottom strip, from 78 to 106 pixels into the panel: the left part, two font widths
            // plus 12 wide, confirms, and the matching right part cancels.
            if (py > (panelY+ 70 + 8) && py < panelY + 106)
            {
                if (px > panelX && px < (panelX + (Manager.deffontw << 1) + 8 + 4))
                {
                    action = FIRE;
                }
                else if (px > (panelX + 153 - (Manager.deffontw << 1)  - 8 - 4) && px < (panelX + 153))
                {
                    action = K_KEYSOFT2;
                }
            }
            else if (py < (panelY + 70) && py > (panelY + 35))
            {
                // Middle band, 35 to 70 pixels down: the left part, three font widths plus 16
                // wide, lowers the volume and the right part raises it.
                if (px > panelX && px < (panelX + Manager.deffontw * 3 + 8 * 2))
                {
                    action = LEFT;
                }
                else if (px < (panelX + 153) && px > (panelX + 153 - Manager.deffontw *3 - 8 * 2))
                {
                    action = RIGHT;
                }
            }
            
            keyPressed(action);
        }
    }

}
