/*
 * Wraps a string into lines that fit a pixel width and draws a vertical window of those lines,
 * with an optional scrollbar on the right. setScrollableText must run first: it splits the text
 * into start and end offset pairs, counts how many lines fit, and resets the first visible line to
 * zero. scrollText, nextPage, keyPressed and pointerPressed move that first line and the top and
 * bottom flags, and draw renders from it. drawSlider records where the slider was last drawn, and
 * pointerPressed reads those values to tell page-up taps from page-down taps, so draw should run
 * before taps are handled.
 */
package com.game.smsones;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 
 * 名称：显示静态文本
 */
public class CStaticText {
	private static final int V_GAP = 2;
	private static final int H_GAP = 0;
	/**
	 * Line height in pixels, the font height plus one; it is static, so every constructor call
	 * resets it for all instances.
	 */
	private static int DEFAULTFONTHEIGHT;
	/**
	 * With the defaults the arrows are 2 pixels wide and 5 high; setArrowWidth later changes the
	 * bar and end box sizes but not these arrow sizes.
	 */
	private int scrollbar_width = 4, scrollbar_end_box_height = 7, scrollbar_arrow_width = scrollbar_width
			- (1 << 1), scrollbar_arrow_height = scrollbar_end_box_height - (1 << 1), scrollbar_height;
	private int scrollableTextLeft, scrollableTextTop, scrollableTextWidth;
	private int scrollableTextActualWidth;
	private int scrollableTextHeight;
	private String scrollableText = null;
	private int scrollableTextColor;	
	private boolean scrollableTextScrollBar = false;
	private int scrollableTextOffset = 0;
	private int scrollableTextAlignment = 0;
	private int scrollableTextVisibleLines = 0;
	private int scrollbarSliderTop = 0, scrollbarSliderHeight = 0;
	private int scrollableTextLineSpace;
	private int scrollableTextFirstLine;
	private int scrollableTextTotalLines;
	/**
	 * Entry 2i is the start offset of line i in scrollableText and entry 2i+1 its exclusive end.
	 */
	private int scrollableTextLines[] = null;
	private boolean isTextBottom = false, isTextTop = false;
	private int m_SlideBackColor = 0xffffff, m_SlideArrowColor = 0xff0000, m_SlideRectColor = 0x000000;

	/**
	 * 功能：的构造函数
	 */
	public CStaticText() {
		DEFAULTFONTHEIGHT = Manager.deffonth + 1;
	}

	/**
	 * 功能：构造函数 说明：有滚动条宽度属性
	 * 
	 * @param ScrollSize
	 *            ，滚动条宽度
	 */
	public CStaticText(int ScrollSize) {
		setArrowWidth(ScrollSize);
		DEFAULTFONTHEIGHT = Manager.deffonth + 1;
	}

	/**
	 * 功能：设置滚动条颜色
	 * 
	 * @param Back
	 *            ,背景颜色
	 * @param Arrow
	 *            ,箭头颜色
	 * @param Rect
	 *            ，滑块颜色
	 * @return void
	 */
	public void setColor(int Back, int Arrow, int Rect) {		
		this.m_SlideBackColor = Back;
		this.m_SlideArrowColor = Arrow;
		this.m_SlideRectColor = Rect;
	}

	/**
	 * 功能：设置滚动条宽度
	 * 
	 * @param size
	 *            ,宽度
	 * @return void
	 */
	public void setArrowWidth(int size) {
		scrollbar_width = size;
		scrollbar_end_box_height = size;
	}

	/**
	 * 功能：文字滚动
	 * 
	 * @param up
	 *            ，上下方向
	 * @return void
	 */
	public void scrollText(boolean up) {
		if (up) {
			if (scrollableTextFirstLine > 0) {
				scrollableTextFirstLine--;
				if (scrollableTextFirstLine > 0) {
					isTextTop = false;
				} else {
					isTextTop = true;
				}
			}
		} else {
			if (scrollableTextFirstLine + scrollableTextVisibleLines < scrollableTextTotalLines) {
				scrollableTextFirstLine++;
				isTextTop = false;
				if (scrollableTextFirstLine + scrollableTextVisibleLines < scrollableTextTotalLines) {
					isTextBottom = false;
				} else {
					isTextBottom = true;
				}
			}
		}
	}

