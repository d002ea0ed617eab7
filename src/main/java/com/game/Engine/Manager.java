/*
 * Runs a game engine on a drawing surface: it loads the game's entry object, tracks a status
 * (init, load, wait-for-thread, run, pause), and forwards drawing, per-frame logic and input to
 * the active Framework screen or to a help screen. Process advances the status machine and
 * paint/onDraw render it. A pending screen set by changeActiveUI is swapped in on a background
 * thread. Touch coordinates are mapped back through the viewport position, the centring offset and
 * the scale before they reach the screen. The surface callbacks start and stop the Draw2DThread
 * loop, and hideNotify/showNotify pause and resume it, with the status staying paused until the
 * next key or touch.
 */
package com.game.Engine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class Manager extends JCanvas  implements SurfaceHolder.Callback
{
	 public static  final int EVENT_INIT=0;
     public static  final int EVENT_PAUSE=1;
     public static  final int EVENT_RESUME=2;
     public static  final int EVENT_EXIT=3;	 
	 private static  FileOutputStream  fp=null;
	 private static  DataOutputStream  log_out=null;	 
     public    static  int   deffontw=0,deffonth=0;
     
     private static Canvas m_SingCanvas=null;///记录图像
     private static Bitmap m_SingBitmap=null;
     
     private static float m_ScaleSizeW=1.00f;///画图2D处理放大比例 宽
     private static float m_ScaleSizeH=1.00f;///画图2D处理放大比例 高
     
     public CSound m_sound;///sound object
     private static int m_saveVirtualKeyVisible=0;///物理键盘状态值活动时效
     private static int _PhysicalResolutionW=  0; //储存物理分辨率 宽
	 private static int _PhysicalResolutionH=  0; //储存物理分辨率 高
     
	 public static int SCREEN_WIDTH =0;
     public static int SCREEN_HEIGHT=0;     
	 public static int SCREEN_ORGWIDTH    =0;
     public static int SCREEN_ORGHEIGHT   =0;
     public static Font def_font=new Font();
     private Draw2DThread _thread;//线程
         
	 ///私有成员
     private static  final int       ST_INIT                =1;
	 private static  final int       ST_LOAD                =2;
	 private static  final int       ST_RUN                 =3;
	 private static  final int       ST_WAITTHREAD          =4;
	 private static  final int       ST_PAUSE               =5; 

     private static   Vector msg_list;//显示Error信息
	 private          Framework[]    uiList           =null;
	 private          boolean        showLoading      =false;
	 private          boolean        m_isLock         =false;
	 private          int            m_UI_OffsetX     =0;
	 private          int            m_UI_OffsetY     =0;
	 private          int            m_status;
	 protected        int            ST_FPS           =20;
	 private          Framework      m_prevwork;
	 private          Framework      m_framework;
	 private          Framework      m_tempui;          
	 private          boolean        m_waiSurfaceChangeStat=false;
	 private          int            _vkey_status;
	 private          int            _vkey_posx=-1;
	 private          int            _vkey_posy=-1;
	 private          EngineParams   m_engineparams=null;
	 private          Graphics       graphics;
	 private          Paint          textPaint;    
	 private          Paint.FontMetrics fontMetrics;     
	 private          boolean        m_isOptimizerBitmap=false;
	 private          IInstance      m_Instance=null;
	 private          int            m_lockKeyID=-1;
	 private          int            viewport_x,viewport_y,viewport_w,viewport_h;
	 
     ///公有成员
     public static Midlet m_midp; 
     public static Manager manager; 
     public Manager(Context context) 
     {
       	  super(context);                 
       	  // Tries GPU, then hardware, then normal surface types; each failure falls through to the
       	  // next, and a failure of the last is ignored.
       	  try { getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);} catch (Exception e) {try {getHolder().setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);} catch (Exception ee) {try {getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);} catch (Exception eee) {}}}	      
   	      try 
   	      {         
   	         getHolder().addCallback(this);            
   	         String packagename=context.getPackageName();
   	         String classpath   =packagename+".Other.Instance";
   	         // The entry class is found by reflection as the package name plus ".Other.Instance"
   	         // and must implement IInstance; any failure in this block is swallowed, so m_Instance
   	         // can stay null and ST_INIT then never advances.
   	         m_Instance=(IInstance) Class.forName( classpath ).newInstance();///Program Entry
   	         m_midp    =Midlet.instance;
   	         manager=this; 
   	         // ST_FPS already starts at 20, so this call returns at its first check and changes
   	         // nothing.
   	         setFPS(20);
   	         default_font_size=12;
   	         displaysMetrics = new DisplayMetrics();   
   	         ((Midlet)context).getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics); //获取物理分辨率
   	    
   	         ///从screen.ini读取大小
   	         try{
   	         	InputStream in=manager.getContext().getAssets().open("screen.ini");
   	         	if(in!=null)
   	             {
   	         		DataInputStream din=new DataInputStream(in);
   	           	 	String tmp="";
   	           	 	// Reads six bytes and turns each into its digit by subtracting '0'; for the
   	           	 	// bytes "480320" the string is "480320", giving width 480 and height 320. A
   	           	 	// missing file or a non-digit byte ends in the empty catch, and the size is
   	           	 	// left at zero.
   	           	 	for(int i=0;i<6;i++) tmp+=String.valueOf((din.readByte()-'0'));           	 
   	           	 	SCREEN_WIDTH  = Integer.parseInt(tmp.substring(0,3));
   	           	 	SCREEN_HEIGHT = Integer.parseInt(tmp.substring(3,6));
   	           	 	din.close();
   	             }
   	                             	            	   	            	  } catch (Exception notfind) {}
   	   	      // Only when screen.ini gave nothing (both still zero) does the logical size fall
   	   	      // back to the physical display size.
   	   	      if(SCREEN_WIDTH==0 && SCREEN_HEIGHT==0)
   	   	      {
   	     	         SCREEN_WIDTH =displaysMetrics.widthPixels;
   	     	         SCREEN_HEIGHT=displaysMetrics.heightPixels;
   	   	      }
   	   	      // The original size is kept apart because setViewPortSize later changes
   	   	      // SCREEN_WIDTH/HEIGHT; getResourceAsStream builds asset paths from these saved
   	   	      // values.
   	   	      SCREEN_ORGWIDTH =SCREEN_WIDTH;
  	          SCREEN_ORGHEIGHT=SCREEN_HEIGHT;
  	          _PhysicalResolutionW =displaysMetrics.widthPixels;
  	          _PhysicalResolutionH =displaysMetrics.heightPixels;
  	          Log.d("bbb","wwww="+_PhysicalResolutionW+"hhhh="+_PhysicalResolutionH);
  	          _vkey=null;
  	          _onVirtualKey=false;
 
   	          // The size passed equals the current SCREEN_WIDTH/HEIGHT, so setViewPortSize returns
   	          // at once: offsets stay zero and m_EmuMode stays false until a later call with a
   	          // different size.
   	          setViewPortSize(SCREEN_WIDTH, SCREEN_HEIGHT);
   	       	  m_sound  =new CSound();   
   	       	  m_help   =null;
   	          msg_list = new Vector();     	           	            
      	   } catch (Exception e) {}
   	   // Runs even if the block above failed, so the paint, graphics and UI list always exist and
   	   // the status starts at ST_INIT.
   	   start();
    }
	
	public void    setFPS(int fps)///设置FPS
	{
		// Zero and the current value are ignored; otherwise a running loop is rebuilt by startLoop
		// so the new rate takes effect.
		if(fps==ST_FPS || fps==0) return;
		ST_FPS=fps;
		if(_thread!=null && _thread.isRunning()) startLoop();
	}		
    public void    setVirtualKeyShow(int showFtag){if(_vkey!=null) _vkey.setView(showFtag);}///设置虚拟按钮显示
	public void    setViewPortPos(int x,int y){viewport_x=x;viewport_y=y;}///设置画图虚拟区域的位置
	public void    setViewPortSize(int w,int h){setViewPortSize(w,h,true);}	///设置画图虚拟区域已实际物理大小为准        
	public void    setViewPortSize(int w,int h,boolean isOffset)///设置画图虚拟区域
	{ 		 	       
		if(w==SCREEN_WIDTH && h==SCREEN_HEIGHT) return; ///分辨率没有变化
 		m_EmuMode    =isOffset;
		SCREEN_WIDTH =w;
		SCREEN_HEIGHT=h;
		Framework.SCREEN_WIDTH=w;
		Framework.SCREEN_HEIGHT=h;
 		
 		// Centres the logical screen in the physical one; for physical 800x480 and logical 480x320
 		// the UI offset becomes (160, 80). Because the first check compares against the current
 		// size, the same size passed twice never recomputes the offset.
 		if(isOffset) translate_ui((_PhysicalResolutionW-SCREEN_WIDTH)/2,(_PhysicalResolutionH-SCREEN_HEIGHT)/2);
	}	
	/////////////////////单缓冲区/////////////////////////////////////////////
	public  void setSingleBufferOn(int width,int height)
	{
		// Creates the off-screen bitmap only once; a second call with another size keeps the first
		// bitmap until setSingleBufferOff clears both.
		if(m_SingCanvas==null && m_SingBitmap==null)
		{
			m_SingBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			m_SingCanvas=new Canvas(m_SingBitmap);
		}
	}
	
	public  void setSingleBufferOn()  {setSingleBufferOn(_PhysicalResolutionW,_PhysicalResolutionH);}///开启
	public  void setSingleBufferOff() {m_SingCanvas=null;m_SingBitmap=null;}	///关闭
	/**
	 * The scale is stored only after the constructor has filled displaysMetrics; onDraw applies it
	 * to the canvas and the pointer handlers divide by it.
	 */
	public  void setScaleSize(float sx,float sy) {if(displaysMetrics!=null){m_ScaleSizeW=sx;m_ScaleSizeH=sy;}}
	   
	public void InitEngine(EngineParams params)///初始化数据
	{
		m_engineparams=params;
		if(m_engineparams.createShortCut)m_midp.CreateShortCut();
	}
    public int  getFPS(){ return _thread!=null? _thread.getFPS():ST_FPS;}///得到FPS
    public Framework getPrevUI(){return m_prevwork;}///得到上一个UI
    public Framework getCurrentUI(){return m_framework;}///得到当前UI    
    public void OptimizerBitmap(boolean open){if(textPaint!=null){m_isOptimizerBitmap=open;textPaint.setDither(open);textPaint.setAntiAlias(open);textPaint.setFilterBitmap(open);}};///图像优化	
	Paint getPaint() {return textPaint;}
 
	/**
	 * Each frame resets the shared paint, then draws the game either straight onto the surface
	 * canvas or into the single-buffer bitmap, which is then blitted with the viewport translation
	 * and scale.
	 */
	public void onDraw(Canvas c) 
    {	
         // A reset in progress, no loop thread, or m_waiSurfaceChangeStat set skips the frame
         // entirely.
         if (m_isLock || _thread==null || m_waiSurfaceChangeStat)return;         
         try 
         { 
        	c.save();//保存画布
        	textPaint.reset();///重设画笔   
    		setDefaultFontSize(default_font_size);
    		OptimizerBitmap(m_isOptimizerBitmap);
            graphics.paint =textPaint;            
            fontMetrics=textPaint.getFontMetrics();            
            // Direct mode: the game paints through the translated and scaled canvas, so its
            // coordinates are logical pixels.
            if(m_SingCanvas==null && m_SingBitmap==null)///直接画到画布
            {
            	graphics.canvas=c;
                c.translate(viewport_x,viewport_y);
                c.scale(m_ScaleSizeW,m_ScaleSizeH);
                paint(graphics);               
                c.translate(-viewport_x,-viewport_y);
            }
            else///先画到单缓冲位图
            {
            	// Buffered mode: the game paints 1:1 into the bitmap, and scaling happens only
            	// when the bitmap is copied to the surface.
            	graphics.canvas=m_SingCanvas;            	
            	paint(graphics);            	
            	c.translate(viewport_x,viewport_y);
                c.scale(m_ScaleSizeW,m_ScaleSizeH);
                ///处理分辨率放大比例
                c.drawBitmap(m_SingBitmap,0,0,textPaint);
                c.translate(-viewport_x,-viewport_y);
            }
            // After restore the canvas is back in raw surface coordinates, so NormalPaint and the
            // virtual keys below are drawn unscaled and unshifted.
            c.restore();
            c.scale(1, 1);
            graphics.canvas=c;
            graphics.paint =textPaint;            
            // NormalPaint runs only in ST_RUN with no loading flag, on top of the scaled game
            // image.
            if(m_framework!=null && (getStatus() ==ST_RUN) && !showLoading) m_framework.NormalPaint(graphics);
            // The virtual keys are drawn last so they cover the game, except while paused, when
            // only the pause screen shows.
            if(_onVirtualKey && _vkey!=null && getStatus() !=ST_PAUSE)_vkey.OnPaint(graphics);///虚拟按钮
          } catch (Exception e) {}	
    }
	
    public void paint(Graphics g) 
	{	    
    	// Renders by status: the loading view while loading or switching screens, otherwise the
    	// running screen (or help) or the pause screen; ST_INIT and ST_LOAD draw nothing here.
    	boolean skipRunState=false;///加载状态
		final int tmpY=m_UI_OffsetY;
		int maxW=g.getWidth();
		int maxH=g.getHeight();
		// The clip is widened to at least the physical resolution so the letterbox fill below can
		// reach past the logical screen.
		if(maxW <_PhysicalResolutionW) maxW=_PhysicalResolutionW;
		if(maxH <_PhysicalResolutionH) maxH=_PhysicalResolutionH;
		g.setClip(0,0,maxW,maxH);
    	final int tmpX=this.m_UI_OffsetX;
		if((showLoading || getStatus()==ST_WAITTHREAD))
		{
			if(m_framework!=null)
			{
				g.translate_viewport(tmpX, tmpY);
			    boolean result=m_framework.loading(g);//需要实现获取加载进度
			    g.translate_viewport(-tmpX, -tmpY);
			    // loading returning false means the screen draws no progress of its own, so a
			    // plain black screen with centred "读取中" text is shown instead.
			    if(result==false) ///或显示加载状态为定
			    {
			    	 g.setColor(0);
			    	 g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
			    	 g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
			    	 g.setColor(255,255,255);
			    	 g.drawString("读取中", (SCREEN_WIDTH-stringWidth("读取中"))/2,SCREEN_HEIGHT/2);
			    }
			}
			skipRunState=true;	
		}		
    	if(!skipRunState)
    	{
    		switch(getStatus())
    		{
    			case ST_RUN:
    			{
            	   try 
            	   { 
            		 g.translate_viewport(tmpX, tmpY);
            		 if(m_help!=null) m_help.draw(g);
            		 else  m_framework.paint(g);
            		 g.translate_viewport(-tmpX, -tmpY);
            	   }  catch (Exception e) {} 	            	   
            	   // In offset mode the four bands around the centred screen are filled black;
            	   // with maxW 800, tmpX 160 and SCREEN_WIDTH 480 the left band covers x 0..160
            	   // and the right band starts at 640 with width 160.
            	   if(m_EmuMode)
            	   {
            		   ///绘制 Clip 区域外的部分全部为黑
                       g.setColor(0);
                       g.setClip(0,0,maxW,maxH);
                       g.fillRect(0,0,tmpX,maxH);//左侧
                       g.fillRect(SCREEN_WIDTH+tmpX,0,(maxW-tmpX-SCREEN_WIDTH),maxH);//右侧
                       g.fillRect(0,0,maxW,tmpY);//上侧
                       g.fillRect(0,SCREEN_HEIGHT+tmpY,maxW,(maxH-tmpY-SCREEN_HEIGHT));//下侧            		  
            	   }           	         
                }
                // The return ends ST_RUN so it does not fall into the ST_PAUSE case.
                return;
    			case ST_PAUSE:{
    			 g.setColor(0);
    	         g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
    	         g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);         	      	         
    	         g.setColor(255,255,255);
    	         String str="触摸屏幕继续";
    	         g.drawString(str, (SCREEN_WIDTH-stringWidth(str))/2,SCREEN_HEIGHT/2);
    	        }return;    	
    		}
    	}
	}
       
    public void translate_ui(int x,int y){m_UI_OffsetX=x;m_UI_OffsetY=y;}///设置偏移位置
    /**
     * Advances the status machine once per loop tick; ST_WAITTHREAD has no case, so nothing runs
     * while the screen switch thread works.
     */
    public void Process()
    {
        if (m_isLock || _thread==null)return;
        switch(getStatus())
        {
        	////INIT
        	case ST_INIT:
        	{
	   	       // The loading flag is set first so frames during Init show the loading view; if
	   	       // m_Instance is null the status stays ST_INIT and loading stays on.
	   	       showLoading(true);           
		       if (m_Instance!=null)
		       {
		   	     m_Instance.Init(this);
		   	     m_Instance.SysEvent(EVENT_INIT, 0);
		   	     // ST_LOAD only waits for a pending screen, so Init must call changeActiveUI
		   	     // (after addUI) or the game never reaches ST_RUN.
		   	     setStatus(ST_LOAD);
		   	     showLoading(false);
		       }
        	}	     	    
        	return;
            ///
        	case ST_LOAD://动态改变UI
        	{
        		// With no pending screen this case returns and the status stays ST_LOAD.
        		if (m_tempui!=null)
		        {
        		  setStatus(ST_WAITTHREAD);        		
		   	      // The UI switch runs on its own thread while the status is ST_WAITTHREAD. In
		   	      // that state Process does nothing and paint shows the loading screen. If no list
		   	      // entry has the matching m_id, the status stays ST_WAITTHREAD. An error while
		   	      // switching is thrown on, so it is reported instead of leaving the loading screen up.
		   	      Thread temp = new Thread()
		   	      {
		   	          public void run()
		              {
		                  try 
		   	              {
		        	        int i;
		           	        // The pending screen is matched by m_id against the list, so it must
		           	        // have been registered with addUI; m_id is compared as a number, not
		           	        // by object identity.
		           	        for (i=0;i<uiList.length;i++)
		   	                {
		   		              if (uiList[i]!=null && m_tempui.m_id==uiList[i].m_id)
		   		              {
		   		            	showLoading(true);
		   		                if (m_framework!=null)
		   			            {
		   			               m_framework.onActive(false);                     
		   			               m_framework.ReleaseResource(); 
		   			            }				        				   
		    		   		    // The old screen is released before the new one creates its
		    		   		    // resources, so both sets are never held at once; getPrevUI
		    		   		    // returns the old one afterwards.
		    		   		    m_prevwork = m_framework;
		    		   		    m_framework= m_tempui;		    		   		    
		    		   		    m_framework.CreateResource();   //创建UI资源
		    		   		    m_framework.onActive(true);
		    		   		    showLoading(false);
		    		   		    // Restores the virtual key visibility saved by changeActiveUI,
		    		   		    // which hid the keys during the switch.
		    		   		    if (_vkey!=null)
		    		   		    {
		    		   			   _vkey.reset();
		    				  	   _vkey.setView(_vkey_status);
		    				    }
		    		   		    setStatus(ST_RUN);
		    		   		    m_tempui=null;
		    		   		    return;
		   		              }
		   	                }
		        	     } catch (Exception e) { throw new RuntimeException(e); }
		              }
		   	       };
		   	      temp.start();
		        }
        	}
        	return;    	
		    case ST_RUN:
		    {
	           // A screen change requested while running drops back to ST_LOAD, and the switch
	           // starts on the next tick.
	           if(m_tempui!=null)
	           {
	        	  setStatus(ST_LOAD);
		   	   } 
	           else
	           {
	           // The help screen replaces the current screen's logic until it sets m_Exit, then it
	           // is released and normal Process resumes on later ticks.
	           if(m_help!=null) { if(m_help.m_Exit) {m_help.Release();m_help=null;}}///关闭帮组界面
	           else m_framework.Process();
	           }
		    }
		    return;
        }		
    }
    /**
     * Registers a screen in the first free slot of the 20-entry list and uses that index as its
     * m_id; when every slot is taken the screen is not added and its m_id is left as it was.
     */
    public void   addUI(Framework ui)///增加一个帧画面
	{
	    	ui.m_Manager=this;
	    	Framework.SCREEN_WIDTH        =Manager.SCREEN_WIDTH;
	    	Framework.SCREEN_HEIGHT       =Manager.SCREEN_HEIGHT;
	    	for (int i=0;i<uiList.length;i++)
	    	{
	    		if (uiList[i]==null)
	    		{
	    			ui.m_id=(byte)i;
	    			uiList[i]=ui;
	    			return;
	    		}
	    	}   	    	
	}
    
	public void   RemoveUI(Framework ui)
	{
	    	int bak,i;
	    	try
	    	{
	    		// Finds the slot holding this m_id; if none matches, the index reaches the array
	    		// length, the access throws, and the catch leaves the list unchanged.
	    		if (ui.m_id<=uiList.length)
	    		{
	    		    bak=ui.m_id;
	    		    for (i=0;i<uiList.length;i++)
	    		    {
	    			   if (uiList[i]!=null && uiList[i].m_id==bak) break;
	    		    }
	    		   if(uiList[i]!=null){
	    			  uiList[i].ReleaseResource();  
	    			  uiList[i].ReleaseData();
	    			  uiList[i].onActive(false);
	    			  uiList[i]=null;
	    			  System.gc();///释放无用的对象信息
	    		    }
	    	    }
	    } catch(Exception e) {}
	}    
         
	//此函数用于显示错误信息
	public static void err(String msg)
	{
	   try {
		    // Keeps the message list short: with 11 entries the oldest is removed before adding,
		    // so it never holds more than 11; before the constructor runs msg_list is null and the
		    // message is dropped by the catch.
		    if(msg_list.size()>10) msg_list.remove(0);
		    msg_list.add(msg);
		   }catch(Exception e){}
	}
	
	/**
	 * Only records the request; Process performs the switch. The current virtual key view is saved
	 * and the keys are hidden until the new screen is active.
	 */
	public  void   changeActiveUI(Framework p){if(_vkey!=null) _vkey_status=_vkey.getView();///记录虚拟按钮状态
	                                           m_tempui=p;
	                                           if(_vkey!=null) _vkey.setView(0);///关闭虚拟按钮
	                                          }	
	public  void   changeActiveHelpUI(boolean help){m_help=new CHelpUI(this, help);}///打开帮组	
	public IInstance getInstance() {return m_Instance;}
 
	private void   setStatus(int s){m_status =s;}
	private int    getStatus(){return m_status; }
 
	protected static void onKeyboardConfigurationChanged(Configuration config) 
	{		
		// With an open hardware keyboard the virtual keys are shown everywhere, with a hidden one
		// they are hidden; if no engine or keys exist yet, 1 (show) or 2 (hide) is stored for
		// openVirtualKey to apply later.
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        {
		    System.out.println("实体键盘推出");
            if(manager!=null && manager._vkey!=null) manager._vkey.setVisibleEvery(true);
            else
            {
        	    m_saveVirtualKeyVisible=1;
        	    System.out.println("物理键盘初始化状态="+m_saveVirtualKeyVisible);
            }
        } 
		else if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
		{
        	System.out.println("实体键盘收回");
        	if(manager!=null && manager._vkey!=null) manager._vkey.setVisibleEvery(false);
            else
            {
        	    m_saveVirtualKeyVisible=2;
        	    System.out.println("物理键盘初始化状态="+m_saveVirtualKeyVisible);
            }
        } 
	}
	
	public void showLoading(boolean show) 
	{
		showLoading=show;
	}
	    	
	///克隆Graphics中的系统函数
	public int stringWidth(String str){return (int)textPaint.measureText(str);}
	public int getFontH(){return (int)textPaint.getTextSize();}
	public int getFontW(){return stringWidth("啊");}

	/* 获取操作代码 */
	public int getGameAction(int key){
	// Maps the keypad characters '2','4','5','6','8' to the D-pad codes; any other value passes
	// through unchanged. The help screen receives keys through this mapping.
	int action=key;
	switch(key){
	case '2':action=KeyEvent.KEYCODE_DPAD_UP;break;
	case '4': action=KeyEvent.KEYCODE_DPAD_LEFT;break;
	case '5':action=KeyEvent.KEYCODE_DPAD_CENTER;break;
	case '6':action=KeyEvent.KEYCODE_DPAD_RIGHT;break;
	case '8':action=KeyEvent.KEYCODE_DPAD_DOWN;break;
	}	    
	return action;	  
	}

	/**
	 * Android digit keycodes are rewritten to their ASCII characters ('0'..'9') and Enter to '5'
	 * before the current screen or help receives them, so screens work with keypad characters.
	 */
	public void keyPressed(int key) 
	{
        if(lockKey()) return;
        // While paused any key only resumes: music restarts, the status returns to ST_RUN, and the
        // key itself is consumed.
        if(m_status==ST_PAUSE)
        {
  	      if(m_sound!=null) m_sound.rePlay();///触摸继续播放背景音乐
  	      setStatus(ST_RUN);
          return;
        }
        
        ///处理按键键值
        if(key>=KeyEvent.KEYCODE_0 && key<=KeyEvent.KEYCODE_9) key='0'+(key-KeyEvent.KEYCODE_0);
		else if(key==KeyEvent.KEYCODE_ENTER) key='5';
		//////////////
		
		if(m_help!=null) m_help.keyPressed(getGameAction(key));
		else m_framework.keyPressed(key);
	}

	public void keyReleased(int key)
	{
		if(lockKey())   return;
        // Uses the same digit rewrite as keyPressed, but Enter is not turned into '5' here, and no
        // release is sent while help is open.
        if(key>=KeyEvent.KEYCODE_0 && key<=KeyEvent.KEYCODE_9) key='0'+(key-KeyEvent.KEYCODE_0);///处理按键键值
        if(m_help==null)  m_framework.keyReleased(key);
	}
	
	public void multiTouch(int action,int x,int y,int id)
	{
		if(lockKey())   return;
		m_framework.multiTouch(action, x, y, id);
	}
  	
	/**
	 * A touch goes to the virtual keys when it belongs to the pointer they captured; otherwise it
	 * is mapped into logical coordinates for the screen or help.
	 */
	public void pointerPressed(int x, int y,int id) 
	{
	   if(lockKey()) return;
       if(m_status==ST_PAUSE)
       {
    	 if(m_sound!=null) m_sound.rePlay();///触摸继续播放背景音乐
    	 setStatus(ST_RUN);
         return;
       }
       
       if(_onVirtualKey)///虚拟按钮
       {
		 // The first pointer that lands inside the joystick area captures it by id; other fingers
		 // bypass the keys until that pointer is released.
		 if(_vkey.isInRange(x, y) && m_lockKeyID==-1) m_lockKeyID=id;
		 if(m_lockKeyID==id)
		 {
		  int result=_vkey.OnPointerEvent(x, y, JoystickInterface.POINTTYPE_PRESSED);
		  if(result!=0)keyPressed(result);
		  return;
		 }         
       }
       
		 //clip处理
		 int rx=x-viewport_x;
		 // Removes the viewport position, then the scaled UI offset, then divides by the scale;
		 // with viewport 0, offset X 40 and scale 2, touch x 200 becomes 200-80=120, then 60.
		 int ry=y-viewport_y;
	  	 ///偏移值
	  	 int ux=rx-(int)(m_UI_OffsetX*m_ScaleSizeW);
	  	 int uy=ry-(int)(m_UI_OffsetY*m_ScaleSizeH);  	 
	  	 ///放大值
	  	 int sx=(int)(ux/m_ScaleSizeW);
	  	 int sy=(int)(uy/m_ScaleSizeH);	  	 
		 if(m_help!=null) m_help.pointerPressed(sx, sy);
		 else m_framework.pointerPressed(sx,sy);
	}

	public void pointerReleased(int x, int y,int id)
	{	  
		if(lockKey()) return;
        // Releasing the capturing pointer frees the joystick for any finger; a negative result is
        // made positive before keyReleased.
        if(_onVirtualKey && m_lockKeyID==id)
	    {
        	m_lockKeyID =-1;
        	int result  =_vkey.OnPointerEvent(x, y, JoystickInterface.POINTTYPE_RELEASE);
            if(result!=0){if(result<0)result=-result;   keyReleased(result);}
            return;
	    }
        
		 //clip处理
		 int rx=x-viewport_x;
		 int ry=y-viewport_y;
		  //偏移值
	  	  int ux=rx-(int)(m_UI_OffsetX*m_ScaleSizeW);
	  	  int uy=ry-(int)(m_UI_OffsetY*m_ScaleSizeH);	  	 
	  	  //放大值
	  	  int sx=(int)(ux/m_ScaleSizeW);
	  	  int sy=(int)(uy/m_ScaleSizeH);	  	 
		 if(m_help==null)m_framework.pointerReleased(sx,sy);
	}

	public void pointerDragged(int x, int y,int id)
	{		
		if(lockKey()) return;
		// A drag can press or release keys: a positive result presses that key and a negative one
		// releases the key -result.
		if(_onVirtualKey && m_lockKeyID==id)
	    {
           int result=_vkey.OnPointerEvent(x, y, JoystickInterface.POINTTYPE_MOVE);    
	       if(result!=0){if(result>0)keyPressed(result); else keyReleased(-result);}
	       return;
	    }
		  //clip处理
		  int rx=x-viewport_x;
		  int ry=y-viewport_y;	  	 
		  //偏移值
		  int ux=rx-(int)(m_UI_OffsetX*m_ScaleSizeW);
		  int uy=ry-(int)(m_UI_OffsetY*m_ScaleSizeH);
		  //放大值
		  int sx=(int)(ux/m_ScaleSizeW);
		  int sy=(int)(uy/m_ScaleSizeH);
		 if(m_help!=null) m_help.pointerDragged(sx, sy);
		 else m_framework.pointerDragged(sx,sy);
	}
  	
  	/**
  	 * Input is blocked with no current screen and in every status but ST_RUN and ST_PAUSE; paused
  	 * input passes so a key or touch can resume.
  	 */
  	private boolean lockKey()
  	{    	
  		if(m_framework==null) return true;
  		return getStatus()==ST_PAUSE?false:(getStatus()!=ST_RUN);
  	}
  	
  	/**
  	 * Pausing stops music and the loop, then tells the screen and the entry object; the status
  	 * stays ST_PAUSE until keyPressed or pointerPressed resets it.
  	 */
  	void hideNotify()       
  	{
  	   setStatus(ST_PAUSE);
  	   if(m_sound!=null) m_sound.stopSound();///停止背景音乐
  	   if(_thread!=null) _thread.setRunning(false);///关闭线程
  	   if(m_framework!=null)m_framework.hideNotify();  
  	   if(m_Instance!=null) m_Instance.SysEvent(EVENT_PAUSE, 0);
  	}
  	
 	/**
 	 * Restarts the loop and notifies, but the status is not changed, so the pause screen stays up
 	 * until the player touches or presses a key.
 	 */
 	void showNotify()
  	{  		
  	 if(_thread!=null)_thread.setRunning(true); ///启动线程 
 	 if(m_framework!=null)m_framework.showNotify();
 	 if(m_Instance!=null) m_Instance.SysEvent(EVENT_RESUME, 0);
  	}
 	
  	void resume(){}	              
  	/**
  	 * The entry object receives EVENT_EXIT before its Release, and the sound object is dropped
  	 * afterwards.
  	 */
  	void Release()
  	{  		
  		   Log.d("debug","Manager.Release()");
  		   try{
  			   if(fp!=null) {try{fp.close();}catch(Exception e){} fp =null;}
  		      }catch(Exception e){}
  		   if(m_Instance!=null){m_Instance.SysEvent(EVENT_EXIT, 0);m_Instance.Release(this);}///添加监听触发
  		   if(m_sound!=null) m_sound.stopSoundAndReset();
  		   m_sound=null;
  	}
  	
	/**
	 * Clears the current, previous and pending screens and empties every list slot.
	 */
	public void resetAll()///重置所有数据
	{
	try{		
	    // The lock makes onDraw and Process return early while the fields are cleared; after this
	    // no screen is current, so input stays blocked until a new one is activated.
	    m_isLock               =true;
		m_framework            =null;
		m_prevwork             =null;
		showLoading            =true;
		m_tempui               =null;
		
	    int i;
	    for (i=0;i<uiList.length;i++)uiList[i]=null;	 
	   	m_isLock               =false;
	    showLoading            =false;
	    } catch(Exception e) {}
	}
	    
	/**
	 * Builds the shared Graphics and paint, a 20-slot screen list, and enters ST_INIT with loading
	 * shown; Process then calls the entry object's Init.
	 */
	public void  start()
	{		      
		Log.d("debug", "start()");
		graphics   = new Graphics(null); 
		textPaint  = new Paint();
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		textPaint.setTextAlign(Paint.Align.LEFT);
		setDefaultFontSize(default_font_size);  
		uiList     =new Framework[20];	   	   	   	  	  	      	         	   
		m_framework=null;
		setStatus(ST_INIT);
		showLoading(true);		
	}
	   
	/**
	 * Works only in ST_INIT, in practice from the entry object's Init, since Process moves to
	 * ST_LOAD right after it. A null joystick gets the built-in VirtualKey, and a keyboard state
	 * stored earlier is applied once and then reset to 0.
	 */
	public void openVirtualKey(JoystickInterface Joystick)
	{
		if(getStatus()==ST_INIT)
		{
   		  _onVirtualKey=true;
   		  _vkey        =null;
	           if (_onVirtualKey)
	           {
	               if(Joystick==null) _vkey=new VirtualKey();//新建虚拟键盘
	               else _vkey=Joystick;
	               if(m_saveVirtualKeyVisible!=0)			  {_vkey.setVisibleEvery(m_saveVirtualKeyVisible==1);m_saveVirtualKeyVisible=0;}
	           }
		}
	}
    public JoystickInterface getJoystickInterface(){ return _vkey;}
	public int getPhysicalResolutionWidth () {return _PhysicalResolutionW;}
    public int getPhysicalResolutionHeight() {return _PhysicalResolutionH;}
    public static Image createImage(String name){return Image.createImage(name);}
    /**
     * Stores the size as the default font width and height too; onDraw resets the paint each frame
     * and reapplies this size.
     */
    public void setDefaultFontSize(int size)
    {
    	deffontw=size;
    	deffonth=size;
    	default_font_size=size;
        textPaint.setTextSize(size);
    }
    /**
     * Opens an asset by its exact path; a missing asset or an open failure returns null.
     */
    public static InputStream getAssets(String path) 
    {
   	 InputStream in=null;
   	 try {
   		  in=manager.getContext().getAssets().open(path);
   		 } catch (Exception e) {}
   	 return in;
    }
    /**
     * Prefixes the path with the original screen size to select a resolution folder: "/img/a.png"
     * at 480x320 becomes "480320/img/a.png". An empty path makes charAt throw.
     */
    public static InputStream getResourceAsStream(String path)
    {
   	 StringBuffer str=new StringBuffer();
   	 str.append(path);
   	 if((str.charAt(0))=='/') str.delete(0,1);
   	 str.insert(0,"/");
   	 str.insert(0,String.valueOf(SCREEN_ORGHEIGHT));
   	 str.insert(0,String.valueOf(SCREEN_ORGWIDTH));
   	 InputStream in=null;
   	 try {
   		  in=manager.getContext().getAssets().open(str.toString());
   		 } catch (Exception e) {}
   	 return in;
     }
    
    public void startLoop() 
    { 
       Log.d("debug","loop="+_thread);
       // Any earlier loop is stopped before a new Draw2DThread is made on the same holder, so only
       // this one is kept in _thread.
       if(_thread!=null){_thread.setRunning(false);_thread.stop();}
       _thread=null;
       _thread = new Draw2DThread(getHolder(), this);
       _thread.setRunning(true);
       _thread.start();
    }
    
	/**
	 * True when the logical screen is centred in the physical one; paint then blacks out the
	 * borders.
	 */
	private boolean m_EmuMode =false;
    private int default_font_size;
    private DisplayMetrics displaysMetrics;///物理分辨率
    private JoystickInterface _vkey;    ///虚拟按钮
    private boolean _onVirtualKey;///可以开启虚拟按钮
    ///帮助界面
    private CHelpUI m_help;
    
	/**
	 * In portrait the width and height are swapped with three XORs (800x480 becomes 480x800 values
	 * exchanged), so the stored physical resolution is kept in the landscape order; SCREEN_WIDTH
	 * and the UI offset are not recomputed here.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{	   
		Configuration newConfig = getResources().getConfiguration();//竖屏
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){width=width^height;height=width^height; width=width^height;}	
		System.out.println("进入surfaceChanged");
	    // Rechecks the hardware keyboard state on every surface change, since a keyboard change
	    // can also resize the surface.
	    onKeyboardConfigurationChanged(newConfig);//接收处理键盘消息
		_PhysicalResolutionW=width;//改变处理分辨率	        
		_PhysicalResolutionH=height;		
	}
	  
	public void surfaceCreated(SurfaceHolder holder) 
	{
	  System.out.println("进入surfaceCreated");
      // A new loop starts only when none is running, so a recreated surface after a pause gets a
      // fresh thread.
      if (_thread==null || !_thread.isRunning())	
      { 
         Log.d("debug","surfaceCreated");
         startLoop();
      } 	      
	}
    
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
 	  Log.d("debug","surfaceDestroyed");
 	  boolean retry = true;
	  _thread.setRunning(false);	    
	  // stop() is retried until it returns without throwing, so this callback blocks until the
	  // loop thread has stopped.
	  while(retry) 
	  {
		  try 
		  {	    	
		    _thread.stop();
		    retry = false;
		    Log.d("debug","surfaceDestroyed Thread Stop");
		  } 
		  catch (Exception e) 
		  { 
            Log.d("debug",e.toString());
	        e.printStackTrace();
          }
	  }
	 }
	
 }
