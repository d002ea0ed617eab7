/*
 * Static helpers for the SMS billing module: thin pass-throughs to Midlet, _SplitString and
 * Graphics, plus MsgBoolean flags kept in record 1 of a RecordStore. SaveMessageBoolean reads or
 * writes through MsgBoolean directly, so that array must be assigned and sized before any call.
 */
package com.game.smsones;

import com.game.Engine.Font;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;
import com.game.Engine._SplitString;

// 计费模块工具类
public class Tool {
	public static Midlet _Midlet;
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	public static String PayLeft, PayRight;
	public static byte[] MsgBoolean;
	public static String gameid;
	public static String smsNumber, smsContent;
	public static Font font = Manager.def_font;

	public static String getJadInfo(String key) {
		return Midlet.getJadInfo(key);
	}

	public static Object[] splitCommandString(String s, char split1, char split2) {
		return _SplitString.splitCommandString(s, split1, split2);
	}

	public static void fillTriangle(Graphics g, int x, int y, int w, int h, int dir) {
		g.fillTriangle(x, y, w, h, dir);
	}

	// 隐藏字符串的解码：不做解码，原文照给
	public static void Decode(String s) {
		smsNumber = s;
		smsContent = s;
	}

	public static void Decode(String s, int mode) {
		Decode(s);
	}

	// 读取或保存短信发送标记
	public static void SaveMessageBoolean(boolean save) {
		try {
			RecordStore rs = RecordStore.openRecordStore("paysmsboolean", true);
			// An empty store gets the current flags written whatever save says, which creates
			// record 1 for the setRecord and getRecord calls on later runs.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(MsgBoolean, 0, MsgBoolean.length);
			} else if (save) {
				rs.setRecord(1, MsgBoolean, 0, MsgBoolean.length);
			} else {
				// Loading copies record 1 into MsgBoolean from offset 0, overwriting the flags in
				// place.
				rs.getRecord(1, MsgBoolean, 0);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			// Failures are only printed, so MsgBoolean keeps whatever it held before the call.
			e.printStackTrace();
		}
	}

	// 计费点付清后删除其短信信息：本模块只存计数与标记，无另存信息
	public static void DelSmsInfo(int smsIndex) {
	}
}
