/*
 * Pairs one key's loaded image with a flag that is set while it is pressed.
 */
package com.pritedex.Other;

import com.game.Engine.Image;

public class VritualKeyImage {
	public Image key;
	public boolean isPressed;

	public VritualKeyImage(String path) {
		this.isPressed = false;
		this.key = Tool.createImage(path);
	}
}
