package com.pritedex.Other;

import com.game.Engine.Manager;

public interface Info {
	int FRAMES_PER_SECOND = 20;
	/** 兼容模拟器屏幕 */
	short SCREEN_WIDTH = (short) Manager.SCREEN_WIDTH;
	/** 兼容模拟器屏幕 */
	short SCREEN_HEIGHT = (short) Manager.SCREEN_HEIGHT;
	/** 战斗变量 */
	int MAX_HEAD = 50;

	int MAX_ITEM = 99;
	int MAX_SKILL = 64;
	int MAX_EXP = 9999999;
	int MAX_GOLD = 9999999;
	int MAX_HPMP = 9999;
	int MAX_PROPERTY = 9999;
	/** 金钱宽/高 */
	int GOLD_WIDTH = 12;
	int GOLD_HEIGHT = 12;
	/** 数字图片宽(镶嵌在图片中） */
	int NUM_WIDTH_IMG = 7;
	/** 数字图片高 */
	int NUM_HEIGHT = 11;
	/** 数字图片宽(显示到屏幕上） */
	int NUM_WIDTH_STRING = 10;
	/** 图标宽/高 */
	int ICON_WIDTH = 14, ICON_HEIGHT = 14;
	/** 整体变量开头标志 */
	String m_varkey = "mem[";
	/** 整体变量结尾标志 */
	String m_varkeyclose = "]";
	/** 物品变量开头标志 */
	String m_listkey_0 = "event[";
	/** 随机变量 */
	String m_varrand = "rand";
	/** 随机变量 绝对随机 */
	String m_varabsrand = "absrand";
	/** 结果变量 */
	String m_varresult = "result";
	/** 金钱 */
	String m_varmoney = "money";
	/** 声望 */
	String m_varprestige = "prestige";
	/** 指令id */
	String m_varmsgid = "%msgid%";
	/** 脚本变量系统变量 */
	int SYSTEM_VAR = 32;
	/** 脚本变量变量个数系数 */
	int MAX_VAR = 100;
	/** ST表情图标 */
	int ST_MENU_COUNT = 7;
	/** ST表情图标 */
	int ST_MENU_WIDTH = 180;

	/** 分兵数 */
	int MAX_PLAYER = 3;
	/** 变量开头标志 */
	String m_chrkey = "chr[";
	/** 变量结尾标志 */
	String m_chrkeyclose = "]";
	/** hp */
	String m_varhp = "hp[";
	/** mp */
	String m_varmp = "mp[";
	/** level */
	String m_varlevel = "level[";
	/** status */
	String m_varstatus = "status[";
	/** 变量 */
	String m_varsw = "scrW";
	/** 变量 */
	String m_varsh = "scrH";
	/** 脚本变量 场景索引号 */
	String m_sceneindex = "sceneindex";
	/** 脚本最大命令数 */
	int COMMAND_SIZE = 5;

	/**
	 * These are indexed by speed level. SPEED_MOVE gives the pixel step for levels 0 through 6.
	 */
	byte[] SPEED_ANI = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	byte[] SPEED_MOVE = new byte[] { 1, 2, 4, 6, 8, 12, 24 };
	/** 角色脚下描黑字的文字及菜单文字 */
	short CHAR_HEIGHT = (short) Manager.deffonth, UNICHAR_WIDTH = (short) Manager.deffontw;
	final int TEXT_BOARDHEIGHT = 8;
	/** 状态窗口最大行数，加上边框 */
	final int ST_INFOMAXLINE = (CHAR_HEIGHT * 3) + TEXT_BOARDHEIGHT * 2;

	/**
	 * The status window is anchored 2 pixels above the bottom edge of the screen.
	 */
	int ST_INFOSTARTY = SCREEN_HEIGHT - ST_INFOMAXLINE - 2;

	/** 操作累计滚动时间间隔，用于消息框滚动延时 */
	int DELAY = 5;
	/** 操作累计滚动时间间隔，用于消息框滚动延时 */
	int CURDELAY = 5;

	/** 操作延时 */
	int LISTANIMATESTEP = 10;
	/** Tiled宽 高 */
	int TILED_SIZE = 24;
	/** 地图 128*128 */
	int MAP_BLOCK_BASE = 7;
	/** 最多只能如此多动态刷新对象 */
	int MAX_DYNAM_MONSTER = 40;
	/** 动画关联 对象状态检测 处理的块 及每次处理的对象个数 */
	int MAP_ANIBLOCK = (1 << MAP_BLOCK_BASE) * 2;

	/** 主角和复数 宽 高 */
	int SPRITE_WIDTH = 24, SPRITE_HEIGHT = 24;
	/** 返回系统的图标 位置 */
	int SYSICON_NUM = 4;
	/** 主角和复数 方向 */
	byte TURN_UP = 0;// 转面・上
	/** 主角和复数 方向 */
	byte TURN_RIGHT = 1;// 转面・右
	/** 主角和复数 方向 */
	byte TURN_DOWN = 2;// 转面・下
	/** 主角和复数 方向 */
	byte TURN_LEFT = 3;// 转面・左
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_LEVEL = 0;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_EXP = 1;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_MHP = 2; // 初始值
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_HP = 3; // 当前值
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_MMP = 4; // 初始值
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_MP = 5; // 当前值
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_ACT = 6;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_AD = 7;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_MC = 8;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_MD = 9;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_EVI = 10;
	/** 英雄和仆从 行动或战斗数据 下标 */
	int Pro_GOLD = 11;

