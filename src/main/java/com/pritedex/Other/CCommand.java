package com.pritedex.Other;

/**
 * Command keywords for the script interpreter. They are matched as strings, so changing a value
 * breaks existing scripts that use the old spelling.
 */
public interface CCommand {
	//对话相关指令
	//say
	String CMD_END="end";//清除上次对话

	/**
	 * Shows a dialogue line.
	 */
	public final static String SAY="say";
	//choose 0x00 x 

	public final static String CHOOSE="choose";
	
	//list
	//清空列表 mid label mid1 label1 mid2 label2  svnid					
	public final static String LIST="list";
	//SAY 名字 性别 int mid(第一个对话,之后的ID递增)
	//设置所有列表的对话ID
	public final static String SETMSGID="setmsgid";
	//sethead 头像ID 立绘ID
	public final static String SETHEAD="sethead";	
	/**
	 * Removes the head portrait set by sethead.
	 */
	public final static String UNHEAD="unhead";	
	public final static String APLACE="aplace";//人物头像位置
	
	//跳转控制指令
	public final static String RESET="reset";//ID 标记状态为 结束-读取下一行
	
	/**
	 * Repeats the current line instead of moving on.
	 */
	public final static String HALT="halt";	//redo该行
	public final static String CONTROL="control";
	//判断指令
	//if<br> b=将要判断的变量,数字<br> g=假设变量为真,则执行指令id<br> l=假设变量为真,则执行指令id

	//cevent 0 0 需要这个事件 时将变量复制入全局事件中 注意建立时为变量及常量 交互后建立,无为事件号	
	public final static String CEVENT="cevent"; //建立全局事件
	/**
	 * Creates or copies a command stream. sserial calls one.
	 */
	public final static String CSERIAL="cserial";	//创建/复制流
	public final static String SSERIAL="sserial";	//调用流
	public final static String SETLIST="setlist";	//对话列表

	public final static String CSPRITE="csprite";//创建精灵 ID
	public final static String DSPRITE="dsprite";//销毁精灵ID
	/**
	 * Unlike the other keywords, this value is mixed case, and must be written exactly so in
	 * scripts.
	 */
	public final static String SETSPRITE="setSprite";//设置精灵ID
	public final static String MSPRITE="msprite";//移动精灵ID
	
	public final static String SCENE="scene"; //scene ID X Y W H XP YP 调用
	public final static String TRIGGER="trigger"; //玩家触发区域 
	public final static String PLAYSOUND="playsound"; //调用声音
	public final static String STOPSOUND="stopsound"; //停止声音
	public final static String EFFECT="effect"; //画面效果
	public final static String SEFFECT="seffect";
	public final static String VIBRA="vibra"; //手机振动
	public final static String MASK="mask"; //屏蔽键输 值文字/数字/功能 1xyz
	public final static String SHOP="shop";
	//黑屏停顿 显示文字进行下一步操作
	public final static String LOCKMENU="lockmenu";
	public final static String FIGHT="fight";
	public final static String STAGE="stage";//转换地图
	public final static String LOAD="load";//读取指令	
	public final static String SAVE="save";//保存指令	
	public final static String STATE="state";
	//自由分配变量
	public final static String VAR="var"; //ID 变量class+编号+偏移量 运算符? VAR 1 2 1 2 1
	//修改状态
	public final static String EQUIP="equip";	//装备|物品编号
	public final static String MAGIC="magic";	//法术编号|?
	public  final static String ITEM="item";	//物品编号|？
	public final static String MONSTER="monster";//怪物树
	public final static String MONEY="money";	//修改金钱
	
	public final static String CANFIGHT="canfight";	//是否允许战斗
	public final static String SETWIDE="setwide";	//设置游戏画面
	public final static String FREEIMG="freeimg";	//释放图片资源
	public final static String SFREE="sfree";
	public final static String DELAY="delay";	//延时
	public final static String SWAITANI="swaitani";
	public final static String CANSAVE="cansave";	//是否可以保存
	public final static String PCENTER="pcenter";	//发言人居中
	public final static String SCENTER="scenter";	//画面移动主角在中心
	public final static String SETBEFALL="setbefall";
	public final static String SETITEM="setitem";	//设置流程道具
	public final static String REMOVE="remove";
	/**
	 * The constant name differs from its keyword. Scripts must use the string value, not the name.
	 */
	public final static String STRING="sendmsg";
	
	/**
	 * These SMS and text keys use capitalized, hyphenated strings, unlike the lowercase command
	 * keywords.
	 */
	public final static String SMS_FAILE="SMS-Faile";	//设置短信失败的情节号
	public final static String SMS_INTRO="SMS-Intro";	//设置short剧情号
	public final static String SMS_BILLING_CODE="SMS-Billing-Code";	//设置计费点号
	public final static String SMS_CHEATKEYCODE="SMS-Cheat-Code";	//作弊功能密钥
	public final static String SMS_CHEATKEYCODE0="SMS-Cheat-Code0";	//作弊功能密钥0
	public final static String SMS_CHEATKEYTEXT0="SMS-Cheat-Text0";	//作弊功能内容0
	public final static String SMS_CHEATKEYCODE1="SMS-Cheat-Code1";	//作弊功能密钥1
	public final static String SMS_CHEATKEYTEXT1="SMS-Cheat-Text1";	//作弊功能内容1
	public final static String SMS_CHEATKEYTEXT2="SMS-Cheat-Text2";	//作弊功能内容2
	public final static String WAPURL="WAPURL";	//游戏中的URL地址
	public final static String TEXT_GameInfo="GameInfo-Text";	//rom简介
	
	public final static String SALPHA="salpha";	//设置人物alpha值
	
	/**
	 * The if keyword is in the same namespace as the other commands.
	 */
	public final static String CMD_IF="if";
	
	public final static String DPLAYER="dplayer";
	public final static String APLAYER="aplayer";
	public final static String SPLAYER="splayer";
	public final static String SLEVEL="slevel";
	public final static String SETCOLOR="setcolor";//NPC职业变换
	
	public final static String BACKWARD="backward";//人物降等
	
	public final static String SANIMATION="sanimation";	
	public final static String BAPLAYER="baplayer";//人物后退从哪个动画开始
	/**
	 * The following values give the front and back directions.
	 */
	public final static String BDPLAYER="bdplayer";//人物后退时三维动画变两维的动画  FRONT:1 BACK:3
	
	public final static String LOADIMG="loadimg";
	public final static String SHOWIMG="showimg";
	public final static String INFO="info";
	
	public final static String FTEXT="ftext";
	public final static String FTEXTMAXLINE="ftextmaxline";
	public final static String FTEXTMAXWIDTH="ftextmaxwidth";
	public final static String FTEXTWAIT="ftextwait";
	public final static String FTEXTPOSX="ftextposx";
	public final static String FTEXTPOSY="ftextposy";
	
	public final static String UFACE="uface";
	public final static String INIT="init";
	
	public final static String MAP="map";
	public final static String MSGINFO="msginfo";
}
