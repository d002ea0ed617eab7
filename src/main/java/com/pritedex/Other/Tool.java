/*
 * Gathers static helpers and shared state for the game: resource streams read in a fixed binary
 * layout, script numbers and variables resolved against SManager, text, number and window drawing,
 * touch hit areas, and settings kept in RecordStore records. Most public fields are configuration
 * that stages read and that hold their defaults until loaded. parseInt and transText read live
 * state through Instance.m_instance, so they need a running instance. Each store helper opens a
 * store, keeps everything in record 1 and closes it again, printing failures instead of throwing.
 */
package com.pritedex.Other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;
import com.game.Engine._SplitString;

/**
 * 公共工具：数据流读取、脚本变量、绘制、触摸区域与设置存储。
 */
public class Tool {
	public static final int STAGE_STAND = 0;
	public static final int STAGE_WALK = 4;
	/** OK/cancel and corner buttons are 67 px wide, 28 px high */
	private static final int BTN_W = 67, BTN_H = 28;

	/**
	 * Set by openStream; it is null when the resource is missing, so readers must check it first.
	 */
	public static DataInputStream filestream;
	public static String[][] m_MappingTable;
	/**
	 * Shared virtual keypad; S_Fight forces it visible and paints it every frame.
	 */
	public static VirtualKey vKey = new VirtualKey();

	// set.prm (SManager.ReadIni)
	public static int[][] LEVEL_UP = new int[4][2];
	public static int ATTACK_STATE, RUNAWAY, HERORUNWAY;
	public static String[] EQUIMENU = new String[5];
	public static String CONTROL, SAVE_CONTROL;
	public static int[] RectRGB1 = new int[3];
	public static int COLOR_C, COLOR_B, CurCOLOR;
	public static String MAGIC_NAME, MAGIC_ACT, MAGIC_DEF;
	public static int MAX_BELLSTEP, MIN_BELLSTEP, MIDDLE_OFFSET;
	public static int m_TitleMenuX, m_TitleMenuY, m_TitleMenuCurX, m_TitleMenuCurY, m_TitleMenuCurH;
	public static int m_InfoDelay;
	public static byte m_HeroHeight, m_LoadAniFrame, m_UseFaceNum, m_DoubleHurt;
	public static boolean m_useHeadPic;
	public static int[] m_GameMenuColor = new int[3];
	public static int m_GameMenuTextColor;
	public static int[] m_LevelProperty = new int[12];
	public static int m_SlideArrowColor, m_SlideBackColor, m_SlideRectColor, m_LevelCtrl;
	public static Vector study_vector = new Vector();
	public static String[] m_TextInfo;
	public static int EQUIP_COUNT;
	public static boolean EnableMsg;
	public static int m_fTextMaxWidth = -1, m_fTextMaxLine = 8, m_fTextPosX = -1, m_fTextPosY = -1;
	public static int m_FightMenuX, m_FightMenuY;
	public static boolean m_NokiaAlpha, m_CloseAlpha, m_ShowFightMenu, m_GoWap, m_bJalousie;
	public static int m_ShadowColor;
	public static boolean m_drawShadow;
	public static int[] m_text_rect = new int[4];
	public static int[] m_head_pos = new int[2];
	public static int[] DefaultColor = new int[10];
	/** 伤害公式：[0] 敌方攻击，[1] 我方攻击，[2] 法术（\18 为法术数值） */
	public static String[] Expressions = { "\\9-\\3/2", "\\9-\\3/2", "\\13+\\18-\\7/2" };
	public static int m_FightCurOffX, MAX_LEVEL;
	public static byte[] PANELBORDERINFO = new byte[4];
	public static int m_FightPlayerOff, m_FightEnemyOff, m_FightSpriteOffY;

	// 运行状态
	public static int m_alphaLevel, m_alphaSaveLevel;
	public static int[] m_alphaRGB = new int[3];
	public static int NotFightStep;
	public static BaseImage m_imgLoadAni, m_imgUseFace, m_SystemIcon, m_Panel;
	public static int m_text_height;
	/**
	 * 27, and inSystemMenu uses <=, so rows 0..27 count, the full 28 px button height.
	 */
	public static int SystemMenuHeight = BTN_H - 1;
	/**
	 * Volume runs 0..9; drawSoundSetting lights one of its 9 bars per step.
	 */
	public static int m_nVolume = 5, m_nSaveVolume = 5;

