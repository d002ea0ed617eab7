package com.pritedex.Other;

import static org.junit.Assert.*;

import com.pritedex.Play;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-game jobs on the shipped data: "新游戏" puts hero 1 (HP 100, ACT 12, skill 20, items 1 ×3 and 2 ×1,
 * money 100) at (9,10) of scene 1, walled round the edge, with the chief at (5,5) and the shopkeeper at (14,5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {
	private final Play play = new Play();
	private SManager sm;
	private Character hero;
	private S_Menu menu;

	@Before
	public void newGame() throws Exception {
		// The previous Instance is kept so the wait below holds out for the one this start builds,
		// not one left by an earlier test.
		Instance old = Instance.m_instance;
		play.start();
		// Up to 300 frames for a new Instance whose SManager exists and is at stage 0; sm is
		// assigned inside the condition itself.
		for (int i = 0; i < 300 && (Instance.m_instance == old || (sm = Instance.m_instance.smanager) == null || sm.m_stage != 0); i++)
			play.frames(1);
		play.tap(20, 305); // sound on
		play.tap(240, 160); // touch to continue
		play.tap(400, 45); // 新游戏
		// Code 0 only waits; stage 4 with nothing pending is the playable map that the shop and
		// menu also return to.
		press(0, () -> sm.m_stage == 4 && idle());
		hero = (Character) sm.playerarray.elementAt(0);
		menu = Instance.m_instance.menustage;
	}

	/**
	 * Nothing pending: no queued commands, no wait count, no running effect, and the text box
	 * accepts control.
	 */
	private boolean idle() {
		return sm.commandqueue.size() == 0 && sm.waitcount == 0 && !sm.effect.running && sm.text.canControl();
	}

	/** Until done, every 8 frames: presses an Android key, taps the on-screen cancel key (-7) or, for 0, waits. */
	private void press(int code, BooleanSupplier done) throws Exception {
		// At most 40 rounds of 8 frames; if done never holds, the assert below fails the test.
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			if (code == -7)
				play.tap(420, 150);
			else if (code != 0)
				play.key(code);
			play.frames(8);
		}
		assertTrue(done.getAsBoolean());
	}

	private void key(int code) throws Exception {
		play.key(code);
		play.frames(15);
	}

	private void place(int x, int y) throws Exception {
		// Moves sprite 0, the hero, with the game's own command, so the hero is placed without
		// walking.
		sm.appendCommand(new String[] { "msprite", "0", "" + x, "" + y, "0" }, false);
		press(0, this::idle);
	}

	/** Talks to a neighbour and gives its question the answer. */
	private void talk(int answer) throws Exception {
		// Android key 23 is DPAD_CENTER and 20 is DPAD_DOWN; one down moves the choice from answer
		// 0 to 1.
		press(23, () -> sm.text.choose);
		if (answer == 1)
			key(20);
		// Confirms the choice, then clicks through any remaining text; sm.result holds the chosen
		// index.
		press(23, () -> !sm.text.choose);
		press(23, this::idle);
		assertEquals(answer, sm.result);
	}

	/** Opens the in-game menu, which shows the status page, and enters the given page. */
	private void openMenu(int page) throws Exception {
		play.tap(30, 15); // SystemMenu.png
		press(0, () -> sm.m_stage == 1);
		assertEquals(1, menu.m_State);
		// Key 22 is DPAD_RIGHT, stepping through the pages from the status page.
		press(22, () -> menu.m_SelectMenu == page);
		press(23, () -> !menu.isMove);
	}

	@Test
	public void newGameShowsTheHeroWhoWalksTalksAndRestsOnTheSkillButton() throws Exception {
		Sprite s = Instance.m_instance.mainstage.getSprite(0);
		assertTrue(s.visible);
		assertEquals(9, s.cx);
		assertEquals(10, s.cy);
		// Each down moves one row: 10 to 11, but the next two reach only 12.
		key(20);
		assertEquals(11, s.cy);
		key(20);
		key(20);
		assertEquals(12, s.cy); // the wall on row 13

		// The tile just below the chief at (5,5).
		place(5, 6);
		talk(1);
		assertEquals(0, Instance.m_instance.m_success.status[2]);
		talk(0);
		assertEquals(1, Instance.m_instance.m_success.status[2]);

		// HP is dropped to 10 so the skill button's event shows by bringing it back to 100.
		hero.set(3, 0, 10, true);
		play.tap(250, 305); // skill1.png, bound to event 300 by setkey
		press(0, this::idle);
		assertEquals(100, hero.get(3, 0));
		assertEquals(1, Instance.m_instance.m_success.status[4]);
	}

	@Test
	public void shopThenMenuPages() throws Exception {
		// The tile just below the shopkeeper at (14,5).
		place(14, 6);
		press(23, () -> sm.m_stage == 2); // 买
		// Gives the shop list time to appear before the keys move in it.
		play.frames(20);
		key(20);
		key(20);
		// The sword costs all 100 money, leaving 0.
		press(23, () -> Resource.findGoods(3, 1, false)); // the sword, then 是
		assertEquals(0, sm.money);
		press(-7, () -> sm.m_stage == 4);
		press(23, () -> sm.text.choose);
		key(20);
		press(23, () -> sm.m_stage == 2); // 卖
		play.frames(20);
		// Selling one of item 1 gives 10 and leaves 2 of the 3.
		press(23, () -> sm.money > 0); // item 1, then 是
		assertEquals(10, sm.money);
		assertEquals(2, Resource.getItem(1).count);
		press(-7, () -> sm.m_stage == 4);

		openMenu(2);
		key(23); // weapon
		key(20);
		key(23);
		assertEquals(3, hero.equip[0]);
		assertEquals(17, hero.get(6, 0) + hero.get(6, 3));
		press(-7, () -> menu.isMove);

		// HP 40 plus one of item 1 gives 90, and the item count goes from 2 to 1.
		hero.set(3, 0, 40, true);
		press(22, () -> menu.m_SelectMenu == 3);
		press(23, () -> !menu.isMove);
		key(23); // into the list
		key(23);
		assertEquals(90, hero.get(3, 0));
		assertEquals(1, Resource.getItem(1).count);
		press(-7, () -> menu.isMove);

		// Learning skill 21 costs 50: money goes from 60 to 10.
		hero.set(0, 0, 2, true); // skill 21 wants level 2
		sm.money = 60;
		press(22, () -> menu.m_SelectMenu == 4);
		press(23, () -> !menu.isMove);
		key(23);
		key(23);
		assertEquals(21, hero.skill[0]);
		assertEquals(10, sm.money);
		press(-7, () -> menu.isMove);

		press(22, () -> menu.m_SelectMenu == 5);
		press(23, () -> !menu.isMove);
		assertEquals(5, menu.m_State);
		press(-7, () -> menu.isMove);
		press(-7, () -> sm.m_stage == 4);
	}

	@Test
	public void systemPageSavesLoadsAndGoesBackToTheTitleWhoseContinueLoads() throws Exception {
		openMenu(6);
		key(23); // 存储进度
		press(0, this::idle);
		// Money is changed after saving, so getting 100 back proves the load.
		sm.money = 1;
		key(20);
		key(20);
		key(23); // 设置
		assertEquals(12, menu.m_State);
		int volume = Tool.m_nVolume;
		// Key 22 raises the volume by one step, and center leaves the settings.
		key(22);
		key(23);
		assertEquals(6, menu.m_State);
		assertEquals(volume + 1, Tool.m_nVolume);
		key(20);
		key(23); // 帮助 takes the keys till its 返回 is tapped
		key(20);
		assertEquals(3, menu.m_ItemShowIndex);
		play.tap(470, 315);
		play.frames(5);
		key(19);
		key(19);
		// The load has to replace this table, which the check below shows.
		Instance.m_instance.mainstage.aniblock = new byte[2]; // as a map with tile animations leaves it
		key(23); // 读取进度
		press(0, () -> sm.m_stage == 4 && idle());
		assertEquals(100, sm.money);
		assertEquals(200, Instance.m_instance.mainstage.changeMapData(-56)); // scene 1 has no animated tiles
		assertTrue(Resource.getEventTriggerd(362));

		openMenu(6);
		press(20, () -> menu.m_ItemShowIndex == 4);
		key(23); // 回到主菜单
		play.tap(20, 305); // 确定
		// The title builds a new SManager; sm must be switched to it because every helper reads
		// sm.
		press(0, () -> Instance.m_instance.smanager != sm && Instance.m_instance.smanager.m_stage == 0);
		sm = Instance.m_instance.smanager;
		play.frames(10);
		play.tap(400, 85); // 继续游戏
		press(0, () -> sm.m_stage == 4 && idle());
		assertEquals(100, sm.money);
		assertNotNull(sm.m_ticker); // event 100's tips line
	}
}