	/**
	 * 功能：向下翻页
	 * 
	 * @return void
	 */
	public void nextPage() {
		scrollableTextFirstLine += scrollableTextVisibleLines;
		if( scrollableTextFirstLine >= scrollableTextTotalLines -scrollableTextVisibleLines){
			scrollableTextFirstLine = Math.max(0, scrollableTextTotalLines -scrollableTextVisibleLines);
			isTextBottom = true;
		}
	}

	/**
	 * 功能：判断滚动条是否到顶或底
	 * 
	 * @return
	 */
	public boolean isTop() {
		return isTextTop;
	}

	public boolean isBottom() {
		return isTextBottom;
	}

	/**
	 * 功能：释放资源
	 * 
	 * @return void
	 */
	public void Release() {
		scrollableText = "";
	}

	/**
	 * 功能：得到滚动条滑块的垂直位置
	 * 
	 * @return int
	 */
	public int getSliderTop() {
		return scrollbarSliderTop;
	}

	/**
	 * 功能：得到滚动条滑块的高度
	 * 
	 * @return
	 */
	public int getSliderHeight() {
		return scrollbarSliderHeight;
	}

	/**
	 * 功能：判断触屏位置是否在有效区间内
	 * 
	 * @param x
	 * @param y
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @return boolean
	 */
	private boolean isInRect(int x, int y, int left, int top, int width,
			int height) {
		// Edges are inclusive, so a zone covers width + 1 by height + 1 pixels.
		return (x >= left && y >= top && x <= left + width && y <= top
				+ height);
	}

	/**
	 * 功能：触摸屏模拟按键上下事件
	 * 
	 * @param x
	 * @param y
	 * @return void
	 */
	public void pointerPressed(int x, int y) {
		// Hit zones assume the bar sits at the right screen edge: top arrow box, bottom arrow box,
		// track above the slider and track below it.
		int xx = 0+ Tool.SCREEN_WIDTH - 1 - scrollbar_width, yy = scrollableTextTop;
		if (isInRect(x, y, xx, yy, scrollbar_width, scrollbar_end_box_height))
			scrollText(true);
		else if (isInRect(x, y, xx, yy + scrollableTextHeight
				- scrollbar_end_box_height, scrollbar_width,
				scrollbar_end_box_height))
			scrollText(false);
		else if (isInRect(x, y, xx, yy + scrollbar_end_box_height,
				scrollbar_width, getSliderTop() - yy - scrollbar_end_box_height)) {
			// Repeating the one-line step makes a page jump that stops at the top instead of
			// overshooting.
			for (int i = 0; i < scrollableTextVisibleLines; i++)
				scrollText(true);
		} else if (isInRect(x, y, xx, getSliderHeight() + getSliderTop(),
				scrollbar_width, yy + scrollableTextHeight
						- scrollbar_end_box_height - getSliderHeight()
						- getSliderTop())) {
			for (int i = 0; i < scrollableTextVisibleLines; i++)
				scrollText(false);
		}
	}

	/**
	 * 功能：按键上下事件
	 * 
	 * @param key
	 * @return void
	 */
	public void keyPressed(int key) {
		if (key == Framework.UP)
			scrollText(true);
		else if (key == Framework.DOWN)
			scrollText(false);
	}

	/**
	 * 功能：绘制文本
	 * 
	 * @param Graphics
	 *            g
	 * @return void
	 */
	public void draw(Graphics g) {
		g.setClip(0, 0, Tool.SCREEN_WIDTH, Tool.SCREEN_HEIGHT);
		// Without alignment bit 1 or 2 the text starts at x 5, not at scrollableTextLeft.
		int y = scrollableTextTop + scrollableTextOffset, left = 5;
		if ((scrollableTextAlignment & 1) != 0)// 字符串横排,居中
			left = scrollableTextLeft
					+ (scrollableTextWidth - scrollableTextActualWidth) / 2;
		if ((scrollableTextAlignment & 2) != 0)// 左排//
			left = scrollableTextLeft;

		// The second bound stops at the real last line when fewer lines exist than fit.
		for (int i = scrollableTextFirstLine; i < scrollableTextFirstLine
				+ scrollableTextVisibleLines && i < scrollableTextTotalLines; i++) {
			String str = scrollableText.substring(scrollableTextLines[i * 2],
					scrollableTextLines[i * 2 + 1]);
			int w = Framework.stringWidth(str);
			// Centred lines are centred within the widest line's width; with an actual width of
			// 100 a 60-pixel line is drawn 20 pixels in.
			int x = left
					+ ((scrollableTextAlignment & 1) != 0 ? (scrollableTextActualWidth - w) / 2
							: 0);
			g.drawString(str, x, y, Graphics.LEFT);
			y += DEFAULTFONTHEIGHT + scrollableTextLineSpace;
		}
		// draw scrollbar
		if (scrollableTextScrollBar && scrollableTextTotalLines > 0) {
			drawScrollBar(g, scrollableTextLeft + scrollableTextWidth
					+ H_GAP + scrollbar_width - 1, scrollableTextTop,
					scrollableTextHeight, scrollableTextFirstLine * 100
							/ scrollableTextTotalLines + 1,
					scrollableTextVisibleLines * 100 / scrollableTextTotalLines);
		}
	}