	// 短信
	public static byte[] MessageBoolean = new byte[51];
	public static byte MessageID;
	public static int maxsms = -1, cursms, tMaxSmsID = -1;
	public static String smsInfo, smsNumber, smsContent;
	public static boolean showSendAllSMS, QQCenterPressed;

	/**
	 * Used only by getRandom; both Rand overloads draw from Math.random instead.
	 */
	private static Random random = new Random();

	/////////////////////////////////////////////////////////////////// 数据流

	public static void openStream(String name) {
		java.io.InputStream in = Manager.getResourceAsStream(name);
		filestream = in == null ? null : new DataInputStream(in);
	}

	public static void openStream(String name, int index) {
		// The index is appended to the name, so ("map", 3) opens "map3".
		openStream(name + index);
	}

	public static String readString(DataInputStream in) {
		try {
			return in.readUTF();
		} catch (IOException e) {
			// IOException becomes a RuntimeException, so truncated data fails at once instead of
			// yielding partial values.
			throw new RuntimeException(e);
		}
	}

	/** u16 个数 + 个数 × s16；个数为 0 时返回 null */
	public static short[] readShortArray(DataInputStream in) {
		try {
			int n = in.readUnsignedShort();
			// A count of 0 gives null, not an empty array; callers must check for null.
			short[] a = n == 0 ? null : new short[n];
			for (int i = 0; i < n; i++) {
				a[i] = in.readShort();
			}
			return a;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** u16 命令数 + 每条 { u8 参数数 + 参数 × UTF }；命令数为 0 时返回 null */
	public static Object[] readCommandArray(DataInputStream in) {
		try {
			int n = in.readUnsignedShort();
			Object[] cmds = n == 0 ? null : new Object[n];
			for (int i = 0; i < n; i++) {
				// The argument count is one unsigned byte, so a command has at most 255 arguments.
				String[] cmd = new String[in.readUnsignedByte()];
				for (int j = 0; j < cmd.length; j++) {
					cmd[j] = in.readUTF();
				}
				cmds[i] = cmd;
			}
			return cmds;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Queue readCommandQueue(DataInputStream in) {
		Object[] cmds = readCommandArray(in);
		// A null array passes through as a null queue.
		return cmds == null ? null : new Queue(cmds);
	}

	/**
	 * 地点事件以 '|' 分隔，每个为 "个数:x1:y1:...:xN:yN:脚本"，脚本中命令以 '/' 分隔，参数以 ',' 分隔。
	 */
	public static void addPlaceEvent(String s, Vector eventplace) {
		// Trailing separators are appended so the last event and the last command are terminated.
		// Example "2:3:4:5:6:talk,1" gives positions (3,4) and (5,6) with the script at e[5],
		// since pos.length*2+1 = 5. A script therefore cannot contain ':' or '|'.
		Object[] events = splitCommandString(s + "|", '|', ':');
		for (int i = 0; events != null && i < events.length; i++) {
			String[] e = (String[]) events[i];
			Object[] pos = new Object[parseInt(e[0])];
			for (int j = 0; j < pos.length; j++) {
				pos[j] = new short[] { (short) parseInt(e[j * 2 + 1]), (short) parseInt(e[j * 2 + 2]) };
			}
			eventplace.addElement(new PlaceEvent(pos, splitCommandString(e[pos.length * 2 + 1] + "/", '/', ',')));
		}
	}

	public static Object[] splitCommandString(String s, char split1, char split2) {
		return _SplitString.splitCommandString(s, split1, split2);
	}

	/////////////////////////////////////////////////////////////////// 数字与脚本变量

	/**
	 * 数字或脚本变量：mem[i]、chr[i]、rand[n]、absrand[n]、result、money、prestige、%msgid%、
	 * hp[i]、mp[i]、level[i]、status[id,n]、scrW、scrH、sceneindex。无法识别时返回 0。
	 */
	public static int parseInt(String s) {
		try {
			s = s.trim();
			char c = s.charAt(0);
			// Digits or a leading '+' go straight to Integer.parseInt; a leading '-' negates the
			// rest recursively, so a minus works before variables too.
			if (c >= '0' && c <= '9' || c == '+') {
				return Integer.parseInt(s);
			}
			if (c == '-') {
				return -parseInt(s.substring(1));
			}
			SManager sm = Instance.m_instance.smanager;
			int b = s.indexOf('[') + 1;
			// The bracket content is itself parsed, so an index may be a variable; with no bracket
			// the index defaults to 100.
			int n = b > 0 ? parseInt(s, b, s.lastIndexOf(']')) : 100;
			if (s.startsWith(Info.m_varkey)) {
				return sm.mem_stack[n];
			} else if (s.startsWith(Info.m_chrkey)) {
				return parseInt(sm.char_stack[n]);
			} else if (s.startsWith(Info.m_varabsrand)) {
				return Rand(n);
			} else if (s.startsWith(Info.m_varrand)) {
				return getRandom(n);
			} else if (s.equals(Info.m_varresult)) {
				return sm.result;
			} else if (s.equals(Info.m_varmoney)) {
				return sm.money;
			} else if (s.equals(Info.m_varprestige)) {
				return sm.m_prestige;
			} else if (s.equals(Info.m_varmsgid)) {
				return MessageID;
			} else if (s.startsWith(Info.m_varhp) || s.startsWith(Info.m_varmp)) {
				Character ch = Instance.m_instance.mainstage.getCharacter(n);
				// HP is read when the text starts with 'h', MP otherwise; an unknown character
				// gives 0.
				return ch == null ? 0 : ch.get(c == 'h' ? Info.Pro_HP : Info.Pro_MP, 0);
			} else if (s.startsWith(Info.m_varlevel)) {
				return Instance.m_instance.mainstage.getCharacterLevel(n);
			} else if (s.startsWith(Info.m_varstatus)) {
				return Evaluation.getSpriteStatus(s, b);
			} else if (s.equals(Info.m_varsw)) {
				return Info.SCREEN_WIDTH;
			} else if (s.equals(Info.m_varsh)) {
				return Info.SCREEN_HEIGHT;
			} else if (s.equals(Info.m_sceneindex)) {
				return Instance.m_instance.mainstage.index;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public static int parseInt(String s, int start, int end) {
		// end is exclusive: parseInt("a[12]", 2, 4) parses "12".
		return parseInt(s.substring(start, end));
	}

	/** 把文本中的 mem[i]、chr[i]、hp[i]、mp[i]、level[i]、%msgid% 换成其值 */
	public static StringBuffer transText(String s) {
		StringBuffer sb = new StringBuffer(s == null ? "" : s);
		String[] keys = { Info.m_varkey, Info.m_chrkey, Info.m_varhp, Info.m_varmp, Info.m_varlevel, Info.m_varmsgid };
		for (int k = 0; k < keys.length; k++) {
			int i = sb.length();
			// Matches are replaced from the end backwards, so a replacement never shifts a match
			// still to be visited.
			while ((i = sb.toString().lastIndexOf(keys[k], i - 1)) >= 0) {
				// The message id has no bracket and ends with its key; the others end at the next
				// ']'. With no ']' e is 0 and that match is skipped.
				int e = k == 5 ? i + keys[k].length() : sb.toString().indexOf(']', i) + 1;
				if (e <= 0) {
					continue;
				}
				String v = sb.substring(i, e);
				if (k == 1) {
					// The index is read from offset 4 up to the closing bracket, and the stored
					// string is inserted as is.
					v = Instance.m_instance.smanager.char_stack[parseInt(v, 4, v.length() - 1)];
				} else {
					v = String.valueOf(parseInt(v));
				}
				// A null value is replaced by nothing, so the key text is still removed.
				sb.replace(i, e, v == null ? "" : v);
			}
		}
		return sb;
	}

	public static int getLastChar(String s, String key, int from) {
		int i = s.lastIndexOf(key);
		// Only the last occurrence is considered; it counts only at or after from.
		return i >= from ? i : -1;
	}

	/** 从 from 起取出整数（可带负号），没有时返回 "" */
	public static String CoverTo(String s, int from) {
		int i = from;
		if (i < s.length() && s.charAt(i) == '-') {
			i++;
		}
		while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
			i++;
		}
		// A lone '-' or no digits gives ""; CoverTo("hp-12x", 2) gives "-12".
		return i > from && s.charAt(i - 1) != '-' ? s.substring(from, i) : "";
	}

	/** 隐藏字串解码：不作解码，原文放入 smsNumber 与 smsContent */
	public static void Decode(String s) {
		smsNumber = s;
		smsContent = s;
	}

	public static void Decode(String s, int mode) {
		Decode(s);
	}

	public static void Error(String msg) {
		Manager.err(msg);
	}

	/////////////////////////////////////////////////////////////////// 随机与数学

	/** 0..n-1，n <= 0 时为 0 */
	public static int getRandom(int n) {
		return n > 0 ? random.nextInt(n) : 0;
	}

	public static int Rand(int n) {
		return n > 0 ? (int) (Math.random() * n) : 0;
	}

	/** min..max（含 max） */
	public static int Rand(int min, int max) {
		// Rand(3, 5) is 3 + Rand(3), so 3, 4 or 5.
		return min + Rand(max - min + 1);
	}

	public static int getSign(int v) {
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	/** -n..n */
	public static int getSignRandom(int n) {
		// getSignRandom(2) is getRandom(5) - 2, so -2..2.
		return getRandom(n * 2 + 1) - n;
	}

	public static int range(int v, int max) {
		// Clamps to 0..max; range(20, 16) gives 16 and range(-2, 16) gives 0.
		return v < 0 ? 0 : v > max ? max : v;
	}

	/////////////////////////////////////////////////////////////////// 图片

	public static Image createImage(String name) {
		return Image.createImage(name);
	}

	/** "system_25" → "/system/25.png" */
	public static String getPngFileName(String key, int index) {
		int i = key.indexOf('_');
		// A key without '_' ignores index: ("title", 3) gives "/title.png".
		return "/" + (i < 0 ? key : key.substring(0, i) + "/" + index) + ".png";
	}

	public static String GetMappingSp2ToPng(String name) {
		// The first row with this name and a non-null mapping wins; otherwise the name comes back
		// unchanged.
		for (int i = 0; m_MappingTable != null && i < m_MappingTable.length; i++) {
			if (name.equals(m_MappingTable[i][0]) && m_MappingTable[i][1] != null) {
				return m_MappingTable[i][1];
			}
		}
		return name;
	}

	/////////////////////////////////////////////////////////////////// 文字与绘制

	public static int getStringWidth(String s) {
		return Framework.stringWidth(s);
	}

	public static int charWidth(char c) {
		return Framework.charWidth(c);
	}

	public static void drawString(Graphics g, String s, int x, int y) {
		// The shadow is drawn 1 px down and right first, then the caller's colour is restored so
		// the text lands on top of it.
		if (m_drawShadow) {
			int c = g.getColor();
			g.setColor(m_ShadowColor);
			Framework.drawString(g, s, x + 1, y + 1, Graphics.LEFT);
			g.setColor(c);
		}
		Framework.drawString(g, s, x, y, Graphics.LEFT);
	}

	/** 画一个字，返回其宽度；shadow 为 true 时按 m_drawShadow 加阴影 */
	public static int drawChar(Graphics g, char c, int x, int y, boolean shadow) {
		if (shadow && m_drawShadow) {
			int col = g.getColor();
			g.setColor(m_ShadowColor);
			Framework.drawChar(g, c, x + 1, y + 1, Graphics.LEFT);
			g.setColor(col);
		}
		Framework.drawChar(g, c, x, y, Graphics.LEFT);
		return Framework.charWidth(c);
	}

	/** 窗口：rgb[1] 半透明底，rgb[0] 外框，rgb[2] 内框 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int[] rgb) {
		g.setColor(rgb[1]);
		ImageTools.alphaRect(g, x, y, w, h, 12);
		// The frame is drawn after the fill so the borders sit over the translucent ground.
		frame(g, x, y, w, h, rgb);
	}

	/** 窗口：argb 底色（alpha 为 FF 时不透明） */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int argb) {
		g.setAlphaColor(argb);
		g.fillRect(x, y, w, h);
		frame(g, x, y, w, h, RectRGB1);
	}

	private static void frame(Graphics g, int x, int y, int w, int h, int[] rgb) {
		g.setColor(rgb[0]);
		// The outer border uses w-1 and h-1 so it stays inside w×h; the inner one is inset 1 px.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(rgb[2]);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/** 物品图标（system_10 第 apply[0] 格），返回 {宽, 高, 横向占位} */
	public static int[] drawIcon(Graphics g, int x, int y, Item item) {
		BaseImage icon = Resource.getImage(Info.ICON);
		// A missing icon sheet or null apply returns zeros, so the caller advances by 0.
		if (icon == null || item.apply == null) {
			return new int[3];
		}
		icon.paint(g, item.apply[Info.ITEM_EQUIP_ICON], x, y + (Info.MENU_LINE_HEIGHT - Info.ICON_HEIGHT) / 2);
		// The third value adds a 1 px gap after the icon.
		return new int[] { Info.ICON_WIDTH, Info.ICON_HEIGHT, Info.ICON_WIDTH + 1 };
	}

	public static void drawImage(Graphics g, Image img, int dx, int dy, int sx, int sy, int w, int h) {
		ImageTools.drawImage(g, img, dx, dy, sx, sy, w, h);
	}

	/** 屏幕底部的说明框，最多三行 */
	public static void drawInfo(Graphics g, String info) {
		int w = Info.SCREEN_WIDTH - 4, line = 0, x = 0;
		drawRect(g, 2, Info.ST_INFOSTARTY, w, Info.ST_INFOMAXLINE, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		for (int i = 0; i < info.length() && line < 3; i++) {
			char c = info.charAt(i);
			// A line wraps when the next character would pass the width minus both borders; text
			// after the third line is dropped.
			if (x + charWidth(c) > w - Info.TEXT_BOARDHEIGHT * 2) {
				x = 0;
				line++;
			}
			if (line < 3) {
				x += drawChar(g, c, 2 + Info.TEXT_BOARDHEIGHT + x, Info.ST_INFOSTARTY + Info.TEXT_BOARDHEIGHT + line * Info.CHAR_HEIGHT, false);
			}
		}
	}

	/**
	 * 百叶窗：cols 每格 0..16，闭合时增到 16，打开时减到 0。style 小于 4 为竖条，否则横条；
	 * 单数 style 逐条依次展开。全部到位时返回 true。
	 */
	public static boolean DrawJalousie(Graphics g, boolean closing, int frame, int[] cols, int style) {
		boolean done = true;
		g.setColor(0);
		for (int i = 0; i < cols.length; i++) {
			// Even styles move every strip at once; odd styles start strip i only once frame
			// reaches i. Each call moves 2, so a strip needs 8 calls from 0 to 16.
			if (style % 2 == 0 || frame >= i) {
				cols[i] = range(cols[i] + (closing ? 2 : -2), 16);
			}
			// done stays true only if every strip has reached its end value.
			done &= cols[i] == (closing ? 16 : 0);
			if (style < 4) {
				// Strips sit 16 px apart, each cols[i] px thick.
				g.fillRect(i * 16, 0, cols[i], Info.SCREEN_HEIGHT);
			} else {
				g.fillRect(0, i * 16, Info.SCREEN_WIDTH, cols[i]);
			}
		}
		return done;
	}

	public static void DrawNumber(Graphics g, Image digits, int value, int x, int y, int w, int h, int anchor) {
		DrawNumberSt(g, digits, String.valueOf(value), x, y, w, h, anchor);
	}

	/** 每个字符 c 取数字图第 c-'0' 格（':' 为斜线，';' '<' 为升降标记） */
	public static void DrawNumberSt(Graphics g, Image digits, String s, int x, int y, int w, int h, int anchor) {
		if ((anchor & Graphics.RIGHT) != 0) {
			// Anchors shift by the whole string width: "123" with w = 8 moves 24 px left for RIGHT
			// or 12 px for HCENTER.
			x -= s.length() * w;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= s.length() * w / 2;
		}
		for (int i = 0; i < s.length(); i++) {
			// The character code minus '0' picks the cell, so ':' is cell 10, ';' 11 and '<' 12.
			ImageTools.drawImage(g, digits, x + i * w, y, (s.charAt(i) - '0') * w, 0, w, h);
		}
	}

	public static void DrawMinMaxNumber(Graphics g, Image digits, int cur, int max, int x, int y, int w, int h) {
		DrawMinMaxNumberSt(g, digits, String.valueOf(cur), String.valueOf(max), x, y, w, h);
	}

	public static void DrawMinMaxNumberSt(Graphics g, Image digits, String cur, String max, int x, int y, int w, int h) {
		DrawNumberSt(g, digits, cur + ":" + max, x, y, w, h, Graphics.LEFT | Graphics.TOP);
	}

	/** 数字图 key（7×11 格）的数字，右端对齐 x；count 为 true 且图有第 11 格时前加 "×" */
	public static void drawNumber(Graphics g, String key, int x, int y, int value, boolean count, boolean b) {
		BaseImage im = Resource.getImage(key);
		if (im == null) {
			return;
		}
		String s = String.valueOf(value);
		int w = im.getWidth();
		// x is the right end: "45" on a 7 px sheet starts at x - 14.
		x -= s.length() * w;
		// The "×" cell 10 is drawn only if the sheet has more than 10 cells, one cell left of the
		// digits.
		if (count && im.wcount * im.hcount > 10) {
			im.paint(g, 10, x - w, y);
		}
		for (int i = 0; i < s.length(); i++) {
			im.paint(g, s.charAt(i) - '0', x + i * w, y);
		}
	}

	/** 音量面板：m_nVolume 0..9 */
	public static void drawSoundSetting(Graphics g, int x, int y) {
		// 153x106, centred: the panel that S_Title and S_Menu hit-test
		int w = 153, h = 106, fw = Manager.deffontw;
		// The panel is centred on screen, then offset by the given x and y.
		x += (Info.SCREEN_WIDTH - w) >> 1;
		y += (Info.SCREEN_HEIGHT - h) >> 1;
		drawRect(g, x, y, w, h, 0xFF000000 | RectRGB1[1]);
		for (int i = 0; i < 9; i++) {
			// A bar is lit while i is below m_nVolume, so volume 5 lights bars 0..4.
			g.setColor(i < m_nVolume ? 0x40C040 : 0x606060);
			g.fillRect(x + 5 + i * 16, y + 26, 14, 6);
		}
		g.setColor(0xFFFFFF);
		Framework.drawString(g, "音量 " + m_nVolume, x + w / 2, y + 4, Graphics.HCENTER);
		drawString(g, "音量-", x + 4, y + 44);
		drawString(g, "音量+", x + w - fw * 3 - 12, y + 44);
		drawString(g, "确定", x + 4, y + 84);
		drawString(g, "取消", x + w - fw * 2 - 8, y + 84);
	}

	/** 用 Item 填充菜单：名称、说明、子菜单号 */
	public static void fillMenu(Vector v, String[] names, String[] infos, int[] menus) {
		v.removeAllElements();
		for (int i = 0; i < names.length; i++) {
			Item item = new Item();
			item.name = names[i];
			item.info = infos == null ? null : infos[i];
			// The submenu number is cast to byte, so only values -128..127 survive.
			item.menu = (byte) (menus == null ? 0 : menus[i]);
			v.addElement(item);
		}
	}

	/////////////////////////////////////////////////////////////////// 触摸区域

	/** 左下确定键 */
	public static boolean inOK(int x, int y) {
		// The corner buttons are 67×28 rectangles at the screen edges.
		return x < BTN_W && y >= Info.SCREEN_HEIGHT - BTN_H;
	}

	/** 右下取消键 */
	public static boolean inCancel(int x, int y) {
		return x >= Info.SCREEN_WIDTH - BTN_W && y >= Info.SCREEN_HEIGHT - BTN_H;
	}

	/** 左上 SystemMenu.png */
	public static boolean inSystemMenu(int x, int y) {
		return x < BTN_W && y <= SystemMenuHeight;
	}

	/** 右上 SkillList.png */
	public static boolean inSkillList(int x, int y) {
		return x >= Info.SCREEN_WIDTH - BTN_W && y <= SystemMenuHeight;
	}

	/////////////////////////////////////////////////////////////////// 设置存储

	/** data 不为 null 时写入记录 name 并返回 data，否则读出记录（没有时为 null） */
	private static byte[] record(String name, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if (data != null) {
				// An empty store first gets an added record, giving record 1 for the setRecord
				// that follows.
				if (rs.getNumRecords() < 1) {
					rs.addRecord(data, 0, data.length);
				}
				rs.setRecord(1, data, 0, data.length);
			} else if (rs.getNumRecords() > 0) {
				// A read of an empty store leaves data null, so callers get null.
				data = rs.getRecord(1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the written bytes, the bytes read, or null when nothing could be read.
		return data;
	}

	/** 声音开关、音量与操作方式 */
	public static void SaveSetting(boolean save, Manager m, int soundOn) {
		try {
			if (save) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream dout = new DataOutputStream(bout);
				// Layout is byte sound flag, byte volume, then UTF control; the load branch reads
				// in the same order. A null CONTROL is stored as "" and comes back as "".
				dout.writeByte(soundOn);
				dout.writeByte(m_nVolume);
				dout.writeUTF(CONTROL == null ? "" : CONTROL);
				record("Setting", bout.toByteArray());
			} else {
				byte[] b = record("Setting", null);
				if (b != null) {
					DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
					soundOn = din.readByte();
					// The saved copies are set together with the live values so the loaded state
					// can be restored later.
					m_nVolume = m_nSaveVolume = din.readByte();
					CONTROL = SAVE_CONTROL = din.readUTF();
					// A stored sound flag of 0 mutes; the soundOn argument is only a local here.
					m.m_sound.setMute(soundOn == 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 脚本变量 mem[a..b] 存入或读出 */
	public static void SaveVar(boolean save, int a, int b) {
		int[] mem = Instance.m_instance.smanager.mem_stack;
		// The stored values are read first so a save keeps slots outside a..b. Saving a = 2, b = 4
		// writes mem[2..4] and copies the other slots from the store, or 0 where none were stored.
		byte[] data = record("SaveVar", null);
		try {
			if (save) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream dout = new DataOutputStream(bout);
				DataInputStream din = data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
				for (int i = 0; i < mem.length; i++) {
					int v = din != null && din.available() > 0 ? din.readInt() : 0;
					dout.writeInt(i >= a && i <= b ? mem[i] : v);
				}
				record("SaveVar", bout.toByteArray());
			} else if (data != null) {
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				// Loading stops at b or at the end of the data; slots below a are read and
				// discarded.
				for (int i = 0; i <= b && din.available() > 0; i++) {
					int v = din.readInt();
					if (i >= a) {
						mem[i] = v;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void SaveMessageBoolean(boolean save) {
		if (save) {
			// All 51 flag bytes are written as one record.
			record("MessageBoolean", MessageBoolean);
		} else {
			byte[] b = record("MessageBoolean", null);
			if (b != null) {
				// Shorter stored data leaves the remaining flags as they were.
				System.arraycopy(b, 0, MessageBoolean, 0, Math.min(b.length, MessageBoolean.length));
			}
		}
	}

	/** 短信计数：cursms、maxsms、smsInfo */
	public static void SaveSmsCount(boolean save) {
		try {
			if (save) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream dout = new DataOutputStream(bout);
				// Layout is int cursms, int maxsms, UTF smsInfo; a null smsInfo is stored as ""
				// and "" loads back as null.
				dout.writeInt(cursms);
				dout.writeInt(maxsms);
				dout.writeUTF(smsInfo == null ? "" : smsInfo);
				record("SmsCount", bout.toByteArray());
			} else {
				byte[] b = record("SmsCount", null);
				if (b != null) {
					DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
					cursms = din.readInt();
					maxsms = din.readInt();
					smsInfo = din.readUTF();
					smsInfo = smsInfo.length() > 0 ? smsInfo : null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 付费短信（聊天全回复）：计费替身不付费，返回 false */
	public static boolean sendChatMsg(int id) {
		return false;
	}
}
