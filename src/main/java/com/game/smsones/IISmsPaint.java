/*
 * Callback for objects that paint themselves onto the engine's Graphics.
 */
package com.game.smsones;

import com.game.Engine.Graphics;

public interface IISmsPaint
{
	public void ISmsPaint(Graphics g);
}
