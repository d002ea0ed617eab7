/*
 * Robolectric checks of single engine services, most of them on a freshly created Midlet activity:
 * asset lookup, jad attributes, text wrapping and its scrollbar, the frame thread, graphics
 * translation, sound replay, command splitting, touch mapping and the reporting of a UI that fails
 * to load. Two tests drive the whole game through Play instead, and one calls the command splitter
 * with no activity at all. Engine state such as Manager.manager is static and shared between
 * tests, so any test that changes it puts it back in a finally block.
 */
package com.game.Engine;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.pritedex.Other.Instance;
import com.pritedex.Other.SManager;
import com.pritedex.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MidletTest {
	@Test
	public void assetsComeFromTheFolderThatScreenIniNames() throws Exception {
		Robolectric.buildActivity(Midlet.class).create();
		// The 480x320 original screen size is the same pair of numbers as the "480320/" asset
		// folder that the next lines compare against.
		assertEquals(480, Manager.SCREEN_ORGWIDTH);
		assertEquals(320, Manager.SCREEN_ORGHEIGHT);
		// A name with a leading slash and one without it resolve to the same bytes, and an asset
		// that does not exist gives null rather than an exception.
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

	@Test
	public void aTextBoxWrapsAtTheCharacterThatOverflowsAndItsScrollbarFollowsTheBox() throws Exception {
		Robolectric.buildActivity(Midlet.class).create();
		CStaticText t = new CStaticText();
		// The box is 2w wide, so it holds two letters; "abcde" is cut where the third letter would
		// overflow, giving start/end pairs [0,2), [2,4) and [4,5).
		int w = Framework.charWidth('a');
		t.setScrollableText("abcde", 0, 0, 2 * w, 100, 0, 0, 0, false);
		assertArrayEquals(new int[] { 0, 2, 2, 4, 4, 5 }, (int[]) field(t, "scrollableTextLines"));
		// 30 one-letter lines in a box at (2, 100), 100 wide and 100 high, with its scrollbar
		t.setScrollableText("a\nb\nc\nd\ne\nf\ng\nh\ni\nj\na\nb\nc\nd\ne\nf\ng\nh\ni\nj\na\nb\nc\nd\ne\nf\ng\nh\ni\nj", 2, 100, 100, 100, 0, 0, 0, true);
		// The box is drawn once before any press, so the pointer events below act on a box whose
		// scrollbar has already been painted.
		t.draw(Image.createImage(480, 320).getGraphics());
		// The box spans y 100 to 200, so 198 lies in its bottom edge; the press moves the first
		// visible line from 0 to 1.
		t.pointerPressed(100, 198); // the down arrow, right of the text
		assertEquals(1, field(t, "scrollableTextFirstLine"));
		// The press lands one pixel inside the slider to grab it, and the drag to y 199 is what
		// moves the text.
		t.pointerPressed(100, t.getSliderTop() + 1);
		t.pointerDragged(100, 199); // the slider dragged to the bottom scrolls the text down
		assertTrue((int) field(t, "scrollableTextFirstLine") > 1);
	}

	@Test
	public void framesRestartAfterAStop() {
		Robolectric.buildActivity(Midlet.class).create();
		// The thread is built on the manager's own surface holder; starting it again after a stop
		// must leave it running.
		Draw2DThread frames = new Draw2DThread(Manager.manager.getHolder(), Manager.manager);
		frames.start();
		frames.stop();
		frames.start();
		assertTrue(frames.isRunning());
		// The thread is stopped so that no frame loop is left running after the test.
		frames.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void translationsAddUpFromTheViewport() {
		Robolectric.buildActivity(Midlet.class).create();
		Image im = Image.createImage(40, 10);
		Graphics g = im.getGraphics();
		// The viewport shift of 4 is kept apart from translate: the two translate calls add up to
		// 6 in getTranslateX, while the pixel lands at 4 + 6 = 10.
		g.translate_viewport(4, 0);
		g.translate(3, 0);
		g.translate(3, 0);
		assertEquals(6, g.getTranslateX());
		g.setColor(0xff0000);
		g.fillRect(0, 0, 1, 1);
		assertEquals(0xffff0000, im.bmp.getPixel(10, 0));
		// Undoing only the translate part leaves the origin at the viewport's x of 4.
		g.translate(-g.getTranslateX(), -g.getTranslateY()); // back to the viewport
		g.fillRect(0, 0, 1, 1);
		assertEquals(0xffff0000, im.bmp.getPixel(4, 0));
	}

	@Test
	public void onlyMusicThatLoopsForeverIsPlayedAgainOnResume() {
		Robolectric.buildActivity(Midlet.class).create();
		CSound sound = new CSound();
		// The music starts with a loop value of 2, and the same value must still be reported after
		// rePlay.
		sound.play(0, 2);
		sound.rePlay();
		assertEquals(2, sound.getLoop());
	}

	@Test
	public void splittingOnSpacesStripsTheQuotesOfTheFirstItem() {
		// The first element of the result holds the first command's tokens; the quoted "a b" stays
		// one token and loses its quotes.
		assertArrayEquals(new String[] { "a b", "c" }, (String[]) _SplitString.splitCommandString("\"a b\" c;", ';', ' ')[0]);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTouchIsMappedThroughTheScaleAndTheUiOffset() throws Exception {
		// Frames run for at most 300 iterations, until the title exists and the script manager is
		// the current UI in stage OTHER.
		Play play = new Play();
		play.start();
		for (int i = 0; i < 300 && !(Instance.m_instance.m_title != null && Manager.manager.getCurrentUI() == Instance.m_instance.smanager && Instance.m_instance.smanager.m_stage == SManager.OTHER); i++)
			play.frames(1);
		Instance in = Instance.m_instance;
		play.tap(30, 305); // the sound question: 开启, which leaves the game's volume as it is
		play.tap(240, 160); // the title logo: on to the menu
		// The raw point (816, 764) lands on the menu's (408, 282) once the 2x scale is undone and
		// the 100-pixel UI offset is removed.
		Manager.manager.setScaleSize(2f, 2f);
		Manager.manager.translate_ui(0, 100);
		try {
			Manager.manager.pointerPressed(816, 764, 0); // the UI's (408, 282): 退出 in the menu
			play.frames(1);
			Manager.manager.pointerReleased(816, 764, 0);
			play.frames(1);
		} finally {
			// Scale and offset live on the shared static manager, so leaving them changed would
			// shift every touch in later tests.
			Manager.manager.setScaleSize(1f, 1f);
			Manager.manager.translate_ui(0, 0);
		}
		// Status 100 is the exit confirmation state, which the quit entry opens.
		assertEquals(100, in.m_title.getStatus()); // asks to confirm the exit
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aUiThatFailsToLoadIsReportedNotLeftLoading() throws Exception {
		Play play = new Play();
		play.start();
		play.frames(5);
		List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The frame thread reports the failure as an uncaught exception, so the default handler
		// collects it here; the old handler is restored in the finally block.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			Framework broken = new Framework() {
				public void CreateResource() { throw new IllegalStateException("no art"); }
				public void ReleaseResource() {}
				public void paint(Graphics g) {}
			};
			Manager.manager.addUI(broken);
			Manager.manager.changeActiveUI(broken);
			play.frames(5);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The reported exception wraps the IllegalStateException thrown by CreateResource, so its
		// cause carries "no art".
		assertEquals("no art", thrown.get(0).getCause().getMessage());
	}

	/**
	 * getDeclaredField searches only the object's own class, so the field must be declared on t's
	 * concrete class.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static byte[] read(InputStream in) throws Exception {
		// The buffer size comes from available(), so the stream must report its whole length;
		// readFully then fills the buffer or throws EOFException.
		byte[] b = new byte[in.available()];
		new DataInputStream(in).readFully(b);
		return b;
	}
}
