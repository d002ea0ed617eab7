/*
 * Runs a turn-based battle as a state machine over m_State. Keys and taps pick a command, a list
 * entry and a target for the current party member. act() applies the effect, and show() holds the
 * result for SHOW_FRAMES ticks before nextActor() passes the turn on. Party and monsters share one
 * index space through fighter(), party first, so m_Actor walks both sides in turn order. m_Party
 * is SManager.playerarray itself, so HP, MP, experience and death flags change on the shared
 * party. Process() leaves through the FS_END branch, writing SManager.result, releasing waitcount
 * and switching to the main stage, or resetting the game on a loss when needreset is set.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

/**
 * Battle stage. cmdEnterFight calls InitFight after CreateResource. Each round every living party
 * member picks a command and a target, then the monsters attack; the stage returns to the map when
 * one side is down or the party runs away.
 */
public class S_Fight extends Framework implements IStageDraw {
	/**
	 * Order matters: paint highlights the acting member only while m_State is below FS_SHOW, so
	 * COMMAND, LIST and TARGET must stay below it.
	 */
	private static final int FS_COMMAND = 0, FS_LIST = 1, FS_TARGET = 2, FS_SHOW = 3, FS_END = 4;
	/**
	 * Each value equals the row of its label in COMMANDS, because keyPressed passes m_Menu.select
	 * straight to command().
	 */
	private static final int CMD_ATTACK = 0, CMD_MAGIC = 1, CMD_ITEM = 2, CMD_ESCAPE = 3;
	private static final String[] COMMANDS = { "攻击", "法术", "物品", "逃跑" };
	// Item kinds that S_Menu lets the party use.
	private static final short[] ITEM_KINDS = { 0, 1, 2, 3, 6 };
	/**
	 * Process ticks for which a hit number stays up; paint lifts it 2 px per elapsed tick, from 0
	 * to 18 px.
	 */
	private static final int SHOW_FRAMES = 10;

	/**
	 * Replaced in CreateResource by SManager's own party Vector; this empty one only stands until
	 * then.
	 */
	private Vector m_Party = new Vector();
	private Vector m_Enemy = new Vector();
	/**
	 * m_Commands holds the command Items shown by m_Menu; m_Objects is refilled with magic or
	 * goods on each choice and shown by m_List.
	 */
	private Vector m_Commands = new Vector();
	private Vector m_Objects = new Vector();
	private CList m_Menu = new CList();
	private CList m_List = new CList();
	private String m_MapImage;
	/**
	 * -1 before InitFight and after ReleaseResource, so no state branch in Process, keyPressed or
	 * pointerPressed acts.
	 */
	private int m_State = -1;
	// m_Actor counts the party first, then the monsters.
	private int m_Actor, m_Command, m_Target, m_Result;
	/**
	 * Chooses which Vector m_Target indexes: m_Enemy when true, m_Party when false.
	 */
	private boolean m_TargetEnemy;
	/**
	 * The chosen magic or goods Item; null for a plain attack.
	 */
	private Item m_UseItem;
	/**
	 * Fighter whose number paint draws; null draws none.
	 */
	private Character m_Hit;
	/**
	 * m_Damage is signed but drawn as its absolute value; m_ShowCount counts down from
	 * SHOW_FRAMES.
	 */
	private int m_Damage, m_ShowCount;

	public S_Fight() {
	}

	/**
	 * cmd is {"fight", canrun, needreset, header, count, monster id...}.
	 */
	public void InitFight(String[] cmd, String mapimage) {
		SManager sm = Instance.m_instance.smanager;
		m_MapImage = mapimage;
		sm.canrun = Tool.parseInt(cmd[1]);
		sm.needreset = Tool.parseInt(cmd[2]);
		m_Enemy.removeAllElements();
		// The monster count is read from cmd[4] and ids from cmd[5] on; for example
		// {"fight","1","0",h,"2","7","9"} builds monsters 7 and 9.
		for (int i = 0; i < Tool.parseInt(cmd[4]); i++) {
			m_Enemy.addElement(new Character(Tool.parseInt(cmd[5 + i]), true));
		}
		// Each side stands in a column, its rows two tiles apart around m_FightSpriteOffY.
		for (int i = 0; i < m_Party.size() + m_Enemy.size(); i++) {
			Character c = fighter(i);
			Vector v = i < m_Party.size() ? m_Party : m_Enemy;
			// For a side of 3 the rows get (index*2+1-3)*24, that is -48, 0 and +48 px; a side of
			// 2 gets -24 and +24.
			c.SetDrawPosition(v == m_Party ? Tool.m_FightPlayerOff : Tool.m_FightEnemyOff,
					Tool.m_FightSpriteOffY + (v.indexOf(c) * 2 + 1 - v.size()) * 24);
			// Fighters already dead enter state 4, the state attack() sets on a kill; all others
			// start in state 0.
			c.SetState(c.dead ? 4 : 0);
		}
		m_Hit = null;
		// -1 makes the pre-increment in nextActor start at fighter 0.
		m_Actor = -1;
		nextActor();
	}

