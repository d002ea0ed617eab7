/*
 * Drives a vertically scrolling selection menu over a Vector of Strings, Items or Characters.
 * setObject loads the entries and measures the widest one. update turns key presses into result
 * codes and moves the selection. paint sizes the visible window, centres the box, runs an optional
 * opening animation and then draws the scroll arrows and rows. The visible range first..last,
 * select and m_size are shared by these steps, and calcRoll keeps the selection inside the window.
 * An IStageDraw can replace the menu frame, a row, or the info text.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class CList {

	/**
	 * Key-repeat period: while up or down is held, the selection moves once every DELAY calls to
	 * update.
	 */
	private static final int DELAY = 5;
	private Vector list;
	private int m_sHeight;
	private int m_sWidth;
    /**
     * first and last are the inclusive indexes of the rows currently shown.
     */
    protected int first = 0;
    protected int last = 0;
    public int select = 0;
/**
 * 当前菜单的项数减一
 */
    protected int m_size = -1;
    public int posleft = 0;
    public int postop = 0;
    private int downHoldCount;
    private int upHoldCount;
/**
 * 菜单栏宽度
 */
    private int lwidth= 0;
/**
 * 帧计数
 */
   private int m_nFrame= 0;
/**
 * 菜单中最宽项的宽度
 */
    private int max_width= 0;
    public boolean up = false;
    public boolean down = false;
    public boolean all = false;
    protected Object object;
    
    private boolean m_isDrawIcon = true;
    private boolean m_isAutoSize = false;
    private boolean m_isTileMode = false;
    private boolean m_isAnimate = false;
    
    private boolean m_hideScroll = false;
    public void _reset(){
    	m_listheight = 0;
    	first = 0;
        last = 0;
        select =0;
        m_size = -1;
        downHoldCount = 0;
        upHoldCount = 0;
        posleft = 0;
        postop = 0;
        max_width= 0;
        m_nFrame= 0;
        all = false;
        up = false;
        down = false;
        object =null;
        m_isDrawIcon = true;
        m_isAutoSize = false;
        m_isTileMode = false;
        
        m_sWidth=Info.SCREEN_WIDTH;
        m_sHeight=Info.SCREEN_HEIGHT;
    }
    public CList(){
    	_reset();
    }
    //--------------------------------------------------------------
    public Vector getObject(){
    	return list;
    }
    /**
     * After _reset, m_size is -1, so the real window is set up by the next paint once it knows the
     * row count.
     */
    public void setObject(Vector m){
		{
			_reset();
		}
		if(list!=null) list = null;
		list = m;
		last = m.size();
		StringBuffer name = new StringBuffer();
		for(int i=0;i<list.size();i++){
			Object o = list.elementAt(i);
			name.delete(0, name.length());
			int val ;
			if(o instanceof String){
				name.append((String)o);
				val = Tool.getStringWidth(name.toString());
			}else{
				name.append((o instanceof Item ?((Item)o).name:((Character)o).name));
				// Items and Characters get 15 extra pixels on top of their text width.
				val = Tool.getStringWidth(name.toString())+14+1;
			}
			if(max_width<val)
				max_width = val;
		}
		// Adds 12 pixels of margin, then caps the width at the screen width minus 4.
		max_width+=12;
		if(max_width>Framework.SCREEN_WIDTH-4)
			max_width = Framework.SCREEN_WIDTH-4;

		//------------------------------------------------------------
		if (list != null && last > 0) {
			object = list.elementAt(0);
		}
			 calcRoll();
	}
    /**
     * Shifts the window of m_size+1 rows only as far as needed to contain select. For example,
     * with m_size 4 and rows 0..4 shown, select 5 gives last 5 and first 1, and a wrap to 9 gives
     * last 9 and first 5.
     */
    public void calcRoll(){
    	if(select < first){
    		first = select;
    		last = first + m_size;
    	}
        if(select > last) {
            last = select;
            first = last - m_size;
        }

        up = first > 0;
        down = last < list.size()-1;
    }
    
    public void setAnimate(boolean b){
    	m_isAnimate = b;
    }

	public void setWidth(int w) {
		m_sWidth= w;
	}

	public void setHeight(int h) {
		m_sHeight= h;
	}
	
	private String m_ListTileName = "";
	public void setTileMode(boolean b,String tile){
		m_isTileMode = b;
		m_ListTileName = tile;
	}
	public void setDrawIcon(boolean b){
		m_isDrawIcon = b;
	}
	
	public void setAutoCount(boolean b){
		m_isAutoSize = b;
	}
	
	private boolean isChange = false;
	
	/**
	 * Returns 0 for nothing or while the menu is still opening, 2 for confirm (only with a
	 * non-empty list), 3 for cancel, and 1 when the selection changed, either by setSelectItem or
	 * by a move.
	 */
	public int update(){
		int ret = 0;
		if(true){
			if(animate)
				ret = 0;
			else if((Input.pressed(Input.confirm,false)||Input.pressed(Input.confirm1,false))&&list.size()>0){
				Input.clear();
				ret = 2;
			}else if(Input.pressed(Input.cancel,false)){
				Input.clear();
                ret = 3;
            }else if(isChange){
            	isChange = false;
            	ret = 1;
            }
			else{
				if(Input.pressed(Input.up,true)){
					// The counter cycles 1,2,3,4,0 while the key is held. The move fires on 1, so
					// the first press moves at once and holding repeats every 5 calls.
					upHoldCount=++upHoldCount%DELAY;
					if(upHoldCount==1){
						move(-1);
						return 1;
					}
				}
				else
					upHoldCount = 0;
				if(Input.pressed(Input.down,true)){
					downHoldCount=++downHoldCount%DELAY;
					if(downHoldCount==1){
						move(1);
						return 1;
					}
				}
				else
					downHoldCount = 0;
			}
		}
		return ret;
	}

	/**
	 * Wraps around the list. For example, with 5 entries, offset -1 from 0 gives (0-1+5)%5 = 4.
	 */
	public void move(int offset){
        if (list == null) return;
        int r = list.size();
        if (r == 0) return;
        select =(select + offset + r) % r;
        object = list.elementAt(select);
        calcRoll();
	}

	/**
	 * 绘制滚动箭头，默认宽度8个像素
	 * 
	 * @param g
	 * @param posleft
	 * @param postop
	 * @param width
	 * @param menu_h
	 */
	public void drawDefArrow(Graphics g, int posleft, int postop, int width,
			int menu_h) {
		drawDefArrow(g, posleft, postop, width, menu_h, 8,getSlideWidth());
	}

	/**
	 * 
	 * @param g
	 * @param posleft
	 * @param postop
	 * @param width
	 * @param menu_h
	 * @param arrow_w
	 *            箭头的宽度
	 */
	public void drawDefArrow(Graphics g, int posleft, int postop, int width,
			int menu_h, int arrow_w,int scroll_w) {
		int left = arrow_w;
		int rect = arrow_w;
		if (menu_h == -1)
			menu_h = (m_size+1) * Info.MENU_LINE_HEIGHT;
		if(m_isTileMode){
			menu_h -= Info.MENU_LINE_HEIGHT;
			postop += Info.MENU_LINE_HEIGHT;
		}
		
		if (width == -1)
			width = lwidth;
		// The arrows and the bar are drawn only when the list has more entries than visible rows.
		if (list.size() > m_size + 1) {
			g.setColor(Tool.m_SlideArrowColor);
			ImageTools.fillTriangle(g, posleft + width - left / 2, postop + 2,
					 rect, rect, 1);
			ImageTools.fillTriangle(g, posleft + width - left / 2, postop + menu_h
					- 1,  rect, rect, 2);
			
		//	---------------------------------------------------------------
			int sx =posleft + width - left;
			int sy = postop + arrow_w + 1;
			int sh = menu_h - rect * 2;
			int sw = scroll_w-1;
			int size;
			if (list.size()>0) {
				size = list.size();
			} else
				size = 1;
			g.setColor(Tool.m_SlideBackColor);
			g.fillRect(sx, sy,sw, sh);
		
			g.setColor(Tool.m_SlideRectColor);
			// The thumb height is sh/size plus the remainder, so the last entry reaches the
			// bottom. For example, sh 100 with 7 entries gives a step of 14 and a height of 16;
			// select 6 puts the thumb at sy+84 to sy+100.
			g.fillRect(sx, sh
						/ size * select + sy, sw, sh / size + sh % size);
		}
	}
	
	public void drawMenuItem(Graphics g,Object m,String name,int posleft,int postop,
			int width){
		drawMenuItem(g, m, name, posleft, postop, width, true);
	}
	public void drawMenuItem(Graphics g,Object m,String name,int posleft,int postop,
			int width,boolean center){
		g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		// Clears any icon offset left over from the previous row, because only Items get an icon.
		offset[0]=0;
		offset[1]=0;
		offset[2]=0;
		if (width == -1)
			width = lwidth;
		if(m_isDrawIcon && m instanceof Item){
			Item item = (Item)m;				
			offset = Tool.drawIcon(g, posleft, postop, item);
		}
		g.setColor(Tool.m_GameMenuTextColor);
		if(center)
			Tool.drawString(g,name,offset[2]+posleft+(width-offset[2]-getSlideWidth()-Tool.getStringWidth(name))/2,postop);
		else
			Tool.drawString(g,name,offset[2]+posleft,postop);
	}
	public void hideScrollSilde(boolean hide){
		m_hideScroll = hide;
	}
	
	public int getSlideWidth(){
		// The 10-pixel bar width is reserved only when the scroll bar is shown and there are more
		// entries than visible rows.
		return (m_hideScroll?0:(list.size()<=m_size+1?0:10));	
	}
	
	boolean animate = false;
	int m_listheight = 0;
	int[] offset = new int[3];
	
	public void drawBack(IStageDraw stage,Graphics g,Vector ml,int posleft,
			int postop,int width){
		g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		if (width == -1)
			width = lwidth;
		// An empty list shows Tool.m_TextInfo[18] centred in the current box height instead of
		// rows.
		if(ml.size()==0){
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g,Tool.m_TextInfo[18],(width-Tool.getStringWidth(Tool.m_TextInfo[18]))/2+posleft,
					(m_listheight-Info.MENU_LINE_HEIGHT)/2+postop);
		}else{
			int offy = (Info.MENU_LINE_HEIGHT-Info.CHAR_HEIGHT)/2;
			// The title line is always drawn at the top. In tile mode the rows start one line
			// lower so they do not overlap it.
			drawMenuItem(g, null, m_ListTileName, posleft, postop+offy, width);
			for(int i=first,j = 0;i<ml.size()&&i<=last;i++,j++){
				int k;
				if(m_isTileMode)
					k = (j+1)* Info.MENU_LINE_HEIGHT;
			    else
			    	k = j * Info.MENU_LINE_HEIGHT;
			    // The highlight covers the selected row, or every row on a frame where all is set.
			    if(select==i||all){
					g.setColor(Tool.CurCOLOR);
				    g.fillRect(posleft,postop+k,width-getSlideWidth(),Info.MENU_LINE_HEIGHT);
				 }
				g.setColor(Tool.m_GameMenuTextColor);
				Object m = ml.elementAt(i);
				String name;
				String info = null;
				if(m instanceof String)
					name = (String)m;
				else {
					name =((m instanceof Item)?((Item)m).name:((Character)m).name);
					info =((m instanceof Item)?((Item)m).info:null);
				}
				g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
				// The stage can draw the row itself by returning true. Otherwise the default text
				// and icon are drawn.
				if(!(stage.drawMenuItem(g, i, m, posleft, postop+k+offy))){
					drawMenuItem(g, m, name, posleft, postop+k+offy, width);
				}
				// Info text is shown only for the selected entry, and only when it is a non-empty
				// Item info.
				if(select==i&&null!=info){
					if(info.length()>0){
						g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
						if(!(stage.drawInfo(g,info)))
							Tool.drawInfo(g,info);
					}
				}
			}
		}
	}