	/*
	 * 游戏等级升级EXP数
	 */
	int[] _Exp = {/* 0 */0,/* 1 */5/* 2 */, 10/* 3 */, 15/* 4 */, 20/* 5 */, 25/* 6 */, 30/* 7 */, 35/* 8 */, 40/* 9 */,
			45/* 10 */, 50/* 11 */, 120/* 12 */, 140/* 13 */, 160/* 14 */, 180/* 15 */, 200/* 16 */, 220/* 17 */, 240/* 18 */,
			260/* 19 */, 280/* 20 */, 300/* 21 */, 600/* 22 */, 700/* 23 */, 800/* 24 */, 900/* 25 */, 1000/* 26 */, 1100/* 27 */,
			1200/* 28 */, 1300/* 29 */, 1400/* 30 */, 1500/* 31 */, 2300/* 32 */, 2600/* 33 */, 2900/* 34 */, 3200/* 35 */, 3500/* 36 */,
			3800/* 37 */, 4100/* 38 */, 4400/* 39 */, 4700/* 40 */, 5000/* 41 */, 8000/* 42 */, 8500/* 43 */, 9000/* 44 */, 9500/* 45 */,
			10000/* 46 */, 10500/* 47 */, 11000/* 48 */, 11500/* 49 */, 12000/* 50 */, 12500/* 51 */, 16000/* 52 */, 17000/* 53 */,
			18000/* 54 */, 19000/* 55 */, 20000/* 56 */, 21000/* 57 */, 22000/* 58 */, 23000/* 59 */, 24000/* 60 */, 25000/* 61 */,
			40000/* 62 */, 43000/* 63 */, 46000/* 64 */, 49000/* 65 */, 52000/* 66 */, 55000/* 67 */, 58000/* 68 */, 61000/* 69 */,
			64000/* 70 */, 67000/* 71 */, 100000/* 72 */, 105000/* 73 */, 110000/* 74 */, 115000/* 75 */, 120000/* 76 */, 125000/* 77 */,
			130000/* 78 */, 135000/* 79 */, 140000/* 80 */, 145000/* 81 */, 230000/* 82 */, 240000/* 83 */, 250000/* 84 */, 260000/* 85 */,
			270000/* 86 */, 280000/* 87 */, 290000/* 88 */, 300000/* 89 */, 310000/* 90 */, 320000/* 91 */, 500000/* 92 */, 550000/* 93 */,
			600000/* 94 */, 650000/* 95 */, 700000/* 96 */, 750000/* 97 */, 800000/* 98 */, 850000/* 99 */, 900000/* 100 */, 999999 };
	// 数字图片资源名
	String NUMBER = "system_11";
	// 系统图标资源名
	String ICON = "system_10";
	// 十字准星资源名
	String SYSCURSOR = "system_9";
	String SYSICON = "system_12";
	String SYSTEXTPANELBOX = "system_26";
	String SYSTEXTSAYBOX = "system_25";

	// 战斗指令数据(监听)
	int FIGHT_SERIAL = 80;
	// 战斗数据序列定位(监听)
	int STATE = 70;
	/**
	 * 战斗 条件数据.
	 * 队友
	 */
	int COMRADE_SIZE = 7;
	/**
	 * 战斗 条件数据.
	 * 怪物
	 */
	int ENEMY_SIZE = 1;
	// 图标
	int ITEM_EQUIP_ICON = 0;
	// 类型
	int ITEM_EQUIP_CLASS = 1;
	// 属性
	int ITEM_EQUIP_PROPERTY = 2;
	// 提升数值
	int ITEM_EQUIP_VALUE = 3;
	// 书索引 从 0 始
	int ITEM_EQUIP_INDEX = 4;
	// 品图标
	int ITEM_MEDICINE_ICON = 0;// 0~9
	int ITEM_MEDICINE_EFFECT = 1;
	// 回复HP
	int ITEM_MEDICINE_HPVALUE = 2;
	// 回复MP
	int ITEM_MEDICINE_MPVALUE = 3;
	int ITEM_MAGIC_ICON = 0;
	int ITEM_MAGIC_EFFECT = 1;
	int ITEM_MAGIC_NEEDMP = 2;
	int ITEM_MAGIC_HPVALUE = 3;

	int TEXT_OFFSET = 8;
	/**
	 * 行动指令的最大(敌方、我方通用)
	 */
	byte MAX_TURN = 4;
	/**
	 * (行动指令执行数）
	 */
	int STD_MAXCOUNT = 4;
	// (0)
	int STD_INDEX = 0;
	// (1)
	int STD_TYPE = 1;
	// (2)
	int STD_LEVEL = 2;
	// (3)
	int STD_PINDEX = 3;
	// 用于战斗行动指令
	int MAX_KEYTYPE = 13;
	/**
	 * 图标与菜单文字之间的限制 预先计算减小消耗
	 */
	int MENU_LINE_HEIGHT = CHAR_HEIGHT + 2;
	/**
	 * 文本窗口,行没行距,要留空行 内外部都使用，定义为相同值
	 */
	int TEXT_LINE_HEIGHT = CHAR_HEIGHT;
	/** 存盘最大数目 */
	int MAX_SAVENUM = 6;
	/** 滚动条宽 */
	int SCROLL_WIDTH = TEXT_OFFSET + 2;
	/** 声音 */
	int SOUND_TITLE = 0;
	int SOUND_FIGHT = 1;
	int SOUND_SLEEP = 2;

	int MAXEQUIP = 5;
	/** 命中率预留变量 */
	int MAX_SUCCESS = 999;
}
