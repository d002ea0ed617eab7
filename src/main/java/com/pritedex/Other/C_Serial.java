/*
 * Runs a sprite's scripted command list. control pulls commands from sprite.serial and matches
 * each name's hashCode against opera to get an operation number, which call_opera executes.
 * Instant operations return true and the loop continues. Movement and wait operations return
 * false, so the loop pauses while the sprite acts over later frames. Operation 2 hands sprite 0
 * over to this script through main and control, and operation 17 restores it and ends the script.
 * update can also call operation 17 once a followed move finishes.
 */
package com.pritedex.Other;

public class C_Serial extends Control {
	/**
	 * Sprite 0 while it is taken over by the script, or null; control keeps its previous control
	 * for restoring.
	 */
	Sprite main;
	Control control;
	/**
	 * Set by a move command so control copies the walk state and step count onto main, making it
	 * walk alongside.
	 */
	boolean move;
	// 命令名哈希值 -> 操作编号
	static final private int[][] opera = { { 3641717, 1 },
			{ -1268958287, 2 }, { 114180169, 3 },
			{ -1942003580, 4 }, { 115103690, 5 },
			{ -1054499899, 6 }, { -1059891784, 7 },
			{ -1351039548, 8 }, { -1408297850, 9 },
			{ 3571837, 10 }, { 109757585, 11 },
			{ 3005871, 12 }, { 3151468, 13 },
			{ 106440182, 14 }, { -567202649, 15 },
			{ -1422950858, 16 }, { 3423444, 17 } };
	/**
	 * True while this script holds one count of manager.waitcount, so it can be released if the
	 * script ends early.
	 */
	boolean pause;

	public C_Serial(SManager manager) {
		super(manager);
		try {
			main = null;
			control = null;
			move = false;
			pause = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void control(Sprite sprite) {
		String[] cmd;
		int Code;
		int index;
		while (sprite.serial != null && !sprite.over) {
			cmd = (String[]) sprite.serial.get();
			Code = cmd[0].hashCode();
			index = -1;
			for (int i = 0; i < opera.length; i++) {
				if (Code == opera[i][0]) {
					index = i;
					break;
				}
			}
			// Names not found in opera are skipped and the next command is read.
			if (index != -1) {
				if (!call_opera(opera[index][1], cmd, sprite)) {
					break;
				}
			}
		}
		if (move && main != null) {
			move = false;
			main.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
			main.cstep = sprite.cstep;
		}
	}

	@Override
	public boolean update(Sprite sprite) {
		boolean result = super.update(sprite);
		// When the followed move stops (super.update returns false), both sprites halt, any held
		// wait count is released, and operation 17 ends the script.
		if (main != null && main != sprite) {
			if (sprite.follow && !result) {
				sprite.cstep = 0;
				main.cstep = 0;
				if (pause) {
					manager.waitcount--;
					pause = false;
				}
				call_opera(17, null, sprite);
			}
		}
		return result;
	}

	@Override
	public boolean blocked(Sprite sprite, int target) {
		return target >= 0;
	}

	private boolean call_opera(int index, String[] cmd, Sprite sprite) {
		int w, s;
		byte t;
		int x, y;
		switch (index) {
		// Waits in place: cturn 4 with cstep set to the number of frames or steps given.
		case 1:
			w = Tool.parseInt(cmd[1]);
			sprite.cturn = 4;
			if (sprite.auto) {
				sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
			}
			sprite.cstep = (byte) w;
			break;
		case 2:
			main = Instance.m_instance.mainstage.getSprite(0);
			control = main.getControl();
			main.setControl(Resource.getControl("serial"));
			sprite.follow = true;// 主角是否跟随
			return true;
		case 3:
		// Operation 4 takes an absolute column. With cx 4, a target of 7 gives x = 3, so the
		// sprite faces right (1) with cstep 3, and a target of 1 gives x = -3, facing left (3). A
		// zero distance faces left with cstep 0.
		case 4:
			move = true;
			x = Tool.parseInt(cmd[1]);
			if (index == 4) {
				x -= sprite.cx;
			}
			sprite.cturn = (x > 0 ? (byte) 1 : (byte) 3);
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
			if (sprite.auto) {
				sprite.setTurn(sprite.cturn);
			}
			sprite.cstep = (byte) Math.abs(x);
			break;
		case 5:
		case 6:
			move = true;
			y = Tool.parseInt(cmd[1]);
			if (index == 6) {
				y -= sprite.cy;
			}
			sprite.cturn = (y > 0 ? (byte) 2 : (byte) 0);
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
			if (sprite.auto) {
				sprite.setTurn(sprite.cturn);
			}
			sprite.cstep = (byte) Math.abs(y);
			break;
		case 7:
			int id = Tool.parseInt(cmd[1]);
			// A negative id selects a stored command list in manager.systemvar at its absolute
			// value. Other ids load the event from Resource.
			if (id < 0) {
				manager.appendCommand((Object[]) manager.systemvar[Math.abs(id)], false);
			} else {
				manager.appendCommand(Resource.triggerEvent(Tool
						.parseInt(cmd[1])), false);
			}
			return true;
		case 8:
			s = Tool.parseInt(cmd[1]);
			manager.speed = (byte) s;
			// The argument indexes Info.SPEED_MOVE, and the manager's speed keeps the raw index.
			sprite.cspeed = Info.SPEED_MOVE[s];
			return true;
		case 9: // 设置动画速度
			s = Tool.parseInt(cmd[1]);
			sprite.aspeed = Info.SPEED_ANI[s];
			return true;
		case 10:
			t = (byte) Tool.parseInt(cmd[1]);
			sprite.setTurn(t);
			return true;
		case 11:
			s = ((byte) Tool.parseInt(cmd[1]));
			sprite.setState((byte) s);
			return true;
		case 12:
			s = ((byte) Tool.parseInt(cmd[1]));
			sprite.auto = (s == 1);
			return true;
		case 13:
			sprite.free = (Tool.parseInt(cmd[1]) != 0);
			return true;
		case 14:
			// Operations 14 and 15 pair up on manager.waitcount, and pause records the open count.
			manager.waitcount++;
			pause = true;
			return true;
		case 15:
			manager.waitcount--;
			pause = false;
			return true;
		case 16:
			// Any extra argument also calls setSkipSceneFrame(-1) before the sprite triggers in
			// its current direction.
			if (cmd.length >= 2) {
				manager.setSkipSceneFrame(-1);
			}
			sprite.trigger(sprite.cturn);
			return true;
		case 17:
			if (main != null) {
				main.setControl(control); // 恢复主角控件
				main = null;
				sprite.follow = false; // 非主角替身
			}
			// -1 means no saved isStill value is waiting to be restored.
			if (sprite.oldStill != -1) {
				sprite.isStill = sprite.oldStill;
				sprite.oldStill = -1;
			}
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
			sprite.cturn = sprite.getTurn();
			sprite.over = true; // 控制结束
			return true;
		}
		return false;
	}
}
