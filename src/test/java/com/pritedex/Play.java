package com.pritedex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.Engine.Midlet;
import com.pritedex.Other.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game as Android would and plays it from the "play" property: steps separated by ';',
 * each one of "wait N" (frames), "tap X Y", "key CODE" (Android key code) and "shot NAME"
 * (writes target/play/NAME.png). Robolectric's surface gives no canvas, so this launcher runs the
 * frames itself on a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	public Midlet midlet;
	/**
	 * 480×320 matches the w480dp-h320dp mdpi qualifiers, so tap coordinates are screen pixels.
	 */
	public final Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		start();
		for (String step : System.getProperty("play", "").split(";")) {
			String[] a = step.trim().split("\\s+");
			// An empty property or a trailing ';' gives an empty step, which is skipped.
			if (a[0].length() == 0) continue;
			System.out.println("play: " + step.trim());
			if (a[0].equals("wait")) frames(Integer.parseInt(a[1]));
			else if (a[0].equals("tap")) tap(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			else if (a[0].equals("key")) key(Integer.parseInt(a[1]));
			else if (a[0].equals("shot")) shot(a[1]);
			else throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	public void start() {
		// The tables are reset before the activity is built, so each start begins like a new
		// process.
		Resource.reset(false); // as in a new process, the game's tables start empty
		midlet = Robolectric.buildActivity(Midlet.class).create().start().resume().get();
		Midlet.m_Manager.surfaceCreated(Midlet.m_Manager.getHolder());
	}

	public void frames(int n) throws InterruptedException {
		// One frame: update, draw onto the bitmap, run posted main-looper work, then sleep 50 ms.
		// So n frames take at least n×50 ms of real time.
		for (int i = 0; i < n; i++) {
			Midlet.m_Manager.Process();
			Midlet.m_Manager.onDraw(canvas);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	public void tap(int x, int y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t. A frame runs between them, so the game sees the press
		// before the release.
		midlet.onTouch(Midlet.m_Manager, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		midlet.onTouch(Midlet.m_Manager, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}

	public void key(int code) throws InterruptedException {
		// A frame between down and up lets the game see the key held before it is released.
		midlet.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		midlet.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	public void shot(String name) throws Exception {
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so Android ignores the quality of 100.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("play: wrote " + f);
	}
}
