/*
 * Marks this sprite as the stage's talk target (m_TalkSpriteIndex) whenever sprite 0 stands
 * orthogonally next to it. The index is set here but never cleared.
 */
package com.pritedex.Other;

class C_Still_2 extends Control {

	public C_Still_2(SManager manager) {
		super(manager);
	}

	@Override
	public void control(Sprite sprite) {
		Sprite actor = Instance.m_instance.mainstage.getSprite(0);
		if (sprite.cx == actor.cx && ((sprite.cy - 1) == actor.cy)
				|| ((sprite.cx + 1) == actor.cx) && (sprite.cy == actor.cy)
				|| (sprite.cx == actor.cx) && ((sprite.cy + 1) == actor.cy)
				|| ((sprite.cx - 1) == actor.cx) && (sprite.cy == actor.cy)) {
			Instance.m_instance.mainstage.m_TalkSpriteIndex = sprite.index;
		}
	}
}
