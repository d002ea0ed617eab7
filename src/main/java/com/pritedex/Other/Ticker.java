/*
 * Scrolls one line of text leftward across a band of fixed width, drawn in white over a filled
 * black rectangle. The constructor stores the text and calls setupText, which turns line breaks
 * into spaces and then calls setSpeed to measure the text's pixel width and pick the per-frame
 * step. Each paint call moves the text left by that step and wraps it back to the right edge once
 * it has fully left the band. setWidth and setSpeed restart the scroll from the right edge through
 * reset.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

public class Ticker
{

    private String displayedMessage;
    private String label;
    /**
     * X position in pixels of the message's left edge, lowered by tickSpeed on every paint.
     */
    private int messageLoc;
    private int tickSpeed;
    private int speedStep;
    private int maxwidth;
    private int messageWidth;
    
    static final long TICK_RATE = 250L;
    
    private static final int BG_COLOR = 0xffffff;
    private static final int FG_COLOR = 0x000000;
    static final int DECORATION_HEIGHT = 2;
    
    private static int ticker_img_width = 0;
    
    public int PREFERRED_HEIGHT;

    public Ticker(String text)
    {
    	// Starting at 0 makes the first setSpeed(5) from setupText see a change, so messageWidth
    	// and tickSpeed get set.
    	speedStep = 0;
    	maxwidth = Manager.SCREEN_WIDTH;
        label = text;
        PREFERRED_HEIGHT = Manager.deffonth;
        setupText();
    }
    
    public Ticker( )
    {
        this("");
    }

    
    public void setWidth(int w)
    {
        
        maxwidth = w;
        reset();
    }
    
    public int getWidth( )
    {
        return maxwidth;
    }
    
    public int getHeight( )
    {
    	return PREFERRED_HEIGHT+DECORATION_HEIGHT;
    }
    public void paint(Graphics g)
    {

        int offy = 1;
        g.setColor( FG_COLOR );
        int i = offy - 1;

        g.fillRect(i,DECORATION_HEIGHT + i,maxwidth,getHeight()+1);

        // Moving the text happens inside paint, so scroll speed follows how often paint is called.
        messageLoc -= tickSpeed;
        g.setColor( 255, 255, 255 );
        Framework.drawString(g,displayedMessage, messageLoc, offy + DECORATION_HEIGHT,Graphics.TOP | Graphics.LEFT);
        // wrap around once the text has fully scrolled off the left edge
        if(messageLoc <= -messageWidth)
            messageLoc = maxwidth;

    }
    
  

    void reset( )
    {
        messageLoc = maxwidth;
    }
    
    
    public void setSpeed(int step)
    {
        if(speedStep != step)
        {
            speedStep = step;
            messageWidth = Framework.stringWidth(displayedMessage);
            // The step is capped at the text width; for example, a text 3 px wide with step 5
            // scrolls 3 px per paint.
            if(messageWidth < speedStep)
                tickSpeed = messageWidth;
            else
                tickSpeed = speedStep;
            reset();
        }
    }
    
    
    protected void setupText( )
    {
        if(label == null)
            throw new NullPointerException( );
        StringBuffer msg = new StringBuffer(label);
        int offset = 0;
        boolean modified = false;
        // replace line breaks with spaces so the text scrolls on one line
        do
        {
            // Searching label while editing msg works because each replacement keeps the length,
            // so offsets line up.
            if((offset = label.indexOf('\n', offset)) != -1)
            {
                msg.setCharAt(offset, ' ');
                offset++;
                modified = true;
            } else
            {
                // With no line break found, the original label is reused as is.
                displayedMessage = modified ? msg.toString( ) : label;
                break;
            }
        } while(true);
        setSpeed(5);
    }

}
