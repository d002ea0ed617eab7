/*
 * Moves a Sprite tile by tile on a grid of 24-pixel cells. initializeMap derives tile coordinates
 * from the pixel offset and marks occupancy. update runs once per tick: it ends a finished step,
 * runs a pending trigger, asks control for steps, then tries one tile toward cturn and slides the
 * pixel offset by tx and ty. control, blocked and moved are empty hooks here. canMove records the
 * occupant it hits in target.
 */
package com.pritedex.Other;

public class Control{
	private int target;
	public SManager manager;
	public Control(SManager instance){
		manager = instance;
	}
	public boolean initializeMap(Sprite me){
		me.bx = (short) (me.offsetx/24);
		me.by = (short) (me.offsety/24);
		me.cx = me.bx;
		me.cy = me.by;
		me.lx = me.bx;
		me.ly = me.by;
		me.llx = me.bx;
		me.lly = me.by;
		me.nx = me.bx;
		me.ny = me.by;
		me.move = false;
		me.lt = -1;
		if (!me.free){
			// A sprite that is not free adds index+7 to its cell, so canMove reads any value of 7
			// or more as an occupant.
			me.mapblock[me.cy*me.mapwidth+me.cx] += me.index + 7;
		}
		return false;
	}

	public boolean update(Sprite me){
		// A step ends on the tick where count drops below 0.
		if (me.move && --me.count<0){
			me.move = false;
			moved(me);
		}
		if (!me.move){
			if (me.trigger){
				doTrigger(me);
				me.trigger = false;
				return false;
			}
			if (me.lt!=-1){
				me.setTurn((byte) (me.lt+me.ani_off));
				me.lt = -1;
			}
			me.ty = 0;
			me.tx = 0;
			target = -1;
			if (me.cstep<=0) control(me);
			if (me.cstep>0){
				me.move = true;
				// For example, cspeed 4 gives count 5, so the offset grows on 6 ticks of 4 pixels,
				// which totals 24.
				me.count = (short) (24/me.cspeed-1);
				switch (me.cturn){
					case 0:
						getNextPos(me.cturn,me);
						if (canMove(me,me.cx,me.cy-1)){
							me.lly = me.cy;
							me.llx = me.cx;
							me.cy--;
							me.ty = (short) -me.cspeed;
						}
						break;
					case 1:
						getNextPos(me.cturn,me);
						if (canMove(me,me.cx+1,me.cy)){
							me.lly = me.cy;
							me.llx = me.cx;
							me.cx++;
							me.tx = me.cspeed;
						}
						break;
					case 2:
						getNextPos(me.cturn,me);
						if (canMove(me,me.cx,me.cy+1)){
							me.lly = me.cy;
							me.llx = me.cx;
							me.cy++;
							me.ty = me.cspeed;
						}
						break;
					case 3:
						getNextPos(me.cturn,me);
						if (canMove(me,me.cx-1,me.cy)){
							me.lly = me.cy;
							me.llx = me.cx;
							me.cx--;
							me.tx = (short) -me.cspeed;
						}
						break;
				}

				// No tile was entered. When blocked returns true the step is kept for a retry,
				// otherwise it is consumed.
				if (me.tx==0 && me.ty==0){
					if (me.cturn < 4 && blocked(me,target)) return false;
					me.cstep--;
				}else{
					// Occupancy moves from the last tile to the new tile before lx and ly are
					// updated.
					if (!me.free){
						me.mapblock[me.ly*me.mapwidth+me.lx] -= me.index + 7;
						me.mapblock[me.cy*me.mapwidth+me.cx] += me.index + 7;
					}
					me.cstep--;
					me.lx = me.cx;
					me.ly = me.cy;
				}
			}
		}

		if (me.tx!=0 || me.ty!=0){
			me.offsetx += me.tx;
			me.offsety += me.ty;
			return true;
		}else{
			return false;
		}
	}

	public boolean canMove(Sprite me,int x,int y){
		if (x<0 || x>=me.mapwidth || y<0 || y>=me.mapheight){
			return false;
		}else{
			if (me.free) return true;
			int block = me.mapblock[me.mapwidth*y+x];
			// Negative cells are read as unsigned values from 0 to 255.
			if (block<0) block+=256;
			if (block>=7){
				target = block-7;
				if (target>127) target-=127;
				return false;
			}
			return true;
		}
	}

	public void control(Sprite me){
	}
	public boolean blocked(Sprite me,int by){
		return false;
	}
	public void moved(Sprite me){
	}
	/**
	 * The current facing is saved in lt so that update restores it on the next idle tick.
	 */
	public void doTrigger(Sprite me){
		me.lt = me.cturn;
		me.setTurn(me.tt);
		manager.appendCommand(me.action,false);
	}

	public static void getNextPos(int turn,Sprite me){
		switch (turn){
			case 0:
				me.nx = (short) (me.cx + 0);
				me.ny = (short) (me.cy - 1);
				break;
			case 1:
				me.nx = (short) (me.cx + 1);
				me.ny = (short) (me.cy + 0);
				break;
			case 2:
				me.nx = (short) (me.cx + 0);
				me.ny = (short) (me.cy + 1);
				break;
			case 3:
				me.nx = (short) (me.cx - 1);
				me.ny = (short) (me.cy + 0);
				break;
		}
	}
}
