package com.game.Engine;

/**
 * The engine font: sizes come from the Manager's text paint, as Framework measures text.
 */
public class Font
{
	/**
	 * Static, unlike stringWidth; the height comes from the shared Manager instance.
	 */
	public static int getHeight()
	{
		return Manager.manager.getFontH();
	}

	public int stringWidth(String str)
	{
		return Framework.stringWidth(str);
	}
}
