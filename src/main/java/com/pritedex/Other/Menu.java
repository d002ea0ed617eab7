/*
 * A multi-level menu on top of CList, where menulist holds one Vector per menu id. Entering an
 * entry whose Item or Character menu field is positive pushes the current menu id and selection
 * onto selectstack and the entry onto objectstack. update first runs any pending step (mstep 1
 * descends, mstep -1 or back(n) ascends), then delegates to CList.update. A CList result of 2 or 3
 * becomes a descend or ascend on the next call.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;

import java.util.Stack;
import java.util.Vector;

/**
 * 菜单
 */
public class Menu extends CList {
	/* 当前菜单层 */
	public int level;
	/* 当前显示菜单项目 */
	public int menu;
	/* 堆栈 */
	private IntStack selectstack = new IntStack(20); // 堆栈实例
	private Stack objectstack = new Stack();
	/* 菜单列表 */
	private Vector menulist[];
	/* 初始化完成 */
	private boolean initover = false;
	/* 用于监控状态的选项,0-无操作 1-进入下级菜单 -1-返回上级菜单 */
	public int mstep;
	private int back;

	/**
	 * 构造菜单
	 * 
	 * @param mlist
	 *            菜单列表
	 */
	public Menu(Vector[] mlist) {
		menulist = mlist;
		init();
	}

	/* 初始化 */
	private void init() {
		// The two zeros seed a root pair, so a stack size of 2 means top level and ascending needs
		// more than 2.
		selectstack.push(0);
		selectstack.push(0);
		objectstack.push(null);
		menu = 1;
		level = 1;
		mstep = 0;
		back = 0;
		super.setObject(menulist[menu]);
		initover = true;
	}

	/* 重置菜单 */
	public void reset() {
		super._reset();
		if (initover) {
			selectstack.clear();
			selectstack.push(0);
			selectstack.push(0);
			objectstack.removeAllElements();
			objectstack.push(null);
			object = null;
			menu = 1;
			level = 1;
			mstep = 0;
			back = 0;
			super.setObject(menulist[menu]);
		}
	}

	public int getSize() {
		return m_size;
	}

	/**
	 * 后退
	 * 
	 * @param step
	 *            步骤
	 */
	public void back(int step) {
		back = step;
	}

	/* 设置选项对象 */
	private void setObject() {
		if (menulist[menu] != null && menulist[menu].size() > 0) {
			if (select >= menulist[menu].size()) {
				select = menulist[menu].size() - 1;
			}
			object = menulist[menu].elementAt(select);
		} else {
			object = null;
		}
	}

	public int getMenu(int i) {
		if (i == 0) {
			return menu;
		} else {
			// Example: after descending once from menu 1 at selection s, the stack is [0,0,1,s]
			// and getMenu(1) reads at(2)=1, the parent menu; getSelect(1) reads at(3)=s.
			return selectstack.at(selectstack.size() - (i * 2));
		}
	}

	public int getSelect(int i) {
		if (i == 0) {
			return select;
		} else {
			return selectstack.at(selectstack.size() - (i * 2) + 1);
		}
	}

	public Object getObject(int i) {
		if (i == 0) {
			return object;
		} else {
			// The null pushed at init sits under the entered entries, so getObject(1) is the entry
			// that was opened to reach this level.
			return objectstack.elementAt(objectstack.size() - i);
		}
	}

	@Override
	public int update() {
		try {
			if (mstep == 1) {
				mstep = 0;
				// An element that is neither Item nor Character throws ClassCastException, which
				// the catch prints before update returns 0.
				Object obj = menulist[menu].elementAt(select);
				int mn = 0;
				if (obj instanceof Item) {
					mn = ((Item) obj).menu;
				} else {
					mn = ((Character) obj).menu;
				}
				if (mn > 0) {
					selectstack.push(menu);
					selectstack.push(select);
					objectstack.addElement(obj);
					level++;
					menu = mn;
					select = 0;
					super.setObject(menulist[menu]);
					setObject();
					first = 0;
					last = m_size;
					super.calcRoll();
				}
			}
			// Each pass turns one unit of back into mstep -1, and the next pass consumes it.
			// Example: back(2) ascends once now, then leaves mstep at -1, so the second ascent
			// runs on the next update. At top level the ascent is skipped, but mstep is still
			// cleared.
			while (true) {
				if (mstep == -1) {
					mstep = 0;
					if (selectstack.size() > 2) {
						level--;
						int getselect = selectstack.pop();
						menu = selectstack.pop();
						objectstack.pop();
						super.setObject(menulist[menu]);
						// The restored selection is clamped in case the parent list changed size.
						if (getselect >= 0
								&& getselect <= menulist[menu].size()) {
							select = getselect;
						} else {
							select = menulist[menu].size() - 1;
						}
						setObject();
						first = 0;
						last = m_size;
						super.calcRoll();
					}
				}
				if (back > 0) {
					mstep = -1;
					back--;
				}
				if (back <= 0) {
					break;
				}
			}
			int use = super.update();
			if (use == 1) {
				return 1;
			} else if (use == 2) {
				mstep = 1;
				return 2;
			} else if (use == 3) {
				mstep = -1;
				return 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void paint(IStageDraw drawstage, Graphics g, int vsize,
			int descriptionColor) {
		super.paint(drawstage, g, vsize, -1, -1, descriptionColor, -1);
	}
}
