/*
 * Shows a full-screen help or about page with a back button in the bottom-right corner. The first
 * constructor reads both texts from the resource help.bin and picks one. The second constructor
 * takes the text directly. The text is laid out in a CStaticText that handles scrolling. Each
 * frame clears the screen, draws the text and then the button. The second soft key, or a tap on
 * the button, sets the public m_Exit flag; all other input goes to the text.
 */
package com.game.Engine;

import java.io.DataInputStream;
import java.io.InputStream;

public class CHelpUI {
	private Manager m_Manager;

	CStaticText m_text;
	String m_HelpString;
	String m_AboutString;
	/**
	 * Chooses whether LoadFile lays out the help string or the about string; the string
	 * constructor forces it true.
	 */
	private boolean m_isHelp;
	/**
	 * Set true by the second soft key or a tap on the back button; only the constructors set it
	 * false, so once set it stays set for this page.
	 */
	public boolean m_Exit;
	
	public CHelpUI(Manager manager, boolean isHelp){
		m_Manager = manager;
		m_isHelp = isHelp;

		m_Exit = false;
		// Create must run first: LoadFile lays text into m_text and sizes the box from m_arrowH,
		// and Create sets both.
		Create();
		LoadFile();
		
	}
	public CHelpUI(Manager manager, String str){
		m_Manager = manager;
		m_isHelp = true;

		m_HelpString = str;
		m_Exit = false;
		Create();
		
		// The box leaves 10 pixels plus the button height free at the bottom, against 4 in
		// LoadFile. Color 16777215 equals the 0xffffff used for the border. Alignment 10 sets bits
		// 2 and 8, so lines start at the box's left edge and a short text is centred vertically on
		// its real line count.
		m_text.setScrollableText(m_HelpString, 2, 2,Framework.SCREEN_WIDTH - 2,
				Framework.SCREEN_HEIGHT - 10 - m_arrowH,
				1, 16777215, 10, true);
		
	}
		
	//============================================================================
	// deconstructor
	public void Release(){
	}

	//============================================================================
	private Image image=null;
	private int m_arrowH;
	private int m_arrowW;
	private void Create(){
		try {
			// Help Text
			m_text = new CStaticText();
			
			// If c.png cannot be loaded, image stays null and the catch sizes the button from the
			// font so draw can box its label instead.
			image = Image.createImage("/c.png");
		    m_arrowH = image.getHeight();
			m_arrowW = image.getWidth();
		} catch (Exception e) {
		    // One text line high plus 2, and two character widths plus 4 wide.
		    m_arrowH = Manager.manager.getFontH() + 2;
			m_arrowW = Manager.manager.getFontW() *2 + 4;
		}
	}

	//============================================================================
	// Load data from file and convert it to string
	private void LoadFile(){
		// Load data from file
		try {
			// help.bin holds two modified-UTF-8 strings in a row, help first and about second; if
			// reading fails, any string not yet read stays null.
			InputStream in = Manager.getResourceAsStream("help.bin");
			DataInputStream din = new DataInputStream(in);
			
			// Read strings
			m_HelpString = din.readUTF();
			m_AboutString = din.readUTF();
				
			// Close file
			din.close();
		}
		catch(Exception e){
			
		}
	
		// Both branches use the same box; only the source string differs.
		if (m_isHelp)
            m_text.setScrollableText(
                    m_HelpString,
                    2,
                    2,
                    Framework.SCREEN_WIDTH - 2,
                    Framework.SCREEN_HEIGHT - 4 - m_arrowH,
                    1,
                    16777215,
                    10,
                    true
                );
		else
			m_text.setScrollableText(
					m_AboutString,
					2,
					2,
					Framework.SCREEN_WIDTH - 2,
					Framework.SCREEN_HEIGHT - 4 - m_arrowH,
					1,
					16777215,
					10,
					true
				);
	}

	//============================================================================
	// text display
	private void drawHelp(Graphics g){

		// clear page
		g.setClip(0, 0, Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);
		
		g.setColor(0x000000);
		g.fillRect(0, 0, Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);
		
		g.setColor(0xffffff);
		g.drawRect(0, 0, Framework.SCREEN_WIDTH - 1, Framework.SCREEN_HEIGHT - 1);
		
		/* Draw Text */
		m_text.draw(g);
	}

	//============================================================================
	// Draw help
	public void draw(Graphics g){
		// drawHelp blanks the whole screen, so the button must be painted after it; the clip is
		// reset so the button is not cut by a clip left from text drawing.
		drawHelp(g);
		g.setClip(0, 0, Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);

		// Anchor TOP | LEFT is passed to both drawImage and drawString for the button.
		if (image!=null)
			g.drawImage(image, Framework.SCREEN_WIDTH - image.getWidth()-1, Framework.SCREEN_HEIGHT - image.getHeight(), Graphics.TOP | Graphics.LEFT);
        else{
        	/* No image: draw a back button box with text */
        	g.setColor(255, 255, 255);
        	// The outline starts one pixel left of and above the filled area and is wider than it,
        	// leaving a white frame around the black inside.
        	g.drawRect(Framework.SCREEN_WIDTH - m_arrowW - 1, Framework.SCREEN_HEIGHT
        			- m_arrowH - 2, m_arrowW, m_arrowH);
        	g.setColor(0x000000);
        	g.fillRect(Framework.SCREEN_WIDTH - m_arrowW,
        			Framework.SCREEN_HEIGHT - m_arrowH - 1,
        			m_arrowW - 2, m_arrowH - 2);
    		g.setColor(255, 255, 255);
    		
    		// Label text starts one pixel inside the filled area's top-left corner.
    		Framework.drawString(g, "\u8fd4\u56de", Framework.SCREEN_WIDTH - m_arrowW + 1,
    				Framework.SCREEN_HEIGHT - m_arrowH + 1, Graphics.TOP | Graphics.LEFT);
       }
	}

	//============================================================================
	// Key pressed
	public void keyPressed(int key) {
		
		// Every other key, including up and down, is passed on for scrolling.
		if (key == Framework.K_KEYSOFT2){
			m_Exit = true;
		}
		else{
			m_text.keyPressed(key);
		}
	}
	
	/**
	 * Drags move the text either through its scrollbar or by dragging the text itself.
	 */
	public void pointerDragged(int x, int y) {
		if (m_text != null ) m_text.pointerDragged(x, y);
	}
	
	public void pointerPressed(int x, int y) {
		int h = m_arrowH;
		
		if (image != null){
			image.getWidth();
			h = image.getHeight();
		}
		
		// The hit area is the bottom-right corner, m_arrowW wide and as tall as the image or
		// fallback box, matching where draw puts the button. A hit is turned into the soft key so
		// taps and keys share one exit path. All other taps go to the text for scrollbar handling.
		if (x > Framework.SCREEN_WIDTH - m_arrowW + 1 &&
		    x <= Framework.SCREEN_WIDTH  &&
		    y > Framework.SCREEN_HEIGHT - h &&
		    y <Framework.SCREEN_HEIGHT ) {
		   
		    keyPressed(Framework.K_KEYSOFT2);
		}
		else if (m_text != null ) {
			m_text.pointerPressed(x, y);
		}
	}
}