	/**
	 * 功能：绘制滚动条
	 * 
	 * @param Graphics
	 *            g
	 * @return void
	 */
	private void drawScrollBar(Graphics g, int x, int y, int height,
			int sliderBegin, int sliderSize) {
		// The x passed in is the bar's right edge, so tx is its left edge.
		int tx = x - scrollbar_width, ty = y;
		// Kept in a field because drawSlider needs the full bar height to size its track.
		scrollbar_height = height;
		g.setClip(0, 0, Tool.SCREEN_WIDTH, Tool.SCREEN_HEIGHT);
		int color = g.getColor();
		ty = y;
		g.setColor(m_SlideBackColor);
		g.fillRect(tx, y, scrollbar_width, height);

		g.setColor(m_SlideArrowColor);
		int xleft = tx + scrollbar_width / 2;
		Tool.fillTriangle(g, xleft, y + 2, scrollbar_arrow_width, scrollbar_arrow_height, 1);
		Tool.fillTriangle(g, xleft, y + height - 2, scrollbar_arrow_width, scrollbar_arrow_height, 2);
		drawSlider(g, tx, ty, sliderBegin, sliderSize);
		g.setColor(m_SlideBackColor);
		xleft = tx;
		g.drawRect(xleft, y, scrollbar_width, height);
		g.setColor(m_SlideRectColor);
		// Separator lines mark where the top and bottom arrow boxes end.
		y = ty + scrollbar_end_box_height + 1;
		g.drawLine(xleft, y, xleft + scrollbar_width, y);
		y = ty + scrollbar_height - scrollbar_end_box_height - 1;
		g.drawLine(xleft, y, xleft + scrollbar_width, y);
		// 恢复颜色
		g.setColor(color);
	}

	/**
	 * 功能：绘制滚动条滑块
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param sliderBegin
	 * @param sliderSize
	 * @return void
	 */
	private void drawSlider(Graphics g, int x, int y, int sliderBegin,
			int sliderSize) {

		int color = g.getColor();
		// The track is the bar minus both end boxes; with height 100 and box 7 it is 86, so begin
		// 51 gives an offset of 43 and size 25 a height of 21.
		int sliderFullSize = scrollbar_height - 2 * scrollbar_end_box_height;

		int sliderY = y + scrollbar_end_box_height
				+ Math.max(1, (sliderBegin * sliderFullSize) / 100);
		int sliderHeight = (sliderSize * sliderFullSize) / 100;
		// A zero height is raised to 2 so the slider stays visible, and a height over the track is
		// cut to the track.
		if (sliderHeight == 0)
			sliderHeight = 2;
		else if (sliderHeight > sliderFullSize)
			sliderHeight = sliderFullSize;
		g.setColor(m_SlideRectColor);
		g.fillRect(x + 1, sliderY, scrollbar_width - 1, sliderHeight);

		// restore color
		g.setColor(color);
		// Saved for pointerPressed's page-zone checks.
		scrollbarSliderTop = sliderY;
		scrollbarSliderHeight = sliderHeight;
	}

	/**
	 * 功能：设置滚动文本属性
	 * 
	 * @return void
	 */
	public void setScrollableText(String str, int left, int top, int width,
			int height, int linespace, int color, int alignment,
			boolean scrollbar) {
		// The first layout uses the full width only to learn whether the text overflows; when a
		// bar is wanted and needed, the text is laid out again in the width left beside the bar.
		scrollableTextScrollBar = false;
		setScrollableText1(str, left, top, width, height, linespace, color,
				alignment);
		isTextBottom = true;
		// Both flags start true, which is right when all lines fit.
		isTextTop = true;
		if (scrollbar && scrollableTextVisibleLines < scrollableTextTotalLines) {
			isTextBottom = false;
			scrollableTextScrollBar = true;
			setScrollableText1(str, left, top, width - scrollbar_width
					- H_GAP, height, linespace, color, alignment);
		}
	}

