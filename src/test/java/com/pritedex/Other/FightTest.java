/*
 * Runs battles on the shipped game data through Play. Before each test a new game is started and
 * the test waits for stage 0. It then queues trigger 0 and dsprite 3 and 4, waits for stage 4 and
 * takes the first player as the hero. A test queues a fight command, which puts the manager in
 * stage 3, and steers the battle with Android DPAD key codes (19 up, 20 down, 23 centre). It then
 * checks stage, result, money and hero values after the battle.
 */
package com.pritedex.Other;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.game.Engine.Midlet;
import com.pritedex.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Battles on the shipped data: a new game gives hero 1 (HP 100, MP 30, skill 20 costing 5 MP,
 * items 1 ×3 and 2 ×1); monster 10 is a wolf (HP 20, exp 5, gold 10), 11 a wolf king that fells
 * the hero in one blow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
	private final Play play = new Play();
	private SManager sm;
	private Character hero;

	@Before
	public void newGame() throws Exception {
		Instance old = Instance.m_instance;
		play.start();
		// The loop waits for a new Instance, other than the one a previous test left behind, whose
		// smanager has reached stage 0; the assignment inside the condition fills sm.
		for (int i = 0; i < 200 && (Instance.m_instance == old || (sm = Instance.m_instance.smanager) == null || sm.m_stage != 0); i++)
			play.frames(1);
		sm.appendCommand(new String[] { "trigger", "0" }, false);
		sm.appendCommand(new String[] { "dsprite", "3" }, false);
		sm.appendCommand(new String[] { "dsprite", "4" }, false);
		framesUntil(4);
		play.frames(40);
		hero = (Character) sm.playerarray.elementAt(0);
	}

	private void framesUntil(int stage) throws Exception {
		// The wait ends only when the stage matches, no effect is running and the text box gives
		// control back; the assert afterwards turns a 200-frame timeout into a failure.
		for (int i = 0; i < 200 && (sm.m_stage != stage || sm.effect.running || !sm.text.canControl()); i++)
			play.frames(1);
		assertEquals(stage, sm.m_stage);
	}

	private void fight(String canrun, String monster) throws Exception {
		// The first argument is whether the battle may be fled and the last is the monster id; the
		// middle three stay fixed in these tests.
		sm.appendCommand(new String[] { "fight", canrun, "1", "0", "1", monster }, false);
		framesUntil(3);
	}

	private void keys(int... codes) throws Exception {
		for (int code : codes) {
			play.key(code);
			// Twelve frames after each key let the battle menu finish reacting before the next
			// key.
			play.frames(12);
		}
	}

	@Test
	public void wonBattleAfterRefusedMagicAndUsedUpItem() throws Exception {
		hero.set(5, 0, 3, true);
		fight("1", "10");
		keys(20, 23, 23);
		assertFalse("法力不足", sm.text.canControl());
		play.frames(40);
		sm.keyPressed(-7);
		keys(20, 23, 20, 23, 23);
		assertEquals(23, hero.get(5, 0));
		// Item 2, of which the new game gives one, has been used up.
		assertFalse(Resource.findGoods(2, 1, false));
		// Doubled rewards and no achievement money: gold 20, exp 10 (level 2 needs 5).
		java.util.Arrays.fill(Instance.m_instance.m_success.status, (byte) 1);
		sm.m_doubleGold = sm.m_doubleExp = true;
		int money = sm.money, hp = hero.get(3, 0);
		play.frames(20);
		keys(19, 19);
		// Centre is pressed up to 20 times, until the battle's result screens close and the stage
		// leaves 3.
		for (int i = 0; i < 20 && sm.m_stage == 3; i++)
			keys(23);
		assertEquals(money + 20, sm.money);
		assertEquals(2, hero.get(0, 0));
		assertEquals(5, hero.get(1, 0));
		assertEquals(hero.get(2, 3), hero.get(3, 0));
		assertTrue(hero.get(2, 3) > 100 && hero.get(3, 0) > hp);
		assertEquals(1, sm.result);
		framesUntil(4);
		assertEquals(0, sm.waitcount);
	}

	@Test
	public void escapeOnlyWhereAllowedAndLossGoesToTitle() throws Exception {
		Tool.RUNAWAY = 100;
		fight("0", "10");
		keys(19, 23);
		play.frames(40);
		assertEquals(3, sm.m_stage);
		// Fleeing is refused while canrun is 0; once it is switched to 1 mid-battle, the next
		// centre ends the battle with result 2 and no exp gained.
		sm.canrun = 1;
		keys(23);
		framesUntil(4);
		assertEquals(2, sm.result);
		assertEquals(0, hero.get(1, 0));
		assertEquals(0, sm.waitcount);

		// The hero's HP is set to 1 before facing monster 11.
		hero.set(3, 0, 1, true);
		fight("1", "11");
		keys(23, 23);
		assertTrue(hero.dead);
		play.frames(60);
		// A lost battle replaces the Instance's script manager, which is how the return to the
		// title shows here.
		assertNotSame(sm, Instance.m_instance.smanager);
	}

	private void step() throws Exception {
		// A step holds DPAD left until sprite 0's cx changes, for at most 40 frames, then releases
		// the key and lets 20 frames settle.
		Sprite hero = Instance.m_instance.mainstage.getSprite(0);
		int cx = hero.cx;
		Midlet.m_Manager.keyPressed(KeyEvent.KEYCODE_DPAD_LEFT);
		for (int i = 0; i < 40 && hero.cx == cx; i++)
			play.frames(1);
		Midlet.m_Manager.keyReleased(KeyEvent.KEYCODE_DPAD_LEFT);
		play.frames(20);
	}

	@Test
	public void encounterWhenTheStepCountRunsOut() throws Exception {
		// With the step counter at 0, the first step leaves the map in stage 4 and the second
		// starts a battle.
		Instance.m_instance.mainstage.fightcount = 0;
		step();
		assertEquals(4, sm.m_stage);
		step();
		framesUntil(3);
	}
}
