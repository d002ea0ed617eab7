/*
 * A plain holder of public parameter fields with zero, empty and false defaults.
 */
package com.game.Engine;

public class EngineParams 
{
	public int cpid = 0;
	public int gameid = 0;
	public String gamekey = "";
	public boolean createShortCut = false;
}