	@Override
	public void CreateResource() {
		// Must run before InitFight, which positions and walks m_Party.
		m_Party = Instance.m_instance.smanager.playerarray;
		Tool.fillMenu(m_Commands, COMMANDS, null, null);
		m_Menu.setObject(m_Commands);
	}

	@Override
	public void ReleaseResource() {
		// Only monsters are released; the party Vector belongs to SManager and persists across
		// battles.
		for (int i = 0; i < m_Enemy.size(); i++) {
			((Character) m_Enemy.elementAt(i)).Release();
		}
		m_Enemy.removeAllElements();
		m_State = -1;
	}

	private Character fighter(int i) {
		// Indexes past the party map into m_Enemy; with 2 party members, i = 3 is monster 1.
		return (Character) (i < m_Party.size() ? m_Party.elementAt(i) : m_Enemy.elementAt(i - m_Party.size()));
	}

	/**
	 * An empty Vector counts as all dead, so a battle with zero monsters is won at once.
	 */
	private boolean allDead(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			if (!((Character) v.elementAt(i)).dead) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hands the turn to the next living fighter; after the last one the round ends and timed
	 * states tick.
	 */
	private void nextActor() {
		// Checked before the party, so a round that leaves both sides down counts as a win.
		if (allDead(m_Enemy)) {
			win();
			return;
		}
		if (allDead(m_Party)) {
			end(0, "战斗失败！");
			return;
		}
		// The pre-increment resumes after the last actor and skips the dead. A party member waits
		// for input, while a monster attacks at once and show() later calls nextActor again.
		while (++m_Actor < m_Party.size() + m_Enemy.size()) {
			Character c = fighter(m_Actor);
			if (!c.dead) {
				if (m_Actor < m_Party.size()) {
					m_State = FS_COMMAND;
				} else {
					// Monsters attack a random living party member.
					int n = Tool.getRandom(m_Party.size());
					while (((Character) m_Party.elementAt(n)).dead) {
						n = (n + 1) % m_Party.size();
					}
					attack((Character) m_Party.elementAt(n), c);
				}
				return;
			}
		}
		// Nobody is left to act this round: every fighter gets updateState(false), then the turn
		// order restarts from fighter 0.
		for (int i = 0; i < m_Party.size() + m_Enemy.size(); i++) {
			fighter(i).updateState(false);
		}
		m_Actor = -1;
		nextActor();
	}

	private void attack(Character t, Character a) {
		// AttackAction is called on the target with the attacker, and its return value is the
		// number shown.
		show(t, t.AttackAction(a));
		if (t.dead) {
			t.SetState(4);
		}
	}

	/**
	 * A null target, as after a failed escape, just waits SHOW_FRAMES ticks with no number drawn.
	 */
	private void show(Character t, int value) {
		m_Hit = t;
		m_Damage = value;
		m_ShowCount = SHOW_FRAMES;
		m_State = FS_SHOW;
	}

	private void win() {
		SManager sm = Instance.m_instance.smanager;
		// Sums experience and gold over every monster; each living member then gets the full
		// experience, not a share.
		int exp = 0, gold = 0;
		for (int i = 0; i < m_Enemy.size(); i++) {
			exp += ((Character) m_Enemy.elementAt(i)).get(Info.Pro_EXP, 0);
			gold += ((Character) m_Enemy.elementAt(i)).get(Info.Pro_GOLD, 0);
		}
		// Example: monsters worth 10 and 15 exp with double experience on and m_doubleMax[1] = 2
		// give 50.
		if (sm.m_doubleExp) {
			exp *= sm.m_doubleMax[1];
		}
		if (sm.m_doubleGold) {
			gold *= sm.m_doubleMax[0];
		}
		sm.money += gold;
		Instance.m_instance.m_success.Checking(1, sm.money);
		boolean up = false;
		for (int i = 0; i < m_Party.size(); i++) {
			Character c = (Character) m_Party.elementAt(i);
			if (c.dead) {
				continue;
			}
			c.set(Info.Pro_EXP, 0, exp, false);
			// As setproperty kind 1: level up while the exp covers the current level's need.
			while (c.get(1, 0) >= Info._Exp[c.get(0, 0)] && sm.LevelUp(c, c.get(1, 0) - Info._Exp[c.get(0, 0)])) {
				sm.fillHPMP(c);
				up = true;
			}
		}
		if (up) {
			// The level-up popup's key handler lowers waitcount again.
			sm.waitcount++;
			sm.m_UpLevelInfo = 1;
		}
		// The message shows the totals after the multipliers were applied.
		end(1, "战斗胜利！\\n经验" + exp + " 金钱" + gold);
	}

	private void end(int result, String msg) {
		// Process stays in FS_END until the text box gives back control, so the result message is
		// read before the stage changes.
		m_Result = result;
		m_State = FS_END;
		Instance.m_instance.smanager.cmdText(-1, msg, null, true);
	}

	@Override
	public void Process() {
		SManager sm = Instance.m_instance.smanager;
		// The virtual keypad is forced visible on every tick while fighting.
		if (!Tool.vKey.isVisible()) {
			Tool.vKey.setVisible(true);
		}
		for (int i = 0; i < m_Party.size() + m_Enemy.size(); i++) {
			fighter(i).Update();
		}
		// Fighters still animate during effects or open text, but turn logic and countdowns pause.
		if (sm.effect.running || !sm.text.canControl()) {
			return;
		}
		// The countdown only runs in FS_SHOW; when it hits zero the number is cleared and the next
		// fighter acts.
		if (m_State == FS_SHOW && --m_ShowCount <= 0) {
			m_Hit = null;
			nextActor();
		} else if (m_State == FS_END) {
			for (int i = 0; i < m_Party.size() + m_Enemy.size(); i++) {
				// Every fighter gets updateState(true) on leaving, unlike the false used at each
				// round end.
				fighter(i).updateState(true);
			}
			// Result 0 is a lost battle, 1 a won one, 2 an escape.
			if (m_Result == 0 && sm.needreset != 0) {
				// A reset returns early, leaving result and waitcount untouched.
				Instance.m_instance.reset();
				return;
			}
			sm.result = m_Result;
			// Releases the wait that cmdEnterFight raised.
			sm.waitcount--;
			sm.cmdSetStage(SManager.MAIN, 0);
		}
	}

	private void command(int cmd) {
		SManager sm = Instance.m_instance.smanager;
		m_Command = cmd;
		if (cmd == CMD_ATTACK) {
			// A plain attack skips the list and aims at the monsters through target(null).
			target(null);
		} else if (cmd == CMD_ESCAPE) {
			// canrun comes from cmd[1]; when it is 0 only a message appears and the state stays
			// FS_COMMAND, so the player chooses again.
			if (sm.canrun == 0) {
				sm.cmdText(-1, "无法逃跑！", null, true);
			} else if (Tool.getRandom(100) < Tool.RUNAWAY) {
				end(2, "逃跑成功！");
			} else {
				// A failed escape uses up the turn: show(null, 0) waits, then nextActor moves on.
				show(null, 0);
				sm.cmdText(-1, "逃跑失败！", null, true);
			}
		} else {
			if (cmd == CMD_MAGIC) {
				// Magic comes from the actor's skill list; goods come from the kinds in
				// ITEM_KINDS.
				Resource.getMagicVector(fighter(m_Actor).skill, m_Objects, 0);
			} else {
				Resource.getGoodsVector(ITEM_KINDS, m_Objects, 0);
			}
			m_List.setObject(m_Objects);
			// An empty list still opens; keyPressed ignores confirm when m_Objects is empty, and
			// soft key 2 goes back.
			m_State = FS_LIST;
		}
	}

	/**
	 * Attacks and damaging magic aim at the monsters, the rest at the party; items of kinds 1, 3
	 * and 6 act on the whole party at once.
	 */
	private void target(Item item) {
		m_UseItem = item;
		// && binds tighter than ||, so monsters are aimed at for a plain attack or for magic whose
		// HP value is negative; magic with +20 aims at the party.
		m_TargetEnemy = item == null || m_Command == CMD_MAGIC && item.apply[Info.ITEM_MAGIC_HPVALUE] < 0;
		m_Target = -1;
		// Items of kinds other than 0 and 2 act at once with m_Target -1, so act() sees no target
		// and applies them to every party member.
		if (m_Command == CMD_ITEM && item.kind != 0 && item.kind != 2) {
			act();
			return;
		}
		moveTarget(1);
		// With no valid target only a message appears; the state stays where it was, FS_COMMAND
		// for an attack or FS_LIST otherwise.
		if (m_Target < 0) {
			Instance.m_instance.smanager.cmdText(-1, "无法使用！", null, true);
		} else {
			m_State = FS_TARGET;
		}
	}

	private boolean canTarget(Character t) {
		if (m_Command == CMD_ITEM) {
			// Kind 2 items may only target dead members; every other item only living ones.
			return t.dead == (m_UseItem.kind == 2);
		}
		// Living fighters are always valid; dead party members are valid only for magic of kind 22
		// or 23. A plain attack has m_TargetEnemy true, so the kind check that would read the null
		// m_UseItem is never reached.
		return !t.dead || !m_TargetEnemy && (m_UseItem.kind == 22 || m_UseItem.kind == 23);
	}

	private void moveTarget(int dir) {
		Vector v = m_TargetEnemy ? m_Enemy : m_Party;
		for (int i = 0, n = v.size(); i < n; i++) {
			// Adding n keeps the index positive when stepping back: from 0 with dir -1 it wraps to
			// n-1, and from -1 with dir 1 it starts at 0. Each slot is tried at most once.
			m_Target = (m_Target + dir + n) % n;
			if (canTarget((Character) v.elementAt(m_Target))) {
				return;
			}
		}
		m_Target = -1;
	}

	private Character getTarget() {
		// Valid only while m_Target is 0 or more; FS_TARGET is entered only after moveTarget found
		// such a target.
		return (Character) (m_TargetEnemy ? m_Enemy : m_Party).elementAt(m_Target);
	}

	private void act() {
		Character a = fighter(m_Actor);
		// t is null for items that act on the whole party.
		Character t = m_Target < 0 ? null : getTarget();
		if (m_Command == CMD_ATTACK) {
			attack(t, a);
		} else if (m_Command == CMD_MAGIC) {
			// MP is paid before the effect; keyPressed already checked there is enough.
			a.set(Info.Pro_MP, 0, -m_UseItem.apply[Info.ITEM_MAGIC_NEEDMP], false);
			show(t, t.useMagic(a, m_UseItem));
		} else {
			for (int i = 0; i < m_Party.size(); i++) {
				// With no target every party member receives the item; otherwise only the chosen
				// one.
				if (t == null || t == m_Party.elementAt(i)) {
					((Character) m_Party.elementAt(i)).useItem(m_UseItem);
				}
			}
			// One unit is removed per use, however many members it reached.
			Resource.setGoods(m_UseItem.index, -1);
			// The shown number is the item's HP value; with a null target m_Hit is null and
			// nothing is drawn.
			show(t, m_UseItem.apply[Info.ITEM_MEDICINE_HPVALUE]);
		}
	}

	@Override
	public void keyPressed(int key) {
		SManager sm = Instance.m_instance.smanager;
		if (sm.effect.running || !sm.text.canControl()) {
			return;
		}
		int action = getGameAction(key);
		// Confirm is FIRE or soft key 1; soft key 2 backs out one level.
		boolean ok = action == FIRE || action == K_KEYSOFT1;
		if (m_State == FS_COMMAND) {
			if (action == UP || action == DOWN) {
				m_Menu.move(action == UP ? -1 : 1);
			} else if (ok) {
				command(m_Menu.select);
			}
		} else if (m_State == FS_LIST) {
			if (action == UP || action == DOWN) {
				m_List.move(action == UP ? -1 : 1);
			} else if (action == K_KEYSOFT2) {
				m_State = FS_COMMAND;
			} else if (ok && m_Objects.size() > 0) {
				Item item = (Item) m_Objects.elementAt(m_List.select);
				// Enough MP is checked before aiming, so act() can spend it without checking
				// again.
				if (m_Command == CMD_MAGIC && fighter(m_Actor).get(Info.Pro_MP, 0) < item.apply[Info.ITEM_MAGIC_NEEDMP]) {
					sm.cmdText(-1, "法力不足！", null, true);
				} else {
					target(item);
				}
			}
		} else if (m_State == FS_TARGET) {
			if (action >= UP && action <= RIGHT) {
				// Any action from UP through RIGHT moves the aim: UP and LEFT step back, the
				// others step forward.
				moveTarget(action == UP || action == LEFT ? -1 : 1);
			} else if (action == K_KEYSOFT2) {
				// Backing out of aiming returns to the command menu for an attack, which has no
				// list, and to the list otherwise.
				m_State = m_Command == CMD_ATTACK ? FS_COMMAND : FS_LIST;
			} else if (ok) {
				act();
			}
		}
	}

	/**
	 * While aiming, a tap on a fighter aims at it and a second tap acts; menus go by Tool.vKey.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		SManager sm = Instance.m_instance.smanager;
		if (m_State != FS_TARGET || sm.effect.running || !sm.text.canControl()) {
			return;
		}
		Vector v = m_TargetEnemy ? m_Enemy : m_Party;
		for (int i = 0; i < v.size(); i++) {
			Character c = (Character) v.elementAt(i);
			// The hit box is 24 px wide from DrawX and runs from 12 px above DrawY to 24 px below;
			// fighters that canTarget rejects ignore taps.
			if (x > c.DrawX && x < c.DrawX + 24 && y > c.DrawY - 12 && y < c.DrawY + 24 && canTarget(c)) {
				if (m_Target == i) {
					act();
				} else {
					m_Target = i;
				}
				return;
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// The whole screen is cleared to black before the ground is tiled.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// The ground is the map's first tile.
		BaseImage back = Resource.getImage(m_MapImage);
		// Frame 0 of the map image is tiled across the screen; a missing image leaves the black
		// background.
		for (int x = 0; back != null && x < Info.SCREEN_WIDTH; x += back.getWidth()) {
			for (int y = 0; y < Info.SCREEN_HEIGHT; y += back.getHeight()) {
				back.paint(g, 0, x, y);
			}
		}
		for (int i = 0; i < m_Party.size() + m_Enemy.size(); i++) {
			fighter(i).DrawFighter(g);
		}
		if (m_State == FS_TARGET) {
			Character t = getTarget();
			// The cursor sits at the target's position shifted by m_FightCurOffX.
			Resource.getImage(Info.SYSCURSOR).paint(g, t.DrawX + Tool.m_FightCurOffX, t.DrawY);
		}
		if (m_Hit != null) {
			// The number rises 2 px per elapsed tick: offset 0 at ShowCount 10, 18 px at ShowCount
			// 1.
			Tool.drawNumber(g, Info.NUMBER, m_Hit.DrawX + 24, m_Hit.DrawY - (SHOW_FRAMES - m_ShowCount) * 2,
					Math.abs(m_Damage), false, false);
		}
		// HP and MP of the party, the one choosing highlighted.
		int h = Info.MENU_LINE_HEIGHT;
		// Panel height is one line per member plus 8 px padding; 3 members at h = 20 give 68.
		Tool.drawRect(g, 0, 0, Info.SCREEN_WIDTH, m_Party.size() * h + 8, Tool.RectRGB1);
		for (int i = 0; i < m_Party.size(); i++) {
			Character c = (Character) m_Party.elementAt(i);
			// The acting member is highlighted only while a command, list entry or target is being
			// chosen.
			if (i == m_Actor && m_State < FS_SHOW) {
				g.setColor(Tool.CurCOLOR);
				g.fillRect(4, 4 + i * h, Info.SCREEN_WIDTH - 8, h);
			}
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g, c.name + " HP" + c.get(3, 0) + "/" + c.get(2, 3) + " MP" + c.get(5, 0) + "/" + c.get(4, 3),
					8, 4 + i * h + (h - Info.CHAR_HEIGHT) / 2);
		}
		// The command menu is drawn only when m_ShowFightMenu is set; the list always shows 5
		// rows.
		if (m_State == FS_COMMAND && Tool.m_ShowFightMenu) {
			m_Menu.paint(this, g, COMMANDS.length, Tool.m_FightMenuX, Tool.m_FightMenuY, -1, -1);
		} else if (m_State == FS_LIST) {
			m_List.paint(this, g, 5, Tool.m_FightMenuX, Tool.m_FightMenuY, -1, -1);
		}
		Tool.vKey.paint(g);
	}

	@Override
	public boolean drawInfo(Graphics g, String info) {
		// Each IStageDraw hook returns false here; this stage draws its own menus in paint.
		return false;
	}

	@Override
	public boolean drawMenu(Graphics g, Vector list) {
		return false;
	}

	@Override
	public boolean drawMenuItem(Graphics g, int index, Object item, int x, int y) {
		return false;
	}
}
