/*
 * An abstract on-screen control that tracks whether it is visible, whether it can move, and a bit
 * mask of which keys (direction, OK, cancel) to show. Subclasses supply the layout, hit testing,
 * painting and pointer handling. OnPaint calls paint only while m_VisibleEvery is false.
 * OnPointerEvent calls pointerEvent only while both m_VisibleEvery and m_isVisible are false, and
 * returns 0 otherwise.
 */
package com.game.Engine;

public abstract class JoystickInterface {
	/**
	 * A bit mask of SHOW_KEY_* flags. For example, 3 means DIR|OK, so getDirView and getOKView
	 * return true and getCancelView returns false.
	 */
	private int m_ShowKey = 0;
	public static final int SHOW_KEY_DIR = 1;
	public static final int SHOW_KEY_OK = 2;
	public static final int SHOW_KEY_CANCEL = 4;

	public static final int POINTTYPE_PRESSED = 0;
	public static final int POINTTYPE_RELEASE = 1;
	public static final int POINTTYPE_MOVE = 2;

	private boolean m_canmove;
	protected boolean m_isVisible = false;
	protected boolean m_VisibleEvery = false;

	public void setVisibleEvery(boolean tag) {
		m_VisibleEvery = tag;
	}

	public boolean isVisible() {
		return m_isVisible;
	}

	public void setVisible(boolean tag) {
		m_isVisible = tag;
	}

	public void setCanMove(boolean canmove) {
		m_canmove = canmove;
	}

	public boolean getCanMove() {
		return m_canmove;
	}

	protected void OnPaint(Graphics g) {
		if (m_VisibleEvery == false) {
			paint(g);
		}
	}

	protected int OnPointerEvent(int x, int y, int type) {
		if (m_VisibleEvery == false && m_isVisible == false) {
			return pointerEvent(x, y, type);
		} else {
			return 0;
		}
	}

	public void setView(int ftag) {
		m_ShowKey = ftag;
	}

	public int getView() {
		return m_ShowKey;
	}

	public boolean getDirView() {
		return (m_ShowKey & SHOW_KEY_DIR) != 0;
	}

	public boolean getOKView() {
		return (m_ShowKey & SHOW_KEY_OK) != 0;
	}

	public boolean getCancelView() {
		return (m_ShowKey & SHOW_KEY_CANCEL) != 0;
	}

	/**
	 * The constructor is package-private, so only classes in com.game.Engine can extend this
	 * class.
	 */
	JoystickInterface() {
		setCanMove(false);
		setVisible(false);
		setView(0);
	}

	public abstract void setPos(int x, int y, int anchor);

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void reset();

	abstract boolean isInRange(int x, int y);

	abstract void paint(Graphics g);

	abstract int pointerEvent(int x, int y, int type);
}
