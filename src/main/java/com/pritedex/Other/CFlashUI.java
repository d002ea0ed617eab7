/*
 * Plays a scripted animation read from flash.txt under a resource path, "/flash" unless setResPath
 * gives another. CreateResource resets all state and calls loading(), which reads four header
 * numbers (frame count, ticks per frame, stay frames, floor count) and then, per floor, a unit
 * count and each unit as an image id plus its parameters. Each unit is one int array in Flash
 * whose last slot is a visibility flag. A negative id makes a shape, any other id loads "<id>.png"
 * once into flashImage. Process() advances frames, shows, moves, fades, replays or hides units and
 * switches the active UI when the animation ends. paint() draws the visible units.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Vector;

public class CFlashUI extends Framework
{
	// 总帧数 每帧间隔 停留帧数 楼层
	private int tatalFrameNum, pretick, flashStay, floorNum;
	/**
	 * Entries hold a copy of each replaying unit as parsed: slot 0 is the unit's index in Flash
	 * and slot k+1 holds the unit's slot k, so Process() can restore the starting values.
	 */
	private Vector replayFlashUnit;
	private int replayFlashUnitCount;
	private Vector Flash;
	private int FlashUnitCount;
	/**
	 * Starts at -1 so the first frame advance in Process() gives frame 0.
	 */
	int frame = -1;
	// 当前帧
	int[] thisFloorFlashNum;
	// 各楼层包含的单元数目
	private Vector flashImage;
	// 图片编号与图片交替存放
	private int[] tmp;
	// 0:图片内部编号 1:起始帧
	private int frameParaNum;
	// 单元总参数个数
	private int currentTick;
	// 当前处理心跳数
	private int temp_x = 0, temp_y = 0;
	private boolean skip;

	/**
	 * Slot indexes into a unit's int array. From 12 up, rectangles and pictures give the same
	 * slots different meanings, so RED/GREEN/BLUE (16–18) share slots with SCREENVIEW_X/Y/W, and
	 * OFF_RED..OFF_BLUE with SCREENVIEW_H..SCREENVIEW_OFF_X.
	 */
	static private final short IMAGENUM = 0;
	static private final short FRAMEFROM = 1;
	static private final short FRAMOFF = 2;
	static private final short REPLAYNUM = 3;
	static private final short REPLAYAFTER = 4;
	static private final short Y = 6;
	static private final short X = 5;
	static private final short OFF_X = 7;
	static private final short OFF_Y = 8;
	static private final short ORIGIN_X = 9;
	static private final short ORIGIN_Y = 10;
	static private final short ROT = 11;
	/**
	 * Negative image ids choose a drawn shape instead of a picture. Circle units take the
	 * rectangle's parameters and never draw.
	 */
	static private final short COMPONENT_RECT = -1;
	static private final short COMPONENT_CIRCLE = -2;
	static private final short RECT_WIDTH = 12;
	static private final short RECT_HEIGHT = 13;
	static private final short OFF_WIDTH = 14;
	static private final short OFF_HEIGHT = 15;
	static private final short OFF_RED = 19;
	static private final short OFF_GREEN = 20;
	static private final short OFF_BLUE = 21;
	/**
	 * Both the rectangle's parameter count and the slot of its visibility flag, because the unit
	 * array has one slot beyond the parameters; IMAGE_PARANUM does the same for pictures.
	 */
	static private final short RECT_PARANUM = 22;
	// 0 ~ 21
	static private final short SCREENVIEW_X = 16;
	static private final short SCREENVIEW_Y = 17;
	static private final short SCREENVIEW_W = 18;
	static private final short SCREENVIEW_H = 19;
	static private final short SCREENVIEW_OFF_X = 20;
	static private final short SCREENVIEW_OFF_Y = 21;
	static private final short SCREENVIEW_OFF_W = 22;
	static private final short SCREENVIEW_OFF_H = 23;
	static private final short COPYROW_NUM = 24;
	static private final short COPYCOL_NUM = 25;
	static private final short COPY_OFF_X = 26;
	static private final short COPY_OFF_Y = 27;
	static private final short ALPHA = 28;
	static private final short OFF_ALPHA = 29;
	static private final short IMAGE_PARANUM = 30;
	static private final short RED = 16;
	static private final short GREEN = 17;
	static private final short BLUE = 18;
	static private final short CLIP_X = 12;
	static private final short CLIP_Y = 13;
	static private final short CLIP_W = 14;
	static private final short CLIP_H = 15;
	/**
	 * Cap on the bytes scanned for one number.
	 */
	static private final int dataByteCount = 100;

	private String res_path;

	public CFlashUI()
	{
		this.replayFlashUnit = new Vector();
		this.replayFlashUnitCount = 0;
		this.Flash = new Vector();
		this.FlashUnitCount = 0;
		thisFloorFlashNum = new int[8];
		this.flashImage = new Vector();
		this.tmp = null;
		frameParaNum = 0;
		currentTick = 0;
		skip = false;
		tmpReplayFlashUnit = null;
		this.setResPath(null);
	}

	/**
	 * Parses one whitespace-separated decimal integer, reading at most dataByteCount bytes. A '-'
	 * anywhere makes the result negative. A read failure, such as the end of the stream, ends
	 * the number as whitespace does.
	 */
	private int readOneNum(DataInputStream din, int dataByteCount)
	{
		// Digits accumulate as byte minus '0'. For the bytes "-12 ", the '-' sets negative, then 1
		// and 12 build up, and the space returns -12. Any other byte that is neither whitespace
		// nor '-' is also treated as a digit.
		int num = 0;
		byte data = 0;
		boolean getNum = false;
		boolean negative = false;
		for (int j = 0; j < dataByteCount; j++)
		{
			try
			{
				data = din.readByte();
			}
			catch (Exception e)
			{
				// Treating a failed read as a space ends a number that sits at the end of the
				// stream. On an empty stream the loop runs out its byte cap and returns 0.
				data = 32;
			}
			if (data == 32 || data == 9 || data == 13 || data == 10)
			{
				if (getNum)
				{
					if (negative)
					{
						num = -num;
					}
					return num;
				}

			}
			else if (data != 45)
			{
				getNum = true;
				num *= 10;
				num += data - 48;
			}
			else
			{
				negative = true;
			}
		}
		return num;
	}

	public void setResPath(String path)
	{
		if (path == null)
		{
			res_path = "/flash";
		}
		else
			res_path = path;
	}

	private boolean imageHasCreated;
	private short flashUnitStartPara;

	private void loading()
	{
		java.io.InputStream bin = null;
		try
		{
			bin = Manager
					.getResourceAsStream(res_path + "/flash.txt");
			if (bin != null)
			{
				DataInputStream din = new DataInputStream(bin);
				din.mark(0);
				int[] firstPara = new int[4];
				for (int i = 0; i < firstPara.length; i++)
				{
					firstPara[i] = readOneNum(din, dataByteCount);
				}
				tatalFrameNum = firstPara[0];
				pretick = firstPara[1];
				flashStay = firstPara[2];
				floorNum = firstPara[3];

				// thisFloorFlashNum has 8 slots. A larger floor count throws inside this try, and
				// the catch below sets skip.
				for (int i = 0; i < floorNum; i++)
				{
					thisFloorFlashNum[i] = readOneNum(din, dataByteCount);
					for (int j = 0; j < thisFloorFlashNum[i]; j++)
					{
						int imageNum = readOneNum(din, dataByteCount);
						switch (imageNum)
						{
							case COMPONENT_CIRCLE :
								// a circle reads as many parameters as a rectangle
							case COMPONENT_RECT :
								frameParaNum = RECT_PARANUM;
								break;
							default :
								frameParaNum = IMAGE_PARANUM;
								imageHasCreated = false;
								// only the first stored image id is compared
								if (0 < flashImage.size()
										&& ((Integer) flashImage.elementAt(0))
												.intValue() == imageNum)
								{
									imageHasCreated = true;
								}
								if (imageHasCreated)
								{
									break;
								}
								flashImage.addElement(new Integer(imageNum));
								flashImage
										.addElement(Instance.m_instance.m_manager
												.createImage(res_path + "/"
														+ imageNum + ".png"));
								break;
						}

						// Slot 0 holds the id, slots 1 to frameParaNum-1 come from the file, and
						// slot frameParaNum, the visibility flag, starts at 0. A picture reads 29
						// numbers into slots 1–29 and keeps its flag in slot 30.
						tmp = new int[frameParaNum + 1];
						tmp[IMAGENUM] = imageNum;
						for (int fp = 1; fp < frameParaNum; fp++)
						{
							tmp[fp] = readOneNum(din, dataByteCount);
						}

						Flash.addElement(tmp);
						FlashUnitCount++;
						if (tmp[REPLAYNUM] != 0)
						{
							int[] tmpFlashUnitCopy = new int[frameParaNum + 1];
							tmpFlashUnitCopy[0] = FlashUnitCount - 1;
							for (int fp = 1; fp < frameParaNum + 1; fp++)
							{
								tmpFlashUnitCopy[fp] = tmp[fp - 1];
							}
							replayFlashUnit.addElement(tmpFlashUnitCopy);
							replayFlashUnitCount++;
						}
					}
				}
				din.close();
			}

		}
		catch (Exception e)
		{
			// Any parse or image-loading failure sets skip. paint() then draws nothing, and the
			// next Process() call leaves this screen.
			skip = true;
			try { bin.close(); } catch (Exception ex) { }
		}
	}

	/**
	 * Rotates around the image centre by inverse mapping: each destination pixel is fetched from
	 * its rotated source position, and pixels that land outside become opaque black. Angles snap
	 * down to a 30-degree step. For angle 90 the index is (270 % 360) / 30 = 9, giving cos 0 and
	 * sin -4096.
	 */
	private Image TransferImage(Image originImage, int angle)
	{
		int w = originImage.getWidth();
		int h = originImage.getHeight();
		int[] ARGBData = new int[w * h];
		int[] TranARGBData = new int[w * h];
		originImage.getRGB(ARGBData, 0, w, 0, 0, w, h);
		int x2, y2;
		int centerX = w / 2, centerY = h / 2;

		int i;
		i = (360 - angle) % 360 / 30;

		for (int y1 = 0 ; y1 < h ; y1++)
		{
			for (int x1 = 0 ; x1 < w ; x1++)
			{

				x2 = (((x1 - centerX) * tabCos[i]) >> 12) - (((y1 - centerY) * tabSin[i]) >> 12)
						+ centerX;
				y2 = (((x1 - centerX) * tabSin[i]) >> 12) + (((y1 - centerY) * tabCos[i]) >> 12)
						+ centerY;
				if (x2 >= 0 && x2 < w && y2 >= 0 && y2 < h)
				{

					TranARGBData[y1 * w + x1] = ARGBData[y2 * w + x2];
				}
				else
				{
					TranARGBData[y1 * w + x1] = 0xff000000;
				}
			}
		}

		return Image.createRGBImage(TranARGBData, w, h, true);
	}

	void makeImpression(int index)
	{
	}

	private int[] tmpReplayFlashUnit;

	/**
	 * Gives every pixel whose RGB is not pure black the alpha value as its alpha; pure black
	 * pixels keep their own alpha. paint() passes ALPHA - 1, so stored values 1..256 map to
	 * 0..255, and 0 means the unit is not faded.
	 */
	private Image alpha(Image image, int alpha)
	{
		int rgb[] = new int[image.getWidth() * image.getHeight()];
		int i;
		int width = image.getWidth();
		int height = image.getHeight();
		image.getRGB(rgb, 0, width, 0, 0, width, height);
		for (i = 0; i < width * height; i++)
		{
			if ((rgb[i] & 0x00FFFFFF) != 0)
			{
				rgb[i] = (alpha << 24) | (rgb[i] & 0x00FFFFFF);
			}
		}
		return Image.createRGBImage(rgb, width, height, true);

	}

	/**
	 * (x, y) is the centre of a clip window of the given size, and the image is shifted so that
	 * its point (imageIn_x, imageIn_y) lands at the window's top-left. Example: a 40x20 window
	 * centred at (100, 50) spans (80, 40) to (120, 60).
	 */
	private void drawClip(Graphics g, Image image, int imageIn_x,
			int imageIn_y, int clip_width, int clip_height, int x, int y)
	{
		g.setClip(x - clip_width / 2, y - clip_height / 2, clip_width,
				clip_height);
		// 绘制位置 - 图片内偏移
		g.drawImage(image, x - imageIn_x - clip_width / 2, y - imageIn_y
				- clip_height / 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Trims a centre-based rectangle to the screen-view rectangle, which is given by its top-left
	 * corner, and returns {centre x, centre y, width, height}. With no overlap it returns width
	 * and height of 0. Example: x=100, w=40 spans 80..120; with screen_x=90 and screen_w=100, w
	 * becomes 20+100-90=30 and x becomes 90+15=105, which spans 90..120.
	 */
	private int[] changeClip(int x, int y, int w, int h, int screen_x,
			int screen_y, int screen_w, int screen_h)
	{
		int[] temp = new int[4];
		// 被裁剪矩形和剪切窗口
		if (screen_x <= (w / 2 + x) && (screen_x + screen_w) >= (x - w / 2)
				&& screen_y <= (h / 2 + y)
				&& (screen_y + screen_h) >= (y - h / 2))
		{
			if (screen_x > x - w / 2)
			{
				w = w / 2 + x - screen_x;
				x = screen_x + w / 2;
			}
			if (screen_x + screen_w < w / 2 + x)
			{
				w = (screen_x + screen_w) - (x - w / 2);
				x = screen_x + screen_w - w + w / 2;
			}
			if (screen_y > y - h / 2)
			{
				h = h / 2 + y - screen_y;
				y = screen_y + h / 2;
			}
			if (screen_y + screen_h < h / 2 + y)
			{
				h = (screen_y + screen_h) - (y - h / 2);
				y = screen_y + screen_h - h + h / 2;
			}

			temp[0] = x;
			temp[1] = y;
			temp[2] = w;
			temp[3] = h;
		}
		else
		{
			w = 0;
			h = 0;
			temp[0] = x;
			temp[1] = y;
			temp[2] = w;
			temp[3] = h;
		}
		return temp;
	}

	// cos/sin of 0..330 degrees in 30-degree steps, scaled by 4096
	private int[] tabCos =
	{ 4096, 3547, 2048, 0, -2048, -3547, -4096,
			-3547, -2048, 0, 2048, 3547, };
	private int[] tabSin =
	{ 0, 2048, 3547, 4096, 3547, 2048, 0,
			-2048, -3547, -4096, -3547, -2048, };

	public void paint(Graphics g)
	{
		if (!skip)
		{
			int r, c, baseX, baseY, x, y, h, w;
			for (int i = 0; i < FlashUnitCount; i++)
			{
				tmp = (int[]) Flash.elementAt(i);
				switch (tmp[IMAGENUM])
				{
					case COMPONENT_CIRCLE :
					case COMPONENT_RECT :
						flashUnitStartPara = RECT_PARANUM;
						break;
					default :
						flashUnitStartPara = IMAGE_PARANUM;
						break;
				}
				// Only units whose flag slot is 1 are drawn. Circle units fall through and draw
				// nothing.
				if (tmp[flashUnitStartPara] == 1)
				{

					switch (tmp[IMAGENUM])
					{
						case COMPONENT_CIRCLE :
							break;
						case COMPONENT_RECT :
							g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
							g.setColor(tmp[RED], tmp[GREEN], tmp[BLUE]);
							g.fillRect(tmp[X], tmp[Y], tmp[RECT_WIDTH],
									tmp[RECT_HEIGHT]);
							break;
						default :

							Image tmpImage = null;
							// flashImage alternates id and image, so the search steps by 2 and
							// takes the image after the first matching id.
							for (int img = 0; img < flashImage.size(); img = img + 2)
							{
								if (((Integer) flashImage.elementAt(img))
										.intValue() == tmp[IMAGENUM])
								{
									tmpImage = (Image) flashImage
											.elementAt(img + 1);
									break;
								}
							}
							// A faded unit rebuilds its image from pixel data on every paint.
							if (tmp[ALPHA] != 0)
							{
								tmpImage = alpha(tmpImage, tmp[ALPHA] - 1);
							}

							// When the screen-view width, y and height are all zero, the clip
							// covers the whole screen; otherwise the draw is clipped to the
							// screen-view rectangle.
							if (tmp[SCREENVIEW_W] == 0 && tmp[SCREENVIEW_Y] == 0
									&& tmp[SCREENVIEW_W] == 0 && tmp[SCREENVIEW_H] == 0)
							{
								g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

							}
							else
							{
								g.setClip(tmp[SCREENVIEW_X], tmp[SCREENVIEW_Y],
										tmp[SCREENVIEW_W], tmp[SCREENVIEW_H]);

							}
							// With no clip rectangle the whole image is tiled (COPYROW_NUM + 1) by
							// (COPYCOL_NUM + 1) times, each copy centred on its point, where the other
							// draws anchor at the top left.
							if (tmp[CLIP_X] <= 0 && tmp[CLIP_Y] <= 0
									&& tmp[CLIP_W] <= 0 && tmp[CLIP_H] <= 0)
							{
								for (r = 0; r < tmp[COPYROW_NUM] + 1; r++)
								{
									for (c = 0; c < tmp[COPYCOL_NUM] + 1; c++)
									{
										g.drawImage(tmpImage, tmp[X] + tmp[COPY_OFF_X]
												* c, tmp[Y] + tmp[COPY_OFF_Y] * r,
												Graphics.HCENTER | Graphics.VCENTER);
									}
								}
								break;

							}

							// With a clip rectangle, each copy's point is the centre of a CLIP_W
							// by CLIP_H window that shows the image from (CLIP_X, CLIP_Y), trimmed
							// to the screen view if any of its fields is nonzero. Example:
							// COPYROW_NUM 1, COPYCOL_NUM 2 and offsets 30 and 20 give 6 copies, at
							// X+0, +30 and +60 on rows Y+0 and +20.
							for (r = 0; r < tmp[COPYROW_NUM] + 1; r++)
							{
								for (c = 0; c < tmp[COPYCOL_NUM] + 1; c++)
								{
									w = tmp[CLIP_W];
									h = tmp[CLIP_H];
									baseX = tmp[X];
									x = tmp[COPY_OFF_X] * c + baseX;
									baseY = tmp[Y];
									y = tmp[COPY_OFF_Y] * r + baseY;
									if (tmp[SCREENVIEW_X] != 0 || tmp[SCREENVIEW_Y] != 0
											|| tmp[SCREENVIEW_W] != 0
											|| tmp[SCREENVIEW_H] != 0)
									{
										int[] tmpClip = changeClip(x, y, w, h,
												tmp[SCREENVIEW_X],
												tmp[SCREENVIEW_Y],
												tmp[SCREENVIEW_W],
												tmp[SCREENVIEW_H]);
										x = tmpClip[0];
										y = tmpClip[1];
										w = tmpClip[2];
										h = tmpClip[3];
									}
									drawClip(g, tmpImage, tmp[CLIP_X],
											tmp[CLIP_Y], w, h, x, y);
								}
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * Must run before Process() or paint(). It rebuilds the vectors that ReleaseResource nulls, so
	 * the animation can be loaded again and replayed from frame -1.
	 */
	public void CreateResource()
	{
		frame = -1;
		this.replayFlashUnit = new Vector();
		replayFlashUnitCount = 0;
		this.Flash = new Vector();
		FlashUnitCount = 0;
		thisFloorFlashNum = new int[8];
		this.flashImage = new Vector();
		tmp = null;
		frameParaNum = 0;
		flashUnitStartPara = 0;
		tatalFrameNum = 0;
		pretick = 0;
		flashStay = 0;
		floorNum = 0;
		skip = false;
		loading();
	}

	/**
	 * After this, CreateResource must run again before painting or processing, since the vectors
	 * are gone.
	 */
	public void ReleaseResource()
	{
		replayFlashUnit.removeAllElements();
		replayFlashUnit = null;
		Flash.removeAllElements();
		Flash = null;
		thisFloorFlashNum = null;
		flashImage.removeAllElements();
		flashImage = null;
		tmp = null;
	}

	private int angeleIndex;
	// 角度偏移索引

	public void Process()
	{
		// The exit check runs before this call's frame step. With 50 frames and a stay of 10, the
		// switch happens once frame reaches 61, or at once if loading failed.
		if (frame > tatalFrameNum + flashStay || skip)
		{
			Instance.m_instance.m_manager.changeActiveUI(Instance.m_instance.smanager);
		}
		currentTick++;
		// A frame advances every pretick+1 calls, so a pretick of 2 advances on every third call.
		if (currentTick > pretick)
		{
			frame++;
			currentTick = 0;

			for (int i = 0; i < FlashUnitCount; i++)
			{
				tmp = (int[]) Flash.elementAt(i);

				switch (tmp[IMAGENUM])
				{
					case COMPONENT_CIRCLE :
					case COMPONENT_RECT :
						flashUnitStartPara = RECT_PARANUM;
						break;
					default :
						flashUnitStartPara = IMAGE_PARANUM;
						break;
				}

				// A unit becomes visible exactly when frame equals its start frame. It is handled
				// as expired once frame passes FRAMEFROM + FRAMOFF, and while neither holds a
				// visible unit is animated.
				if (tmp[FRAMEFROM] == frame)
				{
					tmp[flashUnitStartPara] = 1;
				}
				else if (frame > (tmp[FRAMEFROM] + tmp[FRAMOFF]))
				{
					// 重播单元从保存的副本恢复参数, 其余单元隐藏
					if (tmp[REPLAYNUM] != 0)
					{
						int k;
						// Finds the saved copy by unit index and restores every slot except
						// REPLAYNUM, FRAMEFROM and the flag, so position, sizes, colour and
						// offsets return to their parsed values.
						for (k = 0; k < replayFlashUnitCount; k++)
						{
							tmpReplayFlashUnit = (int[]) replayFlashUnit
									.elementAt(k);
							if (tmpReplayFlashUnit[0] == i)
							{
								switch (tmp[IMAGENUM])
								{
									case COMPONENT_CIRCLE :
									case COMPONENT_RECT :
										frameParaNum = RECT_PARANUM;
										break;
									default :
										frameParaNum = IMAGE_PARANUM;
										break;
								}
								for (int fp = 0; fp < frameParaNum; fp++)
								{
									if (fp != REPLAYNUM && fp != FRAMEFROM
											&& fp != flashUnitStartPara)
									{
										tmp[fp] = tmpReplayFlashUnit[fp + 1];
									}
								}

								break;
							}
						}
						// With a positive delay the unit hides and shows again when frame reaches
						// frame + REPLAYAFTER. With 0 it stays visible and restarts from its
						// restored values.
						if (tmp[REPLAYAFTER] > 0)
						{
							tmp[flashUnitStartPara] = 0;
						}
						tmp[FRAMEFROM] = (frame + tmp[REPLAYAFTER]);
						// A REPLAYNUM of -1 replays forever. A positive count drops by one per
						// replay, and at 0 the next expiry hides the unit.
						if (tmp[REPLAYNUM] != -1)
						{
							tmp[REPLAYNUM]--;
						}
						continue;
					}
					tmp[flashUnitStartPara] = 0;
					continue;
				}
				else
				{
					if (tmp[flashUnitStartPara] == 1)
					{
						// Each frame the unit moves by its offsets and is then rotated about
						// (ORIGIN_X, ORIGIN_Y) by ROT's 30-degree step. Example: ROT 90 gives
						// index 3 (cos 0, sin 4096), so a point 10 right of the origin moves to 10
						// below it.
						tmp[X] += tmp[OFF_X];
						tmp[Y] += tmp[OFF_Y];

						angeleIndex = tmp[ROT] % 360 / 30;
						// ROT = 0 ~ 360
						temp_x = (((tmp[X] - tmp[ORIGIN_X]) * tabCos[angeleIndex]) >> 12)
								- (((tmp[Y] - tmp[ORIGIN_Y]) * tabSin[angeleIndex]) >> 12)
								+ tmp[ORIGIN_X];

						temp_y = (((tmp[X] - tmp[ORIGIN_X]) * tabSin[angeleIndex])
								>> 12)
								+ (((tmp[Y] - tmp[ORIGIN_Y]) * tabCos[angeleIndex])
								>> 12) + tmp[ORIGIN_Y];

						tmp[X] = temp_x;
						tmp[Y] = temp_y;
						switch (tmp[IMAGENUM])
						{
							case COMPONENT_CIRCLE :
								break;
							case COMPONENT_RECT :
								// change rect
								if (tmp[OFF_WIDTH] != 0)
								{
									// rangJudge adds the per-frame change and clamps the result,
									// so the width stays within 0..SCREEN_WIDTH.
									tmp[RECT_WIDTH] = rangJudge(tmp[RECT_WIDTH], tmp[OFF_WIDTH],
											0, SCREEN_WIDTH);
								}
								if (tmp[OFF_HEIGHT] != 0)
								{
									tmp[RECT_HEIGHT] = rangJudge(tmp[RECT_HEIGHT], tmp[OFF_HEIGHT],
											0, SCREEN_HEIGHT);
								}
								if (tmp[OFF_RED] != 0)
								{
									tmp[RED] = rangJudge(tmp[RED], tmp[OFF_RED],
											0, 255);
								}
								if (tmp[OFF_GREEN] != 0)
								{
									tmp[GREEN] = rangJudge(tmp[GREEN], tmp[OFF_GREEN],
											0, 255);
								}
								if (tmp[OFF_BLUE] != 0)
								{
									tmp[BLUE] = rangJudge(tmp[BLUE], tmp[OFF_BLUE],
											0, 255);
								}

								break;
							default :
								// change image
								if (tmp[SCREENVIEW_OFF_X] != 0)
								{
									tmp[SCREENVIEW_X] = rangJudge(tmp[SCREENVIEW_X],
											tmp[SCREENVIEW_OFF_X], 0, SCREEN_WIDTH);
								}
								if (tmp[SCREENVIEW_OFF_Y] != 0)
								{
									tmp[SCREENVIEW_Y] = rangJudge(tmp[SCREENVIEW_Y],
											tmp[SCREENVIEW_OFF_Y], 0,
											SCREEN_HEIGHT);
								}
								if (tmp[SCREENVIEW_OFF_W] != 0)
								{
									tmp[SCREENVIEW_W] = rangJudge(tmp[SCREENVIEW_W],
											tmp[SCREENVIEW_OFF_W], 0,
											SCREEN_WIDTH);
								}
								if (tmp[SCREENVIEW_OFF_H] != 0)
								{
									tmp[SCREENVIEW_H] = rangJudge(tmp[SCREENVIEW_H],
											tmp[SCREENVIEW_OFF_H], 0,
											SCREEN_HEIGHT);
								}
								if (tmp[OFF_ALPHA] != 0)
								{
									// The sum wraps modulo 257, so 250 + 10 gives 3. At 0 paint()
									// stops fading the image.
									tmp[ALPHA] += tmp[OFF_ALPHA];
									tmp[ALPHA] = tmp[ALPHA] % 257;
								}
								break;
						}

					}
				}
			}
		}
	}

	/**
	 * Adds off to value and clamps to [min, max]: value 250, off 10, min 0 and max 255 give 255.
	 */
	public int rangJudge(int value, int off, int min, int max)
	{
		int temp = value + off;
		if (temp < min)
		{
			temp = min;
		}
		else if (temp > max)
		{
			temp = max;
		}
		return temp;
	}

	public void keyPressed(int code)
	{
	}
	public void keyReleased(int code)
	{
	}
	
	/**
	 * Always reports false and draws nothing.
	 */
	public boolean loading(Graphics graphics)
	{
		
		return false;
	}
}
