/*
 * Draws a touch-screen joystick with a fire button and a cancel button, and turns pointer events
 * into key codes. The constructor loads four images and sizes each circle from them, falling back
 * to plain filled circles when loading fails. setPos then places the stick. pointerEvent sends
 * touches on the left half of the screen to the stick and those on the right half to the buttons.
 * _save_keypress carries the current key between calls, so a held key is reported once when it
 * changes and again on release.
 */
package com.game.Engine;

public class VirtualKey extends
		JoystickInterface
{

private int RockerCircleX=100;
private int RockerCircleY=100;
private int RockerCircleR=50;
private int m_FireKeyCircleX = 150;				//小圆心坐标
private int m_FireKeyCircleY = 150;
private int m_FireKeyCircleR = 50;				//小圆半径
private int m_CancelKeyCircleX = 200;				//小圆心坐标
private int m_CancelKeyCircleY = 150;
private int m_CancelKeyCircleR = 50;				//小圆半径
private float SmallRockerCircleX=100;
private float SmallRockerCircleY=100;
private float SmallRockerCircleR=20;
private int _orgCircleX;
private int _orgCircleY;
private int _orgCircleR;
/**
 * Key code last reported, 0 for none; it persists across pointer events until a release or reset
 * clears it.
 */
private int _save_keypress = 0;
/**
 * Last finger point the stick handled, -1 when none since reset; used by the 10-pixel jitter
 * filter in pointerEvent.
 */
private int _moveX = -1;
private int _moveY = -1;
private Image[] im=null;
VirtualKey()
{
	    im=new Image[4];
	    try
		{
			im[0]=Image.createImage("vkey.png");	
			im[1]=Image.createImage("vkey1.png");
			im[2]=Image.createImage("vokkey.png");
			im[3]=Image.createImage("vcancelKey.png");
			// Radii are half the image widths, so hit tests match the drawn images; if any load
			// throws, im becomes null and the default radii stay.
			RockerCircleR=im[0].getWidth()>>1;
			SmallRockerCircleR=im[1].getWidth()>>1;
			m_FireKeyCircleR = im[2].getWidth()>>1;
			m_CancelKeyCircleR = im[3].getWidth()>>1;
			_orgCircleR=RockerCircleR;
		}
		catch (Exception e)
		{
			im = null;
	    }
	    int w = Midlet.m_Manager.getPhysicalResolutionWidth();
	    int h = Midlet.m_Manager.getPhysicalResolutionHeight();
	    // Both buttons sit 10 px from the right edge, with cancel directly below fire. Example:
	    // width 480, height 320 and both radii 40 put fire at (430,160) and cancel at (430,240).
	    m_FireKeyCircleX = w - (m_FireKeyCircleR + 10);
	    m_FireKeyCircleY = h - (m_FireKeyCircleR*2 + m_CancelKeyCircleR*2);
	    m_CancelKeyCircleX = w - (m_CancelKeyCircleR + 10);
	    m_CancelKeyCircleY = h - (m_CancelKeyCircleR*2);
}

	/**
	 * 
	 *  获取第一个点到第二个点的角度
	 * 
	 */
	public static double getAngle( float px1, float py1, float px2, float py2 )
	{
		// Screen y grows downward, so acos gives 0 to π and the sign depends on whether the second
		// point is above the first. Example: (100,100) to (100,150) gives cos 0 and rad π/2, which
		// stays positive because the point is below, so 90 degrees means down.
		float x = px2 - px1;
		float y = py1 - py2;
		float hyp = (float) Math.sqrt( Math.pow(x, 2) + Math.pow(y, 2) );
		float cos = x / hyp;
		float rad = (float) Math.acos( cos );
		if( py2 < py1 )//从第一象限转向第四象限
		{
			rad = -rad;
		}
		return rad;
	}

	private void getXY(float centerX, float centerY, float R, double rad)  
	{  
	    // Places the knob on the circle of radius R around the centre at angle rad, which pins a
	    // drag beyond the base to its rim.
	    SmallRockerCircleX = (float)(R * Math.cos(rad)) + centerX; 
	    SmallRockerCircleY = (float)(R * Math.sin(rad)) + centerY;   
	  
	  
	}  

	@Override
	public void setPos(int x , int y , int r){
		 RockerCircleX = x;
		    RockerCircleY=y;
		    RockerCircleR=r;
		SmallRockerCircleX = x;
		SmallRockerCircleY = y;
		SmallRockerCircleR = 30;
		_orgCircleX =x;
		_orgCircleY = y;
		_orgCircleR = r;
		if(im!=null)
		{
			RockerCircleR=im[0].getWidth()>>1;
			SmallRockerCircleR=im[1].getWidth()>>1;
			_orgCircleR = RockerCircleR;
		}
	}
	
	private void MovePos(int x , int y){
		RockerCircleX = x;
		RockerCircleY = y;
		SmallRockerCircleX = x;
		SmallRockerCircleY = y;
		_orgCircleX =x;
		_orgCircleY = y;
	}
	
	@Override
	public void reset()
	{
		SmallRockerCircleX = _orgCircleX;
		SmallRockerCircleY = _orgCircleY;
		_moveX = -1;
		_moveY = -1;
		_save_keypress=0;
	}

	@Override
	public void paint(Graphics g)
	{
		if( isVisible() || this.getView() == 0 ){
			return;
		}
		try
		{
			g.setClip(0, 0, 
					Midlet.m_Manager.getPhysicalResolutionWidth() , Midlet.m_Manager.getPhysicalResolutionHeight() );
			if(im==null)
			{
				if( this.getDirView() )
				{
					g.setColorARGB( 0x70, 255, 255, 255);
					//绘制大圆
					g.fillCircle(RockerCircleX , RockerCircleY, RockerCircleR);
					//绘制摇杆
					g.setColor( 0x70, 255,0, 0);
					g.fillCircle((int)SmallRockerCircleX, (int)SmallRockerCircleY, (int)SmallRockerCircleR);
				}
				if( this.getOKView() ){
					g.fillCircle(m_FireKeyCircleX, m_FireKeyCircleY, m_FireKeyCircleR);
				}
				if( this.getCancelView() ){
					g.fillCircle(m_CancelKeyCircleX , m_CancelKeyCircleY , m_CancelKeyCircleR );
				}
			}
			else
			{
				if( this.getDirView() )
				{
					g.drawImage(im[0],RockerCircleX-im[0].getWidth()/2,RockerCircleY-im[0].getHeight()/2);
					g.drawImage(im[1],(int)SmallRockerCircleX-im[1].getWidth()/2,(int)SmallRockerCircleY-im[1].getHeight()/2);
				}
				if( this.getOKView() ){
					g.drawImage(im[2] , m_FireKeyCircleX - (m_FireKeyCircleR) , m_FireKeyCircleY - (m_FireKeyCircleR) );
				}
				if( this.getCancelView() ){
					g.drawImage(im[3] , m_CancelKeyCircleX - (m_CancelKeyCircleR) , m_CancelKeyCircleY - (m_CancelKeyCircleR) );
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public int getHeight(){
		return _orgCircleR<RockerCircleR ? RockerCircleR : _orgCircleR;
	}
	
	@Override
	public int getWidth(){
		return _orgCircleR<RockerCircleR ? RockerCircleR : _orgCircleR;
	}
	
	@Override
	public boolean isInRange(int x, int y){
		if( this.m_VisibleEvery || this.m_isVisible )return false;
		//判斷觸碰點X座標是否落在搖桿的活動範圍內
		float tmpRang = (float)(Math.pow(RockerCircleX
				- x, 2) + Math.pow(RockerCircleY - y, 2));
		// A point is in range only when it lies strictly inside the base radius plus the knob
		// radius, the same outer ring that pointerEvent accepts for dragging.
		if( tmpRang >= Math.pow(RockerCircleR + SmallRockerCircleR, 2) ){
			return false;
		}
		return true;
	}
	
	@Override
	public int pointerEvent(int x , int y , int keyEvent)
	{
		if( this.getView() == 0 ){
			return 0;
		}
		if( isVisible() )
		{
			return 0;
		}
		int key = 0;
		int oldkey = _save_keypress;
		if( x < Midlet.m_Manager.getPhysicalResolutionWidth()>>1 )
		{//方向键
			if( (this.getView()&SHOW_KEY_DIR)  == 0){
				return 0;
			}
			switch( keyEvent )
			{
			case POINTTYPE_PRESSED:
				if( this.getCanMove() )
				{
					MovePos(x , y);
				}
				return 0;
			case POINTTYPE_RELEASE:
				break;
			case POINTTYPE_MOVE:
				break;
			}
			boolean overrange = false;
			double tempRad = 0;
			// 只有拖动事件(2)算作按下
			boolean press = keyEvent == POINTTYPE_MOVE;
		
			//判斷觸碰點X座標是否落在搖桿的活動範圍內
			float tmpRang = (float)(Math.pow(RockerCircleX
					- x, 2) + Math.pow(RockerCircleY - y, 2));
			// Outside the base but within the outer ring, the knob is pinned to the rim at the
			// finger's angle. Beyond the ring the held key is negated, and because press is then
			// false, the release branch below returns that negated code and resets.
			if( tmpRang >= Math.pow(RockerCircleR, 2) ){
				if( tmpRang <= Math.pow(SmallRockerCircleR + RockerCircleR, 2) )
				{
					tempRad = getAngle(RockerCircleX , RockerCircleY,
							x , y );
					getXY( RockerCircleX , RockerCircleY , RockerCircleR , tempRad );
					overrange = true;
				}
				else{
					press = false;
					_save_keypress = -_save_keypress;
					//继续原按钮事件
				}
			}
			else if( Math.pow((_orgCircleX - x) ,2) + Math.pow((_orgCircleY - y) ,2) < Math.pow(SmallRockerCircleR, 2)
					&& (_moveX == -1 || _moveY == -1) )
			{
				// While no point is recorded, a touch within the knob radius of the rest point
				// only records that point and acts as a dead zone.
				_moveX = x;
				_moveY = y;
				return 0;
			}
			if( press ){
				// Movement under 10 pixels on both axes since the last handled point keeps the
				// current direction instead of recomputing it.
				if( (_moveX != -1 || _moveY != -1) && Math.abs(_moveX - x) < 10 && Math.abs(_moveY - y) < 10 ){
					return oldkey != _save_keypress ? _save_keypress : 0;
				}
				if( overrange ){
					//超出范围就用tempRad
				}
				else{
					//未超出范围,设置位置
					SmallRockerCircleX = x;
					SmallRockerCircleY = y;
					tempRad = getAngle(RockerCircleX , RockerCircleY,
							x , y );
				}
				// Radians become degrees in the range 0 to 360; for example, -π/2 (straight up)
				// becomes 270.
				tempRad = 180 * (tempRad / Math.PI);
		
				if( tempRad < 0 ){
					tempRad += 360;
				}
				
				if( _moveX == -1 ){
					_moveX = x;
				}
				if( _moveY == -1 ){
					_moveY = y;
				}
				// Each sector spans 90 degrees around an axis: right is below 45 or above 315,
				// down is 45 to 135 inclusive, left runs to 225 and up to 315. Example: 30 px
				// right and 30 px below the centre gives exactly 45, which counts as down.
				if( (tempRad > 315 && tempRad <= 360) || (tempRad >= 0 && tempRad < 45) )
				{
					_save_keypress = Framework.RIGHT; // 右
				}
				else if( tempRad >= 45 && tempRad <= 135 )
				{
					_save_keypress = Framework.DOWN; // 下
				}
				else if( tempRad > 135 && tempRad <= 225 )
				{
					_save_keypress = Framework.LEFT; // 左
				}
		
				else if( tempRad > 225 && tempRad <= 315 )
				{
					_save_keypress = Framework.UP; // 上
				}
				_moveX = x;
				_moveY = y;
				if( _save_keypress != 0 )
				{
					// Only a change of direction is reported, so holding one direction yields its
					// key once.
					return oldkey != _save_keypress ? _save_keypress : 0;
				}
			}
			else if(!press)
			{
				// A release ends the drag: the held key is returned once, and reset clears the
				// stick state.
				key = _save_keypress;
				reset();
				return key;
			}
		}
		else
		{//确定/取消键
			switch( keyEvent )
			{
			case POINTTYPE_PRESSED:
				boolean tag = false;
				if( (this.getView()&SHOW_KEY_OK) != 0 && Math.pow(m_FireKeyCircleX - x , 2) + Math.pow(m_FireKeyCircleY - y, 2) <=
						Math.pow(m_FireKeyCircleR, 2) ){
					tag = true;
					_save_keypress = Framework.FIRE; // 确定
				}
				if( !tag && (this.getView()&SHOW_KEY_CANCEL) != 0 &&
						Math.pow(m_CancelKeyCircleX - x , 2) + Math.pow(m_CancelKeyCircleY - y, 2) <=
						Math.pow(m_CancelKeyCircleR, 2) )
				{
					_save_keypress = Framework.K_KEYSOFT2; // 取消
				}
				// A miss does not clear _save_keypress, so a press outside both buttons keeps the
				// previous key and, since it is unchanged, returns 0.
				if( _save_keypress != 0 ){
					return oldkey != _save_keypress ? _save_keypress : 0;
				}
				break;
			case POINTTYPE_RELEASE:
				// Releasing anywhere on the right half returns the button key once and clears it;
				// move events here report nothing.
				key = _save_keypress;
				_save_keypress = 0;
				return key;
			}
		}
		return 0;
	}

}
