package com.pritedex.Other;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.game.Engine.CSound;
import com.game.Engine.Midlet;
import com.pritedex.Play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** From Midlet to the title menu, and the title's jobs, tapped where S_Title, Tool.inOK/inCancel and CHelpUI hit-test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {
	// S_Title's states: sound question, touch to continue, menu, exit confirm, sound setting
	private static final int SOUND1 = 251, GAMELOGO = 111, MENU = S_Title.GS_MENU, EXIT = 100, SOUND = 255;
	// menu.png strips (x 336..480, 39 high) at rows 28 + 39i: 帮助 2, 关于 3, 声音 4, 退出 6
	private static final int X = 408, HELP = 126, ABOUT = 165, VOLUME = 204, QUIT = 282;
	// sound panel (153x106, centred): 音量- / 音量+ in its middle band, 确定 / 取消 in its bottom row
	private static final int DOWN = 190, UP = 290, BAND = 160, OK = 187, CANCEL = 292, ROW = 200;
	private Play play = new Play();
	private final List<Object> seen = new ArrayList<Object>();

	@After
	public void defaultVolume() {
		// The volume is static, so each test resets it to 5 for the next.
		Tool.m_nVolume = Tool.m_nSaveVolume = 5;
	}

	private void until(BooleanSupplier done) throws Exception {
		// Every UI made current is recorded once, in first-seen order, so the hand-over sequence
		// can be checked.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			play.frames(1);
			Object ui = Midlet.m_Manager.getCurrentUI();
			if (ui != null && !seen.contains(ui))
				seen.add(ui);
		}
		// Fails here if 300 frames were not enough, rather than running on from the wrong screen.
		assertTrue(done.getAsBoolean());
	}

	private boolean onTitle() {
		Instance in = Instance.m_instance;
		return in.smanager != null && Midlet.m_Manager.getCurrentUI() == in.smanager && in.smanager.m_stage == SManager.OTHER && in.m_title != null;
	}

	/** Starts the game and answers the sound question with 开启 (bottom left) or 关闭 (bottom right). */
	private S_Title toMenu(boolean soundOn) throws Exception {
		play.start();
		until(this::onTitle);
		S_Title title = Instance.m_instance.m_title;
		assertEquals(SOUND1, title.getStatus());
		play.tap(soundOn ? 20 : 460, 310);
		assertEquals(GAMELOGO, title.getStatus());
		play.tap(240, 160);
		assertEquals(MENU, title.getStatus());
		return title;
	}

	/** The help page: black below its text, where the title shows its background. */
	private boolean helpShown() {
		// Relies on the help page being black below its text, where the title shows its background
		// instead.
		return play.screen.getPixel(5, 305) == Color.BLACK;
	}

	@Test
	public void welcomeThenSoundQuestionThenTouchToContinueThenSevenItemMenu() throws Exception {
		toMenu(false);
		Instance in = Instance.m_instance;
		// Exactly these three UIs were current, in this order.
		assertEquals(Arrays.asList(in.m_welcome, in.flashui, in.smanager), seen);
		// Answering 关闭 mutes the sound and sets the volume to 0.
		assertTrue(Midlet.m_Manager.m_sound.getMute());
		assertEquals(0, Tool.m_nVolume);
		for (int i = 0; i < 7; i++)
			assertNotEquals(play.screen.getPixel(100, 48 + 39 * i), play.screen.getPixel(340, 48 + 39 * i));
	}

	@Test
	public void fourLogosThenTheOpeningAnimation() throws Exception {
		play.start();
		until(() -> Midlet.m_Manager.getCurrentUI() instanceof CWelcome && !SManager.m_readIni);
		CWelcome welcome = (CWelcome) Midlet.m_Manager.getCurrentUI();
		// With four logos lasting one frame each, five Process calls show them all and then hand
		// over.
		welcome.logo_count = 4;
		Arrays.fill(welcome.totalFrameLast, 1);
		for (int i = 0; i < 5; i++)
			welcome.Process(); // a frame for each logo, then the hand-over
		until(() -> Midlet.m_Manager.getCurrentUI() == Instance.m_instance.flashui);
	}

	/** The opening animation's numbers, its units' moves and their clip to a screen view. */
	@Test
	public void flashReadsItsNumbersMovesItsUnitsAndClipsThemToTheScreenView() throws Exception {
		play.start();
		CFlashUI flash = new CFlashUI();
		Method read = CFlashUI.class.getDeclaredMethod("readOneNum", DataInputStream.class, int.class);
		Method clip = CFlashUI.class.getDeclaredMethod("changeClip", int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class);
		read.setAccessible(true);
		clip.setAccessible(true);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream("12 -3 45".getBytes()));
		assertEquals(12, read.invoke(flash, in, 100));
		assertEquals(-3, read.invoke(flash, in, 100));
		assertEquals(45, read.invoke(flash, in, 100));
		// a 100x100 rectangle centred at (100, 100), cut by a view from 80 and by one up to 120
		assertArrayEquals(new int[] { 115, 115, 70, 70 }, (int[]) clip.invoke(flash, 100, 100, 100, 100, 80, 80, 200, 200));
		// A view up to 120 cuts it to 50..120: 70 wide, centre 85.
		assertArrayEquals(new int[] { 85, 85, 70, 70 }, (int[]) clip.invoke(flash, 100, 100, 100, 100, 0, 0, 120, 120));
		// an image unit whose screen view moves 2 px right a frame, then a circle unit, both from frame 0 for 10 frames
		int[] image = new int[31], circle = new int[23];
		image[2] = circle[2] = 10;
		image[20] = 2;
		circle[0] = -2;
		Field units = CFlashUI.class.getDeclaredField("Flash"), count = CFlashUI.class.getDeclaredField("FlashUnitCount");
		units.setAccessible(true);
		count.setAccessible(true);
		// Replaces whatever animation was loaded with these two units.
		units.set(flash, new Vector(Arrays.asList(image, circle)));
		count.set(flash, 2);
		flash.Process();
		flash.Process();
		assertEquals(2, image[16]);
	}

	@Test
	public void snowWithTheOverlayCentredKeepsItsFlakes() throws Exception {
		play.start();
		CExtern.TITLE_MODE = CExtern.MODE_2 | CExtern.MODE_3;
		CExtern.TITLE_MODEPARM1 = -1;
		CExtern ext = new CExtern(Midlet.m_Manager, null);
		try {
			ext.create(null, null, null, false);
		} finally {
			// The mode fields are static, so finally restores them even if create throws.
			CExtern.TITLE_MODE = CExtern.TITLE_MODEPARM1 = 0;
		}
		assertEquals(15, ext.m_SnowPoint.length);
	}

	@Test
	public void helpAndAboutOpenAndCloseOnTheirBackButton() throws Exception {
		S_Title title = toMenu(true);
		assertFalse(helpShown());
		play.tap(X, HELP);
		assertTrue(helpShown());
		Bitmap help = play.screen.copy(Bitmap.Config.ARGB_8888, false);
		// A tap away from the back button keeps the page open.
		play.tap(240, 160); // the text, not the back button
		assertTrue(helpShown());
		play.tap(450, 310);
		assertFalse(helpShown());
		play.tap(X, ABOUT);
		assertTrue(helpShown());
		// The about page must differ from the help page, not reuse it.
		assertFalse(help.sameAs(play.screen));
		play.tap(450, 310);
		assertFalse(helpShown());
		assertEquals(MENU, title.getStatus());
	}

	@Test
	public void soundSettingOnOffAndVolumeSurviveAReload() throws Exception {
		S_Title title = toMenu(true);
		CSound sound = Midlet.m_Manager.m_sound;
		play.tap(X, VOLUME);
		assertEquals(SOUND, title.getStatus());
		play.tap(UP, BAND);
		play.tap(UP, BAND);
		play.tap(OK, ROW);
		assertEquals(MENU, title.getStatus());
		assertEquals(7, Tool.m_nVolume);
		// back to the title as the game does it: the volume goes to 5, then the saved setting is read
		Instance.m_instance.reset();
		until(() -> onTitle() && Instance.m_instance.m_title.getStatus() == MENU);
		assertEquals(7, Tool.m_nVolume);
		assertFalse(sound.getMute());

		title = Instance.m_instance.m_title;
		play.tap(X, VOLUME);
		for (int i = 0; i < 7; i++)
			play.tap(DOWN, BAND);
		assertEquals(0, Tool.m_nVolume);
		assertTrue(sound.getMute());
		// Cancel restores the volume and mute state from when the panel opened.
		play.tap(CANCEL, ROW);
		assertEquals(7, Tool.m_nVolume);
		assertFalse(sound.getMute());
		play.tap(X, VOLUME);
		for (int i = 0; i < 7; i++)
			play.tap(DOWN, BAND);
		play.tap(OK, ROW);
		assertEquals(MENU, title.getStatus());

		// a new start: fresh sound, Tool's default volume, then the saved setting (off, 0)
		Tool.m_nVolume = 5;
		play = new Play();
		play.start();
		until(this::onTitle);
		assertTrue(Midlet.m_Manager.m_sound.getMute());
		assertEquals(0, Tool.m_nVolume);
	}

	@Test
	public void exitAsksFirstThenFinishes() throws Exception {
		S_Title title = toMenu(true);
		play.tap(X, QUIT);
		assertEquals(EXIT, title.getStatus());
		play.tap(460, 310);
		assertEquals(MENU, title.getStatus());
		assertFalse(play.midlet.isFinishing());
		play.tap(X, QUIT);
		play.tap(20, 310);
		assertTrue(play.midlet.isFinishing());
		// Finishing clears Midlet.instance.
		assertNull(Midlet.instance);
	}
}
