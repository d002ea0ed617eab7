package com.game.Engine;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidletTest {
	@Test
	public void assetsComeFromTheFolderThatScreenIniNames() throws Exception {
		Robolectric.buildActivity(Midlet.class).create();
		assertEquals(480, Manager.SCREEN_ORGWIDTH);
		assertEquals(320, Manager.SCREEN_ORGHEIGHT);
		byte[] a = read(Manager.getResourceAsStream("/help.bin"));
		assertArrayEquals(read(Midlet.instance.getAssets().open("480320/help.bin")), a);
		assertArrayEquals(a, read(Manager.getResourceAsStream("help.bin")));
		assertNull(Manager.getResourceAsStream("/none.bin"));
	}

	@Test
	public void jadAttributesAreKeyValueLines() {
		Robolectric.buildActivity(Midlet.class).create();
		Hashtable t = Midlet.getAttributeTable("/asjad");
		assertEquals("确认", t.get("PayLeft"));
		assertEquals("0 1 止血草礼包 2元;", t.get("SMS-Intro31"));
		assertEquals("确认", Midlet.getJadInfo("PayLeft"));
		assertNull(Midlet.getJadInfo("SMS-Billing-Code31"));
		assertTrue(Midlet.getAttributeTable("/none").isEmpty());
	}

	private static byte[] read(InputStream in) throws Exception {
		byte[] b = new byte[in.available()];
		new DataInputStream(in).readFully(b);
		return b;
	}
}
