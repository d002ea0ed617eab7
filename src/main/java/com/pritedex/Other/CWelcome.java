/*
 * Runs the splash stage shown before the game. CreateResource loads up to four logo images and
 * turns each logo's time into a frame count. Process steps through the logos on every frame and
 * then marks the stage as finished. Once it is finished, Process waits while SManager.m_readIni is
 * set, reads the mapping table with ReadTXT and switches to the flash UI. A confirm key can end
 * the logos early, and number keys feed a six-step key sequence.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

public class CWelcome extends Framework {
	
	private final static int FRAMEDELAY = 40;

	private static final int GS_STARLEVEL =0;// 选择等级
	private static final int GS_OPENSOUND =1;// 开关声音
	private static final int GS_LOGOANIMATE =2;// 入场动画
	private static final int ST_LOGO0 = 0;
	private static final int ST_LOGO1 = 1;
	private static final int ST_LOGO2 = 2;
	private static final int ST_LOGO3 = 3;
	private static final int ST_LOGO4 = 4;
	private static final int ST_LOGO5 = 5;
	private static final int ST_SOUND = 6;
	private int status = GS_STARLEVEL;
	private byte m_State = ST_LOGO0;
	public static boolean m_OpenSound = false;
	
	private Image[] m_iLogo ;
	private final static int LOGOMAXCOUNT =10;
	public final static int[] TIMELASTPERLOGO = {200,200,15,15};
	private byte m_CurrendLogoIndex;
	
	boolean m_nextUI = false;
	
	private Image m_StarLv = null;
	private Image m_SoundAsk = null;
	private Image m_LogoBg = null;
	
	int logo_count=0;
	
	private boolean m_UseEMU = false;
	private boolean isSound = false;
	 private boolean[] m_password = new boolean[6];
	 private byte m_passwordPos = 0;
     public int m_nCurrentFrame=0;
     /**
      * Frames each logo stays on screen, indexed by display position.
      */
     public int totalFrameLast[] = new int[4];
    
	public void CreateResource() {
		try {
			m_iLogo = new Image[LOGOMAXCOUNT];
			for (int i=0;i<4;i++)
			totalFrameLast[i]=m_Manager.getFPS()*TIMELASTPERLOGO[i]/LOGOMAXCOUNT;
			// 公司Logo固定的
			m_CurrendLogoIndex =0;
			m_iLogo = new Image[4];
			for(int i =0;i<4;i++){
			m_iLogo[i]=null;
			try {
				// Missing logo files are skipped and later images move down. Durations therefore
				// follow display order, not file number.
				m_iLogo[logo_count] = Image.createImage("/logo"+(i+1)+".png");
				if(m_iLogo[logo_count]!=null) logo_count++;
			} catch (Exception e) {
			}
			}
			m_nextUI = false;
			m_OpenSound =false;
			

			m_nCurrentFrame = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isSound = false;
	}
		
		public void Process(){
			if (m_nextUI==true&&m_UseEMU==false) {
				{
					if(System.getProperty("os.name")!=null &&
					(System.getProperty("os.name").equals("Windows XP")||
							System.getProperty("os.name").equals("Windows Vista")||
							System.getProperty("os.name").equals("Windows 7"))
							&&m_UseEMU==false&&m_password[5]==true){
					}
				if(m_UseEMU==false){
				if (SManager.m_readIni) {
					m_Manager.showLoading(true);
					// Shows the loading screen and retries on every frame until the flag clears.
					return;
				}
				ReadTXT("/aaa.bin");
				m_Manager.showLoading(false);
				
				m_nextUI = false;
				m_Manager.changeActiveUI(Instance.m_instance.flashui);
				return;
					}
				}
			}
			// After the last logo, m_nextUI is set, so the next call leaves through the branch
			// above before totalFrameLast is read with that index.
			if (++m_nCurrentFrame >= totalFrameLast[m_CurrendLogoIndex]) {
				m_CurrendLogoIndex++;
				m_nCurrentFrame = 0;
				if (m_CurrendLogoIndex < logo_count) {
					
				} else {
					m_nextUI = true;
				}
			}
	}

	public void ReleaseResource() {
		m_iLogo =null;
		m_StarLv = null;
		m_SoundAsk = null;
		m_LogoBg = null;
	}

	
	public void keyPressed(int k) {
		int action = getGameAction(k);
		if(m_UseEMU==true){
			Midlet.exit();
		}
		else switch(action){
					case 23:
						// Skipping is allowed only after the first logo has been shown.
						if (m_CurrendLogoIndex >= 1)
							m_nextUI = 	true;
						break;
					 case 49:
						 //按1-4-2-5-3-6的顺序记录密码输入，输错则重置
						 if(m_passwordPos==0){
								m_password[m_passwordPos] = true;
								m_passwordPos++;
							}else{
								for(int i=0;i<m_password.length;i++){
									m_password[i] = false;
								}
								m_passwordPos =0;
							}

							break;
					 case 50:
						 if(m_passwordPos==2){
								m_password[m_passwordPos] = true;
								m_passwordPos++;
							}else{
								for(int i=0;i<m_password.length;i++){
									m_password[i] = false;
								}
								m_passwordPos =0;
							}
							break;
					 case 51:
						 if(m_passwordPos==4){
								m_password[m_passwordPos] = true;
								m_passwordPos++;
							}else{
								for(int i=0;i<m_password.length;i++){
									m_password[i] = false;
								}
								m_passwordPos =0;
							}
							break;
					 case 52:
						 if(m_passwordPos==1){
								m_password[m_passwordPos] = true;
								m_passwordPos++;
							}else{
								for(int i=0;i<m_password.length;i++){
									m_password[i] = false;
								}
								m_passwordPos =0;
							}
							break;
					 case 53:
						 if(m_passwordPos==3){
								m_password[m_passwordPos] = true;
								m_passwordPos++;
							}else{
								for(int i=0;i<m_password.length;i++){
									m_password[i] = false;
								}
								m_passwordPos =0;
							}
							break;
					 case 54:
						 if(m_passwordPos==5){
								m_password[m_passwordPos] = true;
								m_passwordPos++;
							}else{
								for(int i=0;i<m_password.length;i++){
									m_password[i] = false;
								}
								m_passwordPos =0;
							}
							break;
				}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(255,255,255);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if (m_UseEMU==true){
			g.setColor(0);
			g.drawString("请勿使用模拟器运行游戏！", SCREEN_WIDTH/2,SCREEN_HEIGHT/2, Graphics.TOP | Graphics.HCENTER);
			g.drawString("按任意键退出！", SCREEN_WIDTH/2,SCREEN_HEIGHT/2+20, Graphics.TOP | Graphics.HCENTER);
		}//------------------------------------Logo显示
		else {
			// Draws nothing once the index has passed the last loaded logo.
			if(m_CurrendLogoIndex<logo_count)
				g.drawImage(m_iLogo[m_CurrendLogoIndex],SCREEN_WIDTH/2, SCREEN_HEIGHT/2,Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Reads at most 2048 bytes and stops at the first zero byte. The first pass counts CRLF pairs
	 * to size the table as lines+1 rows of 30 columns. The second pass stores the text before each
	 * space as the next column and starts a new row after each CRLF. Each byte becomes one char,
	 * with no UTF-8 decoding. For example, "a b \r\nc " gives row 0 = "a","b" and row 1 = "c".
	 */
	public void ReadTXT(String path) {
		try {
			java.io.InputStream bin = Manager.getResourceAsStream(path);
			byte[] word_utf =new byte[2048];
			try {
				int n = 0, r;
				while (n < word_utf.length && (r = bin.read(word_utf, n, word_utf.length - n)) > 0) n += r;
				bin.close();
				StringBuffer m_tmp = new StringBuffer();
				int line=0,buf=0;
				for (int i=0;i<word_utf.length;i++){
					if (word_utf[i]=='\0') {
						break;
					}
					else if (word_utf[i]=='\r'&&word_utf[i+1]=='\n'){
						line++;
						i++;
					}
				}
				Tool.m_MappingTable=new String[line+1][30];
				line=0;
				buf=0;
				for (int i=0;i<word_utf.length;i++) {
					if (word_utf[i]=='\0') {
						break;
					}
					else if (word_utf[i]=='\r'&&word_utf[i+1]=='\n'){
						line++;
						buf=0;
						i++;
					}
					else if (word_utf[i]==' '){
						Tool.m_MappingTable[line][buf]=m_tmp.toString();
						m_tmp.delete(0, m_tmp.length());
						buf++;
					}
					else	{
						m_tmp.append((char)word_utf[i]);
					}
				}
			} catch (Exception e) {
				System.err.println("readUTF Error:" + e.toString());
			} finally {
				bin.close();
			}
		} catch (Exception e) {
			System.err.println("help:" + e.toString());
		}
	}
}
