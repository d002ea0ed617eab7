/*
 * Runs an in-game SMS purchase screen. bwPaySMSinit reads settings from descriptor properties.
 * doBwPay arms one purchase. The host then calls paint, update, keyPressed and pointerPressed each
 * frame. After the loading text has been painted, update builds a two-entry fee list through doPay
 * and doFee and shows a scrollable confirmation text. Once the user confirms, update starts
 * UC_SMSActivity and polls the static mPayResult. The outcome goes back through info[0]: "1" once
 * fees exist, "2" on success, "3" on cancel or failure. Per-item send counts live in smsCount,
 * which SaveMessage persists to the "paysmscount" record store.
 */
package com.game.smsones;

import android.content.Intent;
import android.util.Log;

import com.game.Engine.Displayable;
import com.game.Engine.Font;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class bwPaySMS {

	/**
	 * Indices into ColorGroup; of these, only TIPS_COLOR_INDEX is read here, when paint draws the
	 * loading text.
	 */
	public final static int BKGROUND_COLOR_INDEX = 0;
	public final static int TIPS_COLOR_INDEX = 1;
	public final static int SOFTLEFT_COLOR_INDEX = 2;
	public final static int SOFTRIGHT_COLOR_INDEX = 3;

	private static Displayable m_dis;

	/**
	 * Host key codes for the two soft keys; pointerPressed turns taps into these codes, so touch
	 * and key input both end in keyPressed.
	 */
	private int K_KEYSOFT1, K_KEYSOFT2;

	private final static int FREE_WAP = 0;
	private final static int DOWNJOY_SMS = 1;
	private final static int BWPAY_SMS = 2;

	/**
	 * Fee entries set by doFee; null until update has run doPay, and while null most of the input
	 * handling and update do nothing.
	 */
	private FeeInfo[] m_fees;

	private CStaticText m_text, m_GprsText;

	/**
	 * Becomes true once the confirmation text has been scrolled to its end; only then does the
	 * left soft key start sending instead of paging.
	 */
	private boolean isReadBottom;

	private int text_x, text_y, text_w, text_h;

	private int[] LeftTextPos = new int[4];
	private int[] RightTextPos = new int[4];

	private int smsPric;

	private String DownJoySMSText;
	private String[] DownjoyX;
	protected String cpid;
	/**
	 * Property suffixes for GameServiceNameA and GameServiceNameB; gameInfo gets one entry per
	 * flag and is indexed by sms_center_mode.
	 */
	private static final char sms_flag[] = { 'A', 'B' };
	/**
	 * Rows parsed from the OrderList property, split on '|' into rows and on ',' into cells; only
	 * getOrder reads it.
	 */
	private static String m_Order[][];

	private int paycount;

	private String itemInfo;
	private String saveUserTips;

	/**
	 * getUserTips indexes this by currendSmsIndex - 1; only slot 0 is allocated, and only when
	 * SMS-userTips is set.
	 */
	private StringBuffer[] m_smsTips = new StringBuffer[2];

	private boolean payonce;

	private boolean smsfull;

	private int currendSmsIndex;

	private IISmsPaint m_ismspaint;

	/**
	 * Shared with the payment activity: update resets it to 0 before starting the activity, then
	 * reads 0 as pending, 2 as success and any other value as failure.
	 */
	public static int mPayResult = 0;
	public static String mPayname = null;
	public static String mGameId = null;
	public static String mActionId = null;
	public static String mPaydesc = null;
	/**
	 * Set in update from the yuan price times 10, e.g. m_pric 200 gives 2 and then 20.
	 */
	public static int mPaymoney = 20;

	private boolean m_isFree;
	private boolean swapKeyTips;

	// info[0] 为支付状态
	protected String[] info;
	/**
	 * Price in cents: doBwPay stores defPric times 100, so 2 yuan becomes 200.
	 */
	protected int m_pric;
	protected int smsIndex;
	private String sms_text;
	/**
	 * While true, keyPressed and pointerPressed ignore all input; it is set when sending starts
	 * and cleared by SendOver or by an exception in update.
	 */
	private boolean lockkey;

	private String otherSmsInfo = null;
	private String optherSmsTips = null;
	private boolean m_smsFaile;

	private String smsNumber = null;
	private String smsContent = null;
	private boolean m_sendsms;
	private boolean m_ContrlSendKeyMode;

	private String gameInfo[];
	private Hashtable table;
	private String KeFuTel;
	private boolean m_gprspaint;
	private byte[] smsCount;
	private String[][] sms1 = null;
	private String sms_center;
	private String spInfo;
	private int spchannel;
	private int sms_center_mode;

	private boolean init_sms;
	private boolean m_NotSendChargeSMS;
	/**
	 * True while a result from the payment activity is awaited; update then only polls mPayResult
	 * each frame.
	 */
	private boolean m_smswait;

	private int sms_mode;

	private final String gprs_text = "加载中...";
	private final String reg_text = "\n为了您能更好的体验到游戏的精彩,欢迎您发送免费短信,体验游戏极品道具和服务,本条免费";

	private boolean m_isRegSms;// 用于判断自己是不是注册信息
	private int m_regSkipIndex;// 注册信息跳过的信息数量
	/**
	 * When true, getSmsData and getUserTips add 1 to the total, sent or remaining counts.
	 */
	private boolean m_isSmsExactMode = false;
	/**
	 * Defaults to 0 for the background and 0xffffff for tips and both soft-key labels.
	 */
	private int[] ColorGroup = { 0, 0xffffff, 0xffffff, 0xffffff };

	/**
	 * This constructor keeps a custom painter, which replaces the loading text in paint and stops
	 * update from laying out the paid confirmation text; both constructors then run bwPaySMSinit.
	 */
	public bwPaySMS(IISmsPaint _ISmsPaint, String _cpId, int _smsCount,
			int _screenWidth, int _screenHeight, Midlet midlet, Displayable dis,
			int softkeyLeft, int softkeyRight, Font font, boolean swapKeyTips) {
		m_ismspaint = _ISmsPaint;
		bwPaySMSinit(_cpId, _smsCount, _screenWidth, _screenHeight, midlet,
				dis, softkeyLeft, softkeyRight, font, swapKeyTips);
	}

	public bwPaySMS(String cpId, int smsCount, int screenWidth,
			int screenHeight, Midlet midlet, Displayable dis, int softkeyLeft,
			int softkeyRight, Font font, boolean swapKeyTips) {
		bwPaySMSinit(cpId, smsCount, screenWidth, screenHeight, midlet, dis,
				softkeyLeft, softkeyRight, font, swapKeyTips);
	}
	

	/**
	 * Returns false only in scroll mode (send-key mode off and bottom not yet reached) when m_text
	 * reports it is not at its end; a null m_text counts as the bottom.
	 */
	private boolean isTextBottom() {
		// 如果是文本方式
		if (!m_ContrlSendKeyMode && !isReadBottom) {
			if (m_text != null) {
				return m_text.isBottom();
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Tool.Decode leaves its results in Tool.smsNumber and Tool.smsContent, so each decoded
	 * property is read back before the next decode. An exception, such as a non-numeric smsPric,
	 * is printed, and every later step is skipped.
	 */
	public void bwPaySMSinit(String cpId, int smsCount, int screenWidth,
			int screenHeight, Midlet midlet, Displayable dis, int softkeyLeft,
			int softkeyRight, Font font, boolean swapKeyTips) {

		try {

			{
				cpid = cpId;
				if (cpid == null) {
					cpid = Tool.getJadInfo("bw_cpid");
					if (cpid != null) {
						Tool.Decode(cpid);
						cpid = Tool.smsNumber;
					} else {
						// Used only when no cpId is passed and the bw_cpid property is missing.
						cpid = "13900";
					}
				}
			}

			info = new String[2];

			Tool.SCREEN_WIDTH = screenWidth;
			Tool.SCREEN_HEIGHT = screenHeight;
			this.swapKeyTips = swapKeyTips;

			Tool._Midlet = midlet;
			m_dis = dis;
			K_KEYSOFT1 = softkeyLeft;
			K_KEYSOFT2 = softkeyRight;

			Tool.PayLeft = Tool.getJadInfo("PayLeft");
			if (Tool.PayLeft == null) {
				Tool.PayLeft = "确认";
			}

			Tool.PayRight = Tool.getJadInfo("PayRight");
			if (Tool.PayRight == null) {
				Tool.PayRight = "返回";
			}

			Tool.MsgBoolean = null;
			// One sent flag per payment point, sized before Tool.SaveMessageBoolean(false) runs.
			Tool.MsgBoolean = new byte[smsCount];
			Tool.SaveMessageBoolean(false);
			isReadBottom = false;

			KeFuTel = Tool.getJadInfo("KeFuTel");
			if (KeFuTel != null) {
				Tool.Decode(KeFuTel, 1);
				KeFuTel = Tool.smsContent;
			}

			lockkey = false;

			// 初始化
			info[0] = null;
			info[1] = null;
			m_text = null;
			m_gprspaint = false;
			init_sms = false;

			text_x = 2;
			text_y = 2;
			text_w = Tool.SCREEN_WIDTH - 10;
			// Width leaves 10 px; height takes off 4 px of margin, one font line and 5 px, e.g.
			// 320 - 4 - 20 - 5 = 291 with a 20 px font.
			text_h = Tool.SCREEN_HEIGHT - text_x * 2 - Font.getHeight() - 5;

			spchannel = -1;
			m_smsFaile = false;
			m_sendsms = false;
			m_ContrlSendKeyMode = false;
			gameInfo = new String[2];
			m_fees = null;
			currendSmsIndex = 0;
			m_regSkipIndex = 0;// 默认不跳过注册信息
			m_isSmsExactMode = false;
			m_isRegSms = false;// 默认不是注册信息
			sms_center_mode = 0;
			// smsCount must exist before SaveMessage(false), which either loads it from the store
			// or, when the store is empty, sets every entry to 1 and writes it.
			this.smsCount = new byte[smsCount];
			SaveMessage(false);

			String p = Tool.getJadInfo("smsPric");
			if (p != null) {
				Tool.Decode(p, 1);
				smsPric = Integer.parseInt(Tool.smsNumber);
			} else {
				smsPric = 200;
			}

			String tmp;

			tmp = Tool.getJadInfo("SMS-userTips");
			if (tmp != null) {
				m_smsTips[0] = new StringBuffer();
				saveUserTips = tmp;
			}

			// An undecoded MIDlet-Name is the fallback when a per-flag service name is missing.
			for (int i = 0; i < sms_flag.length; i++) {
				gameInfo[i] = Tool.getJadInfo("GameServiceName" + sms_flag[i]);
				if (gameInfo[i] == null) {
					gameInfo[i] = Tool.getJadInfo("MIDlet-Name");
				} else {
					Tool.Decode(gameInfo[i], 1);
					gameInfo[i] = Tool.smsContent;
				}

			}

			// sms_center_mode is still 0 here, so this reads SP-Vendor0.
			p = Tool.getJadInfo("SP-Vendor" + sms_center_mode);
			if (p != null) {
				Tool.Decode(p, 1);
				spchannel = Integer.parseInt(Tool.smsNumber);
				spInfo = Tool.smsContent;
			} else {
				spchannel = -1;
				spInfo = "示例服务商";
			}

			KeFuTel = Tool.getJadInfo("KeFuTel");
			if (KeFuTel != null) {
				Tool.Decode(KeFuTel, 1);
				KeFuTel = Tool.smsContent;
			}

			// 对应道具的显示顺序
			String tmpStr = Tool.getJadInfo("OrderList");
			// The trailing '|' closes the last group; a missing property gives the string "null|".
			Object[] cmd = Tool.splitCommandString(tmpStr + "|", '|', ',');
			if (cmd != null) {
				m_Order = new String[cmd.length][];
				for (int n = 0; n < cmd.length; n++) {
					m_Order[n] = (String[]) cmd[n];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only up to the shorter of the two arrays; extra entries in g are ignored.
	 */
	public void setColorGroup(int[] g) {
		for (int i = 0; i < ColorGroup.length && i < g.length; i++) {
			this.ColorGroup[i] = g[i];
		}
	}
	
	/**
	 * When defPric is 0 or no item text is given, both come from SMS-Billing-Code plus the index.
	 * It then resets the flow state and shows the loading text. Setting init_sms and m_sendsms
	 * makes update build fees after the first paint.
	 */
	public void doBwPay(int defPric, int _smsIndex, String _itemInfo,
			boolean once, boolean full) {
		try {

			String tmp;
			if (defPric == 0 || _itemInfo == null) {
				_itemInfo = Tool.getJadInfo("SMS-Billing-Code" + _smsIndex);
				if (_itemInfo != null) {
					Tool.Decode(_itemInfo);
					_itemInfo = Tool.smsContent;
					defPric = Integer.parseInt(Tool.smsNumber);
				}
			}
			m_pric = defPric * 100;

			smsIndex = _smsIndex;
			itemInfo = _itemInfo;

			// 免费破解段落
			info[0] = null;
			info[1] = null;

			m_isFree = false;

			isReadBottom = false;

			// If an smsext property exists for this item, its decoded values are compared by hash
			// code with values decoded from a fixed string. Any match sets m_isFree, so paint
			// draws nothing and update reports "2" at once.
			tmp = Tool.getJadInfo("smsext" + _smsIndex);
			if (tmp != null) {
				Tool.Decode("9i3qFbeTAAs7zidbjCya2IIn7I1RZDigmyiWM2==");
				int s1 = Tool.smsContent.hashCode();
				int s2 = Tool.smsNumber.hashCode();
				Tool.Decode(tmp);
				if (s1 == Tool.smsContent.hashCode()
						|| s1 == Tool.smsNumber.hashCode()
						|| s2 == Tool.smsContent.hashCode()) {
					m_isFree = true;
				}
			}

			m_GprsText = null;
			m_text = null;
			m_GprsText = new CStaticText();
			m_GprsText.setScrollableText(gprs_text, 2, 2, Tool.SCREEN_WIDTH - 4,
					Tool.SCREEN_HEIGHT - 4, 1, 0xffffff, 9, true);

			m_gprspaint = false;
			init_sms = true;
			m_sendsms = true;

			currendSmsIndex = 0;
			m_regSkipIndex = 0;
			m_isSmsExactMode = false;
			m_isRegSms = false;
			m_smsFaile = false;
			payonce = once;
			smsfull = full;
			paycount = 0;

			// Resumes from the stored count for this item, so a partly paid item continues where
			// it stopped.
			rebuildIndex();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the stored count into currendSmsIndex; a fresh item's stored count is 1, so it starts
	 * past entry 0. An out-of-range smsIndex is caught, and the index is left unchanged.
	 */
	void rebuildIndex() {

		try {
			currendSmsIndex = smsCount[smsIndex];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * m_gprspaint gates the fee build in update, so the first pay step waits until one frame has
	 * been drawn, either by the custom painter or by the loading text.
	 */
	public void paint(Graphics g) {
		try {

			if (m_isFree)
				return;
			g.setFont(Tool.font);
			
			if(this.m_ismspaint != null){
				m_gprspaint = true;
				this.m_ismspaint.ISmsPaint(g);
			}else{
			
				// 如果是等待界面
				if (m_GprsText != null && m_text == null) {
					// 设置文本颜色
					g.setColor(ColorGroup[TIPS_COLOR_INDEX]);
					m_GprsText.draw(g);
					m_gprspaint = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The hit areas are rebuilt on every tap. The left area runs from x 0 to the label width plus
	 * 10; the right one from the screen width minus its label width minus 10 to the edge. Both run
	 * from text_y - 10 (that is, -8) to the screen bottom. When swapSoftKey is set, the areas
	 * trade places, and the left one is checked first.
	 */
	public void pointerPressed(int x, int y, boolean swapSoftKey) {

		if (!lockkey) {
			int tmp;

			if (m_fees != null) {

				if (m_text != null)
				{
					// 如果是文本滚动方式
					m_text.pointerPressed(x, y);
					if (!isReadBottom) {
						isReadBottom = isTextBottom();
					}
				}

				LeftTextPos[0] = 0;
				LeftTextPos[1] = text_y - 10;
				LeftTextPos[2] = Tool.font.stringWidth(Tool.PayLeft) + 10;
				LeftTextPos[3] = Tool.SCREEN_HEIGHT;
				RightTextPos[0] = Tool.SCREEN_WIDTH
						- Tool.font.stringWidth(Tool.PayRight) - 10;
				RightTextPos[1] = LeftTextPos[1];
				RightTextPos[2] = Tool.SCREEN_WIDTH;
				RightTextPos[3] = Tool.SCREEN_HEIGHT;

				if (swapSoftKey) {
					for (int i = 0; i < 4; i++) {
						tmp = LeftTextPos[i];
						LeftTextPos[i] = RightTextPos[i];
						RightTextPos[i] = tmp;
					}
				}

				if (x >= LeftTextPos[0] && x <= LeftTextPos[2]
						&& y >= LeftTextPos[1] && y <= LeftTextPos[3]) {

					keyPressed(K_KEYSOFT1);
					 System.out.println("K_KEYSOFT1");

				} else if (x >= RightTextPos[0] && x <= RightTextPos[2]
						&& y >= RightTextPos[1] && y <= RightTextPos[3]) {

					keyPressed(K_KEYSOFT2);
					System.out.println("K_KEYSOFT2");

				}
			}
		}
	}

	/**
	 * When m_NotSendChargeSMS is set, only the right key acts, as a cancel. Otherwise the left key
	 * pages the text until its end, and a further press switches to the sending message and sets
	 * m_sendsms. The right key settles the result, and UP, DOWN and FIRE scroll the text.
	 */
	public void keyPressed(int actionkey) {
		if (!lockkey) {
			try {

				if (m_NotSendChargeSMS) {

					if (actionkey == K_KEYSOFT2) {
						info[0] = "3";
					}

				} else {

					if(m_fees != null)
					{
						if (actionkey == K_KEYSOFT1) {
							// 每次一页
							if (!isReadBottom) {
								// 如果是文本滚动方式
								if (m_text != null) {
									m_text.nextPage();
									if (!isReadBottom) {
										isReadBottom = isTextBottom();
									}
								}
	
							} else { // 已读到底部
								m_text.setScrollableText("短信发送中，请稍等...",
										text_x, text_y, text_w, text_h, 1,
										0xffffff, 9, true);
	
								m_sendsms = true;
								m_smsFaile = false;
								// 接下来该发送短信了
								lockkey = true;
							}
	
						} else if (actionkey == K_KEYSOFT2) {
	
							// With payonce, success needs currendSmsIndex above m_fees.length -
							// m_regSkipIndex, e.g. above 1 for 2 fees and a skip of 1. Otherwise
							// any send past the skipped entries counts, e.g. index 2 minus skip 1
							// gives 1, so "2".
							if (payonce) {
								if (currendSmsIndex > m_fees.length
										- m_regSkipIndex) {
									info[0] = "2";
									smsCount[smsIndex] = 1;
									Tool.MsgBoolean[smsIndex] = 1;
								} else {
									info[0] = "3";
									Tool.MsgBoolean[smsIndex] = 0;
								}
	
							} else {
								if ((currendSmsIndex - m_regSkipIndex) >= 1) {
									info[0] = "2";
									Tool.MsgBoolean[smsIndex] = 1;
								} else {
									info[0] = "3";
									Tool.MsgBoolean[smsIndex] = 0;
								}
	
							}
	
							SaveMessage(true);
							Tool.SaveMessageBoolean(true);
	
							// Identity comparison works because info[0] only ever holds string
							// literals, which Java interns; the net effect is that DelSmsInfo runs
							// only when the result is "2".
							if (info[0] != "3"
									|| smsCount[smsIndex] == 1) {
								if (info[0] == "2") {
									Tool.DelSmsInfo(smsIndex);
								}
							}
	
						} else {
	
							// 如果是文本滚动方式
							switch (actionkey) {
	
							case Framework.UP:
							case Framework.DOWN:
							case Framework.FIRE:
								if (m_text != null) {
									m_text.keyPressed(actionkey);
									if (!isReadBottom) {
										isReadBottom = isTextBottom();
									}
								}
								break;
	
							}
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Throws for an index outside Tool.MsgBoolean.
	 */
	public boolean isSend(int index) {
		return Tool.MsgBoolean[index] == 1;
	}

	// 获取确认界面中数据
	public String getSmsData(int index) {
		String value = "";

		int fixCount = 0;
		int fixCount1 = 0;
		int fixCount2 = 0;

		if (m_isSmsExactMode) {
			if (m_isRegSms) {
				fixCount = 1;
				fixCount2 = 1;
			} else {
				fixCount = 1;
				fixCount1 = 1;
			}
		}

		switch (index) {

		case 0:
			value += (m_fees.length - m_regSkipIndex + fixCount);
			break;

		case 1:

			if (m_isRegSms) {
				value += (m_fees[0].getFee() / 100);
			} else {
				value += (m_fees[currendSmsIndex].getFee() / 100);
			}

			break;

		case 2:
			value += (m_pric / 100);
			break;

		case 3:
			value += (currendSmsIndex - m_regSkipIndex + fixCount1);
			break;

		case 4:
			value += (m_fees.length - currendSmsIndex + fixCount2);
			break;

		case 5:
			value = itemInfo;
			break;

		case 6:
			value = DownJoySMSText;
			break;

		case 7:
			value = gameInfo[sms_center_mode];
			break;

		case 8:
			if (m_isRegSms) {
				value = "(本条免费)";
			} else {
				value = "";
			}

			break;
		case 9:
			value = "";
			m_ContrlSendKeyMode = true;
			break;
		}
		return value;
	}

	public String getUserTips() {

		String text = null;
		if (smsfull) {
			System.out.println("++++++++++");
			String smsfull = Tool.getJadInfo("SMS-Full");
			if (smsfull == null) {
				smsfull = "（已达到短信上限，您可以免费使用。）";
			}
			text = "\n" + itemInfo + "\n" + smsfull;
		} else {
			// Slot ii must exist in m_smsTips, which holds only slot 0, so this branch expects
			// currendSmsIndex to be 1; any exception reaches the caller's catch.
			int ii = currendSmsIndex - 1;
			if (saveUserTips != null) {
				final String[] PARAMS = { "&1&", "&2&", "&3&", "&4&", "&5&",
						"&6&", "&7&", "&8&", "&9&", "&a&" };

				m_smsTips[ii].delete(0, m_smsTips[ii].length());

				m_smsTips[ii].append(getSmsData(5));

				m_smsTips[ii].append("\n\n需发送");
				m_smsTips[ii].append(getSmsData(0));
				m_smsTips[ii].append("条短信");
				m_smsTips[ii].append(getSmsData(8));

				m_smsTips[ii].append(",共");
				m_smsTips[ii].append(m_pric / 100);
				m_smsTips[ii].append("元(不含通信费)。");

				m_smsTips[ii].append("\n\n是否确认购买？");

				text = m_smsTips[ii].toString();

			} else {
				int fixCount = 0;
				int fixCount1 = 0;
				int fixCount2 = 0;
				if (m_isSmsExactMode) {
					if (m_isRegSms) {
						fixCount = 1;
						fixCount2 = 1;
					} else {
						fixCount = 1;
						fixCount1 = 1;
					}
				}

				if (m_isRegSms) {
					text = "\n" + getSmsData(5) + "\n需发送" + getSmsData(0)
							+ "条短信" + getSmsData(8) + ",共" + m_pric / 100
							+ "元(不含通信费)。";
				} else {
					// -2 shows only the item text, and 0 shows the full fee statement; any other
					// channel leaves text null. The free-registration path in update replaces null
					// with its default text, but the paid path passes null on.
					switch (spchannel)	
					{
					case -2:
						text = "\n" + itemInfo;
						break;

					case 0:
						text = "\n 短信点播信息搜索业务看使用技巧，获送" + itemInfo
								+ ",信息费" + m_fees[currendSmsIndex].getFee() / 100
								+ "元/条，共" + (m_fees.length - m_regSkipIndex + fixCount)
								+ "条，合计" + m_pric / 100 + "元，不含通信费。点击“确认”开始享受服务，返回则不扣费。客服电话：" + KeFuTel
								+ "\n您已经发送" + (currendSmsIndex - m_regSkipIndex + fixCount1)
								+ "条短信，还需发送" + (m_fees.length - currendSmsIndex + fixCount2) + "条短信。";
						break;

					default:
						break;
					}
				}

			}
		}
		return text;
	}

	/**
	 * Works as an ordered state machine: wait for the payment result, skip when free, build fees
	 * once loading has been painted, lay out the confirmation text, then start a send once it has
	 * been confirmed. It returns the shared info array each time.
	 */
	public String[] update() {
		try {
			if (m_smswait) {
				Log.i("sms","mPayresult = " + mPayResult);
				switch (mPayResult) {
				case 0:
					// Returning here with m_smswait still true makes the next frame poll again.
					return info;
				case 2:
					SendOver(true);
					m_smswait = false;
					Log.v("sms", "result = send OK");
					break;

				default:
					info[0] = "3";
					m_smswait = false;
					Log.v("sms", "result = send failed");
					break;
				}
				return info;
			}
			
			if (m_isFree) {
				info[0] = "2";
				return info;
			}
	
			// init_sms comes from doBwPay and m_gprspaint from paint; doPay fills m_fees and sets
			// info[0] to "1".
			if (init_sms && m_gprspaint) {
				init_sms = false;
				m_smswait = false;
				m_NotSendChargeSMS = false;
				doPay(cpid, m_pric);
				return info;
			}
	
			if (m_fees == null) {
				return info;
			}
	
			// A zero first fee marks a free registration message: one entry is skipped, counts use
			// exact mode, and the text falls back to the default free wording.
			if (m_fees[0].getFee() == 0) {
				m_regSkipIndex = 1;
				m_isRegSms = true;
				m_isSmsExactMode = true;
				if (m_text == null) {
	
					m_text = new CStaticText(8);
					String Text = getUserTips();
					if (Text == null) {
						Text = "\n为了您能更好的体验到游戏的精彩,欢迎您发送免费短信,体验游戏极品道具和服务,本条免费";
					}
					
					m_text.setScrollableText(Text, text_x+25, text_y+80, text_w, text_h, 1,	0xffffff, 2, true);
					
					init_sms = true;
					isReadBottom = isTextBottom();
				}
	
			} else {
	
				if (m_text == null) {
					// Paid text is laid out only while messages are still owed for this item.
					if (currendSmsIndex < m_fees.length) {
	
						m_regSkipIndex = 1;// 跳过第1条信息
						m_isSmsExactMode = false;
						m_text = new CStaticText();
						sms_text = getUserTips();
	
						if (m_ismspaint == null) {
							m_text.setScrollableText(sms_text, text_x + 25,
									text_y + 80, text_w, text_h, 1,
									0xffffff, 2, true);
							
							init_sms = true;
							isReadBottom = isTextBottom();
						}
	
					}
				}
	
			}
	
			// 发送短信
			if (m_sendsms) {
				m_sendsms = false;
	
				lockkey = true;
	
				// Except in the free-registration case, the index is reloaded from storage just
				// before sending.
				if (m_fees[0].getFee() == 0 && !init_sms) {
					currendSmsIndex = 0;
				} else {
					rebuildIndex();
				}
	
				if (!smsfull) {
	
					try{
	
				        /** 得到付费点的名称 */
				        String smsName = Tool.getJadInfo("SMS-name" + smsIndex);
				        
				        // SMS-name must contain at least three spaces, and the name is the text
				        // between the second and third, e.g. "a b NAME c" gives NAME. Fewer spaces
				        // or a missing property throw, and the catch below sets mPayResult to -1,
				        // so the next update reports "3".
				        int spiltpoint1 = smsName.indexOf(' ');
				        int spiltpoint2 = smsName.indexOf(' ', spiltpoint1 + 1);
				        int spiltpoint3 = smsName.indexOf(' ', spiltpoint2 + 1);
				        
				        mPayname = smsName.substring(spiltpoint2 + 1, spiltpoint3);
				        
				        if (mPayname == null){
				        	mPayname = "支付点:" + Integer.toString(smsIndex);
				        }
				        Log.i("sms","mPayname = " + mPayname);
				        
				        mGameId = Tool.gameid;
				        Log.i("sms","mGameId = " + mGameId);
				        
				        /** 得到action的id */  
				        mActionId = checkActionId(smsIndex);
				        Log.i("sms", "mActionId = " + mActionId);
				        
				        /** 得到支付详情 */  
				        mPaydesc = bwPaySMS.this.itemInfo;
				        Log.i("sms", "mPaydesc = " + mPaydesc);
				        
				        /** 得到付费点额额度 */  
				        mPaymoney = Integer.parseInt(getSmsData(2)) * 10; // 以毛为单位
				        Log.i("sms", "mPaymoney = " + mPaymoney);

				        // Cleared before the activity starts so that an old result is not read as
				        // this one.
				        mPayResult = 0;
				        Intent intent = new Intent(Tool._Midlet,UC_SMSActivity.class);
				        Tool._Midlet.startActivity(intent);
				        Log.i("sms", "正在监听UC支付结果...");
				        m_smswait = true;
				        Log.i("sms", "游戏进入短信等待...");

					} catch (Exception e) {
						
						mPayResult = -1;
						m_smswait=true;
						
					}
					
				} else {
					// At the SMS limit, the purchase counts as sent and no activity is launched.
					SendOver(true);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlocks input so that the user is not stuck after an unexpected failure.
			lockkey = false;
		}
		return info;
	}
	
	
	/**
	 * Pads to two digits, e.g. 7 gives "07" and 12 gives "12"; it also writes the static
	 * mActionId.
	 */
	private  String checkActionId(int smsIndex) {
		if (smsIndex < 10 ){
		 mActionId = "0"+smsIndex;
		} else {
		 mActionId = String.valueOf(smsIndex);
		 }
		return mActionId;
	}

	/**
	 * On success the index moves forward and is stored. Once it reaches m_fees.length, the item is
	 * recorded as paid: info "2", stored count back to 1, flag 1, both saved, and DelSmsInfo run.
	 * From a stored 1 with 2 fees, one send gives 2, which completes it. Clearing m_text makes
	 * update lay out the text again; a failure keeps the keys locked.
	 */
	private void SendOver(boolean sucess) {
		if (sucess) {
			System.out.println("m_fees[0].getFee() -----"
					+ m_fees[0].getFee());

			if (m_fees[0].getFee() == 0) {
				init_sms = true;
				m_sendsms = false;
				currendSmsIndex = 1;
				rebuildIndex();
			} else {
				currendSmsIndex++;

				smsCount[smsIndex] = (byte) currendSmsIndex;

			}
			if (currendSmsIndex >= m_fees.length) {
				m_sendsms = false;
				info[0] = "2";
				smsCount[smsIndex] = 1;
				SaveMessage(true);

				Tool.MsgBoolean[smsIndex] = 1;
				Tool.SaveMessageBoolean(true);

				Tool.DelSmsInfo(smsIndex);
			}

			m_text = null;
			lockkey = false;

		} else {
			lockkey = true;
		}
	}

	/**
	 * Builds two entries. Entry 0 has fee 1 and empty texts. Entry 1 has fee smsPric and the texts
	 * left in Tool.smsContent and Tool.smsNumber by the most recent Tool.Decode. paycount counts
	 * calls for the log.
	 */
	void doPay(String id, int pric) {

		Log.i("sms", "paycount : " + paycount);

		try {

			int feeCount = (pric / smsPric) + 1;
			int feeCount1 = 2;

			
			FeeInfo[] fees = new FeeInfo[feeCount1];

			fees[0] = new FeeInfo();
			fees[0].fee = 1;
			fees[0].text = "";
			fees[0].text0a = "";
			 fees[0].ServerName = gameInfo[sms_center_mode];
			 
			for (int i = 1; i < feeCount1; i++) {
				fees[i] = new FeeInfo();
				fees[i].fee = smsPric;
				fees[i].text = Tool.smsContent;
				fees[i].text0a = Tool.smsNumber;

				fees[i].ServerName = gameInfo[sms_center_mode];
			}
			paycount++;

			doFee(fees);

		} catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	/**
	 * @param fees
	 *            FeeInfo数据集合
	 */
	public void doFee(FeeInfo[] fees) {
		m_fees = fees;

		m_GprsText = null;
		info[0] = "1";
	}

	/**
	 * Splits into rows on ';' and cells on '|', optionally decoding first; a null or empty key
	 * gives null.
	 */
	private String[][] getValue(String key, boolean decode) {
		String[][] ss = null;

		if (key != null && key.length() > 0) {
			String v = decode ? decode(key) : key;

			Object[] cmd = Tool.splitCommandString(v + ";", ';', '|');

			if (cmd != null) {
				ss = new String[cmd.length][];
				for (int n = 0; n < cmd.length; n++)
					ss[n] = (String[]) cmd[n];
			}
		}
		return ss;
	}

	/**
	 * Returns null when the table, key or entry is absent.
	 */
	private String getCfg(String key) {

		if (table != null && key != null && table.containsKey(key)) {
			return table.get(key).toString();
		}

		return null;
	}

	/**
	 * Drops the last character, then shifts characters: '3'-'9' down by 3 and '0'-'2' up by 7,
	 * 'D'-'Z' down by 3 and 'A'-'C' up by 23; all other bytes stay. E.g. '5' becomes '2', '1'
	 * becomes '8' and 'B' becomes 'Y'. It uses the platform default charset.
	 */
	private String decode(String str) {
		String nStr = str.substring(0, str.length() - 1);
		byte[] bytes = nStr.getBytes();
		byte[] nbytes = new byte[bytes.length];

		// 处理 加密 字符串
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];

			if (b >= '0' && b <= '9') {
				b += b > '2' ? -3 : 7;
			} else if (b >= 'A' && b <= 'Z') {
				b += b > 'C' ? -3 : 23;
			}

			nbytes[i] = b;
		}

		return new String(nbytes);
	}

	/**
	 * Runs only when otherSmsInfo is null and the SMSC property exists. The leading country code
	 * is stripped. Then each of the two UTF strings in /sdm.bin is split, and row 0 of each is
	 * taken as a list of number prefixes. The first string with a prefix that starts the SMSC
	 * number sets sms_center_mode to its position. A nonzero mode switches the price to smsPric1.
	 */
	void init_sms_center() {
		try {

			String[] s = new String[2];

			if (otherSmsInfo == null) {
				sms_center = System
						.getProperty("wireless.messaging.sms.smsc");

				if (sms_center != null) {
					{

						int find = sms_center.indexOf("+86");
						if (find != -1) {
							sms_center = sms_center
									.substring(3, sms_center.length());
						} else {
							if (sms_center.indexOf("+086") != -1) {
								sms_center = sms_center.substring(4,
										sms_center.length());
							}
						}

					}

					{
						boolean find = false;

						try {
							InputStream bin = Manager
									.getResourceAsStream("/sdm.bin");
							DataInputStream din = new DataInputStream(bin);

							s[0] = din.readUTF();
							s[1] = din.readUTF();
							din.close();
						} catch (Exception e) {
							// If the resource cannot be read, sms_center_mode stays 0 and the
							// default price is kept.
							return;
						}
						
						for (int i = 0; i < s.length; i++) {
							Object[] obj = null;

							obj = Tool.splitCommandString(s[i], ';', '|');

							if (obj != null) {
								sms1 = new String[obj.length][];

								for (int j = 0; j < obj.length; j++) {
									sms1[j] = (String[]) obj[j];
								}

								for (int j = 0; j < sms1[0].length; j++) {
									if (sms_center.indexOf(sms1[0][j]) == 0) {
										find = true;
										sms_center_mode = i;
										break;
									}
								}
							}
							if (find)
								break;
						}
					}

					if (sms_center_mode != 0) {
						String p = Tool.getJadInfo("smsPric1");
						if (p != null) {
							Tool.Decode(p, 1);
							smsPric = Integer.parseInt(Tool.smsNumber);
						} else {
							smsPric = 200;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the resource is missing. Dropping CR and LF bytes before UTF-8 decoding
	 * cannot split a character, since those bytes never occur inside multi-byte sequences.
	 */
	private static String script_File_Read(String addr) {
		String str = null;

		InputStream is = null;
		try {
			is = Manager.getResourceAsStream(addr);
		} catch (Exception e) {
		}

		if (is != null) {
			ByteArrayOutputStream baos;
			int c;
			baos = new ByteArrayOutputStream();

			try {
				while ((c = is.read()) != -1) {
					if (c != '\r' && c != '\n') {
						baos.write(c);
					}
				}

				byte[] data = baos.toByteArray();
				str = new String(data, "UTF-8");
				is.close();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	// 读取或保存短信计数
	private void SaveMessage(boolean save) {
		try {
			RecordStore rs = RecordStore.openRecordStore("paysmscount", true);
			int recordNumber = rs.getNumRecords();

			// Deleting and recreating the store keeps exactly one record, so getRecord(1) always
			// finds the current counts; on a first run, every count starts at 1.
			if (save || recordNumber == 0) {
				try {
					rs.closeRecordStore();
					RecordStore.deleteRecordStore("paysmscount");
				} catch (Exception e) {
				}
				rs = RecordStore.openRecordStore("paysmscount", true);
				if (recordNumber == 0) {
					for (int i = 0; i < smsCount.length; i++) {
						smsCount[i] = 1;
					}
				}
				rs.addRecord(smsCount, 0, smsCount.length);

				rs.closeRecordStore();
			} else {
				rs.getRecord(1, smsCount, 0);
				rs.closeRecordStore();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the 1-based row of m_Order that contains index, skipping empty cells. With rows
	 * {3,5} and {1}, getOrder(1) gives 2, and an index found nowhere gives m_Order.length + 1.
	 */
	private int getOrder(int index) {
		int i = 0;

		for (i = 0; i < m_Order.length; i++) {
			int tmp = -1;
			for (int j = 0; j < m_Order[i].length; j++) {

				if (m_Order[i][j].length() > 0) {
					tmp = Integer.parseInt(m_Order[i][j]);
					if (tmp == index) {
						break;
					}
				}
			}
			if (tmp == index) {
				break;
			}
		}
		return i + 1;
	}
}
