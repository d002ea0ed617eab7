/*
 * Runs a shop screen drawn over the main stage, where the static buy flag selects buying or
 * selling. CreateResource builds a menu whose level 1 lists vitem and whose level 2 is a
 * two-choice confirm list. In sell mode, makeSellItem fills vitem from the player's owned goods.
 * Process waits for a confirmed choice, then changes money and goods through Resource; an item
 * effect can replace the purchase or sale with a trigger command. drawMenuItem draws each level-1
 * row with the item's icon, name and either its price or its unequipped count.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class S_Shop extends Framework implements IStageDraw {
    private BaseImage m_gold;
    @Override
    public boolean drawMenuItem(Graphics g, int index, Object item, int x,
                                int top) {
        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

        boolean arrow = false;
        // Vertical offsets that center an 11-pixel-tall number and the 12-pixel gold icon in a row
        // of MENU_LINE_HEIGHT minus 2.
        int paintTop = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 11) / 2;
        int paintTop2 = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 12) / 2;

        if (menu.menu == 1) {
            Item myitem = (Item) item;

            int property;
            int width;

            // Buy rows reserve a wider right part, because they show the gold icon next to the
            // price.
            if (buy) {
                property = 52;
            }
            else {
                property = 30;
            }

            int[] dat = Tool.drawIcon(g, x, top, myitem);
            width = property - dat[2];

            Tool.drawString(g, myitem.name,
                            x +
                            (180 - (menu.getSlideWidth() + width) -
                             Tool.getStringWidth(myitem.name)) / 2, top);

            int money;
            int itemwidth = 0;
            if (buy) {
                money = myitem.price;
                itemwidth = 12;
                m_gold.paint(g, 0,
                             180 - menu.getSlideWidth() -
                             m_gold.getWidth() - 1 + x, top + paintTop2);
            }
            else {
                // Sell rows show only unequipped copies, clamped to zero below.
                money = myitem.count - myitem.equip;
            }

            money = (money < 0) ? 0 : money;
            Tool.drawNumber(g, "system_11",
                            x + (180 - menu.getSlideWidth() - itemwidth),
                            top + paintTop, money, !buy, false);

            arrow = true;
        }
        else if (menu.menu == 2) {
        }

        return arrow;
    }

    @Override
    public boolean drawInfo(Graphics g, String text) {
        return false;
    }

    @Override
    public boolean loading(Graphics g) {
        return true;
    }

    @Override
    public boolean drawMenu(Graphics g, Vector menulist) {
        return false;
    }

    @Override
    public void paint(Graphics g) {
        Instance.m_instance.mainstage.paint(g);

        // The money panel at the top right is 132 pixels wide, with the gold icon drawn to the
        // right of the number.
        int width = 80 + 36 + 8 + 8;
        int top = 0;

        Tool.drawRect(g, Info.SCREEN_WIDTH - width, top, width, 28,
                      Tool.RectRGB1);

        Tool.drawNumber(g, "system_11",
                        Info.SCREEN_WIDTH - 3 - 12 - 4, top + 10,
                        Instance.m_instance.smanager.money, false, false);

        if (m_gold != null) {
            m_gold.paint(g, 0,
                         Info.SCREEN_WIDTH - 3 - 12 - 2, top + 8);
        }

        // While text has control, menu level 0 is forced, so no menu is drawn and Process ignores
        // input.
        if (!Instance.m_instance.smanager.text.canControl()) {
            menu.menu = 0;
        }
        else {
            if (menu.menu != 0) {
            		if (menu.menu != 2) {
            			menu.paint(this, g, 7, 180);
            		} else {
            			menu.paint(this, g, 2, -1);
            		}
            	}
        }
    }

    /**
     * Item kinds listed when selling: slot 0 stays 0 and the rest hold 1 to 7 and 10 to 14, so
     * kinds 8 and 9 are never offered.
     */
    private static final short[] sellKinds;
    static{
    	sellKinds = new short[13];
    	sellKinds[1] = 1;
    	sellKinds[2] = 2;
    	sellKinds[3] = 3;
    	sellKinds[4] = 4;
    	sellKinds[5] = 5;
    	sellKinds[6] = 6;
    	sellKinds[7] = 7;
    	sellKinds[8] = 10;
    	sellKinds[9] = 11;
    	sellKinds[10] = 12;
    	sellKinds[11] = 13;
    	sellKinds[12] = 14;
    };

    @Override
    public void CreateResource() {
        try {
            vconfirm = new Vector();
            // Slot 0 is left null because menu level 0 means no list is shown; level 1 shows the
            // items and level 2 the confirmation.
            Vector[] vectors = new Vector[3];
            vectors[1] = vitem;
            vectors[2] = vconfirm;
            menu = new Menu(vectors);
            menu.setAnimate(true);
            m_gold = new BaseImage("/system/12.png", 12, 12);
            Tool.fillMenu(vconfirm,
                          new String[] {Tool.m_TextInfo[14], Tool.m_TextInfo[15]},
                          null, null);
            menu.reset();
			if(!buy)
                makeSellItem();
        }
        catch (Exception e) {
            Tool.Error("S_Shop err:" + e);
        }
    }

    /**
     * Lists owned goods of the sell kinds, then drops items whose copies are all equipped; i--
     * re-checks the element that shifted into the removed slot.
     */
    private void makeSellItem(){
    	Resource.getGoodsVector(sellKinds, vitem, 2);
    	for (int i = 0; i < vitem.size(); i++){
            Item item = (Item)vitem.elementAt(i);
            if((item.count == item.equip)){
                vitem.removeElementAt(i--);
            }
    	}
    }
    /**
     * 释放资源
     */
    @Override
    public void ReleaseResource() {
        // vitem is kept, so a buy list supplied for the next visit survives the release.
        vconfirm = null;
        menu = null;
        m_gold = null;
    }

    private Vector vconfirm = null;
    public Vector vitem = new Vector();
    private Menu menu = null;
    private static final byte SMS_MONEY = 21;
    private static final int SMSMONEY = 50000;

    @Override
    public void Process() {

        if (Instance.m_instance.smanager.text.canControl()) {
            if (!Tool.vKey.isVisible ()) {
                Tool.vKey.setVisible(true);
            }
            // Result 3 at level 1 leaves the shop for stage 4, while result 2 at level 2 is a
            // confirmation whose first option means yes.
            int result = menu.update();

            if (menu.menu == 1 && result == 3) {
                Instance.m_instance.smanager.cmdSetStage(4, 0);
            } else if (menu.menu == 2 && result == 2) {
                if (menu.select == 0) {
                    Item item = (Item) menu.getObject(1);

                    if (buy) {
                        if (Instance.m_instance.smanager.money >=
                            item.price) {
                            // An item with effect code 65 runs its trigger instead of being
                            // bought, and no money is taken.
                            if(checkItemEffect(item, true)){
                                menu.back(1);
                                return;
                            }
                            // Money is deducted only when setGoods reports the stack stayed below
                            // 99; reaching the cap shows text 16 instead.
                            if (!Resource.setGoods(item.index, 1)) {
                                Instance.m_instance.smanager.money -= item.price;
                            }
                        	else{
                        			Instance.m_instance.smanager.cmdText(-1, Tool.m_TextInfo[16],null, true);
                        	}
                        }
                        else {
                    		// Lacking money queues a script: an info line, a ptext prompt, and on
                    		// result=1 a sendmsg with SMS_MONEY. A nested result=1 block then
                    		// shows two info lines and adds SMSMONEY money, and a result=0 block
                    		// shows a failure line. Each if is closed by its own end.
                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"info",
                    				"金钱不足，请换取！"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"ptext",
                    				"1",
                    				"41"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"if",
                    				"result=1"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"sendmsg",
                    				"" + SMS_MONEY,
                    				"1",
                    				"0"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"if",
                    				"result=1"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"info",
                    				"发送成功！\\n得到" + SMSMONEY + "两"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"info",
                    				"请及时保存游戏。"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"money",
                    				"" + SMSMONEY}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"end"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"if",
                    				"result=0"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"info",
                    				"短信未发送\\n无法换取！"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"end"}, false);

                    		Instance.m_instance.smanager.appendCommand(new String[] {
                    				"end"}, false);
                        }
                    }
                    else {
                    	if(checkItemEffect(item, false)){
                    		menu.back(1);
                    		return;
                    	}
                        // Selling returns half the price with integer division, e.g. a price of 45
                        // gives 22.
                        Instance.m_instance.smanager.money += item.price / 2;
                        Instance.m_instance.m_success.Checking(1, Instance.m_instance.smanager.money);
                        Resource.setGoods(item.index, -1);
                        // Rebuilding the list drops an item whose last unequipped copy was just
                        // sold.
                        makeSellItem();
                    }
                }

                menu.back(1);
            }
        }
    }

    /**
     * Static, so the mode set before CreateResource decides whether a sell list is built and how
     * rows and confirmations act.
     */
    public static boolean buy = true;
    /**
     * Reads effect as code/argument pairs, stepping by 2; code 65 applies when buying (cmd true)
     * and 66 when selling. The first match queues a trigger command with the paired argument and
     * returns true.
     */
    public boolean checkItemEffect(Item item, boolean cmd){
    	if(item.effect != null){
    		for(int i = 0; i < item.effect.length; i += 2){
    			if((item.effect[i] == 65 && cmd) || 
    				(item.effect[i] == 66 && !cmd)){
    				Instance.m_instance.smanager.appendCommand(
    							new String[]{"trigger", "" + item.effect[i + 1]},true);
    					return true;
    			}
    		}
    	}
    	return false;
    }
}
