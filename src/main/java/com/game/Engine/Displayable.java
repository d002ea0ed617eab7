package com.game.Engine;

/**
 * Anything that can be shown on the screen; the Manager canvas is one.
 */
public interface Displayable
{
}
