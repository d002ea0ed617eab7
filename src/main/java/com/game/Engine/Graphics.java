/*
 * Wraps an Android Canvas and Paint behind drawing calls that take bit-flag anchors and transform
 * codes. One Paint serves all calls on an instance, so each shape method sets the style it needs
 * and the text methods put the alignment back to LEFT after drawing; a colour once set stays for
 * later calls. The clip is mirrored in clipX..clipH, read back from the canvas after each setClip,
 * and saveClip and resetClip keep one saved rectangle. Translation is summed in offsets so
 * getTranslateX/Y can report it apart from the viewport shift.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics {

	public static final int NORMAL = 0;
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	public static final int FLIP_HV = 3;
	public static final int HCENTER = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;
	public static final int TOP = 16;
	public static final int VCENTER = 8;
	public static final int BOTTOM = 32;

	protected Canvas canvas;
	protected Paint paint;
	private Bitmap bmp;
	private Matrix mMatrix = new Matrix();

	private int offsetY;
	private int offsetX;
	private int viewport_offsetY, viewport_offsetX;

	private Path path;

	private int clipX, clipY, clipW, clipH;

	private int saveclipX, saveclipY, saveclipW, saveclipH;

	/**
	 * With an image it draws onto that image's bitmap, unless the image is only_read, in which
	 * case the Canvas is not bound to any bitmap; with null, neither canvas nor paint is created
	 * here.
	 */
	Graphics(Image im) {
		if (im != null) {
			paint = new Paint();
			if (im.only_read)
				canvas = new Canvas();
			else
				canvas = new Canvas(im.bmp);
			bmp = im.bmp;
			saveclipW = clipW = im.getWidth();
			saveclipH = clipH = im.getHeight();
		} else {
			bmp = null;
			// Without an image the clip starts as the full screen size.
			saveclipW = clipW = Manager.SCREEN_WIDTH;
			saveclipH = clipH = Manager.SCREEN_HEIGHT;
		}
		path = new Path();
		saveclipX = clipX = 0;
		saveclipY = clipY = 0;
		offsetX = offsetY = 0;
		viewport_offsetX = viewport_offsetY = 0;

	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	public float getStrokeWidth() {
		return paint.getStrokeWidth();
	}

	public Paint getPaint() {
		return paint;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setColor(int r, int g, int b) {
		paint.setARGB(255, r, g, b);
	}

	public void setColor(int a, int r, int g, int b) {
		paint.setARGB(a, r, g, b);
	}

	public void setAlphaColor(int color) {
		paint.setColor(color);
	}

	/**
	 * Forces full opacity, so 0x336699 becomes 0xFF336699; setAlphaColor keeps the caller's alpha
	 * instead.
	 */
	public void setColor(int color) {
		color |= 0xFF000000;
		paint.setColor(color);
	}

	public void setColorARGB(int a, int r, int g, int b) {
		setColor(a, r, g, b);
	}

	public void drawString(String text, int x, int y, int anchor) {
		// Moves y from a top edge down to the text baseline: with text size 20, y=10 draws at
		// baseline 28.
		int s = (int) paint.getTextSize();
		y += s - 2;
		// RIGHT is tested after HCENTER, so it wins when both bits are set; alignment goes back to
		// LEFT afterwards because the Paint is shared.
		if ((anchor & HCENTER) != 0) {
			paint.setTextAlign(Paint.Align.CENTER);
		}
		if ((anchor & RIGHT) != 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		canvas.drawText(text, x, y, paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	public void drawString(String text, int x, int y) {
		drawString(text, x, y, LEFT);

	}

	public void drawChar(char c, int x, int y) {
		// Draws one char from the array, placed at the same s - 2 baseline offset as drawString.
		char[] t = new char[2];
		t[0] = c;
		int s = (int) paint.getTextSize();
		y += s - 2;
		canvas.drawText(t, 0, 1, x, y, paint);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		char[] t = new char[2];
		t[0] = c;
		int s = (int) paint.getTextSize();
		y += s - 2;
		if ((anchor & HCENTER) != 0) {
			paint.setTextAlign(Paint.Align.CENTER);
		}
		if ((anchor & RIGHT) != 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		canvas.drawText(t, 0, 1, x, y, paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	public void drawCircle(int x, int y, int radius) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, radius, paint);
	}

	public void fillCircle(int x, int y, int radius) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, paint);
	}

	/**
	 * Draws a filled pie slice inside the box whose corners are (x1,y1) and (x2,y2), not a
	 * position plus width and height.
	 */
	public void fillArc(int x1, int y1, int x2, int y2, int startAngle,
			int sweepAngle) {
		paint.setStyle(Paint.Style.FILL);
		RectF r = new RectF();
		r.left = x1;
		r.top = y1;
		r.right = x2;
		r.bottom = y2;
		canvas.drawArc(r, (float) startAngle, (float) sweepAngle, true, paint);
	}

	/**
	 * Passes no Paint, so the current colour and alpha do not affect the bitmap.
	 */
	public void drawImage(Image img, int x, int y) {
		canvas.drawBitmap(img.bmp, x, y, null);
	}

	public void drawImage(Image img, int dstX, int dstY, int srcX, int srcY,
			int width, int height) {
		drawImage(img, dstX, dstY, srcX, srcY, width, height, NORMAL);
	}

	/**
	 * Both branches call drawRegion with the given transform; the clip read beforehand is set
	 * again afterwards.
	 */
	public void drawImage(Image img, int dstX, int dstY, int srcX, int srcY,
			int width, int height, int rotate, int anchor)
	{
		if (img == null)
			return;
		int clipX = getClipX();
		int clipY = getClipY();
		int clipW = getClipWidth();
		int clipH = getClipHeight();
		switch (rotate) {
		case NORMAL:
			drawRegion(img, srcX, srcY, width, height, NORMAL, dstX, dstY,
					anchor);
			break;
		default:
			drawRegion(img, srcX, srcY, width, height, rotate, dstX, dstY,
					anchor);
			break;
		}
		setClip(clipX, clipY, clipW, clipH);

	}

	public void drawImage(Image img, int dstX, int dstY, int srcX, int srcY,
			int width, int height, int transform) {
		drawImage(img, dstX, dstY, srcX, srcY, width, height, transform, TOP
				| LEFT);
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y,
			int width, int height) {
		canvas.drawBitmap(rgb, offset, scanlength, x, y, width, height, true,
				null);
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width,
			int height, boolean processAlpha) {
		canvas.drawBitmap(rgb, offset, scanlength, x, y, width, height,
				processAlpha, null);
	}

	/**
	 * Reads one channel of the Paint's ARGB colour; 0xFF336699 gives red 0x33, green 0x66 and blue
	 * 0x99.
	 */
	public int getRedComponent() {
		int color = paint.getColor();
		return (color >> 16) & 0xff;
	}

	public int getGreenComponent() {
		int color = paint.getColor();
		return (color >> 8) & 0xff;
	}

	public int getBlueComponent() {
		int color = paint.getColor();
		return color & 0xff;
	}

	/**
	 * Unlike drawRegion, both horizontal and both vertical flags may apply here, each subtracting
	 * its own amount; a 40x20 image with HCENTER|VCENTER at (100,50) lands at (80,40).
	 */
	public void drawImage(Image img, int x, int y, int anchor)
	{
		if ((anchor & HCENTER) != 0)
			x -= (img.getWidth() >> 1);
		if ((anchor & VCENTER) != 0)
			y -= (img.getHeight() >> 1);
		if ((anchor & BOTTOM) != 0)
			y -= img.getHeight();
		if ((anchor & RIGHT) != 0)
			x -= img.getWidth();

		drawImage(img, x, y);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * Draws with a 1-pixel stroke, then restores the caller's stroke width.
	 */
	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		float s = paint.getStrokeWidth();
		paint.setStrokeWidth(1);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStrokeWidth(s);
	}

	/**
	 * A vertical or horizontal line is lengthened by one pixel so its end point is covered; a
	 * zero-length line takes only the first step and becomes one pixel long vertically.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		if (x1 == x2)
			y2++;
		if (y1 == y2)
			x2++;
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * The outline returns to the first point, and the shared path is reset first so earlier shapes
	 * do not carry over.
	 */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}

	/**
	 * Uses points xOffset through xOffset + nPoints - 1 of both arrays; the first point is read
	 * even when nPoints is 0, and the fill closes the outline.
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int xOffset,
			int nPoints) {
		if ((xPoints == null) || (yPoints == null)) {
			return;
		}
		path.reset();
		path.moveTo(xPoints[xOffset], yPoints[xOffset]);
		for (int i = xOffset + 1; i < xOffset + nPoints; i++) {
			path.lineTo(xPoints[i], yPoints[i]);
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	/**
	 * Takes the point count from xPoints, so yPoints must be at least as long.
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints) {
		fillPolygon(xPoints, yPoints, 0, xPoints.length);
	}

	// stacks horizontal lines of growing width; dir 2 grows upwards
	public void fillTriangle(int x, int y, int w, int h, int dir) {
		int count = 1; // 0x01;
		int i = 0;
		int j = 0;
		if (dir == 2) {
			count = -1; // 0xFFFFFFFF;
		}
		// Each row starts one pixel further left and is 2 pixels longer, stepping y by count,
		// until the length passes w or the row count passes h; w=4, h=10 draws rows of length 0, 2
		// and 4 starting at x, x-1 and x-2.
		for (; (i <= w) && (j <= h); i += 2) {
			drawLine(x, y, x + i, y);
			x--;
			y = y + count;
			j++;
		}
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	/**
	 * Negative sizes become 0; REPLACE discards any earlier clip, and the stored clip is read back
	 * from the canvas bounds rather than taken from the arguments.
	 */
	public void setClip(int x, int y, int width, int height) {
		if (width < 0)
			width = 0;
		if (height < 0)
			height = 0;
		canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
		Rect r = canvas.getClipBounds();
		clipX = r.left;
		clipY = r.top;
		clipW = r.right - r.left;
		clipH = r.bottom - r.top;
	}

	/**
	 * Keeps a single rectangle, so a second saveClip overwrites the first; before any save it
	 * holds the size set at construction.
	 */
	public void saveClip() {
		saveclipX = clipX;
		saveclipY = clipY;
		saveclipW = clipW;
		saveclipH = clipH;
	}

	public void resetClip() {
		setClip(saveclipX, saveclipY, saveclipW, saveclipH);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void setFont(Font f) {
	}

	/**
	 * Moves the origin by x,y, adding to the translation so far as canvas.translate does.
	 */
	public void translate(int x, int y) {
		offsetX += x;
		offsetY += y;
		canvas.translate(x, y);
	}

	/**
	 * Adds to both the viewport offset and the overall translation, so getTranslateX/Y leave this
	 * shift out: viewport 10 followed by translate 5 reports 5.
	 */
	protected void translate_viewport(int x, int y) {
		viewport_offsetX += x;
		viewport_offsetY += y;
		translate(x, y);
	}

	// The translation is reported from the viewport, the origin that the UI draws from.
	public int getTranslateX() {
		return offsetX - viewport_offsetX;
	}

	public int getTranslateY() {
		return offsetY - viewport_offsetY;
	}

	public void drawRoundRect(int x, int y, int width, int height, int rx,
			int ry) {
		RectF r = new RectF();
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(r, rx, ry, paint);
	}

	public void fillRoundRect(int x, int y, int width, int height, int rx,
			int ry) {
		RectF r = new RectF();
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(r, rx, ry, paint);

	}

	public void drawRegion(Image img, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		// The clip is kept here and set again with REPLACE after canvas.restore, since the
		// INTERSECT below narrows it to the destination rectangle.
		int cx = getClipX();
		int cy = getClipY();
		int cw = getClipWidth();
		int ch = getClipHeight();
		canvas.save();

		// Each axis takes one adjustment, VCENTER winning over BOTTOM and RIGHT over HCENTER; a
		// 32x16 region with HCENTER|BOTTOM at (100,50) gets its top-left at (84,34).
		if ((anchor & VCENTER) != 0) {
			y_dest -= height / 2;
		} else if ((anchor & BOTTOM) != 0) {

			y_dest -= height;
		}

		if ((anchor & RIGHT) != 0) {
			x_dest -= width;
		} else if ((anchor & HCENTER) != 0) {
			x_dest -= width / 2;
		}

		// ix and iy shift the clip and bitmap in the turned or mirrored space so the region lands
		// back on the destination; for code 3 the canvas turns 180 degrees about the destination,
		// so drawing at (x_dest - width, y_dest - height) covers x_dest to x_dest + width.
		int ix = 0;
		int iy = 0;

		// Codes 0 to 7 are handled and any other value draws as NORMAL; FLIP_VERTICAL,
		// FLIP_HORIZONTAL and FLIP_HV equal codes 1, 2 and 3.
		switch (transform) {
		case NORMAL:
			break;

		case 5: // ROT_90_TRANS
			canvas.rotate(90, x_dest, y_dest);
			iy = height;
			break;

		case 3: // ROT_180
			canvas.rotate(180, x_dest, y_dest);
			iy = height;
			ix = width;
			break;

		case 6: // ROT_270
			canvas.rotate(270, x_dest, y_dest);
			ix = width;
			break;

		case 2: // MIRROR
			canvas.scale(-1, 1, x_dest, y_dest);
			ix = width;
			break;

		case 1: // MIRROR_ROT180
			canvas.scale(-1, 1, x_dest, y_dest);
			canvas.rotate(180, x_dest, y_dest);
			iy = height;
			break;

		case 4: // MIRROR_ROT90
			canvas.scale(-1, 1, x_dest, y_dest);
			canvas.rotate(90, x_dest, y_dest);
			break;

		case 7: // MIRROR_ROT270
			canvas.scale(-1, 1, x_dest, y_dest);
			canvas.rotate(270, x_dest, y_dest);
			ix = width;
			iy = height;
			break;
		}
		// Clipping to the destination rectangle keeps the rest of the source bitmap from showing,
		// and the bitmap is offset so pixel (x_src, y_src) falls at the rectangle's corner; the
		// shared Paint is passed, so its alpha applies.
		canvas.clipRect(x_dest - ix, y_dest - iy, x_dest - ix + width, y_dest
				- iy + height, Region.Op.INTERSECT);
		canvas.drawBitmap(img.bmp, x_dest - ix - x_src, y_dest - iy - y_src,
				paint);
		canvas.restore();
		canvas.clipRect(cx, cy, cx + cw, cy + ch, Region.Op.REPLACE);

	}

	/**
	 * Intersects the request with the current clip by hand, then replaces the clip with the
	 * result; clip (0,0,100,100) and request (80,-10,50,50) give (80,0,20,40), and a request
	 * wholly outside the clip gives a negative size that setClip turns into 0.
	 */
	public void clipRect(int x, int y, int w, int h) {
		int r = x + w;
		if (r > clipX + clipW)
			r = clipX + clipW;
		int b = y + h;
		if (b > clipY + clipH)
			b = clipY + clipH;
		if (x < clipX)
			x = clipX;

		if (y < clipY)
			y = clipY;
		setClip(x, y, r - x, b - y);

	}
}
