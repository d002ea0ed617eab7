/*
 * Runs the title screen as a state machine held in m_status: a sound on/off prompt, a blinking
 * logo screen, a touch menu drawn from horizontal strips of one image, a volume panel, an exit
 * confirmation and an exit screen that shows a random entry from a text, url and image list.
 * CreateResource loads images and save-slot labels and builds a CExtern that paints the background
 * and menu. Process advances that CExtern and, once it allows control, polls the menu or builds
 * the exit text, while paint draws whatever the current status needs. pointerPressed turns touches
 * into key codes for keyPressed or for the shared script manager on Instance, and menu choices
 * queue script commands such as "trigger" there. ReleaseResource drops the images and stops the
 * sound, so a later CreateResource loads them again.
 */
package com.pritedex.Other;

import android.content.Intent;
import android.net.Uri;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

/**
 * Title stage; it also acts as the IStageDraw callback that its CExtern uses to draw the menu.
 */
public class S_Title extends Framework implements IStageDraw
{

	/**
	 * Draws the background and menu in the GS_MENU state and gates input through canControl; it is
	 * null between ReleaseResource and the next CreateResource.
	 */
	private CExtern m_ext;
	private Image m_Back;
	private Image m_Menu;
	
	private CStaticText m_textinfo;

	private  int menu_h;
	
	/**
	 * Current screen, one of the GS_ or ST_ constants; the constructor starts it at GS_SOUND1 and
	 * paint, Process, pointerPressed and keyPressed all branch on it.
	 */
	private int m_status;
	
	private int m_defx;
	private int m_defy;
	
	//是否使用以前版本的菜单选择风格
	private boolean m_isOldMenuType;
	
	public final static int  GS_MENU	= 1;	//游戏菜单
	
	public static final String		SoundStr = "是否开启声音？";
	
	//游戏主菜单界面索引
	private final static int MENU_MAIN= 1;	//游戏主菜单
	/**
	 * Index of the save-slot submenu, whose rows are the three save labels loaded in
	 * CreateResource.
	 */
	private final static int MENU_SET = 2;	//游戏存档菜单
	
	
	//主菜单各项的标识，选择菜单时按此判断
	private final static String[]	StrMenu		= {"1", "2", "3", "4", "5", "6"};
	
	//主菜单各项的标识，选择菜单时按此判断
	private final static String[]	StrMenu1		= {"1", "2", "3", "4", "5", "7", "6"};


