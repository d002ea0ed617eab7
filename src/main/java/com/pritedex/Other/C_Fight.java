/*
 * Drives a wandering sprite. Each call alternates between a standing pause and a short random walk
 * kept within range of its home cell (bx, by). When the sprite sits orthogonally next to sprite 0,
 * the manager triggers its event.
 */
package com.pritedex.Other;

public class C_Fight extends Control {

	public C_Fight(SManager manager) {
		super(manager);
	}

	@Override
	public void control(Sprite sprite) {
		Sprite actor = Instance.m_instance.mainstage.getSprite(0);
		// cturn 4 means standing. After a stand a random direction from Tool.getRandom(4) is
		// picked, and after any walk the sprite stands again.
		sprite.cturn = (byte) ((sprite.cturn == 4) ? Tool
				.getRandom(4) : 4);
		sprite.move = true;
		sprite.cstep = (byte) (Tool.getRandom(4) + 1);
		if (sprite.cturn == 4) {
			sprite.cstep *= 1;
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		} else {
			sprite.setTurn(sprite.cturn);
			int d = 0;
			if (sprite.cturn == 1 || sprite.cturn == 3) {
				int i = (sprite.cturn == 1 ? 1 : -1);
				d = sprite.range - Math.abs((sprite.cx + sprite.cstep * i)
						- sprite.bx);
			} else {
				int i = (sprite.cturn == 0 ? -1 : 1);
				d = sprite.range - Math.abs((sprite.cy + sprite.cstep * i)
						- sprite.by);
			}
			// An overshoot shortens the step. With range 3, bx 10, cx 12, facing right and cstep
			// 3, d = 3 - 5 = -2, so cstep becomes 1 and the walk ends at 13.
			if (d < 0) {
				sprite.cstep += d;
			}
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
		}
		if (sprite.cx == actor.cx && ((sprite.cy - 1) == actor.cy)
				|| ((sprite.cx + 1) == actor.cx) && (sprite.cy == actor.cy)
				|| (sprite.cx == actor.cx) && ((sprite.cy + 1) == actor.cy)
				|| ((sprite.cx - 1) == actor.cx) && (sprite.cy == actor.cy)) {
			manager.triggerSprite(sprite.index, 0);
		}
	}

	@Override
	public boolean blocked(Sprite sprite, int target) {
		sprite.still = true;
		sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		if (target == 0) {
			Sprite actor = Instance.m_instance.mainstage.getSprite(target);
			if (sprite.cx == actor.cx && ((sprite.cy - 1) == actor.cy)
					|| ((sprite.cx + 1) == actor.cx) && (sprite.cy == actor.cy)
					|| (sprite.cx == actor.cx) && ((sprite.cy + 1) == actor.cy)
					|| ((sprite.cx - 1) == actor.cx) && (sprite.cy == actor.cy)) {
				manager.triggerSprite(sprite.index, 0);
			}
		}
		return false;
	}
}
