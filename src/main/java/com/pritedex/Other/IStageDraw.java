/*
 * Drawing callbacks for an info text, a menu built from a vector, and single menu items.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

public interface IStageDraw
{
	public boolean drawInfo( Graphics g, String info );
	public boolean drawMenu( Graphics g, Vector myObj );
	public boolean drawMenuItem( Graphics g, int type, Object myObj, int x, int y );
}