	//主菜单各项跳转的子菜单：继续 -> 存档菜单
	private final static int[]		IntMenu = { 0, MENU_SET, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * A state with no drawing and no input handling.
	 */
	private final static int ST_NOMENU	= 0;	//无菜单
	private final static int GS_EXIT	= 100;
	private final static int GS_EXITONLINE = 101;
	
	private final static int GS_GAMELOGO = 111;
	
	private final static int GS_SOUND1	= 251;
	
	private final static int GS_ONLINEASK	= 250;
	private final static int GS_SHOWEXITINFO = 252;
	private final static int GS_INEXITINFO  = 253;
	
	private final static int GS_SOUND	= 255;
	
	
	private final static int GS_CONFORMEXIT = 102;	//确认退出游戏UI
	private final static int GS_QQPOINT = 254;
	
	/**
	 * Main menu rows, built from StrMenu1 in the constructor.
	 */
	private Vector vmain = new Vector();		//游戏主菜单	
	private Vector vsave = new Vector();		//游戏存档菜单	
	/**
	 * Holds both row vectors by menu index (1 main, 2 save); its menu, select and mstep fields are
	 * read and reset in menu_control.
	 */
	private Menu menu;						//菜单
	
	private int m_MenuSize;
	private String[] Menu;
	
	private Image m_WapPic;
	private Image m_imgLast;
	private String m_WapUrl;
	
	private int m_textinfo_w;
	private int m_textinfo_h;
	private int m_textinfo_x;
	private int m_textinfo_y;
	
	private Image m_LeftImgBTN;	
	private Image m_RightImgBTN;	
	
	/**
	 * Touch layout of the seven menu rows: a fixed x, one top y per row, and a row height taken
	 * from the menu image in CreateResource.
	 */
	private final int m_MenuItemCount;
	private int[] m_MenuItemPosY;
	private final int m_MenuItemPosX;
	private int m_MenuItemHeight;

	/**
	 * Only null images are loaded, so calling this again after ReleaseResource reloads everything.
	 * If the sound prompt was answered earlier (saveSoundStatus 1) the screen opens straight on
	 * GS_MENU; otherwise it stays on GS_SOUND1 and music is held back until the player chooses.
	 */
	@Override
	public void CreateResource()
	{
		try
		{			
			//Read the user's data from phone's rms
			Instance.m_instance.smanager.LoadRmsDateInfo();			
			// The first three save-slot labels become the rows of the save submenu.
			Tool.fillMenu(vsave, new String[]{Instance.m_instance.smanager.m_RmsDateInfo[0], Instance.m_instance.smanager.m_RmsDateInfo[1], Instance.m_instance.smanager.m_RmsDateInfo[2]}, null, null);
			
			if(Instance.m_instance.saveSoundStatus == 1)
			{
				m_status = GS_MENU;
			}
			
			//Create logo
			if(m_Back == null)
			{
				m_Back	= Tool.createImage("/logoback.png");
			}
			
			//Create menu window
			if(m_Menu == null)
			{
				m_Menu = Tool.createImage("/menu.png");				
			}
			if(m_Menu != null)
			{
				// The menu image stacks seven equal strips, one per row; a 280 pixel tall image
				// gives 40 pixel rows.
				m_MenuItemHeight = m_Menu.getHeight() / 7;
			}
			
			if(m_RightImgBTN == null)
			{
				m_RightImgBTN = Tool.createImage("exit.png");
			}			
			if(imgBTN_Cancel == null)
			{
				imgBTN_Cancel = Tool.createImage("cancel.png");	
			}
			if(imgBTN_Sure == null)
			{
				imgBTN_Sure = Tool.createImage("sure.png");
			}
			
			// Music is started here only when the sound prompt is not showing; in GS_SOUND1 the
			// keyPressed handler decides.
			if( !m_Manager.m_sound.isPlay() )
			{
				if ( m_status != GS_SOUND1 )
				{
					m_Manager.m_sound.play( 0, -1 );
				}				
			}
			
			// remember that the sound question was asked, next time go straight to the menu
			Instance.m_instance.saveSoundStatus = 1;
			
			//get menu item number
			int menuItemCount = m_MenuSize;
			// m_MenuSize is 7 after the constructor, so menu_h matches m_MenuItemHeight; it only
			// feeds the old-style position below.
			menu_h	= m_Menu.getHeight()/menuItemCount;
			
			// Centers the menu image horizontally and places it 10 pixels above the bottom edge,
			// e.g. width 800, image 120 wide gives x 340.
			m_defx = (Info.SCREEN_WIDTH - m_Menu.getWidth())/2;
			
			//menu up and down space = 10
			m_defy 	= (Info.SCREEN_HEIGHT - menu_h - 10);
			
			// A nonzero stored title-menu position selects the older menu style, which also needs
			// the extra "system_9" image.
			if((Tool.m_TitleMenuCurX != 0) && (Tool.m_TitleMenuCurY != 0))
			{
				m_isOldMenuType = true;
				Resource.appendImage("system_9");
			}
		
			// m_ext draws the title background and the menu
			m_ext	= new CExtern(Instance.m_instance.m_manager, this);
			
			// The menu object is passed along so CExtern draws and updates the same selection that
			// menu_control reads.
			m_ext.create( m_Back, m_Menu, menu, m_isOldMenuType );
			
			m_ext.setOldStylePos(m_defx, m_defy);
			
			if(imgOpen == null)
			{
				imgOpen = Tool.createImage("open.png");
			}
			if(imgClose == null)
			{
				imgClose = Tool.createImage("close.png");
			}
			if(imgCode == null)
			{
				imgCode = Tool.createImage("copr.png");
			}
			
			if(imgGameLogo == null)
			{
				imgGameLogo = Tool.createImage("gamelogo.png");
			}
			
			if(imgTouchContinue == null)
			{
				imgTouchContinue = Tool.createImage("touch_continue.png");
			}
			
		}
		catch( Exception e )
		{
			Tool.Error( "setEnable:" + e );
		}
	}

	/**
	 * Clearing the image fields lets CreateResource reload them later; sound is stopped and
	 * pending input cleared so nothing carries into the next stage.
	 */
	@Override
	public void ReleaseResource()
	{
	    m_Back = null;
		m_Menu = null;
		m_ext = null;
		
		imgOpen = null;
		imgClose = null;		
		imgBTN_Sure = null;		
		imgBTN_Cancel = null;		

		m_RightImgBTN = null;		
		m_LeftImgBTN = null;		
		
		imgCode = null;		
		imgTouchContinue = null;	
		imgGameLogo = null;	
		
		System.gc();
		Instance.m_instance.m_manager.m_sound.stopSoundAndReset();	
		Input.clear();		
	}

	/**
	 * Runs once per frame before paint; nothing but the CExtern update happens until
	 * m_ext.canControl() is true.
	 */
	@Override
	public void Process()
	{
		// The on-screen virtual keypad is hidden for the whole title screen, every frame, in case
		// another stage made it visible.
		if(Tool.vKey.isVisible())
		{
			Tool.vKey.setVisible(false);
		}
		
		m_ext.Process();

		if( m_ext.canControl() )
		{
			switch( m_status )
			{
				case GS_MENU:
				{
					menu_control();
				}
				break;
			
				// Entered from GS_CONFORMEXIT; this builds the exit text once and then moves to
				// GS_SHOWEXITINFO, so the random pick is not redone each frame.
				case GS_INEXITINFO:
				{
					
					int textcolor = Tool.m_GameMenuTextColor;
					
					m_textinfo = new CStaticText();
					
					// The text box spans the width less 2 pixels, is four font lines plus 4 high,
					// and sits above the button row; with font height 20 on a 480 high screen it
					// is 84 high at y 364.
					m_textinfo_w = SCREEN_WIDTH - 2 ;
					m_textinfo_h = Manager.deffonth * 4 + 4;
					m_textinfo_x = 2;
					m_textinfo_y = SCREEN_HEIGHT - m_textinfo_h - 2 - Manager.deffonth - 10;					
					
					// The url list stores three elements per entry: info text at 3k, url at 3k+1
					// and image name at 3k+2; a list of 9 elements holds 3 entries and entry 1
					// uses elements 3, 4 and 5.
					int m_WapUrlIndex = Tool.getRandom( SManager.m_urllist.size() / 3 );
					
					try
					{
						//load the wap image from the url list
						String m_WapImg = (String)SManager.m_urllist.elementAt( m_WapUrlIndex * 3 + 2 );
						
						// An empty image name means no picture; white text is used only when the
						// picture fills the dark background.
						if ( m_WapImg.length() > 0 )
						{
							m_WapPic = Image.createImage( "/" + m_WapImg );
							textcolor = 0xffffff;
						}
						else
						{
							m_WapPic = null;
							textcolor = Tool.m_GameMenuTextColor;
						}						
					}
					catch ( Exception e )
					{
						
					}
					
					//read the url from the url list
					m_WapUrl = (String)SManager.m_urllist.elementAt( m_WapUrlIndex * 3 + 1 );
					
					//load the button image
					if ( m_WapUrl != null )
					{
						m_LeftImgBTN = Tool.createImage( "downLoad.png" );
					}
					else
					{
						m_LeftImgBTN = null;						
					}
					// The download button is shown only for a non-empty url, and keyPressed in
					// GS_SHOWEXITINFO opens the url only when this button exists.
					if ( m_WapUrl.length() <= 0 )
					{
						m_LeftImgBTN = null;
					}
					
					String m_WapInfo = (String)SManager.m_urllist.elementAt( m_WapUrlIndex * 3 );
												
					// Scrollable text inside the box computed above; UP and DOWN in keyPressed are
					// forwarded to it.
					m_textinfo.setScrollableText( m_WapInfo, m_textinfo_x, m_textinfo_y, m_textinfo_w, m_textinfo_h, 1, textcolor, 18, true );
					
					this.m_status = GS_SHOWEXITINFO;
				}
				break;
			}
		}
	}	
	
	@Override
	public boolean drawInfo( Graphics g, String info )
	{
		return false;
	}

	@Override
	public boolean drawMenuItem( Graphics g, int index, Object item, int x, int y )
	{
		return false;
	}

	
	/**
	 * Ignores the passed list and draws all seven strips of the menu image at their fixed touch
	 * positions, so the drawn rows always line up with the hit boxes in pointerPressed.
	 */
	@Override
	public boolean drawMenu(Graphics g, Vector menulist)
	{
		g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
		if( m_Menu != null ){
			for(int i=0; i < m_MenuItemPosY.length; i++){
				// Source strip i starts at i times the row height in the image; it is drawn at x
				// 336 and the row's y.
				Tool.drawImage(g, m_Menu, m_MenuItemPosX, m_MenuItemPosY[i], 0, i * m_MenuItemHeight, m_Menu.getWidth(), m_MenuItemHeight );
			}
			return true;
			
		}
		return true;
	}

	private Image imgBTN_Sure;
	private Image imgBTN_Cancel;
	private Image imgClose;
	private Image imgOpen;
	private Image imgCode;
	private Image imgQQCenter;
	//游戏的Logo标题
	private Image imgGameLogo;
	private Image imgTouchContinue;
	
	/**
	 * Fixed top-left screen positions, as x and y, of the title overlay images drawn in
	 * GS_GAMELOGO.
	 */
	private int[] posImgQQCenter = {10, 269};
	private int[] posImgCode = {319, 303};
	private int[] posImgTouchContinue = {211, 255};
	private int[] posImgGameLogo = {251, 32};
		
	//用来控制闪烁的标记
	private boolean paintTipFlag = true;
	/**
	 * Frames since the "touch to continue" image last toggled; it counts up to 5 and then flips
	 * paintTipFlag.
	 */
	private int paintTipFrameCount = 0;
	/**
	 * Draws only the current status; each exit and prompt screen clears to black itself, while the
	 * menu and exit-info states let CExtern paint the background.
	 */
	@Override
	public void paint(Graphics g)
	{	
		g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
		switch( m_status )
		{
			case ST_NOMENU:
				break;

			case GS_MENU:
				m_ext.paint( g );
                break;
				
			case GS_EXIT:
			case GS_CONFORMEXIT:
			    g.setColor( 0x000000 );
			    g.fillRect( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				g.setColor( 0xffffff );
			    g.drawString( "确定要退出吗？", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth / 2, Graphics.TOP | Graphics.HCENTER );
			    if ( imgBTN_Sure != null )
			    {				    
			    	g.drawImage( imgBTN_Sure,0,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT );
			    }
			    else
			    {
				    g.drawString( "确定", 5, Info.SCREEN_HEIGHT - 5, Graphics.BOTTOM | Graphics.LEFT );
			    }
			    
			    if ( imgBTN_Cancel != null )
			    {
			    	g.drawImage( imgBTN_Cancel,Info.SCREEN_WIDTH - 67,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT );
			    }
			    else
			    {
			    	g.drawString( "取消", Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5, Graphics.TOP | Graphics.RIGHT );
			    }
			    
				break;

			case GS_EXITONLINE:
			    g.setColor( 0x000000 );
			    g.fillRect( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( "更多精彩游戏", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth, Graphics.TOP | Graphics.HCENTER );
				g.drawString( "尽在游戏频道", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.TOP | Graphics.HCENTER );
				break;

				
			case GS_GAMELOGO:
				// The counter goes 0 to 5 and the sixth frame toggles the flag, so the hint shows
				// for six frames and hides for six.
				if ( this.paintTipFrameCount >= 5 )
				{
					this.paintTipFlag = !this.paintTipFlag;
					this.paintTipFrameCount = 0;					
				}
				else
				{
					this.paintTipFrameCount ++;
				}
				
				g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
			    g.setColor( 0x000000 );
			    g.fillRect( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );				
			    
			    g.drawImage( m_Back, 0, 0, Graphics.TOP | Graphics.LEFT );
			    g.drawImage( imgGameLogo, posImgGameLogo[0], posImgGameLogo[1], Graphics.TOP | Graphics.LEFT );
			    g.drawImage( imgCode, posImgCode[0], posImgCode[1], Graphics.TOP | Graphics.LEFT );
			    
			    if ( paintTipFlag )
			    {
			    	g.drawImage( imgTouchContinue, posImgTouchContinue[0], posImgTouchContinue[1], Graphics.TOP | Graphics.LEFT );
			    }
			    
			    
				break;
				
			case GS_ONLINEASK:
			// With a picture, the screen goes black and the picture is centered in the area above
			// the text box, since the y term reduces to (m_textinfo_y minus picture height) / 2;
			// without one, the menu background gets a filled and outlined box behind the text.
			case GS_SHOWEXITINFO:
				
				g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				
				if ( m_WapPic != null )
				{
					g.setColor( 0x000000 );
					g.fillRect( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
					g.drawImage( m_WapPic, (SCREEN_WIDTH - m_WapPic.getWidth()) / 2, (SCREEN_HEIGHT - (SCREEN_HEIGHT - m_textinfo_y) - m_WapPic.getHeight()) / 2, Graphics.TOP | Graphics.LEFT );
				}
				else
				{
					m_ext.paint( g );
					g.setColor( Tool.m_GameMenuColor[2] );
					g.fillRect( 0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h + 2 );					
					g.setColor( 0xffffff );
					g.drawRect( 0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h + 2 );
				}
			    
			    
				// m_textinfo exists only after Process has passed through GS_INEXITINFO; a failure
				// while drawing is printed and the frame carries on.
				try
				{
			    	m_textinfo.draw( g );
					g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				    if ( m_LeftImgBTN != null )
				    {
				    	g.drawImage( m_LeftImgBTN,0,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT );
				    }
				    if ( m_RightImgBTN != null )
				    {
				    	g.drawImage( m_RightImgBTN,Info.SCREEN_WIDTH - 67,Info.SCREEN_HEIGHT - 28,Graphics.TOP | Graphics.LEFT );
				    }
				}
				catch( Exception err )
				{
					err.printStackTrace();
				}
				break;

			// Sound prompt: the open image sits bottom-left for the OK soft key and the close
			// image bottom-right for cancel, matching the keyPressed handling.
			case GS_SOUND1:
			    {
			    	g.setColor( 0x000000 );
				    g.fillRect( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				    
				    g.setColor( 255, 255, 255 );		 	
				    
				    // The question is centered horizontally from its measured width and vertically
				    // by one font height.
				    drawString(g,SoundStr,( SCREEN_WIDTH  - stringWidth(SoundStr) ) / 2,(SCREEN_HEIGHT - Manager.deffonth) / 2, Graphics.TOP | Graphics.LEFT );
				    
				    int allheight = SCREEN_HEIGHT - Manager.deffonth - 4;
				    g.drawImage( imgOpen,0,Info.SCREEN_HEIGHT - imgOpen .getHeight(),Graphics.TOP | Graphics.LEFT );
				    g.drawImage( imgClose,Info.SCREEN_WIDTH - imgClose.getWidth(),Info.SCREEN_HEIGHT - imgClose.getHeight(),Graphics.TOP | Graphics.LEFT );
	
			    }
				break;

			case GS_SOUND:	
			    Tool.drawSoundSetting(g, 0, 0);
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Key code built by the GS_SOUND touch handler; it is reset to Integer.MAX_VALUE before each
	 * touch, and that value is what keyPressed gets when the touch hits no button.
	 */
	private int action = Integer.MAX_VALUE;
	
	/**
	 * Turns touches into key events: menu rows go to the script manager, the prompt screens use
	 * the OK and cancel hit areas, the volume panel maps regions to keys, and any touch on the
	 * logo screen opens the menu.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		switch( m_status ){
		case GS_MENU:{
			// Row hit test with strict bounds; with 40 pixel rows a touch at y 50 falls in row 0,
			// since 28 < 50 < 68, then the row is selected and confirmed with soft key 1 on the
			// script manager.
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
				y > m_MenuItemPosY[0] && y < m_MenuItemPosY[0] + m_MenuItemHeight){
				menu.setSelectItem(0);
				Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
					y > m_MenuItemPosY[1] && y < m_MenuItemPosY[1] + m_MenuItemHeight){
					menu.setSelectItem(1);
					Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
					y > m_MenuItemPosY[2] && y < m_MenuItemPosY[2] + m_MenuItemHeight){
					menu.setSelectItem(2);
					Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
			
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
					y > m_MenuItemPosY[3] && y < m_MenuItemPosY[3] + m_MenuItemHeight){
					menu.setSelectItem(3);
					Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
			
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
					y > m_MenuItemPosY[4] && y < m_MenuItemPosY[4] + m_MenuItemHeight){
					menu.setSelectItem(4);
					Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
					y > m_MenuItemPosY[5] && y < m_MenuItemPosY[5] + m_MenuItemHeight){
					menu.setSelectItem(5);
					Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
			if(x > m_MenuItemPosX && x < m_MenuItemPosX + m_Menu.getWidth() &&
					y > m_MenuItemPosY[6] && y < m_MenuItemPosY[6] + m_MenuItemHeight){
					menu.setSelectItem(6);
					Instance.m_instance.smanager.keyPressed(K_KEYSOFT1);
			}
		}break;
		// These screens share the OK and cancel touch areas, which become soft key 1 and soft key
		// 2.
		case GS_EXIT:
		case GS_CONFORMEXIT:
		case GS_SOUND1:
		case GS_SHOWEXITINFO:{
			if(Tool.inOK(x, y)){
				keyPressed(K_KEYSOFT1);
			}
			if(Tool.inCancel(x, y)){
				keyPressed(K_KEYSOFT2);
			}
		}break;
		// The volume panel is a 153 by 106 box centered on screen: its lower strip holds OK (FIRE)
		// on the left and cancel on the right, and its middle band holds volume down (LEFT) and up
		// (RIGHT).
		case GS_SOUND:{
			action = Integer.MAX_VALUE;
			
			// the sound setting panel is centered on the screen
			int panelWidth = 153;
			int panelHeight = 106;
			
			// The shift halves the leftover space; on an 800 wide screen the panel starts at x
			// (800 - 153) >> 1 = 323.
			int panelX = (Info.SCREEN_WIDTH - panelWidth) >> 1;
			int panelY = (Info.SCREEN_HEIGHT - panelHeight) >> 1;
			
			// The bottom strip lies between 78 and 106 pixels below the panel top; each button is
			// two character widths plus 12 pixels wide.
			if(y > (panelY + 70 + 8) && y < (panelY + 106)){
				if(x > panelX && x < (panelX + (Manager.deffontw << 1) + 12)){
					action = FIRE;
				}else if(x > (panelX + panelWidth - (Manager.deffontw << 1) - 12) && x < (panelX + panelWidth)){
					action = K_KEYSOFT2;
				}
			}else if(y < (panelY + 70) && y > (panelY + 35)){
				// The middle band lies between 35 and 70 pixels below the panel top, and its arrow
				// areas are three character widths plus 16 pixels wide.
				if(x > (panelX) && x < (panelX + (Manager.deffontw * 3) + 16)){
					action = LEFT;
				}else if(x < (panelX + panelWidth) && x > (panelX + panelWidth - (Manager.deffontw * 3) - 16)){
					action = RIGHT;
				}
			}
			// Called even when no region matched, with the Integer.MAX_VALUE action.
			keyPressed(action);
		}break;
		// Any touch on the logo screen opens the main menu.
		case GS_GAMELOGO:{
			m_status = GS_MENU;
		}break;
		default:
			break;
		}
	}

    /**
     * Handles soft keys, fire and arrows for the current status; GS_MENU input goes through
     * menu_control instead, so nothing happens here in that state.
     */
    @Override
	public void keyPressed(int key) {
		// Keys are converted to game actions first, so raw keys and codes sent from pointerPressed
		// meet the same cases.
		int action = getGameAction(key);
		
		// Exit confirmation: cancel goes back to the menu and OK asks the script manager to exit;
		// any other key has no effect.
		if( m_status == GS_EXIT )
		{
			switch( action )
			{
			case K_KEYSOFT2:
				{
					//取消
					m_status = GS_MENU;
					Input.clear();
				}
				return;
				
			case K_KEYSOFT1:
				{
					//退出
					Instance.m_instance.smanager.exit();
				}
				return;
			}
		}
		
		// Sound prompt: either answer saves the setting and moves to the logo screen, so the
		// prompt is shown once per run.
		if( m_status == GS_SOUND1 )
		{
			switch( action )
			{
				// Mute also forces the volume to 0 and saves 0.
				case K_KEYSOFT2:
					{
						//关声音
						m_Manager.m_sound.setMute( true );
						Tool.m_nVolume = 0;
						Tool.SaveSetting(true,m_Manager, 0);						
						m_status = GS_GAMELOGO;
						Input.clear();	
					}
					break;
					
				// Unmute keeps the stored volume unless it is 0, in which case it becomes 1, then
				// loops track 0 and saves 1.
				case K_KEYSOFT1:
					{
						//开声音
						m_Manager.m_sound.setMute( false );
						if( Tool.m_nVolume == 0 )
						{
							Tool.m_nVolume = 1;
						}
						m_Manager.m_sound.play( 0, -1 );
						
						m_status = GS_GAMELOGO;
						Input.clear();
						Tool.SaveSetting(true,m_Manager, 1);
					}
					break;
			}
		}
		else if( m_status == GS_CONFORMEXIT )
		{
			// The second exit confirmation; OK or fire goes to GS_INEXITINFO, where Process builds
			// the exit text on its next frame.
			switch( action )
			{
				case K_KEYSOFT2:		
					{
						//取消
						m_status = GS_MENU;
					}
					break;
					
				case K_KEYSOFT1:
				case FIRE:
					{
						m_status = GS_INEXITINFO;
					}
					break;
			}
		}
	    else if( m_status == GS_EXITONLINE )
	    {
			// Cancel exits at once; OK opens the WAPURL entry from the application descriptor and
			// exits even if the request throws, because of the finally block.
			switch( action )
			{
				case K_KEYSOFT2:
				{
					Instance.m_instance.smanager.exit();
				}
					break;
					
				case K_KEYSOFT1:
				case FIRE:
				{										
				    Midlet midlet = Midlet.instance;
				    String url = Midlet.getJadInfo( "WAPURL" );
				    try 
				    {				    							    	
				    	midlet.platformRequest( url );
				    } 
				    catch ( Exception e ) 
				    {
				    	e.printStackTrace();
				    }
				    finally
				    {
				    	Instance.m_instance.smanager.exit();
				    }
			    }
					break;
			}
	    }
	    else if( m_status == GS_ONLINEASK )
	    {
			// Same as GS_EXITONLINE except that cancel goes back to the menu instead of exiting.
			switch( action )
			{
				case K_KEYSOFT2:
				{
					m_status = GS_MENU;
				}
					break;
					
				case K_KEYSOFT1:
				case FIRE:
				{										
				    Midlet midlet = Midlet.instance;
				    String url = Midlet.getJadInfo( "WAPURL" );
				    try 
				    {				    							    	
				    	midlet.platformRequest( url );
				    } 
				    catch ( Exception e ) 
				    {
				    	e.printStackTrace();
				    }
				    finally
				    {
				    	Instance.m_instance.smanager.exit();
				    }
			    }
					break;
			}
	    }
	    else if( m_status == GS_SHOWEXITINFO )
	    {
				// Exit-info screen: cancel exits, UP and DOWN scroll the text, and OK opens the
				// entry's url and then exits only when the download button was loaded.
				switch( action )
				{
					case K_KEYSOFT2:		
					{
						Instance.m_instance.smanager.exit();
					}
					break;
					
					case UP:
					case DOWN:
					{
						m_textinfo.keyPressed( action );
					}
					break;
					
					case K_KEYSOFT1:
					case FIRE:
					{
						if ( m_LeftImgBTN != null )
						{
							try
							{					    	
								Midlet midlet = Midlet.instance;
								midlet.platformRequest( m_WapUrl );
							}
							catch ( Exception e )
							{
								
							}
							Instance.m_instance.smanager.exit();
						}
					}
					break;
				}
	    }
		else if( m_status == GS_SOUND )
		{
			// Volume panel: the level ranges from 0 to 9 and the sound volume is set to ten times
			// the level, e.g. level 3 gives 30.
			switch( action )
			{
				// Cancel restores the level saved when the panel was opened from the menu,
				// unmuting for a positive level and muting for zero.
				case K_KEYSOFT2:
					Tool.m_nVolume = Tool.m_nSaveVolume;
					m_Manager.m_sound.SetVolume( Tool.m_nSaveVolume * 10 );
					if( m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0 )
					{
						m_Manager.m_sound.setMute( false );
						m_Manager.m_sound.play( 0, -1 );
					}
					else if( Tool.m_nVolume <= 0 )
					{
						m_Manager.m_sound.setMute( true );
						m_Manager.m_sound.stopSound();
					}
					Input.clear();
					m_status = GS_MENU;
					break;
					
				// OK keeps the current level and saves the on or off flag for it.
				case K_KEYSOFT1:
				case FIRE:
					if( Tool.m_nVolume == 0 )
					{
						Tool.SaveSetting(true,m_Manager, 0);
					}
					else
					{
						Tool.SaveSetting(true,m_Manager, 1);
					}
					Input.clear();
					m_status = GS_MENU;
					break;
					
				// Lowering to 0 also mutes and resets playback.
				case LEFT:
					if( Tool.m_nVolume > 0 )
					{
						Tool.m_nVolume--;
						m_Manager.m_sound.SetVolume( Tool.m_nVolume * 10 );
					}
					if( Tool.m_nVolume <= 0 && !m_Manager.m_sound.getMute() )
					{
						m_Manager.m_sound.setMute( true );
						m_Manager.m_sound.stopSoundAndReset();
					}
					break;
					
				// Raising stops at 9, and any press unmutes and restarts the loop if sound was
				// muted.
				case RIGHT:
					if( Tool.m_nVolume < 9 )
					{
						Tool.m_nVolume++;
						m_Manager.m_sound.SetVolume( Tool.m_nVolume * 10 );
					}
					if( m_Manager.m_sound.getMute() )
					{
						m_Manager.m_sound.setMute( false );
						m_Manager.m_sound.play( 0, -1 );
					}
					break;
			}
		}
	}
	
	/**
	 * Runs each frame in GS_MENU once the script text allows input; it acts only when
	 * menu.update() returns 2, then branches on the submenu and the selected row.
	 */
	public void menu_control()
	{
		if( Instance.m_instance.smanager.text.canControl() )
		{
			int result	= menu.update();
			switch( result )
			{
				case 2:
					if( menu.menu == MENU_MAIN )
					{
						switch( menu.select )
						{
							// Row 0 shows the loading screen and queues script trigger 0.
							case 0:
								Instance.m_instance.m_manager.showLoading( true );
								
								Instance.m_instance.smanager.appendCommand( new String[] { "trigger", "0" }, false );
								break;
									
							// Row 1 loads slot 1 straight away, queues trigger 100 on success or
							// an "invalid save" message on failure, then steps back one menu level
							// and resets mstep.
							case 1:
								if( !Instance.m_instance.smanager.cmdLoad( 1 ) )
								{
									Instance.m_instance.smanager.appendCommand( new String[] { "info", "无效存档！", "30", "1" }, false );
								}
								else
								{
									Instance.m_instance.smanager.appendCommand( new String[] { "trigger", "100" }, false );
								}
								
								menu.back( 1 );
								menu.mstep = 0;
								break;
	
							// Other rows are told apart by their id string in Menu, not by
							// position, since StrMenu1 puts id "7" before "6".
							default:
								// Id "3" opens the help screen with true and id "4" with false.
								if(Menu[menu.select]== "3")
								{
									Instance.m_instance.m_manager.changeActiveHelpUI(true);
					        	}
					
								if(Menu[menu.select]== "4")
					        	{
									Instance.m_instance.m_manager.changeActiveHelpUI(false);
					        	}				
									
								// Id "5" opens the volume panel; the current level is kept in
								// m_nSaveVolume so cancel can restore it.
								if( Menu[menu.select] == "5" )
									{
									m_status = GS_SOUND;
									
									Tool.m_nSaveVolume = Tool.m_nVolume;
									break;
									}
								// Id "7" opens a web page through an Android VIEW intent; if
								// starting it throws, the method returns at once.
								if( Menu[menu.select] == "7" )
								{
									System.out.println( "----------------------open url" );
									try
									{
										Uri uri = Uri.parse( "http://a.9game.cn/" );
										Intent it = new Intent( "android.intent.action.VIEW", uri );
										Midlet.instance.startActivity( it );
									}
									catch ( Exception e )
									{
										e.printStackTrace();
										return;
									}
								}
								// With m_GoWap set, id "7" also requests the WAPURL entry, and
								// exits only when the descriptor also has a WAPEXIT entry.
								if ( Tool.m_GoWap && Menu[menu.select] == "7" )
									{
									try
									{
									    Midlet midlet = Midlet.instance;
										//method in jad
									    String url = Midlet.getJadInfo( "WAPURL" );
										midlet.platformRequest( url );
									}
									catch ( Exception e )
									{
										
									}						
									String url = Midlet.getJadInfo( "WAPEXIT" );
									
									if ( url != null )
									{
										Instance.m_instance.smanager.exit();
									}
								break;
								}
											
								// Id "6" shows the exit confirmation.
								if( Menu[menu.select] == "6" )
								{
									m_status = GS_EXIT;
								}
								
								break;
						}
					}
					
					// The save menu loads slot select+1; a failed load shows message 25, and only
					// a successful one queues trigger 100 and leaves the submenu.
					if( menu.menu == MENU_SET )
					{
						if( !Instance.m_instance.smanager.cmdLoad( menu.select + 1 ) )
						{
							Instance.m_instance.smanager.cmdText( -1, Tool.m_TextInfo[25], null, true );
						}
						else
						{
							Instance.m_instance.smanager.appendCommand( new String[] { "trigger", "100" }, false );
							menu.back( 1 );
						}
					}
					break;
			}
		}
	}
	
	public int getStatus()
	{
		return m_status;
	}
	
	/**
	 * Sets the fixed touch layout and the first state, the sound prompt; the row height stays 0
	 * until CreateResource measures the menu image.
	 */
	public S_Title()
	{
		this.m_MenuItemCount = 7;
		// Row tops 39 pixels apart, one per strip of the menu image.
		this.m_MenuItemPosY = new int[]{28,67 ,106,145,184,223,262};
		this.m_MenuItemPosX = 336;
		this.m_MenuItemHeight = 0;
		this.m_status = GS_SOUND1;
		
		// Index 1 holds the main rows and index 2 the save rows, matching MENU_MAIN and MENU_SET;
		// the other indexes are unused.
		menu	= new Menu( new Vector[] { null, vmain, vsave, null, null } );
		this.m_MenuSize = 0;		
		
		vmain.removeAllElements();
		vsave.removeAllElements();
		// The rows are the seven ids of StrMenu1, and IntMenu links row 1 to the save submenu;
		// m_MenuSize becomes 7, the count CreateResource divides by.
		Tool.fillMenu(vmain, StrMenu1, null, IntMenu);
		this.Menu = StrMenu1;
		this.m_MenuSize = StrMenu1.length;
	}

}
