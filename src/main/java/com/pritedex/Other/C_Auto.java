/*
 * Moves a sprite as a simple random walk. Each call switches between standing still and taking a
 * few steps in a random direction, and a step is cut short so the sprite stays within range of its
 * base point (bx, by).
 */
package com.pritedex.Other;

public class C_Auto extends Control {
	public C_Auto(SManager manager){
		super(manager);
	}
	public void control(Sprite sprite){

		// Direction 4 means standing still. The sprite stands after each move and picks one of the
		// directions 0 to 3 after each stand.
		sprite.cturn = (byte) ((sprite.cturn==4)?Tool.getRandom(4):4);	// 最简单的AI实现
		sprite.move =true;
		sprite.cstep = (byte) (Tool.getRandom(4) + 1);
		if (sprite.cturn == 4) {//不动
			// Standing turns count double, 2 to 8 instead of 1 to 4.
			sprite.cstep*=2;
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		} else {
			sprite.setTurn(sprite.cturn);
			int d ;
			if (sprite.cturn == 1 || sprite.cturn == 3) { // left&right move
				int i = (sprite.cturn == 1) ? 1 : -1;
				d = sprite.range
						- Math.abs(sprite.cx + sprite.cstep * i - sprite.bx);
			} else { // up&down move
				int i = (sprite.cturn == 0) ? -1 : 1;
				d = sprite.range
						- Math.abs(sprite.cy + sprite.cstep * i - sprite.by);
			}
			// For example, with range 10, cx-bx 8 and a step of 4 in direction 1, d = 10-12 = -2,
			// so the step becomes 2 and ends exactly at the range edge.
			if (d < 0) // 不超出活动范围
				sprite.cstep += d; 
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
		}
	
	
	}
}
