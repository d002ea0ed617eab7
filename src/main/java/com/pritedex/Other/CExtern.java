/*
 * Draws a title screen each frame: a black fill, then the background, the overlay, snow and
 * old-style menu images the flags select, and the menu itself. The static TITLE_MODE bit flags are
 * combined from the MODE_ constants and must be set before create(), which loads only the images
 * and snowflakes those flags need. paint() reads the same flags again, so they must not gain
 * MODE_2 or MODE_3 between create() and paint().
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class CExtern
{
	public static final int MODE_1 = 1; //0x01 修改图片
	public static final int MODE_2 = 2; //0x02 图片移动
	public static final int MODE_3 = 4; //0x04 雪花效果
	public static final int MODE_4 = 8; //0x08
	public static final int MODE_5 = 16; //0x10

	/**
	 * Bitmask of the MODE_ constants; the two parameters below give the overlay's x and y in
	 * MODE_2, where -1 centres it on that axis.
	 */
	public static int TITLE_MODE = 0;	
	public static int TITLE_MODEPARM = 0;	
	public static int TITLE_MODEPARM1 = 0;
	
	/**
	 * Horizontal scroll offset for the moving background; paint() lowers it by 2 each call and
	 * resets it to 0 once its size reaches the background width.
	 */
	int TileX;
	Image m_imgback,m_imgmenu,m_imgtile;
	Menu menu;
	Manager m_manager;
	IStageDraw m_ui;	
	boolean m_isOldMenuType=false;
	/**
	 * Fallback position for the old-style menu image, used only on an axis where Tool's title menu
	 * coordinate is 0.
	 */
	int m_defx,m_defy;
	public CExtern(Manager manager,IStageDraw ui)
	{
		m_manager = manager;
		m_ui = ui;
	}

	public void Process()
	{		
	}
	public void create(Image newimg,Image oldimg,Menu _menu,boolean bold)
	{
		m_imgback = newimg;
		m_imgmenu = oldimg;
		menu = _menu;
		m_isOldMenuType = bold;
		if ((TITLE_MODE & MODE_2) == MODE_2)
		{
			TileX = 0;
			m_imgtile = Tool.createImage("/title.png");
		}
		if ((TITLE_MODE & MODE_3) == MODE_3)
		{
			// In snow mode TITLE_MODEPARM1 is the flake count. paint() reads the same field as a y
			// position when MODE_2 is also set, so the two modes share it; a negative value,
			// such as the -1 that centres the overlay, keeps the default count.
			if (TITLE_MODEPARM1 >= 0)
				MaxSnowSize = TITLE_MODEPARM1;
			m_Snow = new BaseImage(Tool.createImage("/snow.png"),2);
			TileX = 0;
			m_SnowPoint = new CSnowPoint[MaxSnowSize];
			for(int i = 0 ; i < MaxSnowSize ; i ++)
			{
				m_SnowPoint[i] = new CSnowPoint(m_Snow);
				m_SnowPoint[i].Init(2);
			}			
		}
	}
	public void setOldStylePos(int x,int y)
	{
		m_defx=x;
		m_defy=y;
	}
	public void paint(Graphics g)
	{
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0x00);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

		int tx = 0;
		int ty = 0;
		// With a 240-pixel-wide background, TileX reaches -240 after 120 paints and resets to 0,
		// so the two side-by-side copies loop seamlessly.
		if ((TITLE_MODE & MODE_2) == MODE_2 && (TITLE_MODE & MODE_1) != MODE_1)
		{
			TileX -= 2;
			ImageTools.drawImage(g, m_imgback, 120, 0, -TileX, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			ImageTools.drawImage(g, m_imgback, m_imgback.getWidth() + TileX + 120, 0, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (Math.abs(TileX) >= m_imgback.getWidth())
			{
				TileX = 0;
			}
		}
		if ((TITLE_MODE & MODE_2) == MODE_2)
		{
			if (TITLE_MODEPARM == -1)
			{
				tx = (Info.SCREEN_WIDTH - m_imgtile.getWidth())/2;
			}
			else
				tx = TITLE_MODEPARM;
			if (TITLE_MODEPARM1 == -1)
			{
				ty = (Info.SCREEN_HEIGHT - m_imgtile.getHeight())/2;
			}
			else
				ty = TITLE_MODEPARM1;			
		}
		// Snow mode moves the overlay to the top, centred horizontally, overriding the MODE_2
		// position; m_imgtile exists only when create() saw MODE_2.
		if ((TITLE_MODE & MODE_3) == MODE_3)
		{
			if (m_imgtile != null)
			{
				tx = (Info.SCREEN_WIDTH - m_imgtile.getWidth())/2;
				ty = 0;
			}			
		}

		// The static background shows when no flags are set or when MODE_1 is set.
		if(TITLE_MODE==0||(TITLE_MODE & MODE_1)==MODE_1)
			g.drawImage(m_imgback, 0, 0, Graphics.TOP | Graphics.LEFT);
		if ((TITLE_MODE & MODE_2) == MODE_2)
			g.drawImage(m_imgtile,tx+120,ty+0,Graphics.TOP | Graphics.LEFT);
		if ((TITLE_MODE & MODE_3) == MODE_3)
		{
			for(int i = 0 ; i < MaxSnowSize ; i ++)
			{
				m_SnowPoint[i].Process();
				m_SnowPoint[i].paint(g);
			}
		}
		if(m_isOldMenuType)
		{
			int x,y;
			// Example: with Tool.m_TitleMenuX at 0 and m_defx 50, the image's x is 48.
			x =Tool.m_TitleMenuX!=0?Tool.m_TitleMenuX:m_defx-2;
			y =Tool.m_TitleMenuY!=0?Tool.m_TitleMenuY:m_defy-2;
			g.drawImage(m_imgmenu,x+120,y+0,Graphics.TOP | Graphics.LEFT);
		}
		// Drawn last so the menu sits above every effect.
		menu.paint(m_ui, g,0,0);
	}

	public boolean canControl()
	{
		return true;
	}

	BaseImage m_Snow;
	CSnowPoint[] m_SnowPoint;
	/**
	 * Default flake count, replaced in create() by any non-negative TITLE_MODEPARM1.
	 */
	private int MaxSnowSize = 15;
}
