package com.pritedex.Other;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;
import com.game.smsones.bwPaySMS;
import com.tencent.webnet.WebNetInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class SManager extends Framework {
	public final Framework m_safe = this;
	/**
	 * True while cmdSetStage is swapping stages; Process, paint and the key and pointer handlers
	 * skip the current UI while it is set, so a half-created stage is never driven.
	 */
	private boolean m_lock = false;
	/**
	 * Stays true until the first scene has loaded, so appendCommand adds no transition effect
	 * before the very first scene command; cmdLoad sets it back to true so that a loaded game also
	 * enters its scene without a transition.
	 */
	private boolean m_firstIn = true;
	/**
	 * Set by the textall command (case 48). While it is true doCommand runs no commands, and it is
	 * cleared once full text is not set to skip waiting or the text engine reports that control
	 * can resume.
	 */
	private boolean m_WaitText = false;
	/**
	 * Set with m_WaitSpriteAniIndex by case 63, which also raises waitcount; Process lowers
	 * waitcount again once that sprite reports frameend, so the script waits for the animation to
	 * finish.
	 */
	private boolean m_WaitSpriteAni = false;
	private int m_WaitSpriteAniIndex = 0;
	// ####状态变量
	public boolean dothing;// 是否执行过指令
	public boolean waitaction;// 当前是否处于等待状态
	public boolean waittrigger;// 是否有精灵正在触发
	public boolean waitPayresult = false;// 等待购买结果
	/**
	 * Every increment (fight entry, scene loading, payment, case 63, case 90) needs a matching
	 * decrement, otherwise Process keeps waitaction true and no further commands run.
	 */
	public int waitcount;// 全局等待计数，大于0时暂停执行指令
	private String[] netURL = new String[3];
	public int stopcount;// 全局停止计数，大于0时禁止玩家控制
	public int delaycount;// 指令延时计数器
	/**
	 * Records whether control is currently disabled, so Process calls enableControl only when
	 * stopcount moves between zero and non-zero, not every frame.
	 */
	private boolean stoped;
	public boolean canfight = true;
	public int canrun;
	public int needreset;
	// ###常量部分
	public static final int OTHER = 0;
	public static final int MENU = 1;
	public static final int SHOP = 2;
	public static final int FIGHT = 3;
	public static final int MAIN = 4;
	private static final int HELPHSPACE = 2;
	private static final int HELPVSPACE = 2;
	/**
	 * Filled by ReadIni from /news as a flat list with three strings per entry; left null when the
	 * file is absent or reading fails.
	 */
	public static Vector m_urllist = null;
	/**
	 * True from the start of ReadIni until its background thread has finished reading every file.
	 */
	public static boolean m_readIni = false;

	/**
	 * Loaded once in CreateResource; the height of m_tok minus one becomes Tool.SystemMenuHeight.
	 */
	public static Image m_tok;
	public static Image m_tce;
	// ###模块部分
	private Evaluation eval;
	public Effect effect;
	public Extends extend;
	public Text text;
	// ###信息部分
	Vector UIList;// 界面列表
	Framework curUI = null;// 当前界面
	/**
	 * Holds two slots per battle index set by case 73: element 2n is the rectangle and 2n+1 the
	 * array of numbers that follow it, so the 40 elements created in CreateResource cover indexes
	 * 0 to 19.
	 */
	public Object[] m_monsterList;
	public String otherSmsInfo = null;
	public String optherSmsTips = null;

	// 指令名的哈希值与指令编号的对照表
	private static final int[][] operaHashCode = { { 113643, 0 },
			{ -1361218025, 1 }, { 3237038, 2 }, { 97429520, 3 },
			{ -1059891784, 4 }, { -1363789801, 5 }, { 3194945, 6 },
			{ 1004631328, 7 }, { -5706639, 10 }, { 3242771, 11 },
			{ 104079552, 12 }, { 2121976803, 13 }, { 107868, 14 },
			{ 1057679383, 15 }, { -1922130905, 16 }, { 1914661512, 17 },
			{ -747849531, 18 }, { 1067838696, 19 }, { 1955342377, 20 },
			{ 951543133, 21 }, { 1352940914, 22 }, { -797241726, 23 },
			{ 1985579330, 24 }, { -1800520736, 25 }, { 1865269317, 26 },
			{ 861990307, 27 }, { -2002044652, 28 }, { 109757585, 29 },
			{ 3237136, 30 }, { 109757182, 31 }, { 109254796, 32 },
			{ -1306084975, 33 }, { 3522941, 34 }, { 3327206, 35 },
			{ 108404047, 36 }, { 3529462, 37 }, { 103655853, 38 },
			{ 96757808, 39 }, { -1859183013, 40 }, { 1648456269, 41 },
			{ 1986030133, 42 }, { -909705013, 43 }, { 585718215, 44 },
			{ 1419108417, 45 }, { 111187026, 46 }, { 112201342, 47 },
			{ -679366008, 48 }, { -679560777, 49 }, { -679560776, 50 },
			{ -1378228891, 51 }, { -1313396661, 52 }, { 97755795, 53 },
			{ 1428457786, 54 }, { 1344365487, 55 }, { 1979927289, 56 },
			{ 95467907, 57 }, { -840570887, 58 }, { 3322014, 59 },
			{ 336650525, 60 }, { 2067300262, 61 }, { -603792937, 62 },
			{ -323968908, 63 }, { -934610812, 64 }, { -899749135, 65 },
			{ -1411191482, 66 }, { 109356383, 67 }, { 116519, 68 },
			{ 1972590532, 69 }, { -120288704, 70 }, { 550689101, 71 },
			{ 3344108, 72 }, { 1236617178, 73 }, { 1910066442, 74 },
			{ 1985702912, 75 }, { 1985623669, 76 }, { 1431111278, 77 },
			{ 949392214, 79 }, { -905777475, 80 }, { 1952717316, 81 },
			{ 1318976733, 82 }, { -1279159789, 83 }, { -1357815551, 84 },
			{ 106991005, 85 }, { 1872836746, 86 }, { -1081119371, 87 },
			{ 3560248, 88 }, { 3139271, 89 }, { 104087344, 90 },
			{ "setfightshop".hashCode(), 91 }, { "sloadtips".hashCode(), 92 },
			{ "hidemap".hashCode(), 93 }, { "setani".hashCode(), 95 },
			{ "openload".hashCode(), 96 }, { "setproperty".hashCode(), 97 },
			{ "getproperty".hashCode(), 98 }, { "cspeed".hashCode(), 99 },
			{ "success".hashCode(), 100 }, { "pkroom".hashCode(), 101 },
			{ "achievement".hashCode(), 102 }, { "activesms".hashCode(), 103 },
			{ "prestige".hashCode(), 104 }, { "killall".hashCode(), 105 },
			{ "setdrawwide".hashCode(), 106 } };
	/**
	 * paint raises this value on each call until it reaches max_skipscene and then resets it to 0;
	 * key and pointer input is ignored while it is 1 or more.
	 */
	private int is_loadscene = 0;// 跳帧计数，大于0时跳过绘制
	private int max_skipscene = 4;// 最大跳帧数，默认为4
	public int m_nFrame = 0;
	int m_trigger = -1;
	boolean m_doubleGold = false;// 双倍金钱开关，默认为false
	boolean m_doubleExp = false;// 双倍经验开关，默认为false
	boolean m_doubleAct = false;// 双倍行动力开关，默认为false
	/**
	 * Multiplier for each double switch, indexed 0 for gold, 1 for experience and 2 for action, as
	 * set by case 81; saved as bytes.
	 */
	int[] m_doubleMax = new int[] { 2, 2, 2 };
	/**
	 * Level-up popup state: 1 makes Process load the image and move to 2, 2 is drawn and becomes 3
	 * on the next frame, and at 3 Process stops running game logic until a key press resets it to
	 * 0 and lowers waitcount.
	 */
	int m_UpLevelInfo = 0;
	Image m_LevelInfo = null;
	/**
	 * Chain of level caps; m_curMaxLevel selects the cap that LevelUp applies, while
	 * Tool.MAX_LEVEL stays the absolute limit.
	 */
	public int[] m_MaxLevel = null;
	public int m_curMaxLevel = 0;
	CStaticText m_textinfo = null;// 弹出信息文本
	// 按键绑定
	public int[] m_keyAtionList = { -1, -1, -1, -1, -1, -1 };
	/**
	 * Set by case 77 from the number inside "mem[n]"; saved and loaded with the game.
	 */
	public int m_qqpointIndex = 99;

	// ###精灵数据部分
	public Vector playerarray;// 当前队员
	public Vector backplayerarray;// 后备队员
	// ### 控制系统状态
	public int activesms = 0;
	public int successnum;
	public byte speed;
	public String aniName;// 主角行走图片名称
	public String imagekey;// 主角图片资源名
	public String bwCPID;
	public int m_stage = -1;// 当前界面状态
	public int m_prestige;
	int m_nextstage = -1;// 下一个界面状态
	// ### smanager用的全局变量
	public Object[] systemvar;// 脚本变量表
	public int select;// 界面上选中的指令
	public int money;// 公共金钱
	public bwPaySMS bw_paysms;
	public String PayLeft;
	public String PayRight;
	// ### 其它工具
	public boolean Vibra;// 震动效果
	public int transx;// 震动X参数
	public int transy;// 震动Y参数
	public int sound_index;// 音效索引
	public int sound_loop;// 音效的循环值
	public int result;// 消息对话框返回值
	public boolean m_saveSMS = false;// 消息发送成功后是否存储
	public int m_SMSIndex = -1;// 短信标号

	public Queue commandqueue;
	private Queue checkqueue;// 检查放行队列
	/**
	 * Ids of head images loaded by case 24, kept so that removeHead(-1) can unload every one of
	 * them.
	 */
	private IntStack headlist;
	/**
	 * Integer memory used by the script; 100 entries by default, resized by case 79 and by loading
	 * a save whose stored length differs.
	 */
	public int[] mem_stack;
	public String[] char_stack;
	/**
	 * One-slot wrapper that appendCommand reuses to treat a single command as a package; it is
	 * overwritten on the next single command, so only the inner String array goes into the queue.
	 */
	private Object[] transform;
	public boolean m_HideMap = false;
	public int[] m_BackColor = new int[3];

	/**
	 * One timestamp per save slot, written at index record - 1 by SaveRmsDateInfo and read back by
	 * LoadRmsDateInfo.
	 */
	public String[] m_RmsDateInfo = new String[] { "无", "无", "无" };
	CStaticText m_smsText = null; // 短信提示文本
	Ticker m_ticker = null;
	/**
	 * Source text of the last ticker, kept so that "ticker 2" can rebuild the ticker after it has
	 * been cleared.
	 */
	String m_saveTicker = null;
	Image m_Button[] = null;

	/**
	 * Creates only the containers and defaults; the engines, stages and UIList are created in
	 * CreateResource, so no command can be run before that.
	 */
	public SManager() {
		playerarray = new Vector();
		backplayerarray = new Vector();
		systemvar = new Object[32];// 脚本变量表
		commandqueue = new Queue(5);
		checkqueue = new Queue(5);
		headlist = new IntStack(50);
		speed = 3;// 默认为3
		aniName = "1";// 主角默认行走图片
		mem_stack = new int[100];// mem_stack 的默认大小为100
		char_stack = new String[100];// char_stack 的默认大小为100
		transform = new Object[1];// 转换后的指令包
		isReset = false;
		successnum = 0;
	}

	/**
	 * When isReset is true (set by case 90 before another UI takes over) nothing is dropped, so
	 * CreateResource can resume with the same engines, stages and queue; otherwise every engine,
	 * stage and the virtual keys are released.
	 */
	@Override
	public void ReleaseResource() {
		if (!isReset) {
			eval = null;
			effect = null;
			extend = null;
			text = null;
			UIList = null;
			m_monsterList = null;

			Instance.m_instance.menustage = null;
			Instance.m_instance.fightstage = null;
			Instance.m_instance.shopstage = null;
			Instance.m_instance.mainstage = null;
			Instance.m_instance.m_title = null;

			Tool.vKey.ReleaseResource();
		}
	}

	boolean isReset = false;

	public String[] m_LoadingTips = new String[100];
	public int m_curTips = 0;

	/**
	 * Has two paths. Returning after case 90, it only undoes the waitcount and stopcount
	 * increments made there. Otherwise it builds every engine and stage, reads the JAD settings,
	 * creates the payment object and queues "init" as the first command.
	 */
	@Override
	public void CreateResource() {
		try {
			if (isReset) {
				isReset = false;
				// Balances the waitcount++ and stopcount++ of case 90 so the script and player
				// control resume.
				waitcount--;
				stopcount--;
			} else {
				// Garbage collection and a yield before the large allocations below give the
				// loading screen a chance to appear.
				System.gc();
				Thread.yield();
				Instance.m_instance.m_manager.showLoading(true);

				eval = new Evaluation(Instance.m_instance.m_manager);// 表达式引擎
				effect = new Effect(Instance.m_instance.m_manager);// 特效引擎
				extend = new Extends(Instance.m_instance.m_manager);
				text = new Text(this);// 文本引擎
				UIList = new Vector();// 界面列表
				m_monsterList = new Object[20 * 2];
				Instance.m_instance.menustage = new S_Menu();
				Instance.m_instance.fightstage = new S_Fight();
				Instance.m_instance.shopstage = new S_Shop();
				Instance.m_instance.mainstage = new S_Main();
				Instance.m_instance.m_title = new S_Title();
				Instance.m_instance.pkroomstage = new S_PKRoom(Midlet.instance);

				// Every stage shares this object's manager so it can reach sound and canvas
				// services.
				Instance.m_instance.menustage.m_Manager = m_Manager;
				Instance.m_instance.fightstage.m_Manager = m_Manager;
				Instance.m_instance.shopstage.m_Manager = m_Manager;
				Instance.m_instance.mainstage.m_Manager = m_Manager;
				Instance.m_instance.m_title.m_Manager = m_Manager;
				Instance.m_instance.m_success.m_Manager = m_Manager;
				Instance.m_instance.pkroomstage.m_Manager = m_Manager;

				// The order of addElement must match the stage constants, because cmdSetStage
				// looks up UIList.elementAt(stage): 0 OTHER is the title, 1 MENU, 2 SHOP, 3 FIGHT,
				// 4 MAIN, and index 5 is the pk room stage.
				UIList.addElement(Instance.m_instance.m_title);
				UIList.addElement(Instance.m_instance.menustage);
				UIList.addElement(Instance.m_instance.shopstage);
				UIList.addElement(Instance.m_instance.fightstage);
				UIList.addElement(Instance.m_instance.mainstage);
				UIList.addElement(Instance.m_instance.pkroomstage);
				Tool.vKey.CreateResource();
				curUI = null;
				// 读取短信计数
				Tool.SaveSmsCount(false);
				// Restores activesms from the "InitInfo8" record store before any command can read
				// it.
				LoadInit();

				PayLeft = Midlet.getJadInfo("PayLeft");
				// A missing or empty JAD value falls back to the built-in labels used for the soft
				// keys of the m_textinfo dialog.
				if (PayLeft == null || PayLeft.length() == 0) {
					PayLeft = "点播";
				}
				PayRight = Midlet.getJadInfo("PayRight");
				if (PayRight == null || PayRight.length() == 0) {
					PayRight = "返回";
				}
				// 读取计费代码
				String cpid = Midlet.getJadInfo("bw_cpid");
				// Tool.Decode leaves its result in Tool.smsNumber, which is read straight after
				// the call; without the JAD entry the fixed default is used.
				if (cpid != null) {
					Tool.Decode(cpid, 1);
					bwCPID = Tool.smsNumber;
				} else {
					bwCPID = "2102";// 没有设置时默认为2102
				}
				// The message count passed here comes from Tool.MessageBoolean.length, the same
				// array that marks which messages have been sent.
				bw_paysms = new bwPaySMS(bwCPID,// 计费点配置信息
						Tool.MessageBoolean.length,// 短信总条数
						SCREEN_WIDTH,// 界面宽度
						SCREEN_HEIGHT,// 界面高度
						Midlet.instance,// 游戏 MIDlet 实例
						Instance.m_instance.m_manager// 控制中心，控制画布，资源，常量，等
						, -6// 左软键
						, -7// 右软键
						, Manager.def_font// FONT
						, false// 如果true为代表横屏
				);

				// Both queues start empty so that "init" is the first command doCommand runs.
				commandqueue.clear();
				checkqueue.clear();
				commandqueue.push(new String[] { "init" });
				Tool.SaveSetting(false, Instance.m_instance.m_manager, -1);
				Instance.m_instance.m_manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				// Both images are optional; if loading fails the exception is ignored and
				// Tool.SystemMenuHeight keeps its previous value.
				try {
					m_tok = Image.createImage("/tok.png");
					if (m_tok != null)
						Tool.SystemMenuHeight = m_tok.getHeight() - 1;
					m_tce = Image.createImage("/tce.png");
				} catch (Exception e) {
				}
				Instance.m_instance.m_manager.showLoading(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stops and resets sound before leaving the MIDlet.
	 */
	public void exit() {
		Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
		Midlet.exit();
	}

	// 开辟新线程,逐条读取游戏参数值
	public static void ReadIni() {
		// Sets the flag before the thread starts so that callers see reading as under way at once.
		// The fields of /set.prm are read in a fixed order that must match the file byte for byte;
		// the first exception ends that part and later fields keep their defaults. The property,
		// item and news files are read after it.
		m_readIni = true;
		Thread m_thread = new Thread() {
			@Override
			public void run() {
				try {
					Tool.openStream("/set.prm");
					// 各种参数开始读取
					int i;
					// The file stores the three column-0 values first: i = 0 fills LEVEL_UP[1][0],
					// [2][0], [3][0], then i = 1 fills column 1; LevelUp adds column 0 to max HP
					// and column 1 to max MP.
					for (i = 0; i < 2; i++) {
						for (int j = 1; j < 4; j++) {
							Tool.LEVEL_UP[j][i] = Tool.filestream
									.readUnsignedByte();
						}
					}
					Tool.ATTACK_STATE = Tool.filestream.readUnsignedByte(); // 战斗方式
					Tool.RUNAWAY = Tool.filestream.readUnsignedByte();
					Tool.HERORUNWAY = Tool.filestream.readUnsignedByte();
					// Five strings are always consumed; those beyond EQUIMENU.length are read and
					// discarded so that the stream stays aligned.
					for (i = 0; i < 5; i++) {
						if (i < Tool.EQUIMENU.length) {
							Tool.EQUIMENU[i] = Tool.filestream.readUTF();
						} else {
							Tool.filestream.readUTF();
						}
					}
					Tool.CONTROL = null;
					Tool.CONTROL = Tool.filestream.readUTF();
					Tool.RectRGB1[0] = Tool.filestream.readInt();
					Tool.RectRGB1[1] = Tool.filestream.readInt();
					Tool.RectRGB1[2] = Tool.filestream.readInt();
					Tool.COLOR_C = Tool.filestream.readInt();// 装备不能装备
					Tool.COLOR_B = Tool.filestream.readInt();// 装备可装备
					Tool.CurCOLOR = Tool.filestream.readInt();// 当前装备中
					Tool.MAGIC_NAME = Tool.filestream.readUTF();
					Tool.MAGIC_ACT = Tool.filestream.readUTF();
					Tool.MAGIC_DEF = Tool.filestream.readUTF();
					Tool.MAX_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIN_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIDDLE_OFFSET = Tool.filestream.readUnsignedByte();
					Tool.m_TitleMenuX = Tool.filestream.readShort();
					Tool.m_TitleMenuY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurX = Tool.filestream.readShort();
					Tool.m_TitleMenuCurY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurH = Tool.filestream.readShort();
					Tool.m_InfoDelay = Tool.filestream.readUnsignedByte();
					Tool.m_HeroHeight = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_useHeadPic = Tool.filestream.readUnsignedByte() == 1;
					Tool.m_LoadAniFrame = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_UseFaceNum = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_DoubleHurt = (byte) Tool.filestream
							.readUnsignedByte();
					for (i = 0; i < Tool.m_GameMenuColor.length; i++) {
						Tool.m_GameMenuColor[i] = Tool.filestream.readInt();
					}
					Tool.m_GameMenuTextColor = Tool.filestream.readInt();
					for (i = 0; i < Tool.m_LevelProperty.length; i++) {
						Tool.m_LevelProperty[i] = Tool.filestream
								.readUnsignedByte();
					}
					Tool.m_SlideArrowColor = Tool.filestream.readInt();
					Tool.m_SlideBackColor = Tool.filestream.readInt();
					Tool.m_SlideRectColor = Tool.filestream.readInt();
					Tool.m_LevelCtrl = Tool.filestream.readUnsignedByte();
					int tmp = Tool.filestream.readUnsignedByte();
					Tool.study_vector.removeAllElements();
					// Each entry is four bytes read as level, type, item, sprite, but stored as
					// {item_id, type, level, spr_id}; LevelUp reads it back through the Info.STD_
					// index constants.
					for (i = 0; i < tmp; i++) {
						int level = Tool.filestream.readUnsignedByte();
						byte type = Tool.filestream.readByte();
						int item_id = Tool.filestream.readUnsignedByte();// item_id
						int spr_id = Tool.filestream.readUnsignedByte();
						int[] prodata = new int[] { item_id, type, level,
								spr_id };
						Tool.study_vector.addElement(prodata);
					}
					Tool.m_TextInfo = new String[Tool.filestream
							.readUnsignedByte()];
					for (i = 0; i < Tool.m_TextInfo.length; i++) {
						Tool.m_TextInfo[i] = Tool.filestream.readUTF();
					}
					Tool.EQUIP_COUNT = Tool.filestream.readUnsignedByte();
					Tool.EnableMsg = Tool.filestream.readBoolean();// 短信开关
					// A value of zero or less keeps the current text layout setting; this applies
					// to the four values that follow.
					tmp = Tool.filestream.readShort();
					if (tmp > 0)
						Tool.m_fTextMaxWidth = tmp;
					tmp = Tool.filestream.readShort();
					if (tmp > 0)
						Tool.m_fTextMaxLine = tmp;
					tmp = Tool.filestream.readShort();
					if (tmp > 0)
						Tool.m_fTextPosX = tmp;
					tmp = Tool.filestream.readShort();
					if (tmp > 0)
						Tool.m_fTextPosY = tmp;
					Tool.m_FightMenuX = Tool.filestream.readShort();
					Tool.m_FightMenuY = Tool.filestream.readShort();
					Tool.m_NokiaAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_CloseAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShowFightMenu = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_GoWap = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShadowColor = Tool.filestream.readInt();
					Tool.m_bJalousie = Tool.filestream.readUnsignedByte() > 0;
					for (i = 0; i < 4; i++) {
						Tool.m_text_rect[i] = Tool.filestream.readShort();
					}
					for (i = 0; i < 2; i++) {
						Tool.m_head_pos[i] = Tool.filestream.readShort();
					}
					for (i = 0; i < 10; i++) {
						Tool.DefaultColor[i] = Tool.filestream.readInt();
					}
					// Strings of one character or less leave the default expression in place.
					for (i = 0; i < 3; i++) {
						String str = Tool.filestream.readUTF();
						if (str != null && str.length() > 1) {
							Tool.Expressions[i] = str;
						}
					}
					Tool.m_FightCurOffX = Tool.filestream.readShort();
					Tool.MAX_LEVEL = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODE = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODEPARM = Tool.filestream.readByte();
					CExtern.TITLE_MODEPARM1 = Tool.filestream.readByte();
					for (i = 0; i < Tool.PANELBORDERINFO.length; i++) {
						Tool.PANELBORDERINFO[i] = Tool.filestream.readByte();
					}
					Tool.m_FightPlayerOff = Tool.filestream.readShort();
					Tool.m_FightEnemyOff = Tool.filestream.readShort();
					Tool.m_FightSpriteOffY = Tool.filestream.readShort();
					Tool.filestream.close();
				} catch (Exception e) {
					Tool.Error("SManager err:" + e);
				}
				Tool.openStream("/property.bin");
				Resource.loadProperty(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				Tool.openStream("/item.bin");
				Resource.loadItem(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				try {
					// The file holds a count byte followed by three UTF strings per entry, so a
					// count of 2 gives six strings in m_urllist.
					Tool.openStream("/news");

					if (Tool.filestream != null) {
						int cnt = Tool.filestream.readByte();
						m_urllist = new Vector();
						for (int i = 0; i < cnt; i++) {
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
						}
					} else {
						m_urllist = null;
					}
					Tool.filestream.close();
				} catch (Exception e) {
					m_urllist = null;
				}
				Tool.filestream = null;
				Tool.SaveMessageBoolean(false);
				m_readIni = false;
			}
		};
		m_thread.start();
	}

	// 初始化函数集合

	public void cmdInitialize() {
		// Registers the sprite controls by name, loads the system images and the event table, and
		// finally switches to the OTHER stage. The control names are the keys that createsprite
		// (data[11]), setcontrol and killall look up.
		Instance.m_instance.m_manager.showLoading(true);
		try {
			// 资源加载
			m_MaxLevel = null;
			m_MaxLevel = new int[1];
			m_MaxLevel[0] = Tool.MAX_LEVEL;
			Resource.appendControl("still", new Control(this));
			Resource.appendControl("still2", new C_Still_2(this));
			Resource.appendControl("manual", new C_Manual(this));
			Resource.appendControl("auto", new C_Auto(this));
			Resource.appendControl("serial", new C_Serial(this));
			Resource.appendControl("fight", new C_Fight(this));

			// Only the size of the frame count is used here; loading() reads the sign to decide
			// whether the text label is drawn.
			if (Tool.m_LoadAniFrame != 0) {
				int frame = Tool.m_LoadAniFrame;
				if (frame < 0) {
					frame = -frame;
				}
				Resource.appendImage("system_18", frame);
				Tool.m_imgLoadAni = Resource.getImage("system_18");
			}
			if (Tool.m_UseFaceNum > 0) {
				Resource.appendImage("system_19", Tool.m_UseFaceNum);
				Tool.m_imgUseFace = Resource.getImage("system_19");
			}
			// 读取短信最大发送次数
			String max = Midlet.getJadInfo("SMS-MaxCount");
			// When the JAD sets SMS-MaxCount it is decoded into Tool.smsNumber and parsed as the
			// message limit.
			if (max != null) {
				Tool.Decode(max, 1);
				Tool.maxsms = Tool.parseInt(Tool.smsNumber);
			}
			Tool.openStream("/event.bin");
			Resource.loadEventTable(Tool.filestream);
			Tool.filestream = null;
			System.gc();
			Resource.appendImage("system_10", 14, 14);
			Resource.appendImage("system_11", 7, 11);
			Resource.appendImage("system_9");
			Tool.m_SystemIcon = Resource.getImage("system_10");
			Resource.appendImage("system_25");
			Resource.appendImage("system_26");
			Tool.m_Panel = Resource.getImage("system_26");

			// Dialog text height is taken from the height of the dialog box image.
			Tool.m_text_height = Resource.getImage("system_25").getHeight();

			// The say box image is created only once and kept across later calls.
			if (m_saybox == null) {
				m_saybox = Resource.getImage("system_25").getImage();
			}

			Instance.m_instance.m_manager.showLoading(false);
			cmdSetStage(OTHER, 0);
		} catch (Exception e) {

			Tool.Error("cmdInitialize " + e);
		}
	}

	/**
	 * Passes the sprite straight on to the main stage.
	 */
	public void appendSprite(Sprite sprite)// 附加精灵
	{
		Instance.m_instance.mainstage.appendSprite(sprite);
	}

	/**
	 * Accepts a single command (String[]) or a package (Object[] of String[]) and queues it,
	 * placing it before the waiting commands when inserttop is true. Scene commands after the
	 * first get a transition effect command in front, and fight commands always get a screen flash
	 * in front. Returns false only for null or empty input.
	 */
	public boolean appendCommand(Object[] command, boolean inserttop)// 附加指令
	{
		if (command == null || command.length < 1)
			return false;
		// 单条指令先包装成指令包
		if (command instanceof String[]) {
			// A String[] is also an Object[], so this check must come first or the String elements
			// would later be cast to String[].
			transform[0] = command;
			command = transform;
		}
		// 插入到队首时，先取出队列中原有的指令
		Object[] backup = null;
		// For insertion at the head the existing commands are drained into backup and pushed back
		// after the new ones; queue [A, B] with new [X] becomes [X, A, B].
		if (inserttop && commandqueue.size() > 0) {
			backup = new Object[commandqueue.size()];
			for (int i = 0; i < backup.length; i++) {
				backup[i] = commandqueue.pop();
			}
		}

		try {
			for (int i = 0; i < command.length; i++) {
				String[] cmd = (String[]) command[i];
				// 场景切换时，如果不是第一个场景，可以选择效果
				if (cmd[0].equals("scene")) {
					// The transition chosen depends on Tool.m_bJalousie from /set.prm.
					if (!m_firstIn) {
						// 使用横线收缩特效
						if (Tool.m_bJalousie) {
							commandqueue.push(new String[] { "effect",
									String.valueOf(Effect.JALOUSIE) });
						} else {
							commandqueue.push(new String[] { "effect",
									String.valueOf(Effect.RECT_OUT) });
						}
					}// 战斗效果 ，战斗效果强制进行
				} else if (cmd[0].equals("fight")) {
					// The flash is queued for every fight, with no check of m_firstIn.
					commandqueue.push(new String[] { "effect",
							String.valueOf(Effect.FLASHSCREEN) });
				}
				// 将要的指令添加到指令队列末端
				commandqueue.push(cmd);
			}
			// 回填原有的指令
			if (backup != null)
				commandqueue.pushArray(backup);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when an exception stops the copy part way through.
		return true;
	}

	public boolean skipIf(String[] cmd, boolean poll) {
		// if语句的表达式值为false时，跳到与之配对的end处
		if (cmd[0].equals("if")) {
			// count is 1 when the if has already been popped (doCommand); with poll the if is
			// still at the head of the queue, so counting starts at 0 and the first pop of that if
			// raises it to 1.
			int count = 1;
			if (poll)
				count = 0;
			// On a false condition, nested ifs raise the count and ends lower it until the
			// matching end is popped. Example with the outer if already popped: [a, if, b, end,
			// end, c] counts 1, 2, 2, 1, 0 and leaves c at the front. A queue that runs out also
			// returns true.
			if (eval.result(cmd[1]) == false)
			{
				do {
					String[] cmd1 = (String[]) commandqueue.pop();
					if (cmd1 == null)
						return true;
					if (cmd1[0].equals("if"))
						count++;
					if (cmd1[0].equals("end"))
						count--;
				} while (count != 0);
				return true;
			}
		}
		// A true condition returns false so that the block body runs, while a lone "end" returns
		// true and is skipped as a no-op.
		return cmd[0].equals("end");
	}

	/**
	 * Keeps popping and running commands in this frame until the queue is empty or call_opera
	 * returns false, in which case the rest waits for the next frame that Process lets through.
	 */
	public void doCommand() {
		try {
			// 等待全文显示时不执行指令
			if (!m_WaitText) {
				// When the queue empties, the text board is hidden before returning.
				while (commandqueue.size() >= 1) {
					String[] cmd = (String[]) commandqueue.pop();

					// 如果表达式值为false，则跳过命令列表至配对的end,如果为true继续执行
					if (skipIf(cmd, false))
						continue;
					// The dialog board stays up only when the next command is another say or info,
					// so a chain of dialog lines keeps one board visible.
					if (text.showBoard) {
						String[] ccmd = (String[]) commandqueue.getCurrent();
						if (ccmd != null)
							if (!ccmd[0].equals("say") && !ccmd[0].equals("info"))
								text.showBoard = false;
					}
					// Marks that a command has run; Process uses it with an empty queue to decide
					// when to hide the board.
					dothing = true;

					int operaIndex = -1;
					int curHashCode = cmd[0].hashCode();
					for (int i = 0; i < operaHashCode.length; i++) {
						if (curHashCode == operaHashCode[i][0]) {
							operaIndex = operaHashCode[i][1];
							break;
						}
					}

					// Names with no row in operaHashCode leave operaIndex at -1 and are dropped
					// without running anything.
					if (operaIndex != -1 && !call_opera(operaIndex, cmd))
						return;
				}
				text.showBoard = false;
				return;
			}
			// While waiting for full text, this only checks whether waiting can end; the commands
			// themselves resume on a later frame.
			if (!text.m_FullTextNotWait || text.canControl()) {
				m_WaitText = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the character by pindex in the active list and then in the reserve list, and puts
	 * the skill in the first slot that holds 0. A skill that is already present stops the search,
	 * and when no slot is 0 nothing changes.
	 */
	public void cmdLearnMagic(int fi, int magic)// learnMagic
	{
		// eg:<learnmagic char_id1 skill_id>
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			// 如果符合队员标识，则执行行动改变
			if (c.pindex == fi) {
				for (int j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == (short) magic)
						break;
					if (c.skill[j] == 0) {
						c.skill[j] = (short) magic;
						break;
					}
				}
				break;
			}
		}
		for (int i = 0; i < backplayerarray.size(); i++) {
			Character c = (Character) backplayerarray.elementAt(i);
			if (c.pindex == fi) {
				for (int j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == (short) magic)
						break;
					if (c.skill[j] == 0) {
						c.skill[j] = (short) magic;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Clears the first slot of the matching active character that holds the skill; the gap left at
	 * 0 is where cmdLearnMagic writes the next skill. Reserve characters are not searched.
	 */
	public void cmdRemoveMagic(int fi, int magic)// removeMagic
	{
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			// 如果符合队员标识，则执行行动改变
			if (c.pindex == fi) {
				for (int j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == magic) {
						c.skill[j] = 0;
						break;
					}
				}
				break;
			}
		}
	}

	public void cmdEnterFight(String[] cmd)// entryFight
	{
		// Raises waitcount so that no further commands run while the fight stage is active; the
		// increment is not undone in this method.
		waitcount++;
		cmdSetStage(FIGHT, 0);
		Instance.m_instance.fightstage.InitFight(cmd,
				Instance.m_instance.mainstage.mapimage);// 启动一次战斗
		// 增加战斗效果
		String[] tmp = { "", "", "3" };
		effect.start(Effect.JALOUSIE1, 0, 0, tmp);
	}

	// 进入商店
	public void cmdEnterShop(String[] cmd)// entryShop
	{
		// <entryShop 0 物品id...>:买
		// <entryShop 1>:卖
		if (Tool.parseInt(cmd[1]) == 0) {
			// Mode 0 rebuilds the shop list from the item ids in cmd[2] onward, with each item's
			// menu set to 2; any other mode opens the shop for selling.
			Instance.m_instance.shopstage.buy = true;
			Instance.m_instance.shopstage.vitem.removeAllElements();
			for (int i = 2; i < cmd.length; i++) {
				Item item = Resource.getItem(Tool.parseInt(cmd[i]));
				item.menu = 2;
				Instance.m_instance.shopstage.vitem.addElement(item);
			}
		} else {
			Instance.m_instance.shopstage.buy = false;
		}
		cmdSetStage(SHOP, 0);
	}

	/**
	 * For every active character, -1 restores the value to its maximum (property 2 for HP, 4 for
	 * MP) and any value of 0 or more is set directly; setting HP, even to 0, clears the dead flag.
	 * Other negative values change nothing.
	 */
	public void cmdSetState(int hp, int mp)// setState
	{
		// eg:<setstate hp mp>,hp或mp为-1时恢复为最大值
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			if (hp >= 0) {
				c.set(3, 0, hp, true);
				if (hp >= 0) {
					c.dead = false;
				} else {
					c.dead = true;
				}
			}
			if (hp == -1) {
				c.set(3, 0, c.get(2, 3), true);
				c.dead = false;
			}
			if (mp >= 0) {
				c.set(5, 0, mp, true);
			}
			if (mp == -1) {
				c.set(5, 0, c.get(4, 3), true);
			}
		}
	}

	/**
	 * Each effect type gets its own start parameters; types that match none of the checks below do
	 * nothing.
	 */
	public void cmdEffect(int type, String[] cmd)// effect
	{
		// 0和1表示在主人公处出现特效。2，3表示在中心出现。10表示战斗场景的切换。
		if (type == Effect.RECT_OUT || type == Effect.RECT_IN) {
			// The rectangle effect is centred on sprite 0's tile, with tiles 24 pixels wide: cx 3
			// with screenx -10 gives -10 + 72 + 12 = 74.
			Sprite s = null;
			if (Instance.m_instance.mainstage != null) {
				s = Instance.m_instance.mainstage.getSprite(0);
			}
			if (s != null) {
				int t = 24;
				effect.start(type, Instance.m_instance.mainstage.screenx + s.cx
						* t + t / 2, Instance.m_instance.mainstage.screeny
						+ s.cy * t + t / 2, null);
			}
		}
		if (type == Effect.LINE_OUT || type == Effect.LINE_IN) {
			effect.start(type, 0, 0, null);
		}
		if (type == Effect.SLEEP) {
			// 抖动40帧
			effect.start(type, 40, 0, null);
		}
		if (type == Effect.FLASHSCREEN) {
			effect.start(type, 0, 0, null);
		}
		if (type == Effect.JALOUSIE) {
			effect.start(type, 1, 0, cmd);
		}
		if (type == Effect.JALOUSIE1) {
			effect.start(type, 0, 0, cmd);
		}
	}

	/**
	 * Loads a scene file into the main stage while waitcount is raised, so no command runs
	 * mid-load. The scene's beforecommand package is inserted at the head of the queue so that it
	 * runs before anything already waiting.
	 */
	public void cmdSetScene(
			// 设置场景
			int index, int intox, int intoy, int intolx, int intoly, int turn)// setMap
	{
		try {
			Instance.m_instance.m_manager.showLoading(true);
			waitcount++;
			Instance.m_instance.mainstage.m_isAlphaDraw = false;
			Tool.m_alphaSaveLevel = 0;
			Tool.m_alphaLevel = 0;
			Tool.openStream("scene", index);
			Instance.m_instance.mainstage.loadScene(Tool.filestream, index,
					intox, intoy, intolx, intoly, turn);
			// 附加地图中第一批需要执行的指令
			if (Instance.m_instance.mainstage.beforecommand != null)
				appendCommand(Instance.m_instance.mainstage.beforecommand, true);
			// From here on appendCommand puts a transition effect before scene commands.
			m_firstIn = false;
			waitcount--;
			stoped = false;
			Tool.filestream = null;
			// Applies the default four-frame skip only if no skip is already running; cmdLoad sets
			// a skip of FPS frames before calling this, so its longer skip is kept.
			if (is_loadscene == 0)
				setSkipSceneFrame(-1);
			Input.clear();
			System.gc();
			Thread.yield();
		} catch (Exception e) {
			Tool.Error("cmdSetScene:" + e);
		}
	}

	// 设置界面状态
	public void cmdSetStage(int stage, int id) {
		// Locks input and processing while it releases the old stage and creates the new one;
		// stage must be a valid UIList index. Any exception is swallowed, and the finally block
		// always clears the lock, input and the loading screen.
		m_lock = true;
		Input.clear();
		// 限制控制
		try {
			m_nextstage = stage;
			// The loading screen and its 30 ms pause are left out whenever the shop is the old or
			// the new stage.
			if (m_nextstage != SHOP && m_stage != SHOP) {
				Instance.m_instance.m_manager.showLoading(true);
				Thread.sleep(30);
			}
			// The old stage is released before the new one is created, so two full stages never
			// hold resources at the same time.
			if (m_stage != -1 && curUI != null) {
				curUI.ReleaseResource();
				curUI.onActive(false);
			}
			// 更新状态
			m_stage = stage;
			curUI = (Framework) UIList.elementAt(stage);
			if (curUI != null) {
				curUI.CreateResource();
				curUI.onActive(true);
			}

			if (m_stage == MAIN && stage == FIGHT) {
				cmdEffect(Effect.FLASHSCREEN, null);
			}
		} catch (Exception ignored) {
		} finally {
			m_lock = false;
			Input.clear();
			Instance.m_instance.m_manager.showLoading(false);
		}
	}

	/**
	 * Reads sprite fields from fixed positions in data. Index 12 and index 14 pick a serial queue
	 * and an action package from systemvar, with -1 or an empty slot meaning none. Returns false
	 * when the sprite gets a serial queue, which makes case 19 stop command execution for this
	 * frame.
	 */
	public boolean cmdCreateSprite(String[] data) // 创建精灵
	{
		try {
			int index = Tool.parseInt(data[1]); // 精灵的唯一标识
			String name = data[2]; // 精灵名称
			int x = Tool.parseInt(data[3]); // 创建此精灵的初始x坐标
			int y = Tool.parseInt(data[4]); // 创建此精灵初始的y坐标
			byte turn = (byte) Tool.parseInt(data[5]); // 此精灵的初始化方向
			byte state = (byte) Tool.parseInt(data[6]); // 此精灵的初始化状态
			byte cspeed = (byte) Tool.parseInt(data[7]); // 动作速度
			byte aspeed = (byte) Tool.parseInt(data[8]); // 动画速度
			String animation = data[9]; // 动画文件名称
			String image = "sprite_" + Tool.parseInt(data[10]); // 精灵图片编号
			Control control = Resource.getControl(data[11]); // 精灵控制对象
			Queue serial;
			if (Tool.parseInt(data[12]) == -1
					|| systemvar[Tool.parseInt(data[12])] == null) {
				serial = null;
			} else {
				serial = (Queue) systemvar[Tool.parseInt(data[12])];
			}
			byte range = (byte) Tool.parseInt(data[13]); // 精灵的控制范围
			Object[] action; // 精灵的触发脚本
			if (Tool.parseInt(data[14]) == -1
					|| systemvar[Tool.parseInt(data[14])] == null) {
				action = null;
			} else {
				action = (Object[]) systemvar[Tool.parseInt(data[14])];
			}
			// 精灵的宽高，默认为24
			int height = 24;
			// A 16-element command sets only the height from data[15]; a 17-element command takes
			// the width from data[15] and the height from data[16]; otherwise both stay at 24.
			int width = 24;
			if (data.length == 16) {
				if (data[15] != null)
					height = Tool.parseInt(data[15]);
			}
			if (data.length == 17) {
				if (data[16] != null)
					width = Tool.parseInt(data[15]);
				if (data[16] != null)
					height = Tool.parseInt(data[16]);
			}
			Sprite sprite = new Sprite(index, name, x, y, turn, state, cspeed,
					aspeed, animation, image, control, serial, range, action,
					width, height);
			sprite.setMap(Instance.m_instance.mainstage.mapwidth,
					Instance.m_instance.mainstage.mapheight,
					Instance.m_instance.mainstage.mapblock); // 设置地图
			Instance.m_instance.mainstage.appendSprite(sprite);
			if (serial != null) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void cmdText(int index, String saying, String choice,// Say
			boolean smidden) {
		cmdText(index, saying, choice, smidden, Tool.m_InfoDelay);
	}

	public void cmdText(int index, String saying, String choice,// Say
			boolean smidden, int delay) {
		Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
		// Index -1 and -2 show no speaker name, and -2 is also passed as a false flag to
		// text.start.
		String name = sprite == null ? null : (index >= 0 ? sprite.name : null);
		text.start(name, index, saying, choice, smidden, index != -2, delay);
		waitaction = true;
	}

	/**
	 * Writes the game into slot record of the "record9" store and returns false when the map
	 * disallows saving (unless max) or writing fails. The field order must stay the same as in
	 * cmdLoad and LoadforQQPK, which read the bytes back blindly.
	 */
	public boolean cmdSave(int record, boolean max) {
		Sprite s = Instance.m_instance.mainstage.getSprite(0);
		if (!Instance.m_instance.mainstage.cansave && !max) {
			return false;
		}
		int sx = s.cx;
		int sy = s.cy;

		// 主角站在不可存档的位置时，改存到相邻的可通行格子
		if (Instance.m_instance.mainstage.noplace != null) {
			// noplace holds x, y pairs. When the player stands on one, the first passable
			// neighbour (mapblock 0) is saved instead, checked in the order up, right, down, left:
			// at (5,7) with (5,6) blocked and (6,7) free, x 6 is saved.
			for (int i = 0; i < Instance.m_instance.mainstage.noplace.length / 2; i++) {
				if (s.cx == Instance.m_instance.mainstage.noplace[i * 2]
						&& s.cy == Instance.m_instance.mainstage.noplace[i * 2 + 1]) {

					if (s.cy - 1 >= 0
							&& (Instance.m_instance.mainstage.mapblock[s.cx
									+ (s.cy - 1)
									* Instance.m_instance.mainstage.mapwidth]) == 0) {
						sy = s.cy - 1;
						break;
					} else if (s.cx + 1 <= Instance.m_instance.mainstage.mapwidth - 1
							&& (Instance.m_instance.mainstage.mapblock[s.cx
									+ 1
									+ s.cy
									* Instance.m_instance.mainstage.mapwidth]) == 0) {
						sx = s.cx + 1;
						break;
					} else if (s.cy + 1 <= Instance.m_instance.mainstage.mapheight - 1
							&& (Instance.m_instance.mainstage.mapblock[s.cx
									+ (s.cy + 1)
									* Instance.m_instance.mainstage.mapwidth]) == 0) {
						sy = s.cy + 1;
						break;
					} else if (s.cx - 1 >= 0
							&& (Instance.m_instance.mainstage.mapblock[(s.cx - 1)
									+ s.cy
									* Instance.m_instance.mainstage.mapwidth]) == 0) {
						sx = s.cx - 1;
						break;
					}
				}
			}
		}

		// The activesms record and the slot timestamp are written before the main record.
		SaveInit();//保存初始化数据
		// 保存存档时间信息
		SaveRmsDateInfo(record);
		// 将存档保存到RMS中
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The rest is serialised into memory first, so the record store is written in one call.
		DataOutputStream dout = new DataOutputStream(bout);
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("record9", true);
			// 开始写入文件
			for (int i = 0; i < Tool.RectRGB1.length; i++) {
				// The order below is the save layout: window colours, events, goods, money,
				// prestige, achievements, both party lists, position, stacks, extend state and
				// then the flags.
				dout.writeInt(Tool.RectRGB1[i]);
			}
			Resource.saveEvent(dout);
			Resource.saveGoods(dout);
			dout.writeInt(money);
			dout.writeInt(m_prestige);
			dout.writeInt(successnum);
			for (int i = 0; i < Instance.m_instance.m_success.status.length; i++) {
				dout.writeByte(Instance.m_instance.m_success.status[i]);
				dout.writeInt(Instance.m_instance.m_success.num[i]);
			}
			// 存储当前队员
			dout.writeInt(playerarray.size());
			// Each party list is written as its size followed by pindex and the character's own
			// data for each member.
			for (int i = 0; i < playerarray.size(); i++) {
				Character c = (Character) playerarray.elementAt(i);
				dout.writeInt(c.pindex);
				c.save(dout);
			}
			// 存储后备队员
			dout.writeInt(backplayerarray.size());
			for (int i = 0; i < backplayerarray.size(); i++) {
				Character c = (Character) backplayerarray.elementAt(i);
				dout.writeInt(c.pindex);
				c.save(dout);
			}
			dout.writeByte(speed);
			dout.writeInt(Instance.m_instance.mainstage.index);
			dout.writeInt(sx);
			dout.writeInt(sy);
			dout.writeInt(s.llx);
			dout.writeInt(s.lly);
			dout.writeInt(s.cturn);
			// 保存人物站立动作
			dout.writeByte(s.ani_off);
			dout.writeUTF(aniName);
			dout.writeInt(Instance.m_instance.mainstage.fightcount);
			dout.writeInt(Tool.NotFightStep);
			dout.writeByte(Tool.MAX_BELLSTEP);// 最大遇敌步数
			dout.writeByte(Tool.MIN_BELLSTEP);// 最小遇敌步数
			dout.writeInt(mem_stack.length);
			for (int i = 0; i < mem_stack.length; i++) {
				dout.writeInt(mem_stack[i]);
			}
			dout.writeInt(char_stack.length);
			for (int i = 0; i < char_stack.length; i++) {
				// writeUTF throws on null, so empty string slots are written as a single space and
				// come back as " " rather than null on load.
				if (char_stack[i] == null)
					dout.writeUTF(" ");
				else
					dout.writeUTF(char_stack[i]);
			}
			Instance.m_instance.smanager.extend.save(dout);
			dout.writeBoolean(Instance.m_instance.mainstage.m_isMask);
			dout.writeByte(Instance.m_instance.mainstage.mask_block);
			dout.writeInt(m_qqpointIndex);
			dout.writeBoolean(m_doubleGold);
			dout.writeBoolean(m_doubleExp);
			dout.writeBoolean(m_doubleAct);
			// 存储玩家等级上限的数据
			dout.writeInt(m_MaxLevel.length);
			for (int i = 0; i < m_MaxLevel.length; i++) {
				dout.writeInt(m_MaxLevel[i]);
			}
			dout.writeInt(m_curMaxLevel);

			dout.writeInt(m_trigger);

			dout.writeBoolean(canfight);
			for (int i = 0; i < m_doubleMax.length; i++) {
				dout.writeByte(m_doubleMax[i]);
			}
			// 记录按键绑定
			for (int i = 0; i < m_keyAtionList.length; i++) {
				dout.writeShort(m_keyAtionList[i]);
			}
			byte[] array = bout.toByteArray();
			// A store with 2 records or fewer is filled with records 1 to 5, each a 4-byte
			// placeholder except the target slot; cmdLoad treats 4 bytes or fewer as an empty
			// slot.
			if (rs.getNumRecords() > 2)
				rs.setRecord(record, array, 0, array.length);
			else {
				for (int i = 1; i < 6; i++) {
					if (i == record)
						rs.addRecord(bout.toByteArray(), 0,
								bout.toByteArray().length);
					else
						rs.addRecord(new byte[4], 0, 4);
				}
			}
			bout.close();
			rs.closeRecordStore();
		} catch (Exception ignored) {
			try { rs.closeRecordStore(); } catch (Exception e) { }
			return false;
		}
		return true;
	}

	/**
	 * Writes activesms as the only record of "InitInfo8"; the first call adds record 1 so that
	 * setRecord(1) always has a record to replace.
	 */
	public void SaveInit() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(activesms);
			byte[] array = bout.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("InitInfo8", true);
			if (rs.getNumRecords() < 1) {
				rs.addRecord(array, 0, array.length);
			}
			rs.setRecord(1, array, 0, array.length);
			rs.closeRecordStore();
			dout.close();
			bout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores activesms from record 1 of "InitInfo8"; an empty store leaves the current value.
	 */
	public void LoadInit() {
		try {
			RecordStore rs = RecordStore.openRecordStore("InitInfo8", true);
			if (rs.getNumRecords() == 0)
				return;
			ByteArrayInputStream bin = new ByteArrayInputStream(
					rs.getRecord(1));
			DataInputStream din = new DataInputStream(bin);
			activesms = din.readInt();
			din.close();
			bin.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads a save slot in the order cmdSave wrote it, then rebuilds the scene and switches to the
	 * MAIN stage. Returns false for an empty slot (4 bytes or fewer) or on any exception, which
	 * also resets the main stage's fightcount to 0.
	 */
	public boolean cmdLoad(int record) {
		Tool.SaveMessageBoolean(false);
		try {
			// activesms and the slot timestamps are restored before the record is opened.
			LoadInit();
			LoadRmsDateInfo();
			RecordStore rs = RecordStore.openRecordStore("record9", false);
			ByteArrayInputStream bin = new ByteArrayInputStream(
					rs.getRecord(record));
			if (bin.available() <= 4) {
				rs.closeRecordStore();
				return false;
			}
			DataInputStream din = new DataInputStream(bin);
			for (int i = 0; i < Tool.RectRGB1.length; i++) {
				Tool.RectRGB1[i] = din.readInt();
			}
			Resource.loadEvent(din);
			Resource.loadGoods(din);
			money = din.readInt();
			m_prestige = din.readInt();
			successnum = din.readInt();
			for (int i = 0; i < Instance.m_instance.m_success.status.length; i++) {
				Instance.m_instance.m_success.status[i] = din.readByte();
				Instance.m_instance.m_success.num[i] = din.readInt();
			}
			// 读取当前队员
			int size = din.readInt();
			// A saved party size of 0 keeps the current list instead of clearing it.
			if (size > 0) {
				playerarray.removeAllElements();
				for (int i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);// pindex
					c.load(din);
					playerarray.addElement(c);
				}
			}
			// 读取后备队员
			size = din.readInt();
			if (size > 0) {
				backplayerarray.removeAllElements();
				for (int i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);// pindex
					c.load(din);
					backplayerarray.addElement(c);
				}
			}
			speed = din.readByte();
			int index = din.readInt();
			int intox = din.readInt();
			int intoy = din.readInt();
			int intollx = din.readInt();
			int intolly = din.readInt();
			int turn = din.readInt();
			byte stand_off = din.readByte();
			aniName = din.readUTF();
			int fc = din.readInt();
			Tool.NotFightStep = din.readInt();
			Tool.MAX_BELLSTEP = din.readByte();// 最大遇敌步数
			Tool.MIN_BELLSTEP = din.readByte();// 最小遇敌步数
			int len = din.readInt();
			// The script memory arrays are resized to the saved lengths, so a save made after case
			// 79 restores its own size.
			if (mem_stack.length != len) {
				mem_stack = null;
				mem_stack = new int[len];
			}
			for (int i = 0; i < len; i++) {
				mem_stack[i] = din.readInt();
			}
			len = din.readInt();
			if (char_stack.length != len) {
				char_stack = null;
				char_stack = new String[len];
			}
			for (int i = 0; i < len; i++) {
				char_stack[i] = din.readUTF();
			}
			// extend.load returns the rain parameters when rain was active; rain is restarted
			// after the scene is loaded.
			int[] rain = extend.load(din);
			CreateMaskRes(din.readBoolean(), din.readByte());
			m_qqpointIndex = din.readInt();
			// 双倍开关
			m_doubleGold = din.readBoolean();
			m_doubleExp = din.readBoolean();
			m_doubleAct = din.readBoolean();
			len = din.readInt();
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (int i = 0; i < len; i++) {
				m_MaxLevel[i] = din.readInt();
			}
			m_curMaxLevel = din.readInt();
			m_trigger = din.readInt();
			canfight = din.readBoolean();
			for (int i = 0; i < m_doubleMax.length; i++) {
				m_doubleMax[i] = din.readByte();
			}
			for (int i = 0; i < m_keyAtionList.length; i++) {
				m_keyAtionList[i] = din.readShort();
			}
			bin.close();
			rs.closeRecordStore();
			// A loaded game enters its scene without a transition, and the painting of the first
			// FPS frames is skipped while the scene settles.
			m_firstIn = true;
			setSkipSceneFrame(Instance.m_instance.m_manager.getFPS());
			cmdSetScene(index, intox, intoy, intollx, intolly, turn);
			Sprite s = Instance.m_instance.mainstage.getSprite(0);
			s.ani_off = stand_off;
			cmdSetStage(MAIN, 0);
			// fightcount is applied only after the scene and stage have been set up.
			Instance.m_instance.mainstage.fightcount = fc;
			// Elements 2 and 4 of the returned array are the rain amount and flash values passed
			// to extend.start.
			if (rain != null) {
				extend.start(Extends.RAIN, Extends.RAIN_ID, rain[2], rain[4], null);
			}
			return true;
		} catch (Exception e) {
			Instance.m_instance.mainstage.fightcount = 0;
			Tool.Error("load game=" + e.toString());
		}
		return false;
	}

	/**
	 * Reads the same layout as cmdLoad but restores only the party, money, flags and memory. It
	 * skips the scene and position fields and fightcount, and neither loads a scene nor changes
	 * the stage. activesms is not reloaded here.
	 */
	public boolean LoadforQQPK(int record) {
		Tool.SaveMessageBoolean(false);
		try {
			LoadRmsDateInfo();
			RecordStore rs = RecordStore.openRecordStore("record9", false);
			ByteArrayInputStream bin = new ByteArrayInputStream(
					rs.getRecord(record));
			if (bin.available() <= 4) {
				rs.closeRecordStore();
				return false;
			}
			DataInputStream din = new DataInputStream(bin);
			for (int i = 0; i < Tool.RectRGB1.length; i++) {
				Tool.RectRGB1[i] = din.readInt();
			}
			Resource.loadEvent(din);
			Resource.loadGoods(din);
			money = din.readInt();
			m_prestige = din.readInt();
			successnum = din.readInt();
			for (int i = 0; i < Instance.m_instance.m_success.status.length; i++) {
				Instance.m_instance.m_success.status[i] = din.readByte();
				Instance.m_instance.m_success.num[i] = din.readInt();
			}
			// 读取当前队员
			int size = din.readInt();
			if (size > 0) {
				playerarray.removeAllElements();
				for (int i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);// pindex
					c.load(din);
					playerarray.addElement(c);
				}
			}
			// 读取后备队员
			size = din.readInt();
			if (size > 0) {
				backplayerarray.removeAllElements();
				for (int i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);// pindex
					c.load(din);
					backplayerarray.addElement(c);
				}
			}
			// The six ints and the byte that follow hold the scene index, position, facing and
			// stand offset, which are read and thrown away.
			speed = din.readByte();
			// 跳过场景与位置信息
			din.readInt();
			din.readInt();
			din.readInt();
			din.readInt();
			din.readInt();
			din.readInt();
			din.readByte();
			aniName = din.readUTF();
			din.readInt();
			Tool.NotFightStep = din.readInt();
			Tool.MAX_BELLSTEP = din.readByte();// 最大遇敌步数
			Tool.MIN_BELLSTEP = din.readByte();// 最小遇敌步数
			int len = din.readInt();
			if (mem_stack.length != len) {
				mem_stack = null;
				mem_stack = new int[len];
			}
			for (int i = 0; i < len; i++) {
				mem_stack[i] = din.readInt();
			}
			len = din.readInt();
			if (char_stack.length != len) {
				char_stack = null;
				char_stack = new String[len];
			}
			for (int i = 0; i < len; i++) {
				char_stack[i] = din.readUTF();
			}
			extend.load(din);
			CreateMaskRes(din.readBoolean(), din.readByte());
			m_qqpointIndex = din.readInt();
			// 双倍开关
			m_doubleGold = din.readBoolean();
			m_doubleExp = din.readBoolean();
			m_doubleAct = din.readBoolean();
			len = din.readInt();
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (int i = 0; i < len; i++) {
				m_MaxLevel[i] = din.readInt();
			}
			m_curMaxLevel = din.readInt();
			m_trigger = din.readInt();
			canfight = din.readBoolean();
			for (int i = 0; i < m_doubleMax.length; i++) {
				m_doubleMax[i] = din.readByte();
			}
			for (int i = 0; i < m_keyAtionList.length; i++) {
				m_keyAtionList[i] = din.readShort();
			}
			bin.close();
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			Tool.Error("load game=" + e);
		}
		return false;
	}

	/**
	 * waittrigger allows only one sprite trigger at a time; Process clears it before running
	 * pending commands, and it is cleared at once when the sprite has no action package.
	 */
	public void triggerSprite(int index, int mode) {
		if (waittrigger)
			return;
		waittrigger = true;
		Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
		if (sprite == null || sprite.action == null || sprite.action.length <= 0) {
			waittrigger = false;
		} else {
			sprite.trigger((byte) mode);
		}
	}

	public void setBefall() {
		Instance.m_instance.mainstage.setBefall();
	}

	// 检查是否为事件触发点

	public boolean checkPlaceEvent(int x, int y) {
		// Queues the place's commands at the end and then looks at the command now at the head of
		// the queue; a leading if whose condition is false is skipped with poll set, and false is
		// returned, meaning no event.
		Object[] o = Instance.m_instance.mainstage.checkPlaceEvent(x, y);
		if (o != null) {
			appendCommand(o, false);
			String[] cmd = (String[]) commandqueue.getCurrent();
			if (cmd != null) {
				if (cmd[0].equals("if") && skipIf(cmd, true)) {
					return false;
				}
				// Clearing input stops the key that moved the player onto the place from also
				// acting in the event.
				Input.clear();
				return true;
			}
		}
		return false;
	}

	public void checkEnterFight() {
		Instance.m_instance.mainstage.checkEnterFight();
	}

	/**
	 * Handles one thing per frame, in order: a pending web launch, waiting for a payment result,
	 * building the message-limit text screen, or else the normal frame that runs commands, toggles
	 * player control and updates the stage and the modules.
	 */
	@Override
	public void Process() {
		try {
			// The flag is cleared after the web interface starts, so it launches once per press.
			if (Tool.QQCenterPressed) {
				WebNetInterface.StartWeb(Midlet.instance, 1);
				// 重置状态
				Tool.QQCenterPressed = false;
			} else if (waitPayresult) {
				// Only codes 2 and 3 end the wait; any other code leaves waitPayresult set and the
				// counters raised.
				String[] sms_result = bw_paysms.update();

				if (sms_result != null && sms_result[0] != null) {
					int rt = Tool.parseInt(sms_result[0]);
					switch (rt) {
					case 2:// 支付成功
					case 3:// 支付失败
						waitPayresult = false;
						waitcount--;
						stopcount--;
						// On success result becomes 1 and, when m_saveSMS is set, the message id
						// is marked as sent and stored, so later sends with that id are filtered
						// out.
						if (rt == 2) {
							result = 1;
							if (m_saveSMS) {
								Tool.MessageBoolean[m_SMSIndex] = 1;
								Tool.SaveMessageBoolean(true);
							}
						} else {
							result = 0;
						}
						break;
					}
				}
			} else if (Tool.showSendAllSMS) {
				// The flag is cleared at once so the screen is built only once. The text comes
				// from Tool.smsInfo, then the JAD smsMax entry, then a fixed notice, and it is
				// drawn by paint until the right soft key clears m_smsText.
				Tool.showSendAllSMS = false;
				// 显示短信提示文本
				m_Button = new Image[2];
				m_Button[0] = null;
				m_Button[1] = Tool.createImage("/nce.png");
				m_smsText = new CStaticText();
				String str;
				if (Tool.smsInfo != null) {
					str = Tool.smsInfo;
				} else {
					str = Midlet.getJadInfo("smsMax");
					if(str == null)str = "缺少提示信息";
				}
				m_smsText.setScrollableText(str, 2, 4, SCREEN_WIDTH - 1 - 4,
						SCREEN_HEIGHT - m_Button[1].getHeight() - 4 - 4, 1,
						Tool.m_GameMenuTextColor, 18,
						true);
				
			} else {
				// Money is clamped to 0 to Info.MAX_GOLD each frame, so case 12 may drive it out
				// of range for one frame only.
				if (money > Info.MAX_GOLD)
					money = Info.MAX_GOLD;
				if (money < 0)
					money = 0;
				// At stage 3 or above none of the game logic runs, which freezes the game behind
				// the level-up image until a key dismisses it.
				if (m_UpLevelInfo < 3) {
					if (m_UpLevelInfo == 2) {
						m_UpLevelInfo = 3;
					}
					if (m_UpLevelInfo == 1) {
						m_LevelInfo = Tool.createImage("/system/30.png");
						m_UpLevelInfo = 2;
					}
					if (m_WaitSpriteAni) {
						Sprite ss = Instance.m_instance.mainstage
								.getSprite(m_WaitSpriteAniIndex);
						if (ss.frameend) {
							waitcount--;
							m_WaitSpriteAni = false;
						}
					}
					// waitaction follows waitcount every frame, whatever other code set before.
					waitaction = waitcount > 0;
					// 延迟计数
					if (delaycount > 0) {
						// delaycount set by case 57 counts down once per frame; commands resume on
						// the frame where it reaches 0, so a delay of 30 holds them for 30 frames.
						delaycount--;
					}
					// waittrigger is cleared before commands run, so a sprite trigger can be
					// accepted again.
					if (!waitaction && delaycount == 0) {
						if (commandqueue.size() > 0) {
							waittrigger = false;
							doCommand();
						}
						if (dothing && text.showBoard
								&& commandqueue.size() <= 0) {
							if (text.canControl())
								text.showBoard = false;
						}
					}
					// 根据停止计数切换玩家控制
					if (stopcount > 0 && !stoped) {
						// Player control changes only when stopcount crosses between zero and
						// non-zero; stoped remembers which side it is on.
						Instance.m_instance.mainstage.enableControl(false);
						stoped = true;

					}
					if (stopcount == 0 && stoped) {
						Instance.m_instance.mainstage.enableControl(true);
						stoped = false;
					}
					// 震动效果
					if (Vibra) {
						// The shake offsets are chosen anew each frame with Tool.getSignRandom(4);
						// paint applies them outside the menu and fight stages.
						transx = Tool.getSignRandom(4);
						transy = Tool.getSignRandom(4);
					}
					// The stage is updated before the extend, effect and text modules.
					if (m_stage != -1 && !m_lock && curUI != null) {
						curUI.Process();
					}
					extend.update();
					effect.update();
					text.update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While a payment is pending every key goes to the payment object. Otherwise keys go to
	 * whichever overlay is active (message text screen, shown image, m_textinfo dialog, level-up
	 * image) and reach the stage only when no overlay takes them. Nothing happens while frames are
	 * being skipped.
	 */
	@Override
	public void keyPressed(int key) {
		if (waitPayresult) {
			bw_paysms.keyPressed(getGameAction(key));
			Input.clear();
		} else if (is_loadscene < 1) {// 跳帧期间不响应按键
			// On the message text screen, up and down scroll and the right soft key closes it.
			if (m_smsText != null) {
				int action = getGameAction(key);
				if (action == UP) {
					m_smsText.scrollText(true);
				} else if (action == DOWN) {
					m_smsText.scrollText(false);
				} else if(key == K_KEYSOFT2){
					m_smsText = null;
					m_Button = null;
				}
				Input.clear();
			} else {

				// A shown image is closed by the left soft key or fire, and the key still goes on
				// to the checks below.
				if (extend.m_parm != null && extend.m_parm.type == Extends.SHOWIMG) {
					int action = getGameAction(key);
					if (action == K_KEYSOFT1 || action == FIRE) {
						extend.end(-1);
					}
				}
				// The dialog returns 0 for the right soft key and 1 for the left, and both lower
				// waitcount and stopcount, so whatever opened m_textinfo must have raised them.
				if (m_textinfo != null) {
					int action = getGameAction(key);
					switch (action) {
					case K_KEYSOFT2:
						m_textinfo = null;
						result = 0;
						Instance.m_instance.mainstage.redraw = true;
						waitcount--;
						stopcount--;
						break;
					case K_KEYSOFT1:
						m_textinfo = null;
						result = 1;
						Instance.m_instance.mainstage.redraw = true;
						waitcount--;
						stopcount--;
						break;
					case UP:
					case DOWN:
						m_textinfo.keyPressed(action);
						break;
					default:
						break;
					}
					Input.clear();
				} else if (m_UpLevelInfo >= 3) {
					// A key press after the level-up image is fully shown dismisses it and
					// releases the wait that the popup held.
					m_UpLevelInfo = 0;
					m_LevelInfo = null;
					waitcount--;
				} else {
					// At stage 1 the key still reaches the stage; from stage 2 on, keys are held
					// back.
					if (m_UpLevelInfo < 2) {
						if (m_stage != -1 && !m_lock && curUI != null) {
							Input.clear();
							Input.setCode(true, getGameAction(key), key);
							curUI.keyPressed(key);
						}
					}
				}
			}

		}
	}

	/**
	 * Releases are dropped during frame skipping, on the message text screen and while the
	 * level-up image is shown, mirroring keyPressed.
	 */
	@Override
	public void keyReleased(int key) {
		if (is_loadscene < 1)// 跳帧期间不响应按键
			if (m_smsText != null || m_UpLevelInfo >= 2) {

			} else {
				if (m_stage != -1 && !m_lock && curUI != null) {
					Input.clear();
					Input.setCode(false, getGameAction(key), key);
					curUI.keyReleased(key);
				}
			}
	}

	/**
	 * Turns touches into key presses. While a payment is pending, the bottom-right and bottom-left
	 * corners stand for the soft keys -7 and -6. On the main stage the skill list and system menu
	 * areas act as the soft keys; other touches go through the virtual keypad, and the touch
	 * itself is also passed to the stage.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		if (is_loadscene < 1) {

			if (waitPayresult) {
				// The hit areas are two characters wide plus a margin, sized from the default
				// font.
				if (x > SCREEN_WIDTH - Manager.deffontw * 2 - 4
						&& x < SCREEN_WIDTH
						&& y > SCREEN_HEIGHT - Manager.deffonth - 4
						&& y < SCREEN_HEIGHT) {
					keyPressed(-7);
				} else if (x > 0 && x < Manager.deffontw * 2 - 4
						&& y > SCREEN_HEIGHT - Manager.deffonth - 4
						&& y < SCREEN_HEIGHT) {
					keyPressed(-6);
				}
			} else {
				// The hotspots are active only when no choice menu is open and no list effect is
				// showing.
				if (m_stage == MAIN && !text.choose
						&& (!effect.running || effect.getListObject() == null)) {
					if (Tool.inSkillList(x, y)) {
						Input.setCode(true, K_KEYSOFT2, K_KEYSOFT2);
						keyPressed(K_KEYSOFT2);
						return;
					}
					if (Tool.inSystemMenu(x, y)) {
						Input.setCode(true, K_KEYSOFT1, K_KEYSOFT1);
						keyPressed(K_KEYSOFT1);
						return;
					}
				}

				int key = Tool.vKey.getKeyCode(x, y);
				// On the main stage the right soft key acts as fire while text allows control and
				// no effect runs; while text is still being shown and no choice is open, any touch
				// acts as fire to advance it.
				if (m_stage == MAIN && key == K_KEYSOFT2 && text.canControl()
						&& !effect.running) {
					key = FIRE;
				} else if (!text.canControl() && !text.choose) {
					key = FIRE;
				}
				keyPressed(key);
				// The raw touch goes to the stage only when the main stage has no choice menu or
				// list effect, so those overlays keep the touch to themselves.
				if (m_stage != -1 && !m_lock && curUI != null
						&& (m_stage != MAIN || !text.choose
								&& (!effect.running || effect.getListObject() == null))) {
					curUI.pointerPressed(x, y);
				}
			}
		}
	}

	/**
	 * The stage gets the raw release first, then the virtual key release, then the keypad is told
	 * to clear its pressed state.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (is_loadscene < 1) {
			Input.clear();
			if (m_stage != -1 && !m_lock && curUI != null) {// 如果有控制对象
				curUI.pointerReleased(x, y);
			}

			int key = Tool.vKey.getKeyCode(x, y);
			keyReleased(key);
			Tool.vKey.pointerReleased(x, y);
		}
	}

	@Override
	public void hideNotify() {
		Input.clear();
		Instance.m_instance.m_manager.m_sound.stopSound();
	}

	@Override
	public void showNotify() {
		if (Instance.m_instance.mainstage != null)
			Instance.m_instance.mainstage.redraw = true;
		Input.clear();
	}

	/**
	 * Draws layers in priority order: the message text screen replaces everything, then the
	 * m_textinfo dialog, otherwise the stage with the extend, effect, text and level-up layers on
	 * top. The ticker appears only on the main stage with no overlay, and the payment screen is
	 * always drawn last.
	 */
	@Override
	public void paint(Graphics graphics) {
		if (is_loadscene >= 1) {
			// 跳帧期间不绘制
			is_loadscene++;
			// setSkipSceneFrame sets 1, and each call adds 1 until max_skipscene; with the default
			// 4, three paint calls are skipped (2, 3, then 4 resets to 0).
			if (is_loadscene >= max_skipscene)
				is_loadscene = 0;
			return;
		}
		if (m_smsText != null) {
			graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			Tool.drawRect(graphics, 0, 0, SCREEN_WIDTH - 2, SCREEN_HEIGHT - 2,
					Tool.RectRGB1[1] | 0xff000000);
			m_smsText.draw(graphics);
			int y = SCREEN_HEIGHT - Manager.deffonth - 4;
			Tool.drawRect(graphics, SCREEN_WIDTH - Manager.deffontw * 2 - 4, y,
					Manager.deffontw * 2 + 4, Manager.deffonth + 4, Tool.RectRGB1);
			graphics.setColor(Tool.m_GameMenuTextColor);
			drawString(graphics, "返回", SCREEN_WIDTH - Manager.deffontw * 2 - 2,
					y + 2, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(m_Button[1], SCREEN_WIDTH - m_Button[1].getWidth() - 1,
					SCREEN_HEIGHT - m_Button[1].getHeight() - 1, Graphics.TOP | Graphics.LEFT);
		} else if (m_textinfo != null) {
			graphics.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			Tool.drawRect(graphics, 2, 2, Info.SCREEN_WIDTH - 4,
					Info.SCREEN_HEIGHT, Tool.RectRGB1);
			m_textinfo.draw(graphics);
			graphics.drawLine(2, SCREEN_HEIGHT - Manager.deffonth - 3,
					SCREEN_WIDTH - 4, SCREEN_HEIGHT - Manager.deffonth - 3);
			graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			graphics.setColor(16711680);
			Tool.drawString(graphics, PayLeft, 4, SCREEN_HEIGHT - Manager.deffonth - 2);
			graphics.setColor(16777215);
			Tool.drawString(graphics, PayRight, SCREEN_WIDTH - Manager.deffontw * 2 - 4,
					SCREEN_HEIGHT - Manager.deffonth - 2);
		} else {
			graphics.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			// 震动时平移画面
			if (Vibra && m_stage != MENU && m_stage != FIGHT) {
				// The shake offset is left out on the menu and fight stages.
				graphics.translate(transx, transy);
			}
			if (m_stage != -1 && !m_lock && curUI != null) {
				curUI.paint(graphics);
			}
			// Resetting the translation keeps the overlays below from shaking with the stage.
			if (Vibra) {
				graphics.translate(-graphics.getTranslateX(),
						-graphics.getTranslateY());
			}
			// The extend layer (rain, snow, shown images) is drawn only over the main stage.
			if (curUI == Instance.m_instance.mainstage) {
				graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				extend.paint(graphics);
			}
			effect.paint(graphics);
			if (text.showBoard) {
				graphics.drawImage(m_saybox, text.screenx, text.screeny, Graphics.TOP | Graphics.LEFT);
			}
			text.paint(graphics);
			if (m_UpLevelInfo >= 2) {
				graphics.drawImage(m_LevelInfo,
						(SCREEN_WIDTH - m_LevelInfo.getWidth()) / 2,
						(SCREEN_HEIGHT - m_LevelInfo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (m_ticker != null && m_stage == MAIN && m_smsText == null
				&& m_textinfo == null) {
			graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			m_ticker.paint(graphics);
		}
		if (waitPayresult) {
			bw_paysms.paint(graphics);
		}
	}

	/**
	 * Draws the loading screen and returns false when no loading animation is configured. The sign
	 * of Tool.m_LoadAniFrame decides whether the label is shown, and its absolute value is the
	 * frame count.
	 */
	@Override
	public boolean loading(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (Tool.m_LoadAniFrame == 0 || Tool.m_imgLoadAni == null) {
			return false;
		}
		int frame = Tool.m_LoadAniFrame;
		int w = Tool.getStringWidth("读取中");
		int x = (Info.SCREEN_WIDTH - w) / 2;
		int y = (Info.SCREEN_HEIGHT - Info.CHAR_HEIGHT) / 2;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(255, 255, 255);
		// 帧数为正时显示文字，为负时只显示动画
		if (frame > 0) {
			// A positive frame count shows the label and animation; a negative one shows the
			// animation only.
			g.drawString("读取中", x + 4, y + 4, Graphics.TOP | Graphics.LEFT);
		} else {
			frame = -frame;
		}
		// 绘制读取提示，超出屏幕宽度时换行
		if (m_LoadingTips[m_curTips] != null) {
			g.setColor(16777215);
			// Subtraction binds tighter than the shift, so this is (width - text width) / 2: a
			// 240-pixel screen and 100-pixel text start at 70.
			int drawx = Info.SCREEN_WIDTH
					- Tool.getStringWidth(m_LoadingTips[m_curTips]) >> 1;
			int drawy = Info.SCREEN_HEIGHT / 2;
			int charw = Manager.deffontw;
			int charh = Manager.deffonth;
			for (int i = 0; i < m_LoadingTips[m_curTips].length(); i++) {
				g.drawChar(m_LoadingTips[m_curTips].charAt(i), drawx + 2,
						drawy + 2, 0);
				drawx += charw;
				// Characters are drawn one by one and wrap to the left edge on the next line once
				// the next character would pass the right edge.
				if (drawx > Info.SCREEN_WIDTH - charw) {
					drawx = 0;
					drawy += charh;
				}
			}
		}
		// m_nFrame % frame picks the animation frame: 6 frames at m_nFrame 13 show frame 1.
		Tool.m_imgLoadAni.paint(g, m_nFrame % frame,
				Info.SCREEN_WIDTH - Tool.m_imgLoadAni.getWidth() >> 1,
				Info.SCREEN_HEIGHT - Tool.m_imgLoadAni.getHeight());
		m_nFrame++;
		// The counter wraps back to 0 after 127.
		if (m_nFrame > 127) {
			m_nFrame = 0;
		}
		return true;
	}

	/**
	 * Sets current HP (3) and MP (5) to their maximums (2 and 4).
	 */
	public void fillHPMP(Character c) {
		c.set(3, 0, c.get(2, 3), true);
		c.set(5, 0, c.get(4, 3), true);
	}

	/**
	 * level -1 means one level above the current one; lower targets are ignored. Each missing
	 * level is one LevelUp call with the same experience value, a dead character is revived, and
	 * HP and MP are refilled. Going from 5 to 8 makes three calls; calls refused by a cap only
	 * clear the experience.
	 */
	public void setLevel(Character c, int level) {
		if (level == -1)// 升一级
		{
			level = c.get(0, 0) + 1;
		}

		if (level >= c.get(0, 0)) {
			int exp = c.get(1, 0);
			int count = level - c.get(0, 0);
			if (c.dead) {
				c.dead = false;
			}
			for (int i = 0; i < count; i++) {
				LevelUp(c, exp);
			}
			fillHPMP(c);
		}
	}

	public boolean isLock() {
		return m_lock;
	}

	/**
	 * Raises the character one level and returns true, or returns false with experience reset when
	 * Tool.MAX_LEVEL or the current cap in m_MaxLevel is reached. Each level adds the vocation's
	 * max HP and MP gains and four stat gains, then handles skills or items learned at that level.
	 */
	public boolean LevelUp(Character c, int exp) {
		// 最高级的判断
		if (c.get(0, 0) >= Tool.MAX_LEVEL) {
			// The absolute limit is checked first, so a cap in m_MaxLevel above it has no effect.
			c.set(1, 0, 0, true);// 额外经验置0
			return false;
		}
		// 当前等级上限内才能升级
		if (c.get(0, 0) < m_MaxLevel[m_curMaxLevel]) {
			// The level field is called with a step of 1 and false, which the code marks as the
			// level-up itself; experience is then set to the absolute value of exp.
			c.set(0, 0, 1, false);// 升级
			c.set(1, 0, Math.abs(exp), true);// 经验
			c.set(2, 3, Tool.LEVEL_UP[c.vocation][0], false);
			c.set(4, 3, Tool.LEVEL_UP[c.vocation][1], false);
			// Each vocation owns four consecutive entries of m_LevelProperty: vocation 2 reads
			// indexes 4 to 7 for properties 6 to 9.
			c.set(6, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 0], false);
			c.set(7, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 1], false);
			c.set(8, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 2], false);
			c.set(9, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 3], false);
			// 升级时学习技能或获得物品
			for (int study = 0; study < Tool.study_vector.size(); study++) {
				// Entries matching the new level and this character's pindex queue an info line at
				// the head and then teach the skill (type 0) or add one of the item (type 1).
				int[] prodata = (int[]) Tool.study_vector.elementAt(study);
				if (prodata != null && c.get(0, 0) == prodata[Info.STD_LEVEL]
						&& c.pindex == prodata[Info.STD_PINDEX]) {
					String name = Resource.getItem(prodata[Info.STD_INDEX]).name;
					switch (prodata[Info.STD_TYPE]) {
					case 0:
						appendCommand(new String[] {
								"info",
								c.name + Tool.m_TextInfo[4] + "\\n" + name }, true);
						cmdLearnMagic(c.pindex, prodata[Info.STD_INDEX]);
						break;
					case 1:
						appendCommand(new String[] {
								"info",
								c.name + Tool.m_TextInfo[5] + "\\n" + name }, true);
						Resource.setGoods(prodata[Info.STD_INDEX], 1);
						break;
					}
				}
			}
			// 主角等级成就检查
			if (c.pindex == 1)
				Instance.m_instance.m_success.Checking(0, c.get(0, 0));
			return true;
		}
		// 达到等级上限
		c.set(1, 0, 0, true);// 额外经验置0
		return false;
	}

	/**
	 * -1 selects the default of 4; any other value is used as given. Setting is_loadscene to 1
	 * starts the skip that paint counts down.
	 */
	public void setSkipSceneFrame(int skip) {
		if (skip == -1)
			max_skipscene = 4;
		else
			max_skipscene = skip;
		is_loadscene = 1;
	}

	private Image m_saybox;

	/**
	 * The mask image is loaded when the mask is shown and unloaded when it is hidden, so its
	 * memory is held only while needed.
	 */
	public void CreateMaskRes(boolean isShow, int rang) {
		Instance.m_instance.mainstage.m_isMask = isShow;
		if (isShow) {
			Instance.m_instance.mainstage.mask_block = rang;
			Resource.appendImage("system_28");
			Instance.m_instance.mainstage.imgMask = Resource
					.getImage("system_28");
		} else {
			Resource.removeImage("system_28");
		}
	}

	// 执行一条指令，返回true时继续执行下一条指令
	private boolean call_opera(int operaIndex, String[] cmd) {
		// Runs one command and returns true to let doCommand go straight on to the next one. Cases
		// that break fall to the final return false, which stops execution until the next frame
		// that Process lets through; this is how dialogs, effects, fights and waits pause the
		// script. Numbers with no case return true.
		Character c = null;
		switch (operaIndex) {
		case 0:// say
			cmdText(Tool.parseInt(cmd[1]), cmd[2], null, false);
			break;

		case 1:// ask
			text.choose = true;
			// A fifth element names a JAD entry GameInfo-Text<n> whose text, when present,
			// replaces the question.
			if (cmd.length >= 5) {
				String tmp = Midlet.getJadInfo("GameInfo-Text"
						+ Tool.parseInt(cmd[4]));
				if (tmp != null) {
					cmd[2] = tmp;
				}
			}
			cmdText(Tool.parseInt(cmd[1]), cmd[2], cmd[3], false);
			break;

		// Two elements show the text with the default delay; three use cmd[2] as the delay; four
		// pick index -1 when cmd[3] is 1 and -2 otherwise. Longer commands show nothing.
		case 2:// info
			if (cmd.length <= 2) {
				cmdText(-1, cmd[1], null, true);
			} else if (cmd.length <= 3) {
				cmdText(-2, cmd[1], null, true, Tool.parseInt(cmd[2]));
			} else if (cmd.length <= 4) {
				cmdText(Tool.parseInt(cmd[3]) == 1 ? -1 : -2, cmd[1], null,
						true, Tool.parseInt(cmd[2]));
			}
			break;

		case 3:// fight
			cmdEnterFight(cmd);
			return false;

		// A negative number runs the package stored in systemvar at its absolute value; event 0
		// first clears both party lists. Either way the commands go to the head of the queue so
		// they run before what was waiting.
		case 4:// trigger
		{
			int eventindex;
			eventindex = Tool.parseInt(cmd[1]);
			if (eventindex < 0) {
				appendCommand((Object[]) systemvar[Math.abs(eventindex)], true);
			} else {
				if (eventindex == 0) {
					playerarray.removeAllElements();
					backplayerarray.removeAllElements();
				}
				appendCommand(Resource.triggerEvent(eventindex), true);
			}
			return true;
		}
		// Parses cmd[2] into a command package using '/' and ',' as separators and stores it in
		// systemvar for later triggers and sprites.
		case 5:// command
			systemvar[Tool.parseInt(cmd[1])] = Tool.splitCommandString(cmd[2],
					'/', ',');
			return true;
		// Drops every waiting command and stops for this frame.
		case 6:// reset
			commandqueue.clear();
			return false;
		// Sets the encounter step range and lets the main stage recompute its next encounter.
		case 7: {
			Tool.MAX_BELLSTEP = Tool.parseInt(cmd[1]);
			Tool.MIN_BELLSTEP = Tool.parseInt(cmd[2]);
			Instance.m_instance.mainstage.setBefall();
		}
			return true;
		// For sprite 0 the animation name is also kept in aniName, which is written to saves.
		case 10: {
			// setsprite spr_id sprite
			int spriteindex = Tool.parseInt(cmd[1]);
			String ani = cmd[2];
			if (spriteindex == 0) {
				aniName = ani;
			}
			Instance.m_instance.mainstage.getSprite(spriteindex)
					.setAnimationFile(ani);
		}
			return true;
		case 11: { // bgitem n m
			Resource.setGoods(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
		}
			return true;
		// A negative amount takes money away; Process clamps the total to 0 on the next frame.
		case 12: // bgmoney
			money += Tool.parseInt(cmd[1]);// 可以是负值
			Instance.m_instance.m_success.Checking(1, money);
			return true;
		case 13: { // backward
			Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1])).backward();
			Instance.m_instance.mainstage.setBefall();
		}
			break;
		case 14: // setmap
			Instance.m_instance.mainstage.setMap(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]),
					Tool.parseInt(cmd[4]));
			return true;
		// Stores a Queue built from the parsed package, the form expected by createsprite and
		// loadAction.
		case 15: // enqueue
			systemvar[Tool.parseInt(cmd[1])] = new Queue(
					Tool.splitCommandString(cmd[2], '/', ',')); // 加入队列
			return true;
		case 16: { // loadAction
			Sprite s = Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1]));
			s.setSerial((Queue) systemvar[Tool.parseInt(cmd[2])]);
		}
			break;
		case 17: // lock
			Instance.m_instance.mainstage.lockSprite(Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1])));
			return true;
		// Four elements give tile x, tile y and a step; otherwise cmd[1] is a sprite whose bx and
		// by are used. Tiles become pixels as x * 24 - 12 and y * 24 - heroHeight / 2: tile (5, 3)
		// with height 32 gives (108, 56).
		case 18: { // lockposition
			int index = 0;
			int x;
			int y;
			int step;
			if (cmd.length == 4) {
				x = Tool.parseInt(cmd[1]);
				y = Tool.parseInt(cmd[2]);
				step = Tool.parseInt(cmd[3]);
			} else {
				index = Tool.parseInt(cmd[1]);
				x = -1;
				y = -1;
				step = Tool.parseInt(cmd[2]);
			}

			if (x == -1)
				x = Instance.m_instance.mainstage
						.getSprite(index).bx;
			if (y == -1)
				y = Instance.m_instance.mainstage
						.getSprite(index).by;
			Instance.m_instance.mainstage.lockPosition(x * 24 - 12, y * 24
					- Tool.m_HeroHeight / 2, step); // 锁定位置
		}
			break;
		// Stops for this frame when the new sprite has a serial queue, so that queue starts before
		// later commands run.
		case 19: { // createsprite
			if (cmdCreateSprite(cmd) == true)
				return true;
		}
			break;

		case 20: { // removesprite
			int id = Tool.parseInt(cmd[1]);
			Instance.m_instance.mainstage.removeSprite(id);
		}
			return true;

		case 21: { // setcontrol
			Sprite s = Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1]));
			if (s != null) {
				s.setControl(Resource.getControl(cmd[2]));
			}
		}
			return true;

		case 22: { // setplace
			int index = Tool.parseInt(cmd[1]);
			int x = Tool.parseInt(cmd[2]);
			int y = Tool.parseInt(cmd[3]);
			byte turn = (byte) Tool.parseInt(cmd[4]);
			Instance.m_instance.mainstage
					.getSprite(index).setPlace(x, y, turn); // 精灵站立的位置和方向
		}
			return true;

		// A character found in the reserve list moves to the active list; otherwise a new
		// character with that index is created.
		case 23: { // participate
			boolean isAdd = false;
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < backplayerarray.size(); i++) {
				if (((Character) backplayerarray.elementAt(i)).pindex == index) {
					playerarray.addElement(backplayerarray.elementAt(i));
					backplayerarray.removeElementAt(i);
					isAdd = true;
					break;
				}
			}
			if (isAdd == false)
				playerarray.addElement(new Character(index, false));
		}
			return true;

		// Any head image already held for this id is removed first; the file name uses cmd[2] when
		// given, else the id, and the image is registered as "say_head" + id.
		case 24: { // createHead
			int id = Tool.parseInt(cmd[1]);
			removeHead(id);
			String file;
			if (cmd.length > 2) {
				file = "/system/4_" + cmd[2] + ".png";
			} else {
				file = "/system/4_" + cmd[1] + ".png";
			}
			Image im = Tool.createImage(file);
			Resource.appendImage(im, "say_head" + id);
			headlist.push(id);
			return true;
		}
		// The character is added to the reserve list and stays in the active list.
		case 25: { // backparticipate
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					backplayerarray.addElement(playerarray.elementAt(i));
					break;
				}
			}
		}
			return true;

		// Unequips every item, then releases the character's resources only when no reserve entry
		// has the same pindex, before removing it from the active list.
		case 26: { // dismiss
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					// 卸下角色装备
					for (int j = 0; j < ((Character) playerarray.elementAt(i)).equip.length; j++) {
						if (((Character) playerarray.elementAt(i)).equip[j] != 0) {
							((Character) playerarray.elementAt(i)).equipItem(
									Resource.getItem(((Character) playerarray
											.elementAt(i)).equip[j]), false);
						}
					}
					// 不在后备队员中时才释放资源
					boolean hasBack = false;
					// A reserve entry with the same pindex keeps the resources alive, so Release
					// is skipped.
					for (int j = 0; j < backplayerarray.size(); j++) {
						if (((Character) backplayerarray.elementAt(j)).pindex == index) {
							hasBack = true;
							break;
						}
					}
					if (hasBack == false) {
						((Character) playerarray.elementAt(i)).Release();
					}
					playerarray.removeElementAt(i);
					break;
				}
			}
		}
			return true;
		// Removes the first reserve character with this pindex; the active list is untouched.
		case 27: { // removefightactor
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < backplayerarray.size(); i++) {
				if (((Character) backplayerarray.elementAt(i)).pindex == index) {
					backplayerarray.removeElementAt(i);
					break;
				}
			}
		}
			return true;
		// The image key is "sprite_" plus the argument, matching the naming used by createsprite.
		case 28: { // setimage
			imagekey = "sprite_" + cmd[1];
			Instance.m_instance.mainstage.setPlayerImage(imagekey);
		}
			return true;
		case 29: { // setstate
			cmdSetState(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
		}
			return true;
		case 30:// initialize
			cmdInitialize();
			break;
		case 31: { // setstage
			int ss = Tool.parseInt(cmd[1]);
			int p = Tool.parseInt(cmd[2]);
			cmdSetStage(ss, p);
		}
			return true;

		// Sound is stopped before loading; cmd[2] and cmd[3] are passed as both the entry tile and
		// the second position pair.
		case 32:// scene
			m_Manager.m_sound.stopSoundAndReset();
			cmdSetScene(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]),
					Tool.parseInt(cmd[3]), Tool.parseInt(cmd[2]),
					Tool.parseInt(cmd[3]), Tool.parseInt(cmd[4]));
			return true;
		// 特效 、音效、还原、战斗类
		case 33: { // effect
			cmdEffect(Tool.parseInt(cmd[1]), cmd);
		}
			break;
		// Without an argument, slot 4 is used; result becomes 1 on success and 0 on failure for
		// later script checks.
		case 34:// save
		{
			int id = 4;
			if (cmd.length >= 2) {
				id = Tool.parseInt(cmd[1]);
			}

			result = cmdSave(id, true) ? 1 : 0;
		}
			return true;

		// Without an argument, slot 4 is loaded; result reports success as 1 or 0.
		case 35: { // load
			int id = 4;
			if (cmd.length >= 2) {
				id = Tool.parseInt(cmd[1]);
			}
			result = cmdLoad(id) ? 1 : 0;
		}
			return true;

		case 36: { // resett
			Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
			Instance.m_instance.reset();
		}
			break;
		case 37: { // entryshop
			cmdEnterShop(cmd);
		}
			break;
		case 38: { // learnmagic
			cmdLearnMagic(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
		}
			return true;
		// cmd[1] is the item id and cmd[2] the character's pindex; one item is added to the goods
		// and then equipped. An unknown pindex does nothing.
		case 39: { // takeup
			int index = Tool.parseInt(cmd[2]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					c = (Character) playerarray.elementAt(i);
					break;
				}
			}
			if (c != null) {
				// 增加道具并装备给角色
				Resource.setGoods(Tool.parseInt(cmd[1]), 1);
				Item item = Resource.getItem(Tool.parseInt(cmd[1]));
				c.equipItem(item, true);
			}
		}
			return true;

		case 40: { // sound
			m_Manager.m_sound.play(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]));
		}
			return true;

		case 41: // stopsound
			Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
			return true;

		case 42: // tears
			if (cmd[1] != null) {
				effect.start(Effect.WIDESCREEN, Tool.parseInt(cmd[1]), 0,
						null);
			}
			break;
		// With colour arguments, alpha 255 applies the mask at once and any other value starts a
		// fade in steps of cmd[5] (default 1). Without colours only alpha 0 has an effect, and it
		// clears the mask.
		case 43: { // mask
			int alpha = Tool.parseInt(cmd[1]);
			if (cmd.length >= 3) {
				Tool.m_alphaRGB[0] = Tool.parseInt(cmd[2]);
				Tool.m_alphaRGB[1] = Tool.parseInt(cmd[3]);
				Tool.m_alphaRGB[2] = Tool.parseInt(cmd[4]);
				int step = 1;
				if (cmd.length >= 6) {
					step = Tool.parseInt(cmd[5]);
				}
				if (alpha == 255) {
					Tool.m_alphaLevel = 255;
					Instance.m_instance.mainstage.m_isAlphaDraw = true;
				} else {
					effect.start(Effect.ALPHADRAW, alpha, step, null);
				}
			} else {
				if (alpha == 0) {
					Tool.m_alphaLevel = 0;
					Instance.m_instance.mainstage.m_isAlphaDraw = false;
				}
			}
		}
			break;

		case 44: { // setvisible
			Instance.m_instance.mainstage.setSpriteVisible(
					Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]) != 0);
		}
			return true;

		// Packs red, green and blue into one 0xRRGGBB value: 255, 128, 0 gives 0xFF8000.
		case 45:// setwindow
			Tool.RectRGB1[Tool.parseInt(cmd[1])] = Tool.parseInt(cmd[2]) << 16
					| Tool.parseInt(cmd[3]) << 8 | Tool.parseInt(cmd[4]);
			return true;

		// Sprite id -1 clears the face icon of every sprite; otherwise one sprite gets a face and,
		// with a fourth element, its frame.
		case 46:
			if (Tool.parseInt(cmd[1]) == -1) {
				for (int i = 0; i < Instance.m_instance.mainstage.spritelist
						.size(); i++) {
					Sprite s = (Sprite) Instance.m_instance.mainstage.spritelist
							.elementAt(i);
					s.uface = -1;
				}
			} else {
				Sprite s = Instance.m_instance.mainstage
						.getSprite(Tool.parseInt(cmd[1]));
				if (s != null) {
					s.uface = (byte) Tool.parseInt(cmd[2]);
					if (cmd.length >= 4) {
						s.uface_frame = (byte) Tool.parseInt(cmd[3]);
					}
				}
			}
			return true;
		case 47:// vibration
			Vibra = Tool.parseInt(cmd[1]) != 0;
			return true;
		// Sets m_WaitText and stops, so doCommand holds the queue until the text is fully shown.
		case 48:// textall
			m_WaitText = true;
			break;
		case 49:// textposx
			text.m_fTextPosX = Tool.parseInt(cmd[1]);
			return true;
		case 50:// textposy
			text.m_fTextPosY = Tool.parseInt(cmd[1]);
			return true;
		case 51:// textmaxline
			text.m_fTextMaxLine = Tool.parseInt(cmd[1]);
			return true;
		case 52:// textmaxwidth
			text.m_fTextMaxWidth = Tool.parseInt(cmd[1]);
			return true;
		// Turns full text on or off; the optional third and fourth elements set shadow and
		// no-wait, and a command with fewer than three elements turns both off. No-wait also gives
		// sprite 0 the "still" control.
		case 53:
			text.m_FullText = Tool.parseInt(cmd[1]) != 0;
			if (cmd.length >= 3 && cmd[2] != null)
				Tool.m_drawShadow = Tool.parseInt(cmd[2]) != 0;
			if (cmd.length >= 4 && cmd[3] != null) {
				text.m_FullTextNotWait = Tool.parseInt(cmd[3]) != 0;
				if (text.m_FullTextNotWait)
					Instance.m_instance.mainstage.getSprite(0).setControl(
							Resource.getControl("still"));
			}
			if (cmd.length < 3) {
				Tool.m_drawShadow = false;
				text.m_FullTextNotWait = false;
			}
			break;
		////////////////// 短信指令部分
		case 54:// setallmsgid
			// The id is stored as a byte.
			Tool.MessageID = (byte) Tool.parseInt(cmd[1]);
			return true;

		// Does nothing when messages are disabled; with cmd[2] equal to 1 an id already marked as
		// sent is skipped as well. Otherwise the JAD SMS-Intro<id> text, if present, is queued as
		// a say command at the head.
		case 55:// inputmsg
		{
			if(!Tool.EnableMsg)return true;
			int id = Tool.parseInt(cmd[1]);
			if(cmd.length>2&&Tool.parseInt(cmd[2])==1){
				// 已发送过的短信不再提示
				if(Tool.MessageBoolean[id]==1)return true;
			}
			String intro = Midlet.getJadInfo("SMS-Intro" + id);
			if (intro != null) {
				appendCommand(new String[] { "say", "-1", intro }, true);
			}
		}
			return true;

		case 56:// sendmsg
			// cmdSendMsg's return value decides whether the script goes on in this frame.
			return cmdSendMsg(cmd);

		// Sets the frame delay that Process counts down before any further command runs.
		case 57: {
			delaycount = Tool.parseInt(cmd[1]);// delayframe
		}
			break;
		case 58: {
			int id = Tool.parseInt(cmd[1]);
			removeHead(id);
		}
			return true;
		case 59: { // par
			effect.start(Effect.LIST, 0, 0, cmd);
		}
			break;

		// The image is stored under its own path, which is the key case 62 uses to remove it.
		case 60: {
			Resource.appendImage(Manager.createImage("/s" + Tool.parseInt(cmd[1]) + ".png")
					, "/s" + Tool.parseInt(cmd[1]) + ".png");
		}
			return true;
		// Two elements end the extension with the given id; three to five show an image; longer
		// commands show a scrolling image.
		case 61: { // rtext
			if (cmd.length <= 2) {
				extend.end(Tool.parseInt(cmd[1]));
			} else if (cmd.length <= 5) {
				extend.start(Extends.SHOWIMG, Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), Tool.parseInt(cmd[1]), cmd);
			} else {
				extend.start(Extends.SCROLLIMG, Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), Tool.parseInt(cmd[1]), cmd);
			}
		}
			break;
		case 62: {
			Resource.removeImage("/s" + Tool.parseInt(cmd[1]) + ".png");
		}
			return true;
		// Raises waitcount until Process sees the sprite's animation end.
		case 63: {// 等待精灵动画结束
			m_WaitSpriteAni = true;
			m_WaitSpriteAniIndex = Tool.parseInt(cmd[1]);
			waitcount++;
		}break;
		// Two elements remove an item: it is unequipped from every active character and its count
		// set to 0. Three elements remove a skill from a character instead.
		case 64: { // remove goods
			if(cmd.length==2){
				for (int i = 0; i < Instance.m_instance.smanager.playerarray
						.size(); i++) {
					Character c1 = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(i);
					for (int j = 0; j < c1.equip.length; j++) {
						if (c1.equip[j] == Tool.parseInt(cmd[1])) {
							c1.equipItem(Resource.getItem(Tool
									.parseInt(cmd[1])), false);
						}
					}
				}
				Resource.setGoods(Tool.parseInt(cmd[1]), 0);
			}else if(cmd.length==3){
				cmdRemoveMagic(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			}
		}
			return true;
		// Without a level argument the character goes up one level.
		case 65: {
			c = Instance.m_instance.mainstage.getCharacter(Tool
					.parseInt(cmd[1]));
			if (cmd.length >= 3) {
				setLevel(c, Tool.parseInt(cmd[2]));
			} else {
				setLevel(c, -1);
			}
		}
			return true;
		case 66: { // addevent
			int j = 0;
			// cmd[1] is the number of positions, followed by that many x, y pairs and then the
			// command package; with 2 positions the pairs are cmd[2] to cmd[5] and the package is
			// cmd[6]. The loop steps two elements at a time.
			int count = Tool.parseInt(cmd[1]) * 2;
			Object[] pos = new Object[count / 2];
			for (int i = 0; i < count; i++) {
				short[] t = new short[2];
				t[0] = (short) Tool.parseInt(cmd[i + 2]);
				t[1] = (short) Tool.parseInt(cmd[i + 3]);
				pos[j++] = t;
				i++;
			}
			Object[] object = Tool.splitCommandString(cmd[count + 2], '/', ',');
			Instance.m_instance.mainstage.eventplace
					.addElement(new PlaceEvent(pos, object));
			pos = null;
			object = null;
		}
			return true;
		case 67: {
			Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1])).setBlockFree(
							Tool.parseInt(cmd[2]) != 0);
		}
			return true;
		case 68: {
			eval.calc(cmd[1]);
		}
			return true;
		// -1 ends every extension; 1 starts rain with the amount from cmd[2] and a flash value
		// from cmd[3] or 70; 2 starts snow.
		case 69: // alert
			switch (Tool.parseInt(cmd[1])) {
			case -1://关闭全部扩展显示.
				extend.end(-1);
				break;
			case 0:
				switch (Tool.parseInt(cmd[2])) {
				default:
					break;
				}
				break;
			case 1: {
				int flash = 70;
				if (cmd.length >= 4)
					flash = Tool.parseInt(cmd[3]);
				extend.start(Extends.RAIN, Extends.RAIN_ID,
						Tool.parseInt(cmd[2]), flash, null);
			}
				break;
			case 2:
				extend.start(Extends.SNOW, Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), 0, null);
				break;
			}
			break;
		// Only the value 1 allows fights; the encounter state is then recomputed.
		case 70: // enablebattle
			canfight = Tool.parseInt(cmd[1]) == 1;
			Instance.m_instance.mainstage
					.setBefall();
			break;
		// 存档功能
		case 71: // canrms
			Instance.m_instance.mainstage.cansave = Tool
					.parseInt(cmd[1]) != 0;
			return true;

		case 72:// mask
		{
			int rang = 0;
			if (cmd.length > 2) {
				rang = Tool.parseInt(cmd[2]);
			}
			CreateMaskRes(Tool.parseInt(cmd[1]) == 1, rang);
		}
			break;

		// Clears battle slot idx, and with enough elements stores the rectangle from cmd[2] to
		// cmd[5] and the numbers from cmd[6] onward.
		case 73:// setbattle
		{
			int idx = Tool.parseInt(cmd[1]);
			int num = idx * 2;
			m_monsterList[num] = null;
			m_monsterList[num + 1] = null;
			if (cmd.length >= 4) {
				short[] rect = new short[4];
				rect[0] = (short) Tool.parseInt(cmd[2]);
				rect[1] = (short) Tool.parseInt(cmd[3]);
				rect[2] = (short) Tool.parseInt(cmd[4]);
				rect[3] = (short) Tool.parseInt(cmd[5]);
				short[] array = new short[cmd.length - 6];
				for (int i = 0; i < cmd.length - 6; i++) {
					array[i] = (short) Tool.parseInt(cmd[i + 6]);
				}
				m_monsterList[num] = rect;
				m_monsterList[num + 1] = array;
			}
		}
			break;
		// These command numbers are accepted and only stop execution for this frame.
		case 74:// removeall
		case 89:
		case 101:// pkroom
		case 102:// achievement
			break;
		// Sets an achievement; when Success.isgain is set, the money achievement is checked again.
		case 100: {
			Instance.m_instance.m_success.setSuccess(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]));
			if (Success.isgain) {
				Instance.m_instance.m_success.Checking(1, money);
			}
		}
			break;

		case 75:// setchoice<setchoice reset|list source maxline maxwidth
				// offx offy >
		{
			// "reset" restores the default list (mode 0, 7 lines, the rest -1).
			if (cmd[1].equals("reset")) {
				Effect.LIST_RECT[0] = 0;
				Effect.LIST_RECT[1] = 7;
				for (int i = 2; i < Effect.LIST_RECT.length; i++) {
					Effect.LIST_RECT[i] = -1;
				}
			} else {

				// 设置默认显示属性
				Effect.LIST_RECT[0] = 1;

				// Custom values fill LIST_RECT from cmd[1] onward, and the visible line count is
				// the height in LIST_RECT[5] divided by the menu line height; a height of 120 with
				// a 20-pixel line would give 6 lines.
				for (int i = 2; i < Effect.LIST_RECT.length; i++) {
					Effect.LIST_RECT[i] = Tool.parseInt(cmd[i - 1]);
				}
				// 根据矩形的高度，计算可显示行数
				Effect.LIST_RECT[1] = Effect.LIST_RECT[5]
						/ Info.MENU_LINE_HEIGHT;

			}
		}
			break;

		// Field 0 sets the kind, 1 the price, and 2 and 3 replace the effect and apply arrays with
		// every value after cmd[2].
		case 76:// setitem<setitem n stag data>
		{
			Item item = Resource.getItem(Tool.parseInt(cmd[1]));
			switch (Tool.parseInt(cmd[2])) {
			case 0:
				item.kind = (byte) Tool.parseInt(cmd[3]);
				break;
			case 1:
				item.price = Tool.parseInt(cmd[3]);
				break;
			case 2:
				item.effect = null;
				item.effect = new short[cmd.length - 3];
				for (int i = 0; i < cmd.length - 3; i++) {
					item.effect[i] = (short) Tool.parseInt(cmd[i + 3]);
				}
				break;
			case 3:
				item.apply = null;
				item.apply = new short[cmd.length - 3];
				for (int i = 0; i < cmd.length - 3; i++) {
					item.apply[i] = (short) Tool.parseInt(cmd[i + 3]);
				}
				break;
			}
		}
			break;
		case 77: {
				// 从 mem[n] 中取出下标
				int idx = 0;
				// Takes the digits between "mem[" and the following ']': "mem[12]" gives off 4 and
				// idx 6, so substring(4, 6) is "12". Without "mem[" the value is left unchanged.
				int off = cmd[1].indexOf("mem[");
				if (off != -1) {
					off += 4;
					for (int i = off; i < cmd[1].length(); i++) {
						if (cmd[1].charAt(i) == ']') {
							idx = i;
							break;
						}
					}
					m_qqpointIndex = Integer.parseInt(cmd[1].substring(off,
							idx));
				}
			}
			break;
		case 78: {// ok
			return true;
		}
		// A length of 0 or less becomes 1; the old memory contents are lost.
		case 79:// setmembuffer
		{
			int len = Tool.parseInt(cmd[1]);
			if (len <= 0) {
				len = 1;
			}
			mem_stack = null;
			mem_stack = new int[len];
		}
			break;
		// Indexes past the six bindings are ignored.
		case 80: {// setkeyaction
			int idx = Tool.parseInt(cmd[1]);
			if (idx < m_keyAtionList.length)
				m_keyAtionList[idx] = Tool.parseInt(cmd[2]);
		}
			break;
		case 81:// doublegoldtime
		{
			// idx 0, 1 and 2 turn on double gold, experience and action; a third element sets that
			// switch's multiplier.
			int idx = Tool.parseInt(cmd[1]);
			if (idx == 0)
				m_doubleGold = true;
			if (idx == 1)
				m_doubleExp = true;
			if (idx == 2)
				m_doubleAct = true;
			if (cmd.length > 2) {
				// 设置倍数
				m_doubleMax[idx] = Tool.parseInt(cmd[2]);
			}
		}
			return true;
		case 82:// trigger_sys
		{
			m_trigger = Tool.parseInt(cmd[1]);
		}
			return true;
		// Every argument becomes a level cap in the order given, and the first cap becomes the
		// current one.
		case 83:// setmaxlevel
		{
			int len = cmd.length - 1;
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (int i = 0; i < len; i++) {
				m_MaxLevel[i] = Tool.parseInt(cmd[i + 1]);
			}
			m_curMaxLevel = 0;
		}
			return true;
		// Selects which entry of m_MaxLevel LevelUp applies.
		case 84:// reachlevel
		{
			m_curMaxLevel = Tool.parseInt(cmd[1]);
		}
			return true;
		case 85:// ptext
		{
			cmdPtext(cmd);
		}
			break;
		case 86: {// savevar
			Tool.SaveVar(Tool.parseInt(cmd[1]) == 1, Tool.parseInt(cmd[2]),
					Tool.parseInt(cmd[3]));
		}
			return true;
		case 87: {
			Tool.maxsms = Tool.parseInt(cmd[1]);
			if(cmd.length>2){
				Tool.smsInfo = cmd[2];
			}

			Tool.SaveSmsCount(true);
		}
			break;
		// m_ticker is cleared first, so mode 0, an unknown mode or a missing saved text leave no
		// ticker.
		case 88: {// ticker
			// ticker 0 ;清除已保存的内容
			// ticker 1 str ;显示字符串
			// ticker 2 ;重新显示已保存的内容
			// ticker 3 id ;按短信ID显示
			// ticker 4 str maxid ;短信已满时显示提示，否则显示字符串
			// ticker 5 id maxid ;短信已满时显示提示，否则按短信ID显示
			m_ticker = null;
			switch (Tool.parseInt(cmd[1])) {
			case 0:
				m_saveTicker = null;
				break;
			case 1: {
				String str = Tool.transText(cmd[2]).toString();
				m_saveTicker = cmd[2];
				m_ticker = new Ticker(str);
			}
				break;
			case 2:
				if (m_saveTicker != null) {
					String str = Tool.transText(m_saveTicker)
							.toString();
					m_ticker = new Ticker(str);
				}
				break;
			case 3: {
				int id = Tool.parseInt(cmd[2]);
				m_saveTicker = Midlet.getJadInfo("SMS-Intro"
						+ id);
				String str = Tool.transText(m_saveTicker)
						.toString();
				m_ticker = new Ticker(str);
			}
				break;
			case 4: {
				// checkSMSFull returns the notice when the message limit is reached; only
				// otherwise is the given text used and tMaxSmsID recorded.
				String str = checkSMSFull();
				if (str == null) {
					m_saveTicker = cmd[2];
					str = Tool.transText(m_saveTicker)
							.toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				m_ticker = new Ticker(str);
			}
				break;
			case 5: {
				String str = checkSMSFull();
				if (str == null) {
					int id = Tool.parseInt(cmd[2]);
					m_saveTicker = Midlet.getJadInfo(
							"SMS-Intro" + id);
					str = Tool.transText(m_saveTicker)
							.toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}

				m_ticker = new Ticker(str);
			}
				break;

			}
		}
			break;
		// isReset keeps this object's state while the other UI is active; the counters raised here
		// are lowered by CreateResource when it returns.
		case 90: {// addga
			isReset = true;
			waitcount++;
			stopcount++;
			Instance.m_instance.flashui.setResPath(cmd[1]);
			Instance.m_instance.m_manager
					.changeActiveUI(Instance.m_instance.flashui);

		}
			break;
		// The list of numbers after the command name replaces the main stage's fight shop.
		case 91:// setfightshop
		{
			Instance.m_instance.mainstage.m_FightShop=null;
			Instance.m_instance.mainstage.m_FightShop=new int[cmd.length-1];
			for(int i=0;i<Instance.m_instance.mainstage.m_FightShop.length;i++){
				Instance.m_instance.mainstage.m_FightShop[i]=Integer.parseInt(cmd[i+1]);
			}
		}
		break;
		// Stores a loading tip in the slot given by cmd[1]; loading() shows the one at m_curTips.
		case 92:// sloadtips
		{
			int index=Integer.parseInt(cmd[1]);
			m_LoadingTips[index]=cmd[2];
		}
			break;
		// Hides the map when the flag is 1 and stores the background colour from cmd[2] to cmd[4].
		case 93://hidemap
			m_HideMap=Integer.parseInt(cmd[1])==1;
			m_BackColor[0]=Integer.parseInt(cmd[2]);
			m_BackColor[1]=Integer.parseInt(cmd[3]);
			m_BackColor[2]=Integer.parseInt(cmd[4]);
			break;
		// idx splits into a facing and a state: idx 9 gives facing 9 % 4 = 1 and state (9 / 4) * 4
		// = 8. -1 uses the stand offset as the state instead.
		case 95://setani   id small_id  big_id
		{
			Sprite s=Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			int idx=Tool.parseInt(cmd[2]);
			s.ani_off=(byte)Tool.parseInt(cmd[3]);
			if(idx!=-1){
				int turn=idx%4;
				int state=(idx/4)*4;
				s.setTurn((byte)turn);
				s.setState((byte)state);
			}else{
				s.setState(s.ani_off);
			}
		}
		break;
		// Shows or hides the loading screen and then always starts the second blind effect.
		case 96://openload
			if(Tool.parseInt(cmd[1])==0){
				Instance.m_instance.m_manager.showLoading(false);
			}else{
				Instance.m_instance.m_manager.showLoading(true);
			}
			effect.start(Effect.JALOUSIE1, 0, 0, null);
		break;
		case 97://setproperty
		{
			int index=Tool.parseInt(cmd[1]);
			int kind=Tool.parseInt(cmd[2]);
			int value=Tool.parseInt(cmd[3]);
			for(int i=0;i<playerarray.size();i++){
				Character c1=(Character)playerarray.elementAt(i);
				if(c1.pindex==index){
					switch(kind){
						case 0:
							// Kind 0 raises the level value times, refilling HP and MP each time;
							// when a level is refused and another cap is still locked, an info
							// line says so and the loop stops.
							for(int m=0;m<value;m++){
								if(!LevelUp(c1, 0)
										&& Instance.m_instance.smanager.m_MaxLevel.length-1>Instance.m_instance.smanager.m_curMaxLevel){
									appendCommand(new String[]{"info",c1.name+"\\n到达等级上限，请开启！","30","1"}, false);
									break;
								}
								c1.set(3, 0,c1.get(2, 3), true);
								c1.set(5, 0,c1.get(4, 3), true);
							}
							
							break;
						case 1:{
							c1.set(kind, 0,value, false);
							// Kind 1 sets experience and then levels up while it covers Info._Exp
							// for the current level, passing on the remainder. LevelUp resets
							// experience to 0 when it refuses, so the next check ends the loop.
							while(true){
								int curlevel = c1.get(0,0);
								int needexp = Info._Exp[curlevel];
								if (c1.get(1, 0) < needexp) {
									break;
								}
								if(!Instance.m_instance.smanager.LevelUp(c1, c1.get(1,0)-needexp)
										&& Instance.m_instance.smanager.m_MaxLevel.length-1>Instance.m_instance.smanager.m_curMaxLevel){
									appendCommand(new String[]{"info",c1.name+"\\n到达等级上限，请开启！","30","1"}, false);
									continue;
								}
								c1.set(3, 0,c1.get(2, 3), true);
								c1.set(5, 0,c1.get(4, 3), true);
							}
						}
						break;
						case 2:
							c1.set(2, 3,value, false);
							break;
						case 4:
							c1.set(4, 3,value, false);
							break;
						
						case 3:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							c1.set(kind, 0,value, false);
							break;
				}
				break;
				}
			}
		}
		break;
		// Kinds 2 and 4 are read from the maximum field, the others from the current field; the
		// value goes into result for script checks.
		case 98:// getproperty
		{
			int index=Tool.parseInt(cmd[1]);
			int kind=Tool.parseInt(cmd[2]);
			for(int i=0;i<playerarray.size();i++){
				Character c1=(Character)playerarray.elementAt(i);
				if(c1.pindex==index){
					switch(kind){
				
						case 0:
						case 1:
						case 3:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							this.result=c1.get(kind, 0);
							break;
						case 2:
						case 4:
							this.result=c1.get(kind, 3);
							break;
					}
					break;
				}
			}
		}
		break;
		// The sprite speed comes from Info.SPEED_MOVE, and the index is kept in speed, which is
		// written to saves.
		case 99:// cspeed
		{
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).cspeed = Info.SPEED_MOVE[Tool.parseInt(cmd[2])];
			speed = (byte) Tool.parseInt(cmd[2]);
		}
			break;
		
		// The new value is written to "InitInfo8" at once, so it survives without a full save.
		case 103: {//activesms 激活短信功能
			int index=Tool.parseInt(cmd[1]);
			activesms=index;
			SaveInit();
		}
			break;			
		case 104: {//声望
			m_prestige+=Tool.parseInt(cmd[1]);
		}
			break;
		// Removes every sprite whose control is the named one. Its animation is released only when
		// no other sprite uses the same animation name; otherwise only the reference is dropped.
		// i-- makes up for the shift after each removal.
		case 105:{//killall kind
			String kinds=cmd[1];//控制类型
			for(int i=0;i<Instance.m_instance.mainstage.spritelist.size();i++){
				Sprite s1=(Sprite)Instance.m_instance.mainstage.spritelist.elementAt(i);
				boolean hasSamePng = false;
				if(s1.getControl()==Resource.getControl(kinds)){
					for(int j=0;j<Instance.m_instance.mainstage.spritelist.size();j++){
						Sprite s2=(Sprite)Instance.m_instance.mainstage.spritelist.elementAt(j);
						if(s1.index == s2.index)continue;
						if(s1.m_AniName.equals(s2.m_AniName)){
							hasSamePng = true;
							break;
						}
					}
					if(s1!=null){
						s1.restoreMap();
						if(!hasSamePng)s1.Release();else s1.animation = null;
						Instance.m_instance.mainstage.spritelist
								.removeElementAt(Instance.m_instance.mainstage.spritelist
										.indexOf(s1));
						i--;
					}
				}
			}
			break;
		}	
		case 106:{
			Instance.m_instance.mainstage.m_isWideScreen=Tool.parseInt(cmd[1]) == 1;
			break;
		}
		
		default:
			return true;
		}
		// Every case that breaks ends here, so execution waits until the next allowed frame.
		return false;
	}

	/**
	 * When the sent count has reached the limit, returns the text of SMS-Intro<tMaxSmsID> or, with
	 * no id, of SMS-Tips, leaving it in m_saveTicker; returns null below the limit or when the
	 * entry is missing.
	 */
	private String checkSMSFull() {
		String s;
		if (Tool.cursms >= Tool.maxsms) {
			if (Tool.tMaxSmsID != -1) {
				m_saveTicker = Midlet.getJadInfo("SMS-Intro"
						+ Tool.tMaxSmsID);
			} else {
				m_saveTicker = Midlet.getJadInfo("SMS-Tips");
			}
			if (m_saveTicker == null) {
				s = null;
			} else {
				s = Tool.transText(m_saveTicker)
						.toString();
			}
		} else {
			s = null;
		}
		return s;
	}

	/**
	 * -1 unloads every head image listed in headlist and empties the list; any other id unloads
	 * that image and removes its first entry.
	 */
	private void removeHead(int id) {
		if (id != -1) {
			Resource.removeImage("say_head" + id);
			for (int i = 0; i < headlist.size(); i++) {
				if (headlist.at(i) == id) {
					headlist.remove(i);
					break;
				}
			}
		} else {
			for (int i = 0; i < headlist.size(); i++) {
				Resource.removeImage("say_head" + headlist.at(i));
			}
			headlist.clear();
		}
	}

	/**
	 * Only sets result to 1.
	 */
	public void cmdPtext(String[] cmd) {
		result = 1;
	}

	/**
	 * Starts a paid message and returns false while waiting, so the script stops until Process
	 * sees the payment result. Returns true when messages are disabled (result 0), when the id was
	 * already sent (result 3) or when its billing entry is missing. While activesms is 0, the menu
	 * shows a notice and the fight stage just stops.
	 */
	public boolean cmdSendMsg(String[] cmd) {
		result = 0;
		int id;
		if(!Tool.EnableMsg){
			return true;
		}else if(activesms==0&&m_stage==MENU){// 短信功能未激活
			Instance.m_instance.smanager.appendCommand(new String[]{"info","短信功能尚未开启","40","1"}, true);
			return false;
		}else if(activesms==0&&m_stage==FIGHT){
			return false;
		}
		// 3 is left in result when the message was already sent and no payment is started.
		result = 3;
		id = Tool.parseInt(cmd[1]);
		// 过滤掉已经发送过的短信
		if (Tool.MessageBoolean[id] == 0) {
			// The billing code for each id is read from the JAD entry SMS-Billing-Code<id>.
			String intro = Midlet.getJadInfo("SMS-Billing-Code" + id);
			if (intro == null) {
				result = 0;
				appendCommand(new String[] { "say", "-1",
						"缺少短信字段：" + id + "号。" }, true);
				return true;
			} else {
				// Tool.Decode leaves the number and content in Tool.smsNumber and Tool.smsContent,
				// which doBwPay reads below.
				Tool.Decode(intro);
				// 等待支付结果
				waitcount++;
				// Both counters stay raised until Process receives result code 2 or 3.
				stopcount++;
				waitPayresult = true;
				m_SMSIndex = id;
				// cmd[3] equal to 1 makes a successful payment be stored as sent; cmd[4] equal to
				// 1 sets payonce.
				boolean payonce = false;
				if (cmd.length >= 4) {
					if (Tool.parseInt(cmd[3]) == 1) {
						m_saveSMS = true;
					} else {
						m_saveSMS = false;
					}
				}
				// cmd[4]: 1 表示每次都计费
				if(cmd.length>=5){
					if(Integer.parseInt(cmd[4])==1){
						payonce = true;
					}else{
						payonce = false;
					}
				}
				// The last argument tells the payment object whether the send limit is reached;
				// maxsms -1 means no limit.
				bw_paysms.doBwPay(Tool.parseInt(
									  Tool.smsNumber),
								  id,
								  Tool.smsContent,
								  payonce,
								  Tool.maxsms != -1
								  && Tool.cursms >= Tool.maxsms);
				return false;
			}
		} else {
			if (result == 0) {
				// cmd[2]为0时直接退出游戏
				if (Tool.parseInt(cmd[2]) == 0) {
					appendCommand(new String[] { "reset" }, true);
					String faile = Midlet.getJadInfo("SMS-Faile");
					if (faile == null) {
						appendCommand(new String[] { "say", "-1",
								"发送短信失败,无法继续游戏，游戏将退出。" }, true);
					} else {
						appendCommand(new String[] { "say", "-1", faile }, true);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Formats the current time in GMT+8 as year/month/day, two spaces, then hour:minute with the
	 * minute padded to two digits (9:05 stays "9:05"), stores it at index - 1 and rewrites the
	 * whole array as record 1 of "RmsDateInfo". An index outside 1 to 3 throws inside the try, so
	 * nothing is written.
	 */
	public void SaveRmsDateInfo(int index) {
		try {
			Calendar ca = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));
			int year = ca.get(Calendar.YEAR);// 年份
			int month = ca.get(Calendar.MONTH) + 1;// 月份
			int day = ca.get(Calendar.DATE);// 日期
			int hour = ca.get(Calendar.HOUR_OF_DAY);// 小时
			int minute = ca.get(Calendar.MINUTE);// 分
			String min;
			if (minute >= 10) {
				min = "" + minute;
			} else {
				min = "0" + minute;
			}
			String str = year + "/" + month + "/" + day + "  " + hour + ":"
					+ min;

			m_RmsDateInfo[index - 1] = str;

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				dout.writeUTF(m_RmsDateInfo[i]);
			}
			byte[] array = bout.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
			if (rs.getNumRecords() < 1) {
				rs.addRecord(array, 0, array.length);
			}
			rs.setRecord(1, array, 0, array.length);
			rs.closeRecordStore();
			dout.close();
			bout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores all three slot timestamps from record 1; an empty store keeps the defaults.
	 */
	public void LoadRmsDateInfo() {
		try {
			RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
			if (rs.getNumRecords() == 0) {
				rs.closeRecordStore();
				return;
			}
			ByteArrayInputStream bin = new ByteArrayInputStream(rs
					.getRecord(1));
			DataInputStream din = new DataInputStream(bin);
			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				m_RmsDateInfo[i] = din.readUTF();
			}
			din.close();
			bin.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isplay 为 true 时播放已保存的音效，否则只保存音效参数
	 */
	public void playSound(int soundid, int soundloop, boolean isplay) {
		// With isplay the arguments are ignored and the pair saved by an earlier call is played:
		// (5, 1, false) followed by (0, 0, true) plays sound 5 with loop 1.
		if (isplay) {
			// 播放音效
			Instance.m_instance.m_manager.m_sound.play(sound_index,
					sound_loop);
		} else {
			sound_index = soundid;
			sound_loop = soundloop;
		}
	}
}
