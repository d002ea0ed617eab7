/*
 * Wraps an image either whole or as a grid of equal blocks, and draws a block by clipping to a
 * block-sized rectangle. The whole image is shifted so the chosen block lands at the target point.
 * Split or the block-size constructor set the block size, then makePosition precomputes each
 * block's top-left corner in row-major order.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class BaseImage {

	private Image image;

	private short blockwidth, blockheight;

	private boolean tiled;

	private short[] posx;
	private short[] posy;
	
	public int wcount;
	public int hcount;

	/**
	 * Blocks are numbered row by row. E.g. a 64x32 image with 16x16 blocks gives wcount 4, and
	 * block 5 sits at (16,16). Partial edge blocks are dropped by the integer division.
	 */
	private void makePosition() {
		try{
			wcount = image.getWidth()/blockwidth;
			hcount = image.getHeight()/blockheight;
			posx = new short[wcount*hcount];
			posy = new short[wcount*hcount];
			int c=0;
			for(int i=0;i<hcount;i++){
				for(int j=0;j<wcount;j++){
					posx[c] = (short)(blockwidth*j);
					posy[c] = (short)(blockheight*i);
					c++;
				}
			}
		}catch(Exception e){
			Tool.Error("makePosition:" + e);
		}
	}

	public BaseImage(Image im, int count) {
		image = im;
		Split(im, count);
	}
	
	public Image getImage(){
	    return image;
	}

	public BaseImage(String name, int blockwidth, int blockheight) {
		tiled = true;
		this.blockwidth = (short) blockwidth;
		this.blockheight = (short) blockheight;
		image = createStreamImage(name);
		makePosition();
	}
	
	public BaseImage(String name) {
        if (name != null) {
            image = createStreamImage(name);
        }
    }
	
	public BaseImage(String name, int count) {
		image = createStreamImage(name);

		Split(image, count);
	}

	/**
	 * A positive count splits into that many columns, a negative count into -count rows, and 0 or
	 * 1 keeps the whole image. E.g. count -3 on a 30-pixel-high image gives blocks 10 high.
	 */
	private void Split(Image im, int count) {
		try {
			if (count != 1 && count != 0) {
				tiled = true;
				if (count > 0) {
					blockwidth = (short) (im.getWidth() / count);
					blockheight = (short) im.getHeight();
				} else {
					blockwidth = (short) im.getWidth();
					blockheight = (short) (im.getHeight() / (-count));
				}
			} else {
				blockwidth = (short) im.getWidth();
				blockheight = (short) im.getHeight();
				tiled = false;
			}
			makePosition();
		} catch (Exception e) {
			Tool.Error("new BaseImage:" + e);
		}
	}

	public Image createStreamImage(String name) {
		return Image.createImage(name);
	}

	public int getWidth() {
		return tiled ? blockwidth : image.getWidth();
	}

	public int getHeight() {
		return tiled ? blockheight : image.getHeight();
	}

	/**
	 * Draws the whole image with the clip widened to the full screen.
	 */
	public void paint(Graphics g, int x, int y) {
		g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * A negative w or h means a full block, and larger values are clamped to the block. When x is
	 * negative, the clip starts at 0 and narrows by the overhang, e.g. x=-5 with width 16 clips 11
	 * pixels. The clip is reset to the screen afterwards.
	 */
	public void paint(Graphics g, int index, int x, int y, int w, int h) {
		int x1 = x, y1 = y;
		if (w < 0) {
			w = blockwidth;
		}
		if (h < 0) {
			h = blockheight;
		}
		
		if(w > blockwidth){
			w = blockwidth;
		}
		if(h > blockheight){
			h = blockheight;
		}
		
		if (x < 0) {
			x1 = 0;
			w += x;
		}
		if (y < 0) {
			y1 = 0;
			h += y;
		}
		
		g.setClip(x1,y1, w, h);
		if(image!=null){
			g.drawImage(image, x - posx[index], y - posy[index], Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0,0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}

	public void paint(Graphics g, int index, int x, int y) {
		int x1 = x, y1 = y;
		int w=blockwidth;
		int h=blockheight;
		if (x < 0) {
			x1 = 0;
			w += x;
		}
		if (y < 0) {
			y1 = 0;
			h += y;
		}
		
		g.setClip(x1,y1, w, h);
		if(image!=null){
			g.drawImage(image, x - posx[index], y - posy[index], Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0,0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}
}