/**
 * 绘制菜单栏
 * @param g
 * @param size 菜单栏项数
 * @param x	菜单栏的左上角的x像素坐标位置
 * @param y 菜单栏的左上角的y像素坐标位置
 * @param width 菜单栏宽度
 * @param height 菜单栏高度
 */
    public void paint(IStageDraw stage,Graphics g,int size,int x,int y,int width,int height){
        m_nFrame++;
        // The box is never narrower than the widest entry measured in setObject.
        lwidth = width<max_width?max_width:width;
        
        g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
			if(m_isAutoSize) {
				if(size>=list.size()) size = 0;		
				if(lwidth< 180 )
					lwidth = 180;
			}
			if(size <= 0) {	// 如果没指定菜单项数则按列表项数进行显示
				size = list.size();
				if(m_isTileMode) size+=1;
			}
			int mh ;
			if(height!= -1) {	// 如果指定菜单栏高度则按指定的来绘制菜单
				m_listheight=height;
				mh=height;
				animate = false;
				// When the given height cannot fit the requested rows, the row count becomes as
				// many whole lines as fit in it.
				if(size != -1 )	// size 不为-1 && 菜单栏高度小于菜单项数*菜单每项的高度
					if(mh < Info.MENU_LINE_HEIGHT * size)	// 否则按最大可以显示的项数进行显示
						size = -1;
				if(size == -1)
					size = mh / Info.MENU_LINE_HEIGHT;
			} else {
				mh = size * Info.MENU_LINE_HEIGHT;
				// Without a fixed height and with animation on, the box opens from its current
				// height instead of appearing at full size.
				if(m_isAnimate)
					animate = true;
				else
					m_listheight = mh;
			}	
		if(animate&&m_isAnimate) {
			// Grows by 10 pixels per frame up to size lines. Until that is done, arrows and rows
			// are skipped and update returns 0.
			if(m_listheight<Info.MENU_LINE_HEIGHT*size) {
				m_listheight =m_listheight+10;
				if(m_listheight>Info.MENU_LINE_HEIGHT*size)
					m_listheight =Info.MENU_LINE_HEIGHT*size;
			}else{
				m_listheight =Info.MENU_LINE_HEIGHT*size;
				animate = false;
			}
		}
		// A change in row count resets the window to the top. The tile title line is not counted
		// as a selectable row.
		if(m_size != size - 1) {	// m_size为上层 传过来的size 
            m_size = size - 1;
			if(m_isTileMode) m_size--;
            first = 0;
            last = m_size;
            calcRoll();	// 重新计算滚动范围
        }
		posleft=x;
		if(x==-1)
			posleft=(m_sWidth-lwidth)/2;
		postop = y;
		if(y==-1)
			postop=(m_sHeight-8-mh)/2;
		if(!stage.drawMenu(g,list)){
		Tool.drawRect(g,posleft-4,postop-4,lwidth+8,m_listheight+8,Tool.RectRGB1);
		if(false==animate){
			drawDefArrow(g, posleft, postop, lwidth, m_listheight) ;
			drawBack(stage,g,list,posleft,postop,lwidth);
		}
		}
		// all lasts for a single painted frame.
		all = false;
    }

	/**
	 * Out-of-range indexes are ignored. isChange makes the next update return 1.
	 */
	public void setSelectItem(int _select) {
		if(_select<0 || _select >= list.size()) return;
		select = _select;
		object = list.elementAt(select);
		calcRoll();
		isChange = true;
	}
}
