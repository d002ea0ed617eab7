/*
 * Unit tests of script helpers: variable parsing, expressions, event and item tables, command
 * queues, lists, image scrolling, place events and saved settings. Each test gets a new activity
 * and a new Instance with a new SManager, whose variables the helpers read and write. Binary input
 * is written into bout in the layout each loader reads, and commands() writes a short count
 * followed by, for each command, a byte length and its UTF strings.
 */
package com.pritedex.Other;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	private SManager sm;
	private ByteArrayOutputStream bout;
	private DataOutputStream out;

	@Before
	public void setUp() {
		Robolectric.buildActivity(Midlet.class).create();
		// The script variables set in the tests below live on this sm, which the new Instance
		// holds.
		new Instance().smanager = sm = new SManager();
		bout = new ByteArrayOutputStream();
		out = new DataOutputStream(bout);
	}

	/**
	 * Each call copies the bytes written so far; anything written later is not seen by the stream.
	 */
	private DataInputStream in() {
		return new DataInputStream(new ByteArrayInputStream(bout.toByteArray()));
	}

	private void commands(String[]... cmds) throws Exception {
		out.writeShort(cmds.length);
		for (String[] cmd : cmds) {
			out.writeByte(cmd.length);
			for (String s : cmd)
				out.writeUTF(s);
		}
	}

	@Test
	public void scriptVariablesResolveInNumbersExpressionsAndText() {
		sm.mem_stack[1] = 5;
		sm.mem_stack[2] = 3;
		sm.mem_stack[3] = 7;
		sm.money = 250;
		sm.result = 2;
		sm.char_stack[0] = "阿明";
		assertEquals(-12, Tool.parseInt("-12"));
		// mem[2] is 3, so mem[mem[2]] reads mem[3], which is 7.
		assertEquals(7, Tool.parseInt("mem[mem[2]]"));
		assertEquals(250, Tool.parseInt("money"));
		assertEquals(2, Tool.parseInt("result"));
		// A string that is not a number or a known variable parses as 0.
		assertEquals(0, Tool.parseInt("乱码"));
		// Only the characters from index 2 to 8, "mem[2]", are parsed, giving 3.
		assertEquals(3, Tool.parseInt("x=mem[2]", 2, 8));
		int r = Tool.parseInt("rand[4]");
		assertTrue(r >= 0 && r < 4);
		// 5 * 2 + mem[3] = 10 + 7 = 17.
		assertEquals(17, Evaluation.calcAny("mem[1]*2+mem[mem[2]]"));
		assertTrue(new Evaluation(null).result("(mem[1]>4)&(money=250)"));
		sm.m_prestige = 3;
		assertTrue(new Evaluation(null).result("250=money"));
		assertTrue(new Evaluation(null).result("3=prestige"));
		assertEquals("阿明有7件", Tool.transText("chr[0]有mem[mem[2]]件").toString());
		assertEquals("", Tool.transText(null).toString());
	}

	@Test
	public void dialogKeepsADollarMarkWithoutANumber() throws Exception {
		sm.text = new Text(sm);
		// The dialog runs on a daemon thread with a 10-second join, so a hang on "$$元" fails the
		// test instead of blocking it.
		Thread t = new Thread(() -> sm.text.start(null, -1, "$$元", null, true, false, 0));
		t.setDaemon(true);
		t.start();
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(sm.text.canControl());
	}

	@Test
	public void eventsAndSpriteScriptsReadCommandLists() throws Exception {
		// Event table: a count of 2, then for each event an int id, two booleans and a command
		// list; the first boolean set to true makes event 5 repeatable.
		out.writeInt(2);
		out.writeInt(0);
		out.writeBoolean(false);
		out.writeBoolean(false);
		commands(new String[] { "say", "1", "你好" }, new String[] { "money", "100" });
		out.writeInt(5);
		out.writeBoolean(true);
		out.writeBoolean(false);
		commands(new String[] { "rest" });
		// This list is read by readCommandQueue, and the empty list after it makes the next read
		// return null.
		commands(new String[] { "move", "0", "1" });
		commands();
		DataInputStream in = in();
		Resource.loadEventTable(in);
		Object[] cmds = Resource.triggerEvent(0);
		assertArrayEquals(new String[] { "money", "100" }, (String[]) cmds[1]);
		assertEquals("你好", ((String[]) cmds[0])[2]);
		// Event 0 is not repeatable, so after it has fired once it gives null.
		assertNull(Resource.triggerEvent(0));
		// a repeatable event, such as the rest button's 300, fires every time
		assertEquals("rest", ((String[]) Resource.triggerEvent(5)[0])[0]);
		assertEquals("rest", ((String[]) Resource.triggerEvent(5)[0])[0]);
		Queue q = Tool.readCommandQueue(in);
		assertEquals("move", ((String[]) q.get())[0]);
		assertNull(Tool.readCommandQueue(in));
		// the round-robin cursor stays on its element when the head is popped
		q = new Queue(new Object[] { "a", "b", "c" });
		q.get();
		q.get();
		q.pop();
		assertEquals("c", q.get());
		assertEquals("b", q.get());
	}

	@Test
	public void listTakesASelectionFromATapOnceAndThenItsKeys() {
		CList list = new CList();
		list.setObject(new Vector(Arrays.asList("甲", "乙", "丙", "丁")));
		// Index 4 is past the four items, so the selection stays at 3; update then reports it once
		// (1) and afterwards 0.
		list.setSelectItem(3);
		list.setSelectItem(4);
		assertEquals(3, list.select);
		assertEquals(1, list.update());
		assertEquals(0, list.update());
	}

	/** An upward scroll of a 40x200 image (red, then green from row 150, blue from 160) in a 40x50 view. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void upwardScrollStopsWithTheImageBottomInView() {
		int[] rgb = new int[40 * 200];
		for (int i = 0; i < rgb.length; i++)
			rgb[i] = i < 40 * 150 ? 0xffff0000 : i < 40 * 160 ? 0xff00ff00 : 0xff0000ff;
		Resource.appendImage(Image.createRGBImage(rgb, 40, 200, true), "/s9.png");
		Extends e = new Extends(Manager.manager);
		e.start(Extends.SCROLLIMG, 0, 0, 1, new String[] { "simg", "1", "0", "0", "9", "0", "40", "50", "0", "30" });
		for (int i = 0; i < 10; i++)
			e.update();
		// After ten updates the scroll has finished and released the script wait.
		assertEquals(0, sm.waitcount);
		Image screen = Image.createImage(100, 100, true);
		e.paint(screen.getGraphics());
		int[] top = new int[1];
		screen.getRGB(top, 0, 1, 0, 0, 1, 1);
		// With the image bottom in a 50-high view, the view's top is row 200 − 50 = 150, the first
		// green row.
		assertEquals(0xff00ff00, top[0]);
	}

	@Test
	public void itemsAreFoundByAFreshHashCodeKey() throws Exception {
		// Item table: a count of 1, then id 7, a byte, the name and info strings, two shorts, and
		// a length of 4 followed by that many apply shorts.
		out.writeInt(1);
		out.writeInt(7);
		out.writeByte(0);
		out.writeUTF("药");
		out.writeUTF("回复50");
		out.writeShort(10);
		out.writeShort(0);
		out.writeShort(4);
		for (int v : new int[] { 0, 0, 50, 0 })
			out.writeShort(v);
		Resource.loadItem(in());
		Item item = Resource.getItem(7);
		assertEquals("回复50", item.info);
		assertNull(item.effect);
		assertArrayEquals(new short[] { 0, 0, 50, 0 }, item.apply);
		// Id 8 was never loaded and gives null.
		assertNull(Resource.getItem(8));
	}

	@Test
	public void placeEventsAreParsedFromTheSceneString() {
		Vector v = new Vector();
		Tool.addPlaceEvent("", v);
		assertEquals(0, v.size());
		// Events are split on '|', fields on ':', commands on '/' and arguments on ','; the first
		// event fires at (3, 4), the second at (2, 2) but not at (3, 4).
		Tool.addPlaceEvent("1:3:4:say,1,Hi|2:1:1:2:2:trigger,5/money,10", v);
		assertEquals(2, v.size());
		assertArrayEquals(new String[] { "say", "1", "Hi" }, (String[]) ((PlaceEvent) v.elementAt(0)).checkPlace(3, 4)[0]);
		Object[] cmds = ((PlaceEvent) v.elementAt(1)).checkPlace(2, 2);
		assertArrayEquals(new String[] { "money", "10" }, (String[]) cmds[1]);
		assertNull(((PlaceEvent) v.elementAt(1)).checkPlace(3, 4));
	}

	@Test
	public void settingsSurviveAReopenedStore() throws Exception {
		Tool.m_nVolume = 3;
		// Each value is saved with true, cleared, and then loaded again with false.
		Tool.SaveSetting(true, Manager.manager, 0);
		Tool.MessageBoolean[40] = 1;
		Tool.SaveMessageBoolean(true);
		sm.mem_stack[2] = 9;
		sm.mem_stack[3] = 8;
		Tool.SaveVar(true, 2, 2);
		// Opening "Setting" without create proves that the save wrote the store.
		RecordStore.openRecordStore("Setting", false).closeRecordStore();
		Tool.m_nVolume = 5;
		Tool.MessageBoolean[40] = 0;
		sm.mem_stack[2] = sm.mem_stack[3] = 0;
		Tool.SaveSetting(false, Manager.manager, -1);
		Tool.SaveMessageBoolean(false);
		Tool.SaveVar(false, 2, 3);
		assertEquals(3, Tool.m_nVolume);
		assertTrue(Manager.manager.m_sound.getMute());
		assertEquals(1, Tool.MessageBoolean[40]);
		assertEquals(9, sm.mem_stack[2]);
		// Only index 2 was saved, so mem[3] keeps the 0 it was cleared to.
		assertEquals(0, sm.mem_stack[3]);
	}
}
