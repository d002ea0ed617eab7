/*
 * Animates one falling particle drawn from a frame of a shared image. Init picks a start edge from
 * CExtern.TITLE_MODEPARM, a random speed and a random frame. Process moves the particle diagonally
 * each frame; once it is off screen, it counts down delay frames and then starts over.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;

public class CSnowPoint{
	int move;
	int x,y;
	int speed,speed1;
	int type_num,type,rand;
	int delay;
	BaseImage im;
	boolean visible;  //是否显示此雪花
	//------------------------------------------------------
	public CSnowPoint(BaseImage _im){
		im = _im;
	}
	//------------------------------------------------------
	public void Init(int _type) { //是否从右上到左下，还是从左上到右下
		switch (CExtern.TITLE_MODEPARM){
		case 0:
			move=0;	//取得初始坐标
			y=0;
			// Mode 0 starts on the top edge at x from 10 to 2×screen width+9 and drifts left. Mode
			// 1 starts on the left edge and drifts right.
			x=Tool.getRandom(Info.SCREEN_WIDTH*2)+10;
			break;
		case 1:
			move=1;
			x=0;
			y=Tool.getRandom(Info.SCREEN_HEIGHT);
			break;
		}
		visible=true;
		// The particle waits 50 to 129 frames off screen before restarting; both speeds are 2 to 6
		// pixels per frame.
		delay=Tool.getRandom(80)+50;
		type_num=_type;
		speed=Tool.getRandom(5)+2; //随机的取得射动速度，类型
		speed1=Tool.getRandom(5)+2;
		type=Tool.getRandom(type_num);
	}

	public void Process() {    //流程处理
		if (move==0) {
			x-=speed;
			y+=speed1;
			if ((x<-im.getWidth())||(y>Info.SCREEN_HEIGHT)) {
				delay--;
				if (delay<=0)	Init(type_num);
			}
		}
		else {
			x+=speed;
			y+=speed1;
			if ((x>Info.SCREEN_WIDTH)||(y>Info.SCREEN_HEIGHT)) {
				delay--;
				if (delay<=0)	Init(type_num);
			}
		}
	}
	public void paint(Graphics g) {      //显示
		if (visible) 
			im.paint(g,type,x,y);
	}
}
