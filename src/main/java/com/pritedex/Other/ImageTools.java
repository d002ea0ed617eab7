/*
 * Static drawing and image helpers: clipped and transformed blits, translucent rectangles built
 * from an ARGB buffer, stepped triangles, and recoloring of image files in memory before decoding.
 * The recoloring paths read the whole resource into a byte array and walk its length–type–data–CRC
 * chunks from offset 8. They rewrite the RGB triples of the chunk whose type bytes match the
 * tested values, recompute that chunk's CRC-32, and decode the bytes with Image.createImage. The
 * CRC table and the fill buffer are static and built lazily, so crc relies on initCRCTalbe having
 * run first.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

public final class ImageTools {
	public static final int NORMAL = 0;
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	public static final int FLIP_HV = 3;
	/**
	 * Sentinel for createImage(String, int) that selects the gray conversion instead of percentage
	 * scaling.
	 */
	public static final int GRAYSCALE = 16777216;
	public static final int GetRValue(int col) {
		return col & 0xff;
	}

	public static final int GetGValue(int col) {
		return (col & 0xff00) >>> 8;
	}

	public static final int GetBValue(int col) {
		return (col & 0xff0000) >>> 16;
	}

	public static final int getColor(int r, int g, int b) {
		return r << 16 | g << 8 | b;
	}

	// 描画先 画像 x座標 y座標 回転角度
	// 回転角度
	// 0 不変
	// 1 上下反転
	// 2 左右反転
	// 3 上下左右反転
	public static void drawRotateImage(Graphics g, Image im, int x, int y, int rot) {
		// rot 0 uses plain drawImage; any other value is passed unchanged as the drawRegion
		// transform over the whole image, with (x, y) as its top-left anchor.
		if (rot == 0)
			g.drawImage(im, x, y, Graphics.TOP | Graphics.LEFT);
		else
			g.drawRegion(im, 0, 0, im.getWidth(), im.getHeight(), rot, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawImage(Graphics g, Image img, int dx, int dy, int sx, int sy, int w, int h) {
		drawImage(g, img, dx, dy, sx, sy, w, h, 0);
	}

	public static void drawImage(Graphics g, Image img, int dx, int dy, int sx, int sy, int w, int h, int rot) {
		if (img != null) {
			// The current clip is saved so it can be restored afterwards; the temporary clip
			// limits output to the w by h destination box.
			int x = g.getClipX(), y = g.getClipY(), ww = g.getClipWidth(), hh = g.getClipHeight();
			g.setClip(dx, dy, w, h);
			// Shifting the origin by (sx, sy) puts point (sx, sy) of the drawn image at (dx, dy);
			// for example dx=10, sx=30 draws from x=-20, so only drawn columns 30 to 30+w-1 pass
			// the clip.
			drawRotateImage(g, img, dx - sx, dy - sy, rot);
			g.setClip(x, y, ww, hh);
		}
	}

	/**
	 * Draws one horizontal line per row from the tip, each row moving its left end one pixel left
	 * and growing two pixels longer, so rows widen evenly on both sides; direction 2 steps rows
	 * upward, any other value downward. It stops once the width passes maxWidth or the row count
	 * passes maxHeight: with maxWidth 4 and maxHeight 10 it draws three rows, spanning 0, 2 and 4
	 * pixels past their left ends.
	 */
	public static void fillTriangle(Graphics g, int tipX, int tipY, int maxWidth, int maxHeight, int direction) {
		int increment = 1;
		int xCurr = 0, yCurr = 0;

		if (direction == 2) {
			increment = -1;
		}
		while (xCurr <= maxWidth && yCurr <= maxHeight) {

			g.drawLine(tipX, tipY, tipX + xCurr, tipY);
			tipX--;
			xCurr += 2;
			yCurr++;
			tipY += increment;
		}
	}

	// x 矩形的x坐标 y 矩形的y坐标 w 矩形的宽度 h 矩形的高度 nAplha 透明
	public static void alphaRect(Graphics g, int x, int y, int w, int h, int nAlpha) {
		// nAlpha is a 0..16 level; it is clamped, then multiplied by 16, so 8 becomes 128 and 16
		// becomes 256, which the next check caps at 255.
		if (nAlpha > 16) {
			nAlpha = 16;
		}

		if (nAlpha < 0) {
			nAlpha = 0;
		} else {
			nAlpha = nAlpha << 4; // * 16;
		}

		if (nAlpha > 255) {
			nAlpha = 255;
		}
		alpha(g, x, y, w, h, nAlpha);
	}

	/**
	 * 说明：x[] 多边形的x坐标 y[] 多边形的y坐标 count 点的数目 nAplha 透明
	 */
	public static void alphaPolygon(Graphics g, int x[], int y[], int count, int nAlpha) {

	}

	/**
	 * nAlpha 透明 x 矩形的x坐标 y 矩形的y坐标 w 矩形的宽度 h 矩形的高度 带有透明效果的矩形
	 */
	// 说明：ARGB色彩 实现透明效果
	private static void alpha(Graphics g, int x, int y, int w, int h, int nAlpha) {
		boolean reCreate = false;
		// The current color supplies the RGB part; each pixel becomes that color with nAlpha in
		// the top byte.
		int color = g.getColor();

		// Width and height are capped at the screen size and the origin at 0, so the buffer needs
		// at most one screen of pixels.
		if (w > Framework.SCREEN_WIDTH) {
			w = Framework.SCREEN_WIDTH;
		}
		if (h > Framework.SCREEN_HEIGHT) {
			h = Framework.SCREEN_HEIGHT;
		}

		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		// The shared buffer is reused and replaced only when w*h exceeds its length, so it keeps
		// the largest size seen; the whole array is refilled each call, while drawRGB reads only
		// the first w*h entries with a scan length of w.
		if (srcRgbImage != null) {
			if (w * h > srcRgbImage.length) {
				reCreate = true;
				srcRgbImage = null;
			}
		}
		if (reCreate == true || srcRgbImage == null) {
			srcRgbImage = new int[w * h];
		}
		for (int i = 0; i < srcRgbImage.length; i++) {
			srcRgbImage[i] = (nAlpha << 24) | color;
		}
		/**
		 * rgbData 表示图像的RGB数据 offset 图像RBG数据数组的偏移 scanlength 图像中每一扫描行的长度
		 * x 图像左上角的坐标 y 图像左上角的坐标 width 图像的宽度
		 * height 图像的高度 processAlpha 表示是否处理Alpha通道
		 */
		g.drawRGB(srcRgbImage, 0, w, x, y, w, h, true);
	}

	/**
	 * For each index u, the first RGB triple equal to color[u] (packed as 0xRRGGBB) becomes
	 * dscw[u], so dscw needs at least as many entries as color, and later repeats of a color stay
	 * unchanged. Returns null when the resource is missing, no matching chunk appears before the
	 * end of the data, or any step throws.
	 */
	public static final Image colorImage(String imagename, int[] color, int[] dscw) {
		java.io.InputStream im = imagename.getClass().getResourceAsStream(imagename);
		if (im == null)
			return null;
		Image image = null;
		byte[] bufImg = null;

		try {
			int len = getFileLen(imagename);
			if (len > 0) {
				bufImg = new byte[len];
				new DataInputStream(im).readFully(bufImg);
			}
		} catch (Exception ex) {
		}
		try {
			im.close();
			initCRCTalbe();
			int pos = 8;
			do {
				boolean flag = false;
				if ((bufImg[(pos + 4)] == 80) && (bufImg[(pos + 5)] == 76) && (bufImg[(pos + 6)] == 84) && (bufImg[(pos + 7)] == 69)) {
					flag = true;
				}
				// Each chunk holds a big-endian 4-byte data length and 4 type bytes, then the data
				// and a 4-byte CRC, so the next chunk begins at pos + 8 + Length + 4; a first
				// chunk of 13 data bytes puts the next at 8 + 8 + 13 + 4 = 33.
				int Length = (bufImg[(pos + 0)] & 0xFF) << 24 | (bufImg[(pos + 1)] & 0xFF) << 16 | (bufImg[(pos + 2)] & 0xFF) << 8 | bufImg[(pos + 3)] & 0xFF;
				if (flag) {
					int count = Length / 3;
					int pCRC = pos + 8;
					for (int u = 0; u < color.length; u++) {
						int index = 0;
						int posnew = pCRC;
						byte R = (byte) (color[u] >>> 16 & 0xFF);
						byte G = (byte) (color[u] >>> 8 & 0xFF);
						byte B = (byte) (color[u] & 0xFF);
						int j = 0;
						for (j = index; j < count; j++) {
							if ((R == bufImg[posnew]) && (G == bufImg[(posnew + 1)]) && (B == bufImg[(posnew + 2)])) {
								bufImg[(posnew + 0)] = (byte) (dscw[u] >>> 16 & 0xFF);
								bufImg[(posnew + 1)] = (byte) (dscw[u] >>> 8 & 0xFF);
								bufImg[(posnew + 2)] = (byte) (dscw[u] & 0xFF);
								break;
							}
							posnew += 3;
						}
					}

					// pCRC is the start of the chunk data; the CRC covers the type bytes (pCRC -
					// 4) and the data, Length + 4 bytes, and is written right after the data so
					// the decoder accepts the edited chunk.
					setInt(crc(bufImg, pCRC - 4, Length + 4), bufImg, pCRC + Length);
					image = Image.createImage(bufImg, 0, bufImg.length);
					break;
				}
				pos += 8 + Length + 4;
			} while (pos < bufImg.length);
			return image;

		} catch (Exception ex) {
			image = null;
		}
		return image;

	}

	public static final Image createImage(String imageName) {
		return Manager.createImage(imageName);
	}

	/**
	 * @param percentage =0 返回原图 =16777216 返回灰色调 其它返回对应百分比颜色
	 */
	public static final Image createImage(String imageName, int percentage) {
		// The table is built before any CRC is needed; percentage 0 skips all recoloring and loads
		// the resource as is.
		initCRCTalbe();// 快速查表
		DataInputStream ds = null;
		Image m_img = null;
		if (percentage == 0) {
			m_img = Manager.createImage(imageName);
		} else {
			try {
				int len = getFileLen(imageName);
				if (len > 0) {
					ds = new DataInputStream(Manager.getResourceAsStream(imageName));
				}
				if (len > 0) {
					byte[] tmpbuf = new byte[1024];
					byte[] filebuf = new byte[len];
					int cnt = 0;
					int read = 0;
					// Reads in blocks of at most 1024 bytes; a negative read ends the loop on the
					// next pass, and cnt then stays below len, so no recoloring happens.
					while (cnt < len) {
						if (read < 0)
							break;
						read = len - cnt;
						if (read > tmpbuf.length) {
							read = tmpbuf.length;
						}
						read = ds.read(tmpbuf, 0, read);
						if (read > 0) {
							System.arraycopy(tmpbuf, 0, filebuf, cnt, read);
							cnt += read;
						}
					}
					if (cnt == len) {
						int pos = 8;
						boolean founded = false;
						byte chunkhead[] = new byte[4];
						// Scanning starts after the 8-byte header; after each chunk header pos
						// points at the chunk data, and a non-matching chunk is skipped along with
						// its 4-byte CRC.
						int chunklen = getInt(filebuf, pos);
						System.arraycopy(filebuf, pos + 4, chunkhead, 0, 4);
						pos += 8;
						if ((chunkhead[0] == 80) && (chunkhead[1] == 76) && (chunkhead[2] == 84) && (chunkhead[3] == 69)) {
							founded = true;
						} else {
							pos += chunklen + 4;
						}
						while (!founded && (pos < filebuf.length)) {
							chunklen = getInt(filebuf, pos);
							System.arraycopy(filebuf, pos + 4, chunkhead, 0, 4);
							pos += 8;
							if ((chunkhead[0] == 80) && (chunkhead[1] == 76) && (chunkhead[2] == 84) && (chunkhead[3] == 69)) {
								founded = true;
							} else {
								pos += chunklen + 4;
							}
						}// 查找结束
						if (founded) {// 改颜色
							for (int i = 0, j = 0, c; i < chunklen; i += 3) {
								if (percentage == GRAYSCALE) {// 变灰色
									// The weights 306, 601 and 117 sum to 1024, so shifting by 10
									// gives a weighted average in 0..255 that is written to all
									// three channels; (200, 100, 0) gives (61200 + 60100) >>> 10 =
									// 118.
									c = ((filebuf[pos + i] & 0xff) * 306 + (filebuf[pos + i + 1] & 0xff) * 601 + (filebuf[pos + i + 2] & 0xff) * 117) >>> 10;
									filebuf[pos + i + 2] = filebuf[pos + i + 1] = filebuf[pos + i] = (byte) (c & 0xff);
								} else {
									// percentage above 100 is capped at 255. For example, 200
									// percent of 200 is 400, which is stored as 255.
									filebuf[pos + i] = (byte) Math.min(255, (filebuf[pos + i] & 0xff) * percentage / 100);
									filebuf[pos + i + 1] = (byte) Math.min(255, (filebuf[pos + i + 1] & 0xff) * percentage / 100);
									filebuf[pos + i + 2] = (byte) Math.min(255, (filebuf[pos + i + 2] & 0xff) * percentage / 100);
								}
							}
							// 更新crc
							int j = pos - 4;
							// The CRC input starts at the type bytes (pos - 4) and spans chunklen
							// + 4 bytes; the result overwrites the 4 bytes after the data.
							setInt(crc(filebuf, j, chunklen + 4), filebuf, pos + chunklen);
							// 创建
							m_img = Image.createImage(filebuf, 0, filebuf.length);
						}
					}
				}
				ds.close();
			} catch (Exception e) {
			} finally {
				// A short read, a missing chunk or any exception swallowed above leaves m_img
				// null, so the unmodified resource is loaded instead.
				if (m_img == null)
					m_img = Manager.createImage(imageName);
			}

		}

		return m_img;
	}

	/**
	 * Shared ARGB fill buffer for alpha; it grows but never shrinks.
	 */
	private static int[] srcRgbImage = null;
	/**
	 * CRC-32 lookup table, built once by initCRCTalbe and read by crc.
	 */
	private static int crc_table[] = null;

	/**
	 * Builds each of the 256 entries by shifting the byte value right eight times, XORing in the
	 * reflected polynomial whenever the dropped bit is 1; it runs only while the table is null.
	 */
	private static void initCRCTalbe() {
		if (crc_table == null) {
			System.gc();
			int c;
			crc_table = new int[256];
			for (int n = 0; n < 256; n++) {
				c = n;
				for (int k = 0; k < 8; k++) {
					if ((c & 1) != 0) {
						c = 0xedb88320 ^ (c >>> 1);
					} else {
						c = c >>> 1;
					}
				}
				crc_table[n] = c;
			}
		}

	}

	/**
	 * Feeds one byte per step through the table, with the register starting at all ones and
	 * inverted at the end; sign extension of the byte has no effect because the index is masked to
	 * 8 bits.
	 */
	private static final int crc(byte buff[], int start, int len) {
		int c;
		int n;
		int k;
		c = 0xffffffff;
		for (n = start; n < (start + len); n++) {
			int lbyte = buff[n];
			k = (c ^ lbyte) & 0xff;
			c = crc_table[k] ^ (c >>> 8);
		}
		return c ^ 0xffffffff;
	}

	/**
	 * Writes value big-endian, most significant byte first, the order in which chunk lengths and
	 * CRCs are stored.
	 */
	private static final void setInt(int value, byte b[], int offset) {
		b[(offset + 0)] = ((byte) (value >>> 24 & 0xFF));
		b[(offset + 1)] = ((byte) (value >>> 16 & 0xFF));
		b[(offset + 2)] = ((byte) (value >>> 8 & 0xFF));
		b[(offset + 3)] = ((byte) (value >>> 0 & 0xFF));
	}

	/**
	 * Reads four bytes big-endian into one int, the inverse of setInt.
	 */
	private static final int getInt(byte b[], int offset) {
		int value = 0;
		value = (value << 8) | (b[(offset + 0)] & 0xFF);
		value = (value << 8) | (b[(offset + 1)] & 0xFF);
		value = (value << 8) | (b[(offset + 2)] & 0xFF);
		value = (value << 8) | (b[(offset + 3)] & 0xFF);
		return value;
	}

	/**
	 * Uses available() when it reports a nonzero length; otherwise it reads the whole stream and
	 * counts bytes, retrying a zero-byte or failed read up to three times before treating it as
	 * the end. The stream is consumed, so callers open another to read the data; returns 0 when
	 * nothing is read.
	 */
	private static final int getFileLen(String filename) {
		int len = 0;
		int cnt = 0;
		try {
			DataInputStream ds = new DataInputStream(Manager.getResourceAsStream(filename));
			byte tmpbuf[] = new byte[1024];
			len = ds.available();
			if (len == 0) {
				do {

					int retrytime = 0;
					cnt = 0;
					do {
						cnt = 0;
						try {
							cnt = ds.read(tmpbuf);
						} catch (Exception e) {
						}
						if (cnt == 0) {
							retrytime++;
						}
					} while ((cnt == 0) && (retrytime < 3));
					if (cnt > 0) {
						len += cnt;
					}

				} while (cnt > 0);
				if (len > 0) {
					ds.close();
					ds = null;
					tmpbuf = null;
				}
			}
			if (ds != null)
				ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}
}
