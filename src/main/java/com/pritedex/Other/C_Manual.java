/*
 * Turns key input into movement, menus and interactions for a player-driven sprite. control reads
 * the keys each frame, blocked fires events on sprites walked into, and moved runs place-event and
 * encounter checks once a walk completes.
 */
package com.pritedex.Other;

import com.game.Engine.Midlet;

public class C_Manual extends Control {

	public C_Manual(SManager manager) {
		super(manager);
	}

	@Override
	public boolean initializeMap(Sprite sprite) {
		// Movement flags are reset before setBefall, and any exception from these steps is printed
		// so the base initialization still runs.
		try {
			sprite.backward = false;
			sprite.still = true;
			manager.setBefall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.initializeMap(sprite);
	}

	@Override
	public void control(Sprite sprite) {
		// Input is ignored while queued commands, a pending trigger, a delay or an open text box
		// are in progress, so scripted scenes are not interrupted.
		if (manager.commandqueue.size() > 0) {
			return;
		}
		if (sprite.trigger || manager.waittrigger) {
			return;
		}
		if (manager.delaycount != 0) {
			return;
		}
		if (manager.m_textinfo != null) {
			return;
		}
		int trigger;
		// A backward request reverses the heading by one cell, for example 1 (right) becomes 3
		// (left), and consumes the flag.
		if (sprite.backward) {
			sprite.cstep = 1;
			sprite.cturn = (byte) ((sprite.cturn + 2) % 4);
			sprite.backward = false;
		} else {
			if (!sprite.visible) {
				return;
			}
			sprite.cstep = 1;

			// Only sprite 0 can open the menu, and the lock still swallows the key press.
			if (Input.pressed(Input.confirm1, false) && sprite.index == 0) {// 系统菜单
				sprite.cstep = 0;
				Input.clear();
				if (Instance.m_instance.mainstage.lock_systemmenu) {
					return;
				}
				manager.cmdSetStage(SManager.MENU, 0);

			} else if (Input.pressed(Input.cancel, false) && sprite.index == 0) {// 短信Shop
				sprite.cstep = 0;
				Input.clear();
				if (Instance.m_instance.mainstage.lock_systemmenu) {
					return;
				}
				manager.cmdSetStage(SManager.MENU, 0); // 进入菜单状态

				// 从 JAD 读取商品信息：图标 品质 名称 价格;
				for (int i = 100; i < 100 + 20; i++) {
					String buf = Midlet.getJadInfo("SMS-Intro" + i);
					if (buf == null) {
						break;
					} else {
						Instance.m_instance.menustage.m_commoditycount++;
						int index1 = buf.indexOf(' ');
						int index2 = buf.indexOf(' ', index1 + 1);
						int index3 = buf.indexOf(' ', index2 + 1);
						int index4 = buf.indexOf(';');
						String icon = buf.substring(0, index1);
						String quility = buf.substring(index1 + 1, index2);
						String name = buf.substring(index2 + 1, index3);
						String cost = buf.substring(index3 + 1, index4);

						Instance.m_instance.menustage.m_commodity
								.addElement(new String[] { icon, quility, name,
										cost });
					}
				}

				// Menu cursor and selection state are reset so the menu opens at its first entry.
				Instance.m_instance.menustage.m_SmallCursorPos = 0;
				Instance.m_instance.menustage.m_ItemShowIndex = 0;
				Instance.m_instance.menustage.m_State = 0;
				Instance.m_instance.menustage.m_SelectMenu = 0;
				Instance.m_instance.menustage.isMove = false;
			} else if (Input.pressed(Input.up, false))
				sprite.cturn = 0;
			else if (Input.pressed(Input.right, false))
				sprite.cturn = 1;
			else if (Input.pressed(Input.down, false))
				sprite.cturn = 2;
			else if (Input.pressed(Input.left, false))
				sprite.cturn = 3;
			else if (Input.pressed(Input.confirm, false)) {
				sprite.cstep = 0;
				Input.clear();
				for (int i = 0; i < Instance.m_instance.mainstage.spritelist
						.size(); i++) {
					Sprite s = (Sprite) Instance.m_instance.mainstage.spritelist
							.elementAt(i);
					if ((sprite.cx == s.cx && ((sprite.cy - 1) == s.cy)
							|| ((sprite.cx + 1) == s.cx) && (sprite.cy == s.cy)
							|| (sprite.cx == s.cx) && ((sprite.cy + 1) == s.cy)
							|| ((sprite.cx - 1) == s.cx) && (sprite.cy == s.cy))
							&& (s.getControl() == Resource.getControl("still2"))) {
						if (sprite.cx == s.cx && ((sprite.cy - 1) == s.cy)) {
							manager.triggerSprite(s.index, 2);
							sprite.setTurn((byte) 0);
						} else if (((sprite.cx + 1) == s.cx)
								&& (sprite.cy == s.cy)) {
							manager.triggerSprite(s.index, 3);
							sprite.setTurn((byte) 1);
						} else if ((sprite.cx == s.cx)
								&& ((sprite.cy + 1) == s.cy)) {
							manager.triggerSprite(s.index, 0);
							sprite.setTurn((byte) 2);
						} else if (((sprite.cx - 1) == s.cx)
								&& (sprite.cy == s.cy)) {
							manager.triggerSprite(s.index, 1);
							sprite.setTurn((byte) 3);
						}
					}
				}
			} else {
				// With no key pressed, cstep 0 leads to the standing branch below.
				sprite.cstep = 0;
			}
		}

		// Standing is the only time hotkeys are read. They work only for sprite 0 and only while
		// bsendCheatMsg is 0, and -1 marks that no key matched.
		if (sprite.cstep == 0) {
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
			if (Instance.m_instance.mainstage.bsendCheatMsg == 0
					&& sprite.index == 0) {
				trigger = -1;

				if (Input.pressed(Input.cancel, false))
					trigger = manager.m_trigger;
				else if (Input.pressed(Input.num_1, false))
					trigger = manager.m_keyAtionList[0];
				else if (Input.pressed(Input.num_3, false))
					trigger = manager.m_keyAtionList[1];
				else if (Input.pressed(Input.num_7, false))
					trigger = manager.m_keyAtionList[2];
				else if (Input.pressed(Input.num_9, false))
					trigger = manager.m_keyAtionList[3];
				else if (Input.pressed(Input.num_star, false))
					trigger = manager.m_keyAtionList[4];
				else if (Input.pressed(Input.num_pound, false))
					trigger = manager.m_keyAtionList[5];
				if (trigger != -1) {
					Input.clear();
					// The hotkey's trigger id is queued as a "trigger" command instead of being
					// run here.
					manager.appendCommand(new String[] { "trigger",
							"" + trigger }, false);
				}
			}
		} else {
			sprite.setTurn(sprite.cturn);
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
			// Clearing still lets moved run the place-event check once this walk finishes.
			sprite.still = false;
		}
	}

	@Override
	public boolean blocked(Sprite sprite, int target) {
		sprite.still = true;
		sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		// Only a non-negative target that resolves to a sprite is triggered. still2 sprites are
		// skipped because they respond to confirm instead. The trigger direction is the opposite
		// of the player's heading, so facing right (1) triggers with 3.
		if (target >= 0) {
			if (Instance.m_instance.mainstage.getSprite(target) != null) {
				if (Instance.m_instance.mainstage.getSprite(target)
						.getControl() != Resource.getControl("still2")) {
					manager.triggerSprite(target, (sprite.cturn + 2) % 4);
				}
			}
		}
		return false;
	}

	@Override
	public void moved(Sprite sprite) {
		// Place events are checked once per completed walk; still is set first so the check does
		// not repeat while standing. A step that fires no place event counts toward an encounter.
		if (!sprite.still) {
			sprite.still = true;
			if (manager.checkPlaceEvent(sprite.cx, sprite.cy)) {
				Input.clear();
			} else {
				manager.checkEnterFight();
			}
		}
	}
}
