/*
 * Base class for screens: subclasses must create and release resources and paint, and may override
 * the empty touch, key, process and lifecycle hooks. Static helpers measure and draw text one
 * character at a time, giving spaces a fixed width and every other character the manager's font
 * width. getGameAction forwards to m_Manager, so that field must be set before it is called.
 */
package com.game.Engine;

public abstract class Framework
{
	final public static short K_KEYSOFT1 = -6;
	final public static short K_KEYSOFT2 = -7;
	final public static short KEY_NUM0 = 48;
	final public static short KEY_NUM1 = 49;
	final public static short KEY_NUM2 = 50;
	final public static short KEY_NUM3 = 51;
	final public static short KEY_NUM4 = 52;
	final public static short KEY_NUM5 = 53;
	final public static short KEY_NUM6 = 54;
	final public static short KEY_NUM7 = 55;
	final public static short KEY_NUM8 = 56;
	final public static short KEY_NUM9 = 57;
	final public static short KEY_STAR = 42;
	final public static short KEY_POUND = 35;


	final public static short UP  = 19;
	final public static short DOWN = 20;
	final public static short LEFT = 21;
	final public static short RIGHT = 22;
	final public static short FIRE = 23;

	/**
	 * Copied from Manager when this class is initialized; as plain ints they do not follow later
	 * changes to Manager's fields.
	 */
	public static int SCREEN_WIDTH = Manager.SCREEN_WIDTH;
	public static int SCREEN_HEIGHT = Manager.SCREEN_HEIGHT;
	
	protected byte m_id = -1;
	
	public final static int POINT_EVENT_DOWN = 0;
	public final static int POINT_EVENT_UP = 1;
	public final static int POINT_EVENT_MOVE = 2;
	
	public Manager m_Manager = null;
	
	
	// offset applied to every drawn character
	public final static int Off_X = 0;
	public final static int Off_Y = -2;

	public abstract void CreateResource();
	public abstract void ReleaseResource();
	public void ReleaseData(){};
	public abstract void paint(Graphics g);
	public void pointerPressed(int x, int y){};
	public void pointerReleased(int x, int y){};
	public void pointerDragged(int x, int y){};
	public void multiTouch(int type, int count, int x, int y){}
	public void Process(){};
	public void NormalPaint(Graphics g){};
	public void keyPressed(int key){};
	public void keyReleased(int key){};
	public void showNotify(){};
	public void hideNotify(){};
	public boolean loading(Graphics g) {return false;}
    
	final public static int charWidth(char ch)
	{
		// Both this space and char 12288 count as 8 pixels; drawChar skips the same two
		// characters, and every other char gets the font width whichever branch runs.
		if ( ch == ' ' || ch == 12288 ) return 8;
		
		if ( ch > 255 )
			return Manager.manager.getFontW();
		else 
			return Manager.manager.getFontW();
	}
	
	/**
	 * Sums charWidth over each char, so "a b" with font width 12 gives 12 + 8 + 12 = 32; a null
	 * string throws.
	 */
	final public static int stringWidth(String str)
	{
		int w = 0;
		int length = str.length();
		for ( int i=0; i<length; i++ )
		{
			w+=charWidth(str.charAt(i));
		}
		return w;
	}
	
	final public static void drawChar(Graphics g, char ch, int x, int y, int anchor)
	{
		// Spaces take width in stringWidth but are never drawn; every other char is shifted by
		// Off_X and Off_Y.
		if ( ch == ' ' || ch == 12288 ) return;
		else g.drawChar(ch, x + Off_X, y + Off_Y, anchor);
	}
	
	final public static void drawString(Graphics g, String str, int x, int y, int anchor)
	{
		int o_x = 0;
		int _x = x;
		// For HCENTER the start moves left by half the total width and the anchor becomes LEFT, so
		// each char is placed left-aligned at its running offset; width 32 at x=100 starts at 84.
		if ( ( anchor & Graphics.HCENTER ) != 0 )
		{
			_x-=(stringWidth(str) >> 1);
			anchor &=(~Graphics.HCENTER);
			anchor |=Graphics.LEFT;
		}
		for ( int i=0; i<str.length(); i++ )
		{
			char ch = str.charAt(i);
			drawChar(g, ch, _x + o_x, y, anchor);
			o_x += charWidth(ch);
		}
	}
	
	public void CreateData(){};
	public void onActive(boolean bActive){};
	
	final public int getGameAction(int key)
	{
		return m_Manager.getGameAction(key);
	}
}
