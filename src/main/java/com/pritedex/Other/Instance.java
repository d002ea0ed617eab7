/*
 * Sets up the engine for a 480x320 logical screen scaled to the device, then registers the
 * welcome, scene-manager and flash UIs and activates the welcome UI. The static m_instance points
 * at the most recently constructed object. reset rebuilds only the scene manager and flash UI.
 * initQQNet starts WebNetInterface on a background thread, which sets the static initQQNetOver
 * flag; SysEvent and getChargeStatus touch the library only after that flag is set.
 * getChargeStatus polls the SMS callback and hands out each result once.
 */
package com.pritedex.Other;

import com.game.Engine.CHelpUI;
import com.game.Engine.EngineParams;
import com.game.Engine.Graphics;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

public class Instance extends IInstance {
	public static Instance m_instance = null;
	public SManager smanager;
	public Success m_success;
	public S_Title m_title;
	public S_Menu menustage;
	public S_Main mainstage;
	public S_Fight fightstage;
	public S_Shop shopstage;
	public S_PKRoom pkroomstage;
	public CFlashUI flashui;
	public CWelcome m_welcome = null;
	public CHelpUI m_help;
	public int saveSoundStatus = 0;

	public Instance() {
		m_instance = this;
	}

	@Override
	public void Init(Manager manager) {
		m_manager = manager;

		EngineParams ep = new EngineParams();
		ep.cpid = 11;
		ep.gameid = 199;
		ep.gamekey = "<GAME_KEY>";
		ep.createShortCut = true;
		manager.InitEngine(ep);
		 
		manager.setSingleBufferOn(480, 320);
		manager.setFPS(20);
		manager.setDefaultFontSize(18);

		// The scale maps the logical size onto the physical screen: on a 960x640 device sx and sy
		// are both 2.0, so drawing stays in 480x320 coordinates.
		float sx = manager.getPhysicalResolutionWidth() / 480f;
		float sy = manager.getPhysicalResolutionHeight() / 320f;
		manager.setViewPortSize(480, 320, false);
		manager.setViewPortPos(0, 0);
		manager.setScaleSize(sx, sy);
		
		manager.OptimizerBitmap(true);

		m_success = new com.pritedex.Other.Success();

		SManager.ReadIni();
		m_welcome = new CWelcome();
		smanager = new SManager();
		flashui = new CFlashUI();
		// All three UIs are registered here, but the welcome UI becomes active first.
		manager.addUI(m_welcome);
		manager.addUI(smanager);
		manager.addUI(flashui);
		com.game.smsones.Tool.gameid = "71";
		manager.changeActiveUI(m_welcome);
	}

	/* 重置 管理器 */
	public void reset() {
		// The order is: stop sound, show loading, reset the engine and resources, then build a
		// fresh SManager and CFlashUI and make SManager active. The welcome UI is not re-added. An
		// exception is printed and swallowed, which can leave the rebuild half done.
		try {
			m_manager.m_sound.stopSoundAndReset();
			m_manager.showLoading(true);
			Thread.sleep(30);
			m_manager.resetAll();
			Resource.reset(false);
			System.gc();
			Thread.sleep(10);
			m_manager.showLoading(false);
			Tool.m_nVolume = 5;
			Tool.m_nSaveVolume = 5;
			smanager = null;
			flashui = null;

			smanager = new SManager();
			flashui = new CFlashUI();
			Tool.CONTROL = Tool.SAVE_CONTROL;
			m_manager.addUI(smanager);
			m_manager.addUI(flashui);
			m_manager.changeActiveUI(smanager);
			
			m_success.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Release(Manager manager) {
	}

	@Override
	public void SysEvent(int nCmd, int nParam) {
		// Command 2 rebinds the library to the current activity and command 3 destroys it, both
		// only after init has finished; other commands are ignored.
		switch (nCmd) {
		case 2:
			try {
				if (initQQNetOver) {
					WebNetInterface.SetCurActivity(Midlet.instance);
				}
				break;
			} catch (Exception e) {
				break;
			}
		case 3:
			if (initQQNetOver) {
				WebNetInterface.Destroy();
			}
			break;
		}
	}

	@Override
	public void paint(Graphics g) {
	};

	private int m_cpid;
	private int m_gameid;
	private String m_key;

	// QQ短信回调
	private QQGameCenterEvent m_sms_event = null;

	private static boolean initQQNetOver = false;

	@Override
	public int getChargeStatus() {
		// Returns 0 if the network was never started or is not ready, -1 while the SMS callback is
		// pending, and otherwise 1 or 0 for success.
		if (m_sms_event == null) {
			return 0;// 网络失败
		} else {
			if (!initQQNetOver) {
				return 0;// 网络失败
			}
			if (!m_sms_event.isCallBackOver)
				return -1;
			// Clearing the flag makes each result readable once; later calls return -1 until
			// another callback arrives.
			m_sms_event.isCallBackOver = false;
			return m_sms_event.SendSmsOK ? 1 : 0;
		}
	}

	public void initQQNet(int cpid, int gameid, String key) {
		this.m_cpid = cpid;
		this.m_gameid = gameid;
		this.m_key = key;
		m_sms_event = new QQGameCenterEvent();
		try {
			// initQQNetOver becomes true only after Init and SetCurActivity both return. If Init
			// throws, the flag stays false and getChargeStatus keeps returning 0.
			Thread startQQNet = new Thread() {
				public void run() {
					WebNetInterface.Init(Manager.m_midp, m_sms_event);
					WebNetInterface.SetCurActivity(Midlet.instance);
					initQQNetOver = true;
				}
			};
			startQQNet.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Receives SMS results: SendSMSCB counts only ret 1040 as success, then raises isCallBackOver
	 * for getChargeStatus to consume.
	 */
	public class QQGameCenterEvent implements WebNetEvent {
		public boolean SendSmsOK = false;

		public boolean isCallBackOver = false;

		@Override
		public boolean SendSMSCB(int ret, String errInfo) {
			if (ret == 1040)
				SendSmsOK = true;
			else
				SendSmsOK = false;
			isCallBackOver = true;
			return true;
		}

		@Override
		public boolean SyncMicBlogCB(int ret, String info) {
			return false;
		}
	}
}