	/**
	 * 功能：根据上述参数修改文字属性
	 * 
	 * @return void
	 */

	public void setScrollableText1(String str, int left, int top, int width,
			int height, int linespace, int color, int alignment) {
		// reset all variables
		scrollableText = str;
		scrollableTextColor = color;		
		scrollableTextLeft = left;
		scrollableTextTop = top;
		scrollableTextWidth = width;
		scrollableTextActualWidth = 0;
		scrollableTextHeight = height;
		scrollableTextAlignment = alignment;
		scrollableTextTotalLines = 0;
		scrollableTextFirstLine = 0;
		scrollableTextLineSpace = linespace;
		// Example: height 100, line height 16 and line space 4 fit 5 lines.
		scrollableTextVisibleLines = height/ (DEFAULTFONTHEIGHT + linespace);// 可显示的行数
		// Offsets are written as ints to a byte stream because the line count is not known until
		// the scan ends.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		int offset = 0;
		try {
			int linew = 0, linestart = 0;
			while (offset < str.length()) {
				int w = Framework.charWidth(str.charAt(offset));
				char ch = str.charAt(offset);
				boolean cr = (ch == '\n' || ch == '\r');
				int skip = 0;
				// The two characters backslash and n also count as a line break; skip makes the
				// scan pass the n as well.
				if (offset + 1 < str.length() && ch == '\\'
						&& str.charAt(offset + 1) == 'n') {
					skip = 1;
					cr = true;
				}
				linew += w;
				// On overflow the current character is not consumed, so it is measured again as
				// the first character of the next line.
				if (linew > scrollableTextWidth || cr) {
					// new line starts
					dos.writeInt(linestart);
					if (cr) {
						// The line ends before the break character, so it is never drawn.
						dos.writeInt(offset);
						offset++;// 跳过换行符
						if (offset < str.length()) {
							char ch2 = str.charAt(offset);
							// A CR LF or LF CR pair counts as one break, while two equal breaks in
							// a row leave an empty line.
							if ((ch != ch2) && (ch2 == '\r' || ch2 == '\n'))
								offset++;// 跳过成对的'\r'/'\n'
						}
						offset += skip;// 跳过"\\n"中的'n'
					} else {
						linew -= w;
						dos.writeInt(offset);
					}
					// Tracks the widest line finished at a break, used for centring.
					if (linew > scrollableTextActualWidth) {
						scrollableTextActualWidth = linew;
					}
					linew = 0;
					linestart = offset;
				} else {
					offset++;
				}
			}
			// Trailing text with no final break becomes the last line; text ending in a break gets
			// no extra empty line.
			if (linew > 0) {
				dos.writeInt(linestart);
				dos.writeInt(str.length());
			}
		} catch (Exception ex) {
		}
		byte buf[] = baos.toByteArray();
		scrollableTextLines = new int[buf.length / 4];
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
		try {
			for (int i = 0; i < buf.length / 4; i++) {
				scrollableTextLines[i] = dis.readInt();
			}
			// Each line uses two ints, so the line count is half the array length.
			scrollableTextTotalLines = scrollableTextLines.length / 2;
		} catch (Exception ex) {
			scrollableTextLines = null;
		}
		// update vertical alignment
		int calclines = scrollableTextVisibleLines;
		// With bit 8 set, vertical centring uses the real line count when fewer lines than fit
		// exist.
		if ((alignment & 8) != 0) {
			if (calclines > scrollableTextTotalLines)
				calclines = scrollableTextTotalLines;
		}
		// Example: height 100, line height 16, space 4: a full 5 lines give an offset of 2, and 2
		// lines under bit 8 give 32.
		scrollableTextOffset = (height - calclines
				* (DEFAULTFONTHEIGHT + linespace) + linespace) / 2;
		// Empty text or an over-wide width falls back to the box width.
		if (scrollableTextActualWidth == 0
				|| scrollableTextActualWidth > scrollableTextWidth) {
			scrollableTextActualWidth = scrollableTextWidth;
		}
	}

}
