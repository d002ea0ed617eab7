/*
 * Loads a binary animation file into flat short arrays of tile rectangles, frame layouts and
 * action sequences, then plays and draws one action at a time. The constructor reads the stream in
 * a fixed order (header, tiles, frames, actions) and then gets its pixels from a static cache
 * keyed by image name. The pixels are either one sheet image or one image per tile decoded by
 * PngDecoder. Update advances the current action's frame by its per-entry delay. DrawAnimation
 * reads the current frame and draws its tiles, and SetState and SetDiraction choose the action as
 * state plus turn.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Hashtable;

public class Animation{
	/**
	 * Static cache shared by every instance, keyed by image name. A value is an Image or an
	 * Image[], depending on the mode of the instance that first stored it.
	 */
	public static Hashtable m_Imagetable=new Hashtable(); 
	private static final byte COLLISION_INTERSECT=1;						//动画的碰撞区域类型：相交的区域
	
	private static final byte COLLISION_INCLUSION=2;						//动画的碰撞区域类型：包含的区域
	
	private static  final byte FRAME_TILE_COUNT_BIT=1;						//动画帧内的瓦片数

	private static final byte FRAME_COLLISION_COUNT_BIT=2;					// 动画帧内的碰撞点数
	
	private static final byte FRAME_REFERENCE_POINT_COUNT_BIT=3;			//动画帧内的参考点数
	
	private static final byte FRAME_TOP_POS_BIT=4;							//动画帧的最高位置
	
	private static final byte FRAME_BOTTOM_POS_BIT=5;						//动画帧的最低位置
	
	private static final byte FRAME_LEFT_POS_BIT=6;   						// 动画帧的最左位置

	private static final byte FRAME_RIGHT_POS_BIT=7;    					// 动画帧的最右位置
	
	private static final byte ACTION_SEQUENCE_LENGTH_BIT=1;					// 动画中的一组动作的帧数
		
	private static final byte ACTION_SEQUENCE_DELAY_BIT=2;					// 动画中的一组动作的帧延迟
		
	private static final byte ACTION_TRANSFORM_BIT=3;						// 动画的变换模式
	
	private static final byte TRANS_NONE=0;									// 不变换
	
	private static final byte TRANS_MIRROR_ROT180=1;						//对称翻转并顺转180度
	
	private static final byte TRANS_MIRROR=2;								//对称翻转
	
	private static final byte TRANS_ROT180=3;								//顺转180度
	
	private static final byte TRANS_MIRROR_ROT270=4;						//对称翻转并顺转270度
	
	private static final byte TRANS_ROT90=5;								//顺转90度
	
	private static final byte TRANS_ROT270=6;								//顺转270度
	
	private static final byte TRANS_MIRROR_ROT90=7;							//对称翻转并顺转90度
	
	private static final byte ACTION_HEADER_SIZE=4;							// 动画头的长度 单位为short

	private static final byte FRAME_HEADER_SIZE=8;							// 动画帧头的长度 单位为short
	
	private static final byte FRAME_DATA_LENGTH=0;							// 动画帧数据的第一个元素为数据长度

	private static final int INVERTED_AXES = 4;
	
	private PngDecoder m_pngdecoder=null;
	
	private Image m_Image=null;
	
	private Image[] m_Images=null;
	
	/**
	 * Four shorts per tile: source x, source y, width, height. Tile n starts at n*4.
	 */
	private short  m_TileData[]=null;
	
	/**
	 * One row per frame: an 8-short header (length, tile count, collision count, reference count,
	 * top, bottom, left, right), then 4 shorts per tile placement, 4 per collision box and 2 per
	 * reference point.
	 */
	private short  m_FrameData[][]=null;
	
	/**
	 * One row per action: a 4-short header (length, entry count, delay byte, transform), then
	 * pairs of (frame index, delay ticks).
	 */
	private short  m_Action[][]=null;
	
	/**
	 * Position within the current action's sequence, not an index into m_FrameData.
	 */
	private short  m_CurrentFrame=0;
	
	private short  m_CurrentAction=0;
	
	/**
	 * Ticks already spent on the current sequence entry; Update compares it with that entry's
	 * delay.
	 */
	private short  m_FrameDelay=0;
	
	private boolean m_UseImgScrap=false;
	
	/**
	 * Added to m_Curturn to form the action index, e.g. state 4 with turn 2 selects action 6.
	 */
	public byte     m_CurState=0;
	
	public byte     m_Curturn=0;
	
	private String m_FileName=null;
	
	private String m_ImgName=null;
	
	private int    m_FrameCount=0;
	
	public Animation(String FileName,String ImgName,boolean UseImgScrap)	{
		DataInputStream is=null;
		try{
			m_FileName=FileName;
			m_ImgName=ImgName;
			m_UseImgScrap=UseImgScrap;
			
			int i=0;
			int length=0;
			is=new DataInputStream(Manager.getResourceAsStream(FileName));
			{
				//跳过文件头
				is.readInt();
				is.readByte();
				is.readByte();
				int TileCount=is.readInt();				//动画中包含的瓦片数
				m_TileData=new short[TileCount*4];
				for(i=0;i<TileCount;i++)
				{
					m_TileData[i*4+0]=is.readShort();   //瓦片在图片中的左上角X坐标   
					m_TileData[i*4+1]=is.readShort();	//瓦片在图片中的左上角Y坐标
					m_TileData[i*4+2]=is.readShort();	//瓦片的宽度
					m_TileData[i*4+3]=is.readShort();	//瓦片的高度
				}
			}
			{
				int FrameCount=is.readInt();			//帧数据数目
				m_FrameData=new short[FrameCount][];
				for(i=0;i<FrameCount;i++)
				{
					int FrameTileCount      = is.readInt();
					int FrameCollisionCount = is.readInt();
					int FrameReferencePoint = is.readInt();
					
					// Size in shorts, e.g. 2 tiles, 1 collision box and 1 reference point give
					// 8+8+4+2 = 22.
					length=FRAME_HEADER_SIZE+FrameTileCount*4+FrameCollisionCount*4+FrameReferencePoint*2;
										
					m_FrameData[i]=new short[length];
					
					m_FrameData[i][0]=(short)length;						//数据长度
					m_FrameData[i][1]=(short)FrameTileCount;					//配置本帧用到的瓦片数
					m_FrameData[i][2]=(short)FrameCollisionCount;				//配置本帧碰撞数据组件数
					m_FrameData[i][3]=(short)FrameReferencePoint;			//配置本帧参考点数
					m_FrameData[i][4]=is.readShort();						//帧内所有瓦片的最顶上位置
					m_FrameData[i][5]=is.readShort();						//帧内所有瓦片的最低下位置
					m_FrameData[i][6]=is.readShort();						//帧内所有瓦片的最左边位置
					m_FrameData[i][7]=is.readShort();						//帧内所有瓦片的最右边位置
					
					// The cursor fills tiles, then collision boxes, then reference points; the
					// getters below compute offsets assuming exactly this order.
					int count=FRAME_HEADER_SIZE;
					for(int j=0;j<FrameTileCount;j++)						//瓦片
					{												
						m_FrameData[i][count+0]=is.readShort();				//瓦片索引
						m_FrameData[i][count+1]=is.readShort();				//瓦片的 X坐标
						m_FrameData[i][count+2]=is.readShort();				//瓦片的 Y坐标
						m_FrameData[i][count+3]=is.readShort();				//瓦片的变换
						count+=4;
										
					}
					
					for(int j=0;j<FrameCollisionCount;j++)					//数据组件（碰撞）
					{
						m_FrameData[i][count+0]=is.readShort();				//范围左坐标
						m_FrameData[i][count+1]=is.readShort();				//范围上坐标
						m_FrameData[i][count+2]=is.readShort();				//范围宽度
						m_FrameData[i][count+3]=is.readShort();				//范围高度
						count+=4;
					}
					for(int j=0;j<FrameReferencePoint;j++)//参考点
					{
						m_FrameData[i][count+0]=is.readShort();				//X
						m_FrameData[i][count+1]=is.readShort();				//Y
						count+=2;
					}
				}
			}
			{
				int ActionCout=is.readInt();
				m_Action=new short[ActionCout][];
				for(i=0;i<ActionCout;i++)//动作组数
				{
										
					int ActionframeQueue      = is.readInt();					// 循环帧数
					byte ActionframeDelay     = is.readByte();					// 帧延迟（1）
					// Any other delay byte throws into the catch below, so the actions and image
					// fields stay unset.
					if(ActionframeDelay!=1){
						throw new Exception("action paramter error\n");
					}
					int Actiontransform       = is.readInt();					// 帧变换
				
					// E.g. an action of 3 entries takes 4+3*2 = 10 shorts.
					length=ACTION_HEADER_SIZE+ActionframeQueue*2;
					
					m_Action[i]=new short[length];
										
					m_Action[i][0]=(short)length;
					m_Action[i][1]=(short)ActionframeQueue;
					m_Action[i][2]=(short)ActionframeDelay;
					m_Action[i][3]=(short)Actiontransform;
					
					int count=ACTION_HEADER_SIZE;
										
					for(int j=0;j<ActionframeQueue;j++)
					{
						m_Action[i][count]   =is.readShort();//帧id
						m_Action[i][count+1] =is.readShort();//帧delay
						count+=2;
					}
				}
			}
			is.close();

			String filename=ImgName;
			if(m_UseImgScrap){
				m_pngdecoder=new PngDecoder();
				// The decoder processes the file even when the cache already holds its images.
				m_pngdecoder.ProcessData(filename);
				
				if(!m_Imagetable.containsKey(filename)){
					m_Images=new Image[m_pngdecoder.m_FileCount];
					for(i=0;i<m_pngdecoder.m_FileCount;i++){
						m_Images[i]=m_pngdecoder.GenerateImage(i);
						// Decoding stops at the first null image, and later slots stay null.
						if(m_Images[i]==null)
							break;
					}
					m_Imagetable.put(filename, m_Images);
				}else{
					m_Images=(Image[])m_Imagetable.get(filename);
				}
				
				m_pngdecoder=null;
			}else{
				if(m_Imagetable.get(filename)==null){
					m_Image= Image.createImage(ImgName);
					m_Imagetable.put(filename,m_Image);
				}else{
					m_Image=(Image)m_Imagetable.get(filename);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println(FileName+"号动画出现错误！！");
			try{ is.close(); }catch(Exception ex){}
		}	
	}
	
	/**
	 * Draws the frame named by the current sequence entry, placing each tile at its stored offset
	 * plus (DrawX, DrawY). Tiles whose rectangle does not reach the screen are skipped.
	 */
	public void DrawAnimation(Graphics g , int DrawX, int DrawY){
		int i;
		int tilecount;
		int tileindex,dx,dy,transform,x,y,w,h;
		int offset;
		if(getTransform()!=TRANS_NONE)//当前的变换不为0的情况并未处理
		{
			return;
		}
		int frameindex=getSequenceFrame();
		tilecount         = m_FrameData[frameindex][FRAME_TILE_COUNT_BIT];
		offset=FRAME_HEADER_SIZE;
		for(i=0;i<tilecount;i++)
		{		
			tileindex = m_FrameData[frameindex][offset+0];
			dx        = m_FrameData[frameindex][offset+1]+DrawX;
			dy    	  = m_FrameData[frameindex][offset+2]+DrawY;
			transform = m_FrameData[frameindex][offset+3];
			offset += 4;
			x		 = m_TileData[tileindex*4+0];
			y 		 = m_TileData[tileindex*4+1];
			w 		 = m_TileData[tileindex*4+2];
			h 		 = m_TileData[tileindex*4+3];
			// intersect
			if(intersectRect(dx , dy , w , h, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT))
			{
				// In scrap mode each tile has its own image drawn from its origin. Otherwise the
				// tile is cut from the shared sheet at its stored source position.
				if(m_UseImgScrap){
					drawRegion(g,m_Images[tileindex],0,0,w,h,transform,dx,dy,Graphics.TOP | Graphics.LEFT);
				}else{
					drawRegion(g,m_Image,x,y,w,h,transform,dx,dy,Graphics.TOP | Graphics.LEFT);
				}	
			}
		}
	}
	/**
	 * Call once per tick. With a delay of 3, the frame advances on every third call and wraps to
	 * entry 0 after the last one. A delay of 0 or less advances on every call.
	 */
	public void Update(){
		if(++m_FrameDelay>=getFrameDelay()){
			m_FrameDelay=0;
			if(++m_CurrentFrame>=getSequenceLength()){
				m_CurrentFrame=0;
			}
		}
	}
	
	public short getTransform() {
		return m_Action[m_CurrentAction][ACTION_TRANSFORM_BIT];
	}
	public short getCurrentAni() {
		return m_CurrentAction;
	}

	public short getCurrentFrame() {
		return m_CurrentFrame;
	}

	/**
	 * An action index past the end is clamped to the last action and stored back, so later calls
	 * use it too.
	 */
	public short getSequenceLength() {
		if(m_CurrentAction>=m_Action.length){
			m_CurrentAction=(short)(m_Action.length-1);
		}
		return m_Action[m_CurrentAction][ACTION_SEQUENCE_LENGTH_BIT];
	}

	public short getSequenceFrame() {
		if(m_CurrentAction>=m_Action.length){
			m_CurrentAction=(short)(m_Action.length-1);
		}
		// Entry k sits at 4+2k, e.g. entry 2 is read from index 8 and its delay from index 9.
		return m_Action[m_CurrentAction][m_CurrentFrame*2+ACTION_HEADER_SIZE];
	}

	public short getFrameDelay() {
		if(m_CurrentAction>=m_Action.length){
			m_CurrentAction=(short)(m_Action.length-1);
		}
		return m_Action[m_CurrentAction][m_CurrentFrame*2+ACTION_HEADER_SIZE+1];
	}

	/**
	 * Offset is 8 + tiles*4 + collisions*4 + index*2. E.g. 2 tiles, 1 box and index 1 give 8+8+4+2
	 * = 22, and Y is read at 23.
	 */
	public short getFrameRefrencePointX(int frame, int index) {
		int framecount=m_FrameData[frame][FRAME_TILE_COUNT_BIT];
		int collisioncount=m_FrameData[frame][FRAME_COLLISION_COUNT_BIT];
		int referencecount=m_FrameData[frame][FRAME_REFERENCE_POINT_COUNT_BIT];
		if(index>=referencecount){
			try{
				throw new Exception("动画："+m_FileName+" 第"+frame+" 帧，参考点共："+referencecount+" <= "+index+" 数组越界。");
			}catch(Exception e){
				
			}
		}
		return m_FrameData[frame][FRAME_HEADER_SIZE+framecount*4+collisioncount*4+index*2+0];
	}

	public short getFrameRefrencePointY(int frame, int index) {
		int framecount=m_FrameData[frame][FRAME_TILE_COUNT_BIT];
		int collisioncount=m_FrameData[frame][FRAME_COLLISION_COUNT_BIT];
		int referencecount=m_FrameData[frame][FRAME_REFERENCE_POINT_COUNT_BIT];
		if(index>=referencecount){
			try{
				throw new Exception("动画："+m_FileName+" 第"+frame+" 帧，参考点共："+referencecount+" <= "+index+" 数组越界。");
			}catch(Exception e){
				
			}
		}
		return m_FrameData[frame][FRAME_HEADER_SIZE+framecount*4+collisioncount*4+index*2+1];
	}

	/**
	 * Width is right minus left from the frame header; height below uses bottom minus top.
	 */
	public short getFrameWidth(int frame) {
		return (short)(m_FrameData[frame][FRAME_RIGHT_POS_BIT]-m_FrameData[frame][FRAME_LEFT_POS_BIT]);
	}
	
	public short getFrameheight(int frame) {
		return (short)(m_FrameData[frame][FRAME_BOTTOM_POS_BIT]-m_FrameData[frame][FRAME_TOP_POS_BIT]);
	}

	/**
	 * Rejects an index outside the frame's collision boxes. Field offset is 8 + tiles*4 + index*4,
	 * plus 0 to 3 for x, y, width and height.
	 */
	public int getCollidesX(int frame,int index){
		if(index < 0 || index >= m_FrameData[frame][FRAME_COLLISION_COUNT_BIT]) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int offset = m_FrameData[frame][FRAME_TILE_COUNT_BIT]*4  + FRAME_HEADER_SIZE + index*4 + 0;
		return m_FrameData[frame][offset];
	}

	public int getCollidesY(int frame,int index){
		if(index < 0 || index >= m_FrameData[frame][FRAME_COLLISION_COUNT_BIT]) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int offset = m_FrameData[frame][FRAME_TILE_COUNT_BIT]*4  + FRAME_HEADER_SIZE + index*4 + 1;
		return m_FrameData[frame][offset];
	}

	public int getCollidesWidth(int frame,int index){
		if(index < 0 || index >= m_FrameData[frame][FRAME_COLLISION_COUNT_BIT]) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int offset = m_FrameData[frame][FRAME_TILE_COUNT_BIT]*4  + FRAME_HEADER_SIZE + index*4 + 2;
		return m_FrameData[frame][offset];
	}

	public int getCollidesHeight(int frame,int index){
		if(index < 0 || index >= m_FrameData[frame][FRAME_COLLISION_COUNT_BIT]) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int offset = m_FrameData[frame][FRAME_TILE_COUNT_BIT]*4  + FRAME_HEADER_SIZE + index*4 + 3;
		return m_FrameData[frame][offset];
	}

	/**
	 * Comparisons are inclusive, so rectangles that only touch at an edge count as intersecting.
	 * E.g. a tile at x=-16 with width 16 reaches screen x=0 and is drawn.
	 */
	private static boolean intersectRect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		return ((y2 + height2 >= y1 && y2 <= y1 + height1) && (x2 + width2 >= x1 && x2 <= x1 + width1)) ? true : false;
	}
	
	private static void drawRegion(Graphics g,Image src, int x_src,	int y_src, int width, int height, int transform,	int x_dest, int y_dest, int anchor){
		g.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}
	
	/**
	 * Restarts playback from entry 0 and recomputes the action from the new state and the current
	 * turn, truncated to a byte.
	 */
	public void SetState(int state){
		m_CurrentFrame=0;
		m_FrameDelay=0;
		m_CurState=(byte)state;
		m_CurrentAction=(byte)(m_CurState+m_Curturn);
	}
	
	/**
	 * Same restart as SetState, but it keeps the state and replaces the turn.
	 */
	public void SetDiraction(int dir){
		m_CurrentFrame=0;
		m_FrameDelay=0;
		m_Curturn=(byte)dir;
		m_CurrentAction=(byte)(m_CurState+m_Curturn);
	}
	
	/**
	 * Selects an action directly. It leaves m_CurState and m_Curturn unchanged, so a later
	 * SetState or SetDiraction recomputes the action from them.
	 */
	public void SetAnimation(int ani){
		m_CurrentFrame=0;
		m_FrameDelay=0;
		m_CurrentAction=(byte)ani;
	}
	
	/**
	 * Sums the delay column, giving the ticks one full loop lasts, e.g. delays 2, 3 and 1 give 6.
	 */
	public int getAniFrameCount(byte state,byte turn){
		int frames=0;
		int curani=state+turn;
		for(int i=0;i<m_Action[curani][ACTION_SEQUENCE_LENGTH_BIT];i++){
			frames+=m_Action[curani][i*2+ACTION_HEADER_SIZE+1];
		}
		return frames;
	}
	public int getAniFrameCount(byte ani){
		int frames=0;
		for(int i=0;i<m_Action[ani][ACTION_SEQUENCE_LENGTH_BIT];i++){
			frames+=m_Action[ani][i*2+ACTION_HEADER_SIZE+1];
		}
		return frames;
	}
	/**
	 * Number of sequence entries in the action, not frames in the file.
	 */
	public int getAniFrameQueue(byte state,byte turn){
		int curani=state+turn;
		return m_Action[curani][ACTION_SEQUENCE_LENGTH_BIT];
	}
	public int getAniFrameQueue(byte ani){
		return m_Action[ani][ACTION_SEQUENCE_LENGTH_BIT];
	}
	public int getFrameCollisionCount(byte frame){
		return m_FrameData[frame][FRAME_COLLISION_COUNT_BIT];
	}
	public int getFrameRefrenceCount(byte frame){
		return m_FrameData[frame][FRAME_REFERENCE_POINT_COUNT_BIT];
	}
	
	/**
	 * Draws at every (x, y) pair in position; an odd trailing element is ignored. It does not call
	 * Update, and returns true once the last entry's delay counter is one short of its delay, i.e.
	 * the next Update wraps.
	 */
	public boolean paintOnce(Graphics g,int[] position){
		for(int i=0;i<(position.length>>1);i++){
			DrawAnimation(g,position[i*2+0],position[i*2+1]);
		}
		if(m_CurrentFrame>=getSequenceLength()-1&&m_FrameDelay>=getFrameDelay()-1){
			return true;
		}
		return false;
	}
	
	/**
	 * Removing the cache entry makes the next instance with this name load the image again. Other
	 * live instances keep the references they already hold.
	 */
	public void Release(){
		if(m_Imagetable.containsKey(m_ImgName))
			m_Imagetable.remove(m_ImgName);
		
		m_pngdecoder=null;
		m_Image=null;
		m_Images=null;
		m_TileData=null;
		m_FrameData=null;
		m_Action=null;
		
		m_FileName=null;
		m_ImgName=null;
	}
}
