/*
 * Draws an on-screen keypad and turns touches into key codes. CreateResource fills any empty slots
 * with up to seven normal images and six pressed images. getKeyCode tests a touch point against
 * six rectangles, marks each matching key pressed and returns the code of the last match. paint
 * then draws the pressed image for marked keys, and pointerReleased clears every mark. While
 * hidden, paint draws nothing, pointerReleased does nothing and getKeyCode returns
 * Integer.MAX_VALUE. After ReleaseResource empties the slots, paint skips each empty slot until
 * CreateResource runs again.
 */
package com.pritedex.Other;

import android.view.KeyEvent;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

public class VirtualKey extends Framework {

	/**
	 * Index 6 has no touch rectangle and is never marked pressed here, so it is always drawn with
	 * its normal image.
	 */
	private VritualKeyImage[] imKeys_original = new VritualKeyImage[7];
	private VritualKeyImage[] imKeys_pressed = new VritualKeyImage[6];
	/**
	 * Top-left draw position for each image index, as {x, y}.
	 */
	private final int imgXY[][] = { { 388, 225 }, { 388, 120 }, { 39, 185 },
			{ 40, 246 }, { 13, 211 }, { 75, 212 }, { 4, 178 } };

	/**
	 * Each row is {left, top, right, bottom} for the key with the same image index; all bounds are
	 * exclusive.
	 */
	private final int[][] pointerPressXY = new int[][] {
			{ 389, 226, 463, 296 }, { 389, 118, 463, 187 },
			{ 46, 167, 79, 219 }, { 46, 252, 79, 305 },
			{ 0, 219, 46, 252 }, { 79, 219, 131, 252 } };
	private boolean m_isVisible;

	public VirtualKey() {
		setVisible(true);
	}

	@Override
	public void paint(Graphics g) {
		if (!m_isVisible)
			return;
		// Resets the clip to the full screen so that an earlier clip cannot cut off any key.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (imKeys_original == null || imKeys_pressed == null)
			return;
		for (int i = 0; i < imKeys_original.length; i++) {
			if (imKeys_original[i] == null)
				continue;
			if (imKeys_original[i].isPressed) {
				if (imKeys_pressed[i] == null)
					continue;
				// pressed direction keys are nudged towards their direction
				if (i == 2) {
					g.drawImage(imKeys_pressed[i].key, imgXY[i][0],
							imgXY[i][1] - 2, Graphics.TOP | Graphics.LEFT);
				} else if (i == 3) {
					g.drawImage(imKeys_pressed[i].key, imgXY[i][0],
							imgXY[i][1] + 2, Graphics.TOP | Graphics.LEFT);
				} else if (i == 4) {
					g.drawImage(imKeys_pressed[i].key, imgXY[i][0] - 2,
							imgXY[i][1], Graphics.TOP | Graphics.LEFT);
				} else if (i == 5) {
					g.drawImage(imKeys_pressed[i].key, imgXY[i][0] + 2,
							imgXY[i][1], Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(imKeys_pressed[i].key, imgXY[i][0], imgXY[i][1],
							Graphics.TOP | Graphics.LEFT);
				}
			} else {
				g.drawImage(imKeys_original[i].key, imgXY[i][0], imgXY[i][1],
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public boolean isVisible() {
		return m_isVisible;
	}

	public void setVisible(boolean tag) {
		m_isVisible = tag;
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!m_isVisible)
			return;
		if (imKeys_original == null)
			return;
		for (int i = 0; i < imKeys_original.length; i++) {
			if (imKeys_original[i] != null) {
				// Releasing anywhere clears every key, whatever the coordinates are.
				imKeys_original[i].isPressed = false;
			}
		}

	}

	public int getKeyCode(int x, int y) {
		// Integer.MAX_VALUE means no key was hit; callers get it for a miss or while the pad is
		// hidden.
		int code = Integer.MAX_VALUE;
		if (!m_isVisible)
			return code;
		if (imKeys_original == null)
			return code;
		// Strict comparisons mean a touch exactly on a rectangle's edge does not count as a hit.
		if ((x > pointerPressXY[0][0]) && (y > pointerPressXY[0][1])
				&& (x < pointerPressXY[0][2]) && (y < pointerPressXY[0][3])) {
			if (imKeys_original[0] == null)
				;
			else {
				imKeys_original[0].isPressed = true;
			}
			code = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		if ((x > pointerPressXY[1][0]) && (y > pointerPressXY[1][1])
				&& (x < pointerPressXY[1][2]) && (y < pointerPressXY[1][3])) {
			if (imKeys_original[0] == null)
				;
			else {
				imKeys_original[1].isPressed = true;
			}
			code = -7;
		}
		if ((x > pointerPressXY[2][0]) && (y > pointerPressXY[2][1])
				&& (x < pointerPressXY[2][2]) && (y < pointerPressXY[2][3])) {
			if (imKeys_original[0] == null)
				;
			else {
				imKeys_original[2].isPressed = true;
			}
			code = KeyEvent.KEYCODE_DPAD_UP;
		}
		if ((x > pointerPressXY[3][0]) && (y > pointerPressXY[3][1])
				&& (x < pointerPressXY[3][2]) && (y < pointerPressXY[3][3])) {
			if (imKeys_original[3] == null)
				;
			else {
				imKeys_original[3].isPressed = true;
			}
			code = KeyEvent.KEYCODE_DPAD_DOWN;
		}
		if ((x > pointerPressXY[4][0]) && (y > pointerPressXY[4][1])
				&& (x < pointerPressXY[4][2]) && (y < pointerPressXY[4][3])) {
			if (imKeys_original[4] == null)
				;
			else {
				imKeys_original[4].isPressed = true;
			}
			code = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		if ((x > pointerPressXY[5][0]) && (y > pointerPressXY[5][1])
				&& (x < pointerPressXY[5][2]) && (y < pointerPressXY[5][3])) {
			if (imKeys_original[5] == null)
				;
			else {
				imKeys_original[5].isPressed = true;
			}
			code = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		return code;
	}

	@Override
	public void CreateResource() {
		for (int i = 0; i < imKeys_original.length; i++) {
			// Only empty slots are loaded, so calling this again keeps images that are already
			// loaded.
			if (imKeys_original[i] == null) {
				// For example, index 3 loads "/VirtualKey/3.png".
				imKeys_original[i] = new VritualKeyImage("/VirtualKey/" + i
						+ ".png");
			}
		}
		for (int i = 0; i < imKeys_pressed.length; i++) {
			if (imKeys_pressed[i] == null) {
				// The pressed file name repeats the index, so index 3 loads "/VirtualKey/33.png".
				imKeys_pressed[i] = new VritualKeyImage("/VirtualKey/" + i + i
						+ ".png");
			}
		}
	}

	@Override
	public void ReleaseResource() {
		if (imKeys_original != null) {
			for (int i = 0; i < imKeys_original.length; i++) {
				imKeys_original[i] = null;
			}
		}
		if (imKeys_pressed != null) {
			for (int i = 0; i < imKeys_pressed.length; i++) {
				imKeys_pressed[i] = null;
			}
		}
	}

}
