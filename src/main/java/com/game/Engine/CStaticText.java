/*
 * Word-wraps a string into a box and shows a scrolling window of its lines, with an optional
 * scrollbar on the right. setScrollableText must be called first: it splits the text into start
 * and end offsets per line and resets scrolling to the top. draw paints the visible lines and the
 * scrollbar. It also records the bar height and the slider's top and height, which the pointer
 * handlers read, so bar taps and drags depend on a previous draw. Keys, taps on the bar's arrows
 * or track, and drags on the slider or on the text all change only the first visible line.
 */
package com.game.Engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CStaticText {
	private static final int V_GAP = 2;
	private static final int H_GAP = 0;
	
	// Font height
	private static int DEFAULTFONTHEIGHT;
	
	// Scrollable text variables
	private int scrollbar_width = 4;
	/**
	 * Height of the arrow box at each end of the scrollbar; the slider moves only between these
	 * boxes.
	 */
	private int scrollbar_end_box_height = 7;
	private int scrollbar_arrow_width = scrollbar_width - 2;
	private int scrollbar_arrow_height = scrollbar_end_box_height - 2;
	/**
	 * Set by drawScrollBar from the box height, so it is zero until the first draw with a
	 * scrollbar.
	 */
	private int scrollbar_height;
	private String scrollableText = null;
	/**
	 * True only when the caller asked for a scrollbar and the text has more lines than fit in the
	 * box.
	 */
	private boolean scrollableTextScrollBar = false;
	private int scrollableTextLeft;
	private int scrollableTextTop;
	private int scrollableTextWidth;
	/**
	 * Width of the widest wrapped line, used to centre the block when alignment bit 1 is set.
	 */
	private int scrollableTextActualWidth;
	private int scrollableTextHeight;
	/**
	 * Vertical offset that centres the block of lines in the box, set at the end of layout.
	 */
	private int scrollableTextOffset = 0;
	/**
	 * Bit 1 centres lines horizontally, bit 2 starts them at the box's left edge, bit 8 centres
	 * vertically on the real line count.
	 */
	private int scrollableTextAlignment = 0;
	private int scrollableTextColor;
	private int scrollableTextVisibleLines = 0;
	private int scrollbarSliderTop = 0;
	private int scrollbarSliderHeight = 0;
	/**
	 * Pairs of character offsets, start then end exclusive, one pair per wrapped line; line i is
	 * at indices 2i and 2i+1.
	 */
	private int[] scrollableTextLines = null;
	private int scrollableTextTotalLines;
	/**
	 * Index of the topmost shown line; every scroll path changes only this value.
	 */
	private int scrollableTextFirstLine;
	private int scrollableTextLineSpace;
	private int scrollableTextVisibleMaxLines = 0;
	
	private int m_SlideBackColor = 0xffffff;
	private int m_SlideArrowColor = 0xff0000;
	private int m_SlideRectColor = 0x000000;
	
	// Scrollable text constructor
	public CStaticText(){

	   // The font height is static, so every instance shares whatever font height the most recent
	   // constructor read.
	   DEFAULTFONTHEIGHT = Manager.manager.getFontH();
	}
	
	public void setColor(int Back, int Arrow,  int Rect) {
		m_SlideBackColor = Back;
		m_SlideArrowColor = Arrow;
		m_SlideRectColor = Rect;
	}
	
	public void scrollText(boolean up) {
		// Up
		if (up){
			if (scrollableTextFirstLine > 0) scrollableTextFirstLine--;
		}
		// Down
		else {
			if (scrollableTextFirstLine + scrollableTextVisibleLines < scrollableTextTotalLines){
				scrollableTextFirstLine++;
			}
		}
	}
	
	// Release scrollable text class
	public void Release(){
		// Clear scrollable text
		scrollableText = "";
	}
	
	// Get scrollable slider top
	public int getSliderTop(){
		return scrollbarSliderTop;
	}

	// Get scrollable slider height
	public int getSliderHeight(){
		return scrollbarSliderHeight;
	}

	private boolean isInRect(int x, int y, int left, int top, int width, int height) {
		return  x >= left && y >= top && x <= left + width && y <= top + height;
	}
	
	
	/**
	 * Y of the last whole-line step in a drag over the text; getScreenLine measures from it.
	 */
	int save_pointy1 = 0;
	/**
	 * Distance from the slider top to the press point, so a drag keeps the slider under the finger
	 * at the same grab point.
	 */
	int save_pointy = 0;
	
	/**
	 * Turns a drag on the scrollbar into a first line. The slider top is clamped between the box
	 * top and the bar bottom, then scaled by total lines over the track length. For example, top
	 * 2, bar height 100, slider 20 and 50 lines give (50 - 7 - 2) * 50 / 76 = 26 for a slider top
	 * of 50. A result a full page or more below the current first line is pulled back by one page
	 * less one line.
	 */
	int getSliderLine(int x, int y) {
		
		int pointy = y;
		
		pointy -= save_pointy;
		
		if (pointy < scrollableTextTop) pointy = scrollableTextTop;
		int top = scrollableTextTop;
		int bottom = top + scrollbar_height;
		int height = getSliderHeight();
		
		if (pointy + height > bottom) pointy = bottom - height;
		int dy =  (pointy - scrollbar_end_box_height - top)  * scrollableTextTotalLines / (scrollbar_height - scrollbar_end_box_height * 2 - height / 2);
		
    if (dy < 0) dy = 0;
    if (dy + scrollableTextVisibleMaxLines >= scrollableTextTotalLines) dy = scrollableTextTotalLines - scrollableTextVisibleMaxLines;
    
    if (dy >= scrollableTextFirstLine + scrollableTextVisibleMaxLines) {    	
    	dy -= scrollableTextVisibleMaxLines - 1;
    }
		return dy;
	}
	
	int getScreenLine(int x, int y) {
	    int pointy = y;
	    int dy = 0;
    
     	pointy -= save_pointy1;
     	dy = pointy / DEFAULTFONTHEIGHT;     		
     	if (dy != 0) {
     		save_pointy1 = y;
     	} 
     	      		    
    dy = scrollableTextFirstLine - dy;
            
    if (dy + scrollableTextVisibleMaxLines >= scrollableTextTotalLines) dy = scrollableTextTotalLines - scrollableTextVisibleMaxLines;
    if (dy < 0) dy = 0;
    
		return dy;
	}
	
	void pointerDragged(int x, int y) {
		// scroll bar
		if (scrollableTextScrollBar){
			int pointx = x;
			int pointy = y;
			int h = scrollableTextHeight;
			// The bar hit zone starts 4 pixels left of the column draw uses and is 4 pixels wider,
			// making the thin bar easier to grab.
			int posx = scrollableTextLeft + scrollableTextWidth + H_GAP - 4;
			
			// Drags above the box are ignored.
			if (pointy < scrollableTextTop) return;
			
			if (isInRect(pointx, pointy, scrollableTextLeft, scrollableTextTop, scrollableTextWidth + scrollbar_width, scrollableTextHeight)){				
				if (isInRect(pointx, pointy, posx, scrollableTextTop, scrollbar_width + 4, scrollbar_height)) {
					scrollableTextFirstLine = getSliderLine(pointx,pointy);
				} else if (pointy < scrollableTextTop + h) {
					scrollableTextFirstLine = getScreenLine(pointx, pointy);
				}
			}
			
		}
	}
	
	public void pointerPressed(int x, int y) {
		
		// Anchors for later drags are taken only for presses below the box top.
		if (y > scrollableTextTop) {
			save_pointy1 = y;
			save_pointy = y - getSliderTop();
		}
		
		// The scrollbar column where draw puts it, right of the text box.
		int posx = scrollableTextLeft + scrollableTextWidth + H_GAP - 1;
		
		// Zones in order: the top arrow box scrolls up one line, and the bottom arrow box scrolls
		// down one. The track above the slider pages up, and the track below pages down, one
		// visible page per tap. The track zones use the slider position from the last draw.
		if (isInRect(x, y, posx, scrollableTextTop, scrollbar_width, scrollbar_end_box_height)) {
			scrollText(true);
		}
		else if (isInRect(x, y, posx, scrollableTextTop + scrollableTextHeight - scrollbar_end_box_height, scrollbar_width, scrollbar_end_box_height)) {
			scrollText(false);
		}
		else if (isInRect(x, y, posx, scrollableTextTop + scrollbar_end_box_height,
						  scrollbar_width, getSliderTop() - scrollableTextTop - scrollbar_end_box_height)) {
			for (int i = 0; i < scrollableTextVisibleLines; i++)
				scrollText(true);
		}
		else if (isInRect(x, y, posx, getSliderTop() + getSliderHeight(), scrollbar_width, scrollableTextTop + scrollableTextHeight - scrollbar_end_box_height - getSliderHeight() - getSliderTop())){
			for (int i = 0; i < scrollableTextVisibleLines; i++)
				scrollText(false);
		}
	}

	// Key pressed
	public void keyPressed(int key) {
		// UP
		if (key == Framework.UP) scrollText(true);
		// Down
		else if (key == Framework.DOWN) scrollText(false);
	}
	
	// Draw scrollable text
	public void draw(Graphics g){
		g.setClip(0, 0, Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);
		g.setColor(scrollableTextColor);
		// Lines start at the box top plus the centring offset; left is 5 unless an alignment bit
		// picks another start.
		int y = scrollableTextTop + scrollableTextOffset;
		int left = 5;
		if ((scrollableTextAlignment & 1) != 0) left = scrollableTextLeft +
				                                       (scrollableTextWidth - scrollableTextActualWidth) /2;
		if ((scrollableTextAlignment & 2) != 0) left = scrollableTextLeft;
		
		//========================================================================
		for (int i = scrollableTextFirstLine;
			 i < scrollableTextFirstLine + scrollableTextVisibleLines &&
			 i < scrollableTextTotalLines;
	         i++) {
			String line = scrollableText.substring(scrollableTextLines[i * 2], scrollableTextLines[i * 2 + 1]);
			int w = Framework.stringWidth(line);

			// With centring, each line is centred within the widest line's width, which is itself
			// centred in the box.
			int x = left + (((scrollableTextAlignment & 1) != 0) ? (scrollableTextActualWidth - w) /2 : 0);
			Framework.drawString(g, line, x, y, 0);
			y += DEFAULTFONTHEIGHT + scrollableTextLineSpace;
		} // for
		
		// Draw Scrollbar
		if (scrollableTextScrollBar){
			if (scrollableTextTotalLines > 0) {
				drawScrollBar(g,
						scrollableTextLeft + scrollableTextWidth + H_GAP + scrollbar_width - 1,
						scrollableTextTop,
						scrollableTextHeight,
						scrollableTextFirstLine * 100 / scrollableTextTotalLines + 1,
						scrollableTextVisibleLines * 100 / scrollableTextTotalLines);
			}
		}
	}

	//============================================================================
	// Draw scrol bar
	private void drawScrollBar(Graphics g, int x, int y, int height, int start, int size){
		int scrollBarCol = x - scrollbar_width;
		// Stored here so drawSlider and the pointer handlers use the height of the last drawn bar.
		scrollbar_height = height;
		int scrollBarRow = y;
		g.setClip(0, 0, Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);
		int oldColor = g.getColor();
		
		// Scroll bar background
		g.setColor(m_SlideBackColor);
		g.fillRect(scrollBarCol, y, scrollbar_width, height);

		// Draw up and down arrows
		g.setColor(m_SlideArrowColor);
		int arrowPointColumn = scrollBarCol + (scrollbar_width / 2);
		// One arrow is drawn 2 pixels inside the top of the bar and one 2 pixels inside the
		// bottom, both centred on the bar.
		g.fillTriangle(arrowPointColumn, y + 2, scrollbar_arrow_width, scrollbar_arrow_height, 1);
		g.fillTriangle(arrowPointColumn, y + height - 2, scrollbar_arrow_width, scrollbar_arrow_height,  2);
		
		// Draw Slider
		drawSlider(g, scrollBarCol, scrollBarRow, start, size);

		// Draw borders
		g.setColor(m_SlideBackColor);
		int scrollBarLeftEdge = scrollBarCol;
		g.drawRect(scrollBarLeftEdge, y, scrollbar_width, height);
		// Divider lines one pixel inside each end box separate the arrows from the track.
		int lineRow = scrollBarRow + scrollbar_end_box_height + 1;
		g.drawLine(scrollBarLeftEdge, lineRow, scrollBarLeftEdge + scrollbar_width, lineRow);
		lineRow = scrollBarRow + scrollbar_height - scrollbar_end_box_height - 1;
		g.drawLine(scrollBarLeftEdge, lineRow, scrollBarLeftEdge + scrollbar_width, lineRow);
		g.setColor(oldColor);
	}

	//============================================================================
	// Draw slider
	private void drawSlider(Graphics g, int x, int y, int start, int size) {
		int oldColor = g.getColor();
		
		// Space in scroll bar where slider can go
		int maxHeight = scrollbar_height - scrollbar_end_box_height * 2;
    
		// Work out where slider top is
		int beginRow = y + scrollbar_end_box_height + Math.max(1, (start * maxHeight) / 100);
    
		// Work out slider length
		int sliderLength = (size * maxHeight) / 100;
		// A slider that rounds to zero is drawn 2 pixels tall so it stays visible, and one longer
		// than the track is cut to the track length.
		if (sliderLength == 0) sliderLength = 2;
		else if (sliderLength > maxHeight) sliderLength = maxHeight;
    
		// Draw slider
		g.setColor(m_SlideRectColor);
		g.fillRect(x + 1, beginRow, scrollbar_width - 1, sliderLength);
    
		// Restore color
		g.setColor(oldColor);
		// Saved so the pointer handlers can tell which side of the slider a tap lands on.
		scrollbarSliderTop = beginRow;
		scrollbarSliderHeight = sliderLength;
	}
	
	//============================================================================
	// Set scrol text
	// Scrollbar yes means that we should automatically display scroll bar is needed
	public void setScrollableText(String str, int x, int y, int w, int h, int linespace, int color, int alignment, boolean scrollbar){

		// The first layout uses the full width only to count lines. If they do not all fit and a
		// scrollbar was asked for, the text is laid out again narrower by the bar width so no line
		// runs under the bar. Both layouts reset scrolling to the first line.
		scrollableTextScrollBar = false;
		setScrollableText1(str, x, y, w, h, linespace, color, alignment);
		if (scrollbar && scrollableTextVisibleLines < scrollableTextTotalLines) {
			scrollableTextScrollBar = true;
			setScrollableText1(str, x, y, w - scrollbar_width - H_GAP, h, linespace, color, alignment);
		}		
	}
			
	public void setScrollableText1(String texts, int left, int top, int w, int h, int linespace, int color, int alignment)
	{
		scrollableText = texts;
		scrollableTextColor = color;
		scrollableTextLeft = left;
		scrollableTextTop = top;
		scrollableTextWidth = w;
		scrollableTextActualWidth = 0;
		scrollableTextHeight = h;
		scrollableTextAlignment = alignment;
		scrollableTextTotalLines = 0;
		scrollableTextFirstLine = 0;
		scrollableTextLineSpace = linespace;
		// For example, height 300 with font height 12 and line space 1 gives 23 visible lines.
		scrollableTextVisibleLines = h / (DEFAULTFONTHEIGHT + linespace);
		scrollableTextVisibleMaxLines = scrollableTextVisibleLines;

		
		// The number of lines is unknown until the end, so offsets are written to a growing byte
		// stream first and read back into an array afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		char ch;
		int i = 0;
		int linew = 0;
		int linestart = 0;
		try {

			//======================================================================
			// Go letter by letter
			while (i < texts.length()) {
				// Widths add up one character at a time. A line ends when adding a character
				// passes the box width, or at a line break: CR, LF, or a backslash followed by the
				// letter n.
				int ww = Framework.charWidth(texts.charAt(i)); // letter width
				ch = texts.charAt(i); // Letter itself
				boolean crlf = false;
				if (ch == '\n' || ch == '\r') crlf = true;

				int flag = 0;
				// flag makes the break step over the n of a two-character backslash-n break.
				if (i + 1 < texts.length() && ch == '\\'  && texts.charAt(i + 1) == 'n'){
					flag = 1;
					crlf = true;
				}
				linew += ww;
				
				//==================================================================
				// If not CRLF and width of line < allowed, continue to next letter
				if (linew <= scrollableTextWidth && !crlf){
					i++;
					continue;
				}

				//================================================================
				// write Line Start
				dos.writeInt(linestart);
				// The break character is not part of the line: its offset is written as the
				// exclusive end.
				if (crlf) {
					// write line terminator
					dos.writeInt(i);
					i++;
					
					// if next letter is CR or LF and current and next one are not the
					// same, skip next letter.
					if (i < texts.length()) {
						char chNext = texts.charAt(i);
						// A CR LF or LF CR pair counts as one break, but two equal break
						// characters in a row give an empty line.
						if (ch != chNext && (chNext == '\r' || chNext == '\n')) i++;
					}
					i += flag;
				} else {
					// write line terminator
					linew -= ww;
					// The character that overflowed starts the next line.
					dos.writeInt(i);
				}
				
				//================================================================
				// Next line start
				linestart = i;
				if (linew > scrollableTextActualWidth) scrollableTextActualWidth = linew;
				linew = 0;

			} // while
			
			//======================================================================
			// Write the last line
			if (linew > 0) {
				dos.writeInt(linestart);
				dos.writeInt(texts.length());
			}
		}
		catch(Exception e){
		}

		//========================================================================
		// Read back the start/end offsets of all lines
		byte[] buf = baos.toByteArray();
		scrollableTextLines = new int[buf.length / 4];
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
		try {
			for (i = 0; i < buf.length / 4; i++)
				scrollableTextLines[i] = dis.readInt();
			// Each line took two ints, so the line count is half the array length.
			scrollableTextTotalLines = scrollableTextLines.length / 2;
		} catch (Exception e) {
			scrollableTextLines = null;
		}

		int calclines = scrollableTextVisibleLines;
		// With bit 8 and fewer lines than fit, centring uses the real line count; otherwise the
		// full box is centred, which puts the text near the top.
		if ((alignment & 8) != 0 && calclines > scrollableTextTotalLines) calclines = scrollableTextTotalLines;
		// For example, height 300, font height 12, line space 1 and 5 lines under bit 8 give (300
		// - 65 + 1) / 2 = 118. Without bit 8 the count is 23, giving (300 - 299 + 1) / 2 = 1.
		scrollableTextOffset = (h - calclines * (DEFAULTFONTHEIGHT + linespace) + linespace) / 2;
		// If nothing was measured, or a line was wider than the box, the box width is used for
		// centring.
		if (scrollableTextActualWidth == 0 || scrollableTextActualWidth > scrollableTextWidth) scrollableTextActualWidth = scrollableTextWidth;
	}
	
}
