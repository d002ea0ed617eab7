/*
 * Wraps an Android Bitmap together with a Graphics bound to it, made by static factories that
 * catch exceptions and return null in their place. Images decoded from assets, bytes or an RGB
 * array are marked only_read, so their Graphics gets a Canvas not bound to the bitmap;
 * createImage(width, height) gives an image that can be drawn into. getWidth, getHeight and getRGB
 * read the bitmap directly and fail on an image whose bitmap is null.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Image {

	Graphics g;
	Bitmap bmp = null;
	boolean only_read = false;
	
	public static Image createImage(String filename) {
		
		Bitmap bmp1 = null;
		Image img = null;
		try {
			img = new Image();
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(filename);
			// A leading slash is dropped before the original screen width and height are
			// prepended, so "/bg.png" with 480 and 800 opens "480800/bg.png"; an empty name throws
			// here and yields null.
			if (sBuffer.charAt(0) == '/')
				sBuffer.delete(0, 1);

			// assets are looked up under "<width><height>/<name>"
			sBuffer.insert(0, "/");
			sBuffer
					.insert(0, String.valueOf(Manager.SCREEN_ORGHEIGHT));
			sBuffer
					.insert(0, String.valueOf(Manager.SCREEN_ORGWIDTH));
			InputStream is = Manager.manager.getContext().getAssets().open(sBuffer.toString());
			bmp1 = BitmapFactory.decodeStream(is);
			is.close();
			// A stream that does not decode gives null rather than an Image with no bitmap.
			if (bmp1 == null) {
				img = null;
			} else {
				img.bmp = bmp1;
				img.only_read = true;
				img.g = new Graphics(img);
			}
		} catch (Exception e) {
			img = null;
			Manager.err(e.toString());
			e.printStackTrace();
		}
		return img;
	}

	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength) {
		Image img = null;
		try {
			img = new Image();
			// Unlike the asset loader, data that does not decode still returns an Image, with a
			// null bitmap and no Graphics.
			img.bmp = BitmapFactory.decodeByteArray(imageData, imageOffset,
					imageLength);
			img.only_read = true;
			if (img.bmp != null) {
				img.g = new Graphics(img);
			}

		} catch (Exception e) {
			e.printStackTrace();
			img = null;
		}
		return img;
	}
	
	public static Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha) {
		Image img = null;
		try {
			img = new Image();
			// Pixels are read from rgb row by row, width ints per row, as ARGB_8888.
			img.bmp = Bitmap.createBitmap(rgb, width, height,
					Bitmap.Config.ARGB_8888);
			img.only_read = true;
			if (img.bmp != null) {
				img.g = new Graphics(img);
			}

		} catch (Exception e) {
			e.printStackTrace();
			img = null;
		}
		return img;

	}
	
	/**
	 * Copies the given rectangle into rgb as ARGB ints, starting at offset with scanlength ints
	 * per row.
	 */
	public void getRGB ( int[] rgb, int offset, int scanlength, int x, int y, int width, int height )
	{
		bmp.getPixels ( rgb, offset, scanlength, x, y, width, height );
	}
	
	public static Image createImage(int width, int height) {
		return Image.createImage(width, height, false);
	}

	public static Image createImage(int width, int height, boolean hasAlpha) {
		Image img = null;
		try {
			img = new Image();
		} catch (Exception e) {
			return null;
		}
		try {
			Bitmap.Config c = Bitmap.Config.RGB_565;
			// RGB_565 has no alpha channel, so hasAlpha selects ARGB_8888; these images are not
			// only_read, so their Graphics draws into the bitmap.
			if ( hasAlpha ) c = Bitmap.Config.ARGB_8888;
			img.bmp = Bitmap.createBitmap(width, height, c);
			if (img.bmp != null) {
				img.g = new Graphics(img);
			}
		} catch (Exception e) {
			return null;
		}
		return img;
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}

	public Graphics getGraphics() {
		return g;
	}

}
