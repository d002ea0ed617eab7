/*
 * Runs the walking-map stage. loadScene reads a scene from a stream: the map layers, the encounter
 * table, place events, the non-player sprites and the player sprite. It then keeps only the images
 * the new scene needs. Each Process tick advances tile animation, updates every sprite and moves
 * the camera, either to follow the locked sprite or to slide it toward a fixed point. paint
 * alternates between two off-screen buffers and reuses the previous frame when the camera moved no
 * more than one 24-pixel tile. checkEnterFight counts down steps and queues a "fight" command.
 * Most shared state lives in Instance.m_instance.smanager.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Midlet;

import java.io.DataInputStream;
import java.util.Vector;

public class S_Main extends Framework implements
		IStageDraw {
	public byte[] aniblock;

	/**
	 * Cumulative encounter thresholds built by createAppear from curmonster and read by
	 * checkEnterFight.
	 */
	private byte[] appear;

	public Object[] beforecommand;
	public int bsendCheatMsg;

	private int bx;
	private int by;

	public boolean cansave; // whether saving is allowed
    private int count;
    
    public short[] curmonster;
    
    public Vector eventplace;
    public int fightcount;
    public BaseImage imgMask;
	private Image imgMenu;
	private Image imgSkillList;
	public int index; // ID
	private Sprite locksprite;
	/**
	 * Most pixels the camera moves per tick while sliding to locktox/locktoy; zero or less makes
	 * it jump at once.
	 */
	private int lockstep;
	/**
	 * True while a lockPosition slide is running; while set, Process does not follow locksprite.
	 */
	private boolean locktoposition;
	private int locktox;
	private int locktoy;
	private BaseImage m_gold;
	public boolean m_isAlphaDraw = false; // Semitransparent overlay
    public boolean m_isMask = false; // Dark screen mask
	public boolean m_isWideScreen = false; // Letterbox bars
	/**
	 * Half-size, in 24-pixel tiles, of the lit window that m_isMask leaves around the locked
	 * sprite.
	 */
	public int mask_block = 2;

	public byte[] mapblock;
	// map information
	public int mapheight;

	public byte[] mapinfo_high; // Map high information
	public byte[] mapinfo_low; // Map low information
	public int maplayer;

	public int mapwidth; // map width
	
	public short[] monster;
	public int[] m_FightShop = null;
    
    public boolean lock_systemmenu = false;
    // scene
	public String mapimage = null; // Picture resource key value

	/**
	 * Pixel offset of the map's left edge on screen; move keeps it between SCREEN_WIDTH minus the
	 * map width and 0, or centres a narrow map.
	 */
	public int screenx; // Screen position

	public int screeny; // Screen position

	/**
	 * Tile animation sequences from loadMap. Each entry is {ticks per frame, frame tile, frame
	 * tile, ...}.
	 */
	private Queue anivector = new Queue();

	/**
	 * The visible tile window: columns xs up to but not including xe, and rows ys to ye. paint
	 * sets it and the draw helpers read it.
	 */
	private int xe;

	private int xs;
	private int ye;
	private int ys;
	public short[] noplace;
	
	/**
	 * Camera distance seen on the previous centerToPosition step; if it stays the same, the slide
	 * counts as finished.
	 */
	private int oldx;
	private int oldy;
	/**
	 * False when checkEnterFight found the same monster table as last time, so createAppear keeps
	 * the current thresholds.
	 */
	private boolean update_monster = true;
    public Vector useimage = new Vector();
	public Vector spritelist = new Vector();
	private Vector sort = new Vector();
	/**
	 * The two alternating screen-sized back buffers; frame picks the one being drawn and the other
	 * still holds the last frame.
	 */
	public Image[] buffer = null;
	public Graphics[] bg = null;
	public boolean redraw = true;
	private int frame = 0;
	/**
	 * Sprite index that gets the talk icon on the next paint; paint sets it back to -1 after
	 * drawing it.
	 */
	public int m_TalkSpriteIndex = -1;
	
	private Image[] imgBTN = new Image[3];
	/**
	 * Left x of each of the three bottom buttons; pointerPressed hit-tests against these
	 * positions.
	 */
	private int[] PosImgBTN = { 124, 215, 299 };

	public Animation m_TalkIcon = null;

	public S_Main() {
		super();
		// create talk icon animation
		m_TalkIcon = new Animation("/system/ani/5.sp2","/system/ani/5",true);
		m_TalkIcon.SetAnimation(0);
	}

	// create resource
	public void CreateResource() {
		try {
			bsendCheatMsg = 0;
			m_gold = Resource.getImage("system_12");

			if (buffer == null) {
				buffer = new Image[2];
				buffer[0] = Image.createImage(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				buffer[1] = Image.createImage(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				bg = new Graphics[2];
				bg[0] = buffer[0].getGraphics();
				bg[1] = buffer[1].getGraphics();
			}
			// create game button
			for (int i = 0; i < imgBTN.length; i++) {
				if (imgBTN[i] == null) {
					imgBTN[i] = Tool.createImage("/VirtualKey/skill" + i + ".png");
				}
			}

			// create system menu page
			if (imgMenu == null) {
				imgMenu = Tool.createImage("SystemMenu.png");
			}

			// create skill menu screen
			if (imgSkillList == null) {
				imgSkillList = Tool.createImage("SkillList.png");
			}

			// Re-registers the current map picture, cut into 24x24 tiles, because ReleaseResource
			// removed it.
			if (mapimage != null)
				Resource.appendImage(mapimage, 24, 24);

			redraw = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ReleaseResource() {
		// Leaving for a fight or a shop keeps every resource so the map can be shown again without
		// reloading.
		if (Instance.m_instance.smanager.m_nextstage == SManager.FIGHT
				|| Instance.m_instance.smanager.m_nextstage == SManager.SHOP) {
			return;
		}
		Resource.removeImage(mapimage);
		buffer = null;
		bg = null;
		if (imgBTN != null) {
			for (int i = 0; i < imgBTN.length; i++) {
				imgBTN[i] = null;
			}
		}
		imgMenu = null;
		imgSkillList = null;
		System.gc();
	}

	public void setSpriteVisible(int index, boolean b) {
		Sprite sprite = getSprite(index);
		sprite.visible = b;
	}

	/**
	 * Example: curmonster {7, 10, 30, 11, 50} has pairs (id 10, weight 30) and (id 11, weight 50)
	 * after the leading entry, which gives appear {30, 80}. The byte cast keeps only the low eight
	 * bits of each sum.
	 */
	public void createAppear() { // Build cumulative encounter thresholds
		if (update_monster) {
			appear = null;
			appear = new byte[curmonster.length / 2];
			int a = 0;
			for (int i = 0; i < curmonster.length / 2; i++) {
				appear[i] = (byte) (curmonster[(i * 2) + 2] + a);
				a = appear[i];
			}
		}
	}

	/**
	 * si becomes the scene index; (ix, iy) and (ilx, ily) place the player and it is the facing.
	 * The stream is read in a fixed order: map picture id, map data id, encounter table, save
	 * flag, place-event script, pre-commands, then the sprite records.
	 */
	public void loadScene(DataInputStream infile, int si, int ix, int iy,
			int ilx, int ily, int it) {
		// The old player sprite is read before the list is cleared so that its ani_off carries
		// into the new scene.
		Sprite current = Instance.m_instance.mainstage.getSprite(0);
		try {
			// keep the player's animation offset across scenes
			byte ani_off = 0;
			if (current == null) {
				ani_off = 0;
			} else {
				ani_off = current.ani_off;
			}
			Instance.m_instance.smanager.extend.end(-1);

			// free all resources
			if (spritelist != null)
				spritelist.removeAllElements();
			if (anivector != null)
				anivector.clear();
			if (eventplace != null) {
				eventplace.removeAllElements();
				eventplace = null;
				beforecommand = null;
			}
			mapblock = null;
			mapinfo_high = null;
			mapinfo_low = null;
			curmonster = null;
			monster = null;
			
			// Area encounter tables are kept in pairs in m_monsterList; clearing them makes
			// checkEnterFight fall back to the scene table until new areas are added.
			for (int i = 0; i < 40; i++) {// clear encounter areas
				Instance.m_instance.smanager.m_monsterList[i] = null;
			}
			System.gc();
			index = si;
			Vector needimage = new Vector();
			int index_tmp = 0;

			// 1-read picture resources

			index_tmp = infile.readUnsignedShort();
			mapimage = "mappic_" + index_tmp;

			needimage.addElement(mapimage);
			
			// Load map Information
			index_tmp = infile.readUnsignedShort();
			// The map layout comes from a separate resource indexed by this id, not from infile;
			// loadMap closes that stream.
			Tool.openStream("/mapdata", index_tmp);
			loadMap(Tool.filestream);
			Tool.filestream=null;
			// 3-Read encounter
			monster = Tool.readShortArray(infile);
			
			// 4-Read event
			cansave = infile.readBoolean();

			if (eventplace != null) {
				eventplace.removeAllElements();
				eventplace = null;
			}
			eventplace = new Vector();
			readPlaceEvent(infile, eventplace);

			beforecommand = Tool.readCommandArray(infile);

			int count = infile.readInt();// Read sprite count
			noplace = null;
			// noplace holds each sprite's start x and y in pairs. It stays null when the scene has
			// no sprites.
			if(count>0)
				noplace = new short[count * 2];
			for (int i = 0; i < count; i++) {// Sequential reading each character
				byte index = infile.readByte();
				String name = Tool.readString(infile);
				short x = infile.readShort();
				noplace[i*2] = x;
				short y = infile.readShort();
				noplace[i*2+1] = y;
				byte turn = infile.readByte();
				byte state = infile.readByte();
				byte cspeed = infile.readByte();
				byte aspeed = infile.readByte();
				String animation = Tool.readString(infile);
				String image = "sprite_" + Tool.readString(infile);
				needimage.addElement(image);
				Control control = Resource.getControl(Tool.readString(infile));
				Queue serial = Tool.readCommandQueue(infile);
				byte range = infile.readByte();
				Object[] action = Tool.readCommandArray(infile);

				byte height = 0;
				// The sprite gets the map and block layer at once, so loadMap must run before this
				// loop.
				Sprite ch = new Sprite(index, name, x, y, turn, state, cspeed,
						aspeed, animation, image, control, serial, range,
						action,24,height);
				ch.setMap(mapwidth, mapheight, mapblock);
				spritelist.addElement(ch);
			}

			// The player image key is added to the needed set so the clean-up below keeps it.
			if (Instance.m_instance.smanager.imagekey != null) {
				needimage.addElement(Instance.m_instance.smanager.imagekey);
			}

			// 6.Add main character
			Sprite sprite = new Sprite(0,
					((Character) Instance.m_instance.smanager.playerarray
							.elementAt(0)).name, ix, iy, (byte) it,
					(byte) (0 + ani_off), Instance.m_instance.smanager.speed, (byte) 2,
					Instance.m_instance.smanager.aniName,
					Instance.m_instance.smanager.imagekey,
					Resource.getControl("manual"), null, (byte) 0, null,24,Tool.m_HeroHeight);
			// Unlike the other sprites, the player also gets ilx and ily when placed on the map.
			sprite.setMap(mapwidth, mapheight, (short) ilx, (short) ily, mapblock);

			sprite.ani_off = ani_off;
			spritelist.addElement(sprite);
			// The camera follows the player from the start and is centred at once, so the first
			// paint shows the player in the middle.
			lockSprite(sprite);
			centerToSprite();

			// release resources
			infile.close();

			// free useless image
			for (int i = 0; i < useimage.size(); i++) {
				if (needimage.indexOf((String) useimage.elementAt(i)) == -1) {
					Resource
							.removeImage((String) useimage.elementAt(i));
					// i-- makes up for the removed element so that the next key is not skipped.
					useimage.removeElementAt(i--);
				}
			}

			System.gc();

			// load image to memory
			for (int i = 0; i < needimage.size(); i++) {
				String key = (String) needimage.elementAt(i);
				if(key.indexOf("mappic")>-1){
					Resource.appendImage(key, 24,24);
				}
				if (useimage.indexOf(key) == -1)
					useimage.addElement(key);
			}
			needimage.removeAllElements();
			// Each scene starts a new random step count before the next encounter.
			setBefall();
			redraw = true;
			frame = 0;
			if (bg != null)
				bg[frame].setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		}
		catch (Exception e) {
			e.printStackTrace();
			Tool.Error("loadScene:" + e);
		}
	}

    /**
     * Format: width, height, layer count, then width*height bytes for the low layer, the high
     * layer (only when there are more than 2 layers) and the block layer. After that come an
     * animation count and, per animation, a length byte n followed by n+1 bytes.
     */
    private void loadMap (DataInputStream infile) {
        try {
            mapwidth = infile.readInt();
			mapheight = infile.readInt();

			maplayer = infile.readByte();
            // 1.Read the bottom floor
            int size = mapwidth * mapheight;


            mapinfo_low = new byte[size];
            infile.readFully(mapinfo_low,0,mapwidth * mapheight);

            // 2.Read highest altitude if > 2 layers
            if (maplayer > 2) {
                	 mapinfo_high = new byte[size];
                infile.readFully(mapinfo_high,0,mapwidth * mapheight);
            }

            // 3.Read obstacles
            mapblock = new byte[size];
            infile.readFully(mapblock,0,mapwidth * mapheight);

            // 4.Read animation
            byte anisize = infile.readByte();
            aniblock = null;
            if (anisize > 0) {
                anivector.clear();
                // aniblock has one more slot than there are animations because tile value -k reads
                // aniblock[k], so k starts at 1 and slot 0 is not used.
                aniblock = new byte[anisize + 1];
                for (int i = 0; i < anisize; i++) {
                    byte[] a = new byte[infile.readByte() + 1];
                    for (int j = 0; j < a.length; j++) {
                        a[j] = infile.readByte();
                    }
                    anivector.push(a);
                }
            }

            infile.close();

            System.gc();

        } catch (Exception err) {
        }
    }

	private void readPlaceEvent(DataInputStream infile, Vector object) {
		String string = Tool.readString(infile);// script file name
		Tool.addPlaceEvent(string, object);
	}

	/**
	 * Events are checked in the order they were added; the first PlaceEvent that returns commands
	 * for (x, y) wins.
	 */
	public Object[] checkPlaceEvent(int x, int y) {
		if (eventplace != null) {
			for (int i = 0; i < eventplace.size(); i++) {
				Object[] command = ((PlaceEvent) eventplace.elementAt(i))
						.checkPlace(x, y);
				if (command != null) {
					return command;
				}
			}
		}
		return null;
	}

	// set player image
	public void setPlayerImage(String imagename) {

	}

	public void setBefall() {
		// Set up the next encounter count
		fightcount = Tool.getRandom(Tool.MAX_BELLSTEP)
				+ Tool.MIN_BELLSTEP;
	}

	// lock screen to the specified role
	public void lockSprite(Sprite sprite) {
		locksprite = sprite;
	}

	//Location lock screen
	public void lockPosition(int x, int y, int step) {
		// A second call while a slide is running is ignored, so waitcount goes up only once per
		// slide; Process lowers it when centerToPosition finishes.
		if (!locktoposition) {
			locktox = x;
			locktoy = y;
			lockstep = step;
			locksprite = null;
			locktoposition = true;
			Instance.m_instance.smanager.waitcount++;
		}
	}

	// Add role
	public void appendSprite(Sprite sprite) {
		if (sprite != null && spritelist.indexOf(sprite) < 0) {
			spritelist.addElement(sprite);
		}
	}

	// Delete roles
	public void removeSprite(int index) {
		Sprite s = getSprite(index);
		if(s!=null){
			// check whether another sprite shares the same animation
			boolean hasSamePng = false;
			for (int i = 0; i < spritelist.size(); i++) {
				Sprite ss = (Sprite) spritelist.elementAt(i);
				if (ss.index != s.index && ss.m_AniName.equals(s.m_AniName)) {
					hasSamePng = true;
					break;
				}
			}
			if (s != null) {
				s.restoreMap();
				if (!hasSamePng)
					s.Release(); // release only when no other sprite uses the same animation
				else
					s.animation = null;
				System.out.println(spritelist.indexOf(s));
				spritelist.removeElementAt(spritelist.indexOf(s));
			}
		}
	}

	/**
	 * Finds a character in the player lineup
	 * 
	 * @param index -
	 *            role ID
	 * @return - The character with the specified ID, or null
	 */
	public Character getCharacter(int index) {
		// 1-search for specific characters by pindex
		for (int i = 0, count = Instance.m_instance.smanager.playerarray.size(); i < count; i++) {
			Character character = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (character.pindex == index) {
				// 2-return the character
				return character;
			}
		}

		return null;
	}

	/**
	 * get the level of player
	 * 
	 * @param index -
	 *            player ID
	 * @return - player 's level
	 */
	public int getCharacterLevel(int index) {
		// 1-search for specific characters by pindex
		for (int i = 0, count = Instance.m_instance.smanager.playerarray.size(); i < count; i++) {
			Character character = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (character.pindex == index) {
				// 2-return the level
				return character.get(0, 0);
			}
		}

		return 0;
	}

	/**
	 * - detection of the corresponding characters have been learned whether the
	 * specified skills
	 * 
	 * @param index -
	 *            player 's ID
	 * @param magic -
	 *            skill ID
	 * @return - Learn magic skills, return to true; otherwise, returns false
	 */
	public boolean getCharacterMagic(int index, int magic) {

		for (int i = 0, count = Instance.m_instance.smanager.playerarray.size(); i < count; i++) {
			Character character = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (character.pindex == index) {
				// check if has the skill
				if (character.skill != null) {
					for (int j = 0; j < character.skill.length; j++) {
						if (character.skill[j] == magic) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Linear search that returns the first sprite whose index matches; the player is index 0.
	 */
	public Sprite getSprite(int index) {
		if (spritelist != null) {
			for (int i = 0; i < spritelist.size(); i++) {
				Sprite sprite = (Sprite) spritelist.elementAt(i);
				if (sprite.index == index) {
					return sprite;
				}
			}
		}else
			return null;
		return null;
	}

	/**
	 * lock control whether the character
	 * 
	 * @param type -
	 *            true to allow control, false to lock the roles
	 */
	public void enableControl(boolean type) {
		for (int i = 0; i < spritelist.size(); i++) {
			Sprite sprite = (Sprite) spritelist.elementAt(i);
			sprite.cancontrol = type;
		}
	}

	/**
	 * Called per step. It returns at once if fighting is off, if NotFightStep still has steps
	 * left, or if the step counter has not run out. A counter set to N triggers on the (N+2)th
	 * call, because the test uses the value from before the decrement.
	 */
	public void checkEnterFight() {
		if (!Instance.m_instance.smanager.canfight)
			return;
		
		if (Tool.NotFightStep > 0) {
			Tool.NotFightStep--;
			return;
		}
		
		if (fightcount-- >= 0)// the number of stride  no encounter
			return;
		setBefall();// Reset  last encounter
		
		int listcount = Instance.m_instance.smanager.m_monsterList.length;
		short[] mons = monster;
		if (listcount > 0) {
			// Even slots hold an area rectangle {x1, y1, x2, y2} with inclusive bounds, and odd
			// slots hold that area's monster table. The first area containing the locked sprite's
			// cx/cy wins; otherwise the scene table is used.
			for (int i = 0; i < listcount / 2; i++) {
				if (Instance.m_instance.smanager.m_monsterList[i * 2] != null) {
				    short[] rect = (short[]) (Instance.m_instance.smanager.m_monsterList[i * 2]);
					if (locksprite.cx >= rect[0] && locksprite.cy >= rect[1] && locksprite.cx <= rect[2] && locksprite.cy <= rect[3]) {
						mons = (short[]) (Instance.m_instance.smanager.m_monsterList[i * 2 + 1]);
						break;
					}
				}
			}
		}
		// reset encounter table
		if (curmonster == mons) {
			update_monster = false;
		} else {
			curmonster = mons;
			update_monster = true;
		}
		// no encounter when the current area has no monster table
		if(curmonster != null){
			createAppear();// Create encounter thresholds
			// Between 1 and 3 monsters are chosen. The roll range gets smaller as the count rises:
			// 100 for one monster, 60 for three.
			int max = Tool.getRandom(3) + 1;// number of monsters
			int[] tmp = null;
			int count;
			tmp = new int[appear.length + 1];
			String[] cmd = new String[max + 5];
			cmd[0] = "fight";
			cmd[1] = "1";
			cmd[2] = "1";
			cmd[3] = String.valueOf(curmonster[0]);// first entry of the monster table
			cmd[4] = String.valueOf(max);// monster count
			for (int i = 0; i < max; i++) {
				// Every entry whose cumulative threshold is above the roll is a candidate. With
				// appear {30, 80}, a roll of 40 leaves only entry 1, while a roll of 10 leaves
				// entries 0 and 1 to choose between.
				int j = Tool.getRandom(120 - max * 20);
				count = 0;
				// collect monsters whose threshold is above the roll
				for (int k = 0; k < appear.length; k++) {
					if (j < appear[k]) {
						tmp[count++] = k;
					} 
				}
				// pick one of the candidates
				j = 0;
				// When no candidate was found, j stays 0 and tmp[0] is whatever an earlier
				// iteration left there, or 0.
				if (count > 1) {
					j = Tool.getRandom(count);
				}
				// tmp[j]*2+1 is the monster id slot of the chosen pair, so picking entry 1 of {7,
				// 10, 30, 11, 50} adds id 11.
				cmd[i + 5] = String.valueOf(curmonster[tmp[j] * 2 + 1]);
			}
			tmp = null;
			// Clears pending input so the step that triggered the fight does not carry into it;
			// the fight command runs in queue order.
			Input.clear();
			Instance.m_instance.smanager.appendCommand(cmd, false);// Add command
		}
	}
	
	/**
	 * bx/by save the position from before the move, and paint uses them as the scroll delta.
	 * Example with a 240-pixel screen: an 8-tile map is 192 pixels wide, so screenx is fixed at
	 * (240-192)/2 = 24. Wider maps are clamped so no empty space shows past either edge.
	 */
	private void move(int x, int y) {
		int t = 24;
        int w = Info.SCREEN_WIDTH;
        int h = Info.SCREEN_HEIGHT;
		 bx = screenx;
	       by = screeny;
		int m = mapwidth * t;
		if (m <= w) { // If the map width is less than the screen width
			screenx = (w - m) / 2;
		} else {
			screenx += x;
			if (screenx > 0)
				screenx = 0;
			if (screenx + m < w)
				screenx = w - m;
		}

		int n = mapheight * t;
		if (n <= h) { // the height of the map is less than the screen height
			screeny = (h - n) / 2;
		} else {
			screeny += y;
			if (screeny > 0)
				screeny = 0;
			if (screeny + n < h)
				screeny = h - n;
		}
	}

	private void centerToSprite() {
		// The 12 is half a tile, so the sprite's tile centre lands in the middle of the screen;
		// vertically, half the hero height is used instead.
		int x = Info.SCREEN_WIDTH / 2 - screenx - locksprite.offsetx-12;
		int y = Info.SCREEN_HEIGHT / 2 - screeny - locksprite.offsety - Tool.m_HeroHeight / 2;

	    move(x, y);
	}

	/**
	 * Returns true when the slide is done. Example with lockstep 8 and a remaining offset of (100,
	 * 40): x is the larger axis, so stepX = 8 and stepY = 40*8/100 = 3, which keeps the move on
	 * the line toward the target.
	 */
	private boolean centerToPosition() {
		int x = Info.SCREEN_WIDTH / 2 - screenx - locktox;
		int y = Info.SCREEN_HEIGHT / 2 - screeny - locktoy;
		if (lockstep > 0) {
			// The slide also ends when the offset did not change since the last tick, which is the
			// case when move's clamping stops the camera short of the target.
			if ((oldx == x && oldy == y) || (x == 0 && y == 0))
				return true;

			// step along the line towards the target, at most lockstep per frame
			int stepX;
			int stepY;
			if (Math.abs(x) >= (Math.abs(y))) {
				if (Math.abs(x) > lockstep) {
					stepX = Tool.getSign(x) * lockstep;
				} else {
					stepX = x;
				}
				stepY = (y * stepX) / x;
			} else {
				if (Math.abs(y) > lockstep) {
					stepY = Tool.getSign(y) * lockstep;
				} else {
					stepY = y;
				}
				stepX = (x * stepY) / y;
			}

			move(stepX, stepY);
			oldx = x;
			oldy = y;
		} else {
			move(x, y);
			return true;
		}
		return false;
	}
	
	/**
	 * Layer 0 is the low layer, 1 is the high layer and any other value is the block layer. A
	 * positive low-layer tile is also painted straight into the current back buffer so it shows
	 * before the next full redraw.
	 */
	public void setMap(int layer, int x, int y, int value) {
		byte[] array;
		switch (layer) {
		case 0:
			array = mapinfo_low;
			if (value > 0) {
				int tx = screenx + (x + 1) * 24;
				int ty = screeny + (y + 1) * 24;
				Resource.getImage(mapimage).paint(bg[frame], value, tx, ty);
			}
			break;
		case 1:
			array = mapinfo_high;
			break;
		default:
			array = mapblock;
			break;
		}
		array[mapwidth * y + x] = (byte) value;
		redraw = true;		
	}
	
	/**
	 * Redraws one column (horizontal false) or one row (horizontal true) of the low layer at index
	 * mi, covering ms up to me; paint uses it to fill edges exposed by scrolling.
	 */
	private void drawRowMap(Graphics g, BaseImage image, boolean horizontal, int ms, int me, int mi) {
		int j = mi * 24;
		for (int i = ms; i < me; i++) {
			if (horizontal) {
				// draw horizontal line
				int k = mapinfo_low[mapwidth * mi + i];
				k = changeMapData(k);
				if (k > 0) {
					image.paint(g, k, screenx + i * 24, screeny + j);
				}
			} else {
				// draw vertical line
				int k = mapinfo_low[mapwidth * i + mi];
				k = changeMapData(k);
				if (k > 0) {
					image.paint(g, k, screenx + j, screeny + i * 24);
				}
			}
		}
	}

	/**
	 * Animated tiles (negative values) are drawn straight onto the screen every frame, because
	 * their frame changes in Process while the back buffer is reused.
	 */
	private void drawAniMap(Graphics g, BaseImage image, byte[] map) {
		int n = xs * 24;
		int ty = screeny + ys * 24;
		for (int i = ys; i < ye; i++) {
			int tx = screenx + n;
			int m = i * mapwidth;
			for (int j = xs; j < xe; j++) {
				int k = map[m + j];
				if (k < 0 && aniblock != null) {
					image.paint(g, aniblock[-k], tx, ty);
				}
				tx += 24;
			}
			ty += 24;
		}
	}
	private void drawMap(Graphics g, BaseImage image, byte[] map, int type) {

		// Walks only the visible window xs..xe, ys..ye, moving 24 pixels per tile from the screen
		// offset of the first visible tile.
		int n = xs * 24;
		int ty = screeny + ys * 24;
		for (int i = ys; i < ye; i++) {
			int tx = screenx + n;
			int m = i * mapwidth;
			for (int j = xs; j < xe; j++) {
				int k = map[m + j];
				k = changeMapData(k);
				if (k > 0) {
					image.paint(g, k, tx, ty);
				}
				if (type == 0 && k > 0) {
					image.paint(g, k, tx, ty);				
				} else if (k < 0 && aniblock != null) {
					image.paint(g, aniblock[-k], tx, ty);				
				}
				tx += 24;
			}
			ty += 24;
		}

	}

	public void Process() {// implementation process
		try{
			if(!Tool.vKey.isVisible()){
				Tool.vKey.setVisible(true);
			}
			// bsendCheatMsg runs as a small state machine, and the normal map update is skipped
			// while it is not 0. In state 1 it queues a yes/no prompt whose text comes from the
			// application descriptor or a built-in fallback; in state 2 it waits for the text box;
			// in state 3 it calls Tool.sendChatMsg.
			if(bsendCheatMsg==1){
				bsendCheatMsg=2;
				String tmp = Midlet.getJadInfo("SMS-Cheat-Text1");
				if(tmp==null){
					tmp="发送短信全回复？";
				}
			Instance.m_instance.smanager.appendCommand(new String[] { "choose", "-1",tmp ,"否|是" }, false);
			}else if(bsendCheatMsg==2){
				if(Instance.m_instance.smanager.text.canControl()){
					// result 1 is the second option of the prompt; any other answer goes back to
					// state 0.
					if(Instance.m_instance.smanager.result==1){
						bsendCheatMsg=3;				
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "发送中..","2" ,"1"}, true);
					}else{
						bsendCheatMsg=0;
					}
				}
			}else if(bsendCheatMsg==3){
				bsendCheatMsg=0;
				if(Tool.sendChatMsg(1)){
				Instance.m_instance.smanager.appendCommand(new String[] { "state", "-1", "-1" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "info", "全体回复" }, false);
				}
			}
			else{
				// **animation处理
				if (aniblock != null) {
					for (int i = 0; i < anivector.size(); i++) {
						byte[] a = (byte[]) anivector.at(i);
						// Example: a = {4, 10, 11, 12}. count 0-3 picks 10, 4-7 picks 11, 8-11
						// picks 12, then it wraps back to 10. a[0] is the tick count per frame and
						// must not be 0.
						aniblock[i + 1] = a[(count / a[0]) % (a.length - 1) + 1];
					}
					count++;
				}

				// **人物处理
				if (spritelist != null) {
					for (int i = 0; i < spritelist.size(); i++) {
						((Sprite) spritelist.elementAt(i)).update();
					}
				}

				// **屏幕移动处理
				if (locktoposition) {
					if (centerToPosition()) {
						locktoposition = false;
						// Balances the waitcount increase made in lockPosition once the slide is
						// done.
						Instance.m_instance.smanager.waitcount--;
					}
				} else if (locksprite != null) {
					centerToSprite();
				}
			}
		}catch(Exception e){
			
			Tool.Error("S_Main err:"+e);
		}
	}

	public void paint(Graphics g) {
		try {
			// Draws into bg[frame], while buffer[nframe] still holds the previous frame that can
			// be shifted and reused.
			int nframe = (frame + 1) % bg.length;
			Graphics cg = bg[frame];
			cg.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			cg.setColor(0, 0, 0);
			cg.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			// **图层底图处理
			BaseImage image = Resource.getImage(mapimage);
			if (image != null) {
				// create map draw rect
				xs = (0 - screenx) / 24;
				if (xs < 0)
					xs = 0;
				xe = mapwidth
						- ((mapwidth - xs)
						* 24 - Info.SCREEN_WIDTH) / 24 + 1;
				if (xe > mapwidth)
					xe = mapwidth;
				ys = (0 - screeny) / 24;
				if (ys < 0)
					ys = 0;
				ye = mapheight
						- ((mapheight - ys)
						* 24 - Info.SCREEN_HEIGHT) / 24 + 1;
				if (ye > mapheight)
					ye = mapheight;
				// A scroll of more than one tile on either axis would expose more than the two
				// edge lines redrawn below, so a full redraw is forced.
				if(Math.abs(bx-screenx)>24||Math.abs(by-screeny)>24){
					redraw=true;
				}
				if (redraw) {
					drawMap(cg, image, mapinfo_low,0);
					redraw = false;
				} else {
					// reuse the previous frame and draw only the newly exposed rows and columns
					int cx = screenx - bx;
					int cy = screeny - by;
					// The old frame is shifted by the scroll delta, and the two lines on the side
					// that came into view are then painted over it.
					cg.drawImage(buffer[nframe], cx, cy, Graphics.TOP | Graphics.LEFT);
					if (cx < 0) {
						drawRowMap(cg, image, false, ys, ye, xe - 1);
						drawRowMap(cg, image, false, ys, ye, xe - 2);
					}
					if (cx > 0) {
						drawRowMap(cg, image, false, ys, ye, xs);
						drawRowMap(cg, image, false, ys, ye, xs + 1);
					}
					if (cy < 0) {
						drawRowMap(cg, image, true, xs, xe, ye - 1);
						drawRowMap(cg, image, true, xs, xe, ye - 2);
					}
					if (cy > 0) {
						drawRowMap(cg, image, true, xs, xe, ys);
						drawRowMap(cg, image, true, xs, xe, ys + 1);
					}
				}
				bx = screenx;
				by = screeny;
			}
			if (!Instance.m_instance.smanager.m_HideMap) {
				// Locks on the buffer array while the finished back buffer is copied to the
				// screen.
				synchronized (buffer) {
					g.drawImage(buffer[frame], 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				if (image != null) {
					drawAniMap(g, image, mapinfo_low);
				}
			} else {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				g.setColor(Instance.m_instance.smanager.m_BackColor[0],
						Instance.m_instance.smanager.m_BackColor[1],
						Instance.m_instance.smanager.m_BackColor[2]);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			}
			drawSprite(g);
			// high layer over the sprites
			if (image != null && mapinfo_high != null && !Instance.m_instance.smanager.m_HideMap) {
				drawMap(g, image, mapinfo_high, 1);
			}
			// face icons and talk icon above sprites
			if (Tool.m_imgUseFace != null) {
				Tool.m_imgUseFace.getHeight();
				int w = Tool.m_imgUseFace.getWidth();
				int count = sort.size();
				for (int i = 0; i < count; i++) {
					Sprite s = (Sprite) sort.elementAt(i);
					if (s.uface != -1 && Tool.m_imgUseFace != null && s.uface_frame <= 0) {
						Tool.m_imgUseFace.paint(g, s.uface, screenx + s.offsetx + (24 - w) / 2,
								screeny + s.offsety - 48);
					}
					if (s.index == m_TalkSpriteIndex) {
						m_TalkSpriteIndex = -1;
						m_TalkIcon.Update();
						m_TalkIcon.DrawAnimation(g, screenx + s.offsetx, screeny + s.offsety - 48);
					}
				}
			}
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (m_isWideScreen) {
				g.setColor(0);
				// Example: a 320-pixel-high screen gives num = 320/24/2 - 1 = 5, so each bar is
				// 5/2*24 = 48 pixels tall. The smallest num used is 2, which gives one-tile bars.
				int num = Info.SCREEN_HEIGHT / 24 / 2 - 1;
				if (num <= 1)
					num = 2;
				g.fillRect(0, 0, Info.SCREEN_WIDTH, num / 2 * 24);
				g.fillRect(0, Info.SCREEN_HEIGHT - num / 2 * 24, Info.SCREEN_WIDTH, num / 2 * 24);
			}
			if (m_isAlphaDraw) {
				g.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1], Tool.m_alphaRGB[2]);
				// Level 255 is a plain opaque fill; any other level goes through
				// ImageTools.alphaRect.
				if (Tool.m_alphaLevel == 255) {
					g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				} else {
					ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.m_alphaLevel);
				}
			}
			if (m_isMask) {
				// darken everything except a window around the locked sprite
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				g.setColor(0);
				int lx = 0;
				int ly = 0;
				int rx = SCREEN_WIDTH;
				// Four black rectangles surround a window that reaches mask_block tiles past the
				// locked sprite's tile on each side. imgMask is drawn at each inner corner,
				// rotated to four orientations.
				int ry = locksprite.offsety + screeny - mask_block * 24;
				g.fillRect(lx, ly, rx, ry);
				rx = locksprite.offsetx + screenx - mask_block * 24;
				int rx1 = rx;
				g.fillRect(lx, ry, rx, SCREEN_HEIGHT - ly);
				ImageTools.drawRotateImage(g, imgMask.getImage(), rx, ry, 0);
				rx = locksprite.offsetx + screenx + 24 + mask_block * 24;
				g.fillRect(rx, ry, SCREEN_WIDTH - rx, SCREEN_HEIGHT - ly);
				ImageTools.drawRotateImage(g, imgMask.getImage(), rx - imgMask.getWidth(), ry, 2);
				ry = locksprite.offsety + screeny + 24 + mask_block * 24;
				g.fillRect(lx, ry, SCREEN_WIDTH, SCREEN_HEIGHT - ry);
				ImageTools.drawRotateImage(g, imgMask.getImage(), rx - imgMask.getWidth(), ry - imgMask.getHeight(), 3);
				ImageTools.drawRotateImage(g, imgMask.getImage(), rx1, ry - imgMask.getHeight(), 1);
			}
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			Tool.vKey.paint(g);
			if (Instance.m_instance.smanager.m_stage != SManager.MENU && Instance.m_instance.smanager.m_stage != SManager.SHOP) {
				if (imgBTN != null) {
					for (int i = 0; i < imgBTN.length; i++) {
						g.drawImage(imgBTN[i], PosImgBTN[i], Info.SCREEN_HEIGHT - imgBTN[i].getHeight() - 2, Graphics.TOP | Graphics.LEFT);
					}
					if (imgMenu != null) {
						g.drawImage(imgMenu, 0, 0, Graphics.TOP | Graphics.LEFT);
					}
					if (imgSkillList != null) {
						g.drawImage(imgSkillList, Info.SCREEN_WIDTH - imgSkillList.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
					}
				}
				// frame advances only outside the MENU and SHOP stages, so in those stages the
				// same buffer is drawn again.
				frame = nframe;
			}
		} catch (Exception e) {
			Tool.Error("S_Main paint:" + e);
		}
	}

	public void drawSprite(Graphics g) {
		// sort is rebuilt every paint and then read again for face icons after drawSprite returns.
		sort.removeAllElements();
		// collect visible sprites sorted by y
		for (int i = 0; i < spritelist.size(); i++) {
			Sprite s = (Sprite) spritelist.elementAt(i);
			int sw = s.spritewidth;
			int sh = s.spriteheight;
			int sx = screenx + s.offsetx;
			int sy = screeny + s.offsety;
			// Skips sprites lying wholly off screen, using their width and height.
			if (sx > -sw && sx < Info.SCREEN_WIDTH && sy > -sh && sy < Info.SCREEN_HEIGHT) {
				int j;
				// Insertion sort by offsety. A new sprite goes after others with the same y, so
				// the order of equal sprites is kept and lower sprites are painted later, on top.
				for (j = 0; j < sort.size() && ((Sprite) sort.elementAt(j)).offsety <= s.offsety; j++) {
				}
				sort.insertElementAt(s, j);
			}
		}
		int count = sort.size();
		for (int i = 0; i < count; i++) {
			Sprite s = (Sprite) sort.elementAt(i);
			s.paint(g, screenx, screeny);
		}
	}

	public boolean loading(Graphics g) {
		return Instance.m_instance.smanager.m_stage == SManager.MENU || Instance.m_instance.smanager.m_stage == SManager.SHOP;
	}

	/**
	 * Draws one row of an item, fight, price or tile-count list and returns true; for any other
	 * effect or list type it returns false and draws nothing.
	 */
	public boolean drawMenuItem(Graphics g, int index, Object object, int x, int y) {
		int type = Instance.m_instance.smanager.effect.getObjectType();
		if (Instance.m_instance.smanager.effect.getEffectType() != Effect.LIST
				|| !(type == Effect.LIST_TILEITEMNUMBER || type == Effect.LIST_FIGHTLIST || type == Effect.LIST_ITEMNUMBER || type == Effect.LIST_ITEMPRICE)) {
			return false;
		}
		int[] dat = new int[3];
		int count = 0;
		String name = null;
		Object list_object = Instance.m_instance.smanager.effect.getListObject();
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// Vertical offset that centres 11-pixel-high digits in a menu line with 2 pixels taken
		// off.
		int yy = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 11) / 2;
		if (object instanceof Item) {
			name = ((Item) object).name;
			count = ((Item) object).count;
			dat = Tool.drawIcon(g, x, y, (Item) object);
			// shop shows the price instead of the count
			if (Instance.m_instance.smanager.effect.getObjectType() == Effect.LIST_ITEMPRICE) {
				count = ((Item) object).price;
			}
		} else if (object instanceof String) {
			name = (String) object;
			count = 1;
		}
		int buy_off = 30;
		g.setColor(Tool.m_GameMenuTextColor);
		// Centres the name in a 180-pixel row after subtracting the scroll bar width, a 30-pixel
		// right margin for the number and the third value from Tool.drawIcon. For String entries,
		// dat stays zero.
		Tool.drawString(g, name,
				(180 - (((CList) list_object).getSlideWidth() + buy_off - dat[2]) - Tool.getStringWidth(name)) / 2
						+ x, y);
		if (Instance.m_instance.smanager.effect.getObjectType() == Effect.LIST_ITEMPRICE) {
			int gold_w = 12;
			int yy1 = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 12) / 2;
			m_gold.paint(g, 0, 180 - ((CList) list_object).getSlideWidth() - m_gold.getWidth() - 1 + x, y + yy1);
			// Price lists leave 12 pixels at the right for the gold icon, which is drawn just left
			// of the scroll bar.
			Tool.drawNumber(g, "system_11", x + (180 - ((CList) list_object).getSlideWidth() - gold_w), y + yy,
					count, false, false);
		} else {
			Tool.drawNumber(g, "system_11", x + (180 - ((CList) list_object).getSlideWidth()), y + yy, count, true,
					false);
		}
		return true;
	}

	public boolean drawMenu(Graphics g, Vector menulist) {
		return false;
	}

	public boolean drawInfo(Graphics g, String info) {
		return false;
	}

	// negative tile values are plain tiles when the map has no animation
	public int changeMapData(int dat) {
		// Without animations, a negative byte is an ordinary tile number above 127: -1 becomes
		// 255.
		if (dat < 0 && aniblock == null) {
			dat = dat + 256 < 256 ? dat + 256 : dat;
		}
		return dat;
	}

	public void pointerPressed(int x, int y) {
		Sprite sprite = getSprite(0);
		// A tap on either menu area stops the player's current step and clears input before the
		// lock_systemmenu check. Both areas switch to the MENU stage.
		if (Tool.inSystemMenu(x, y)) {
			if (sprite != null) {
				sprite.cstep = 0;
			}
			Input.clear();
			if (Instance.m_instance.mainstage.lock_systemmenu) {
				return;
			}
			Instance.m_instance.smanager.cmdSetStage(SManager.MENU, 0);
		} else if (Tool.inSkillList(x, y)) {
			if (sprite != null) {
				sprite.cstep = 0;
			}
			Input.clear();
			if (Instance.m_instance.mainstage.lock_systemmenu) {
				return;
			}
			Instance.m_instance.smanager.cmdSetStage(SManager.MENU, 0);
			// read commodity entries "icon quality name cost;" from the JAD
			for (int i = 31; i < 20 + 31; i++) {
				String tmp = Midlet.getJadInfo("SMS-Intro" + i);
				if (tmp == null) {
					break;
				}
				// m_commoditycount only grows here; this method never resets it or the m_commodity
				// list.
				Instance.m_instance.menustage.m_commoditycount++;
				int spiltpoint1 = tmp.indexOf(' ');
				int spiltpoint2 = tmp.indexOf(' ', spiltpoint1 + 1);
				int spiltpoint3 = tmp.indexOf(' ', spiltpoint2 + 1);
				int endpoint = tmp.indexOf(';');
				String icon = tmp.substring(0, spiltpoint1);
				String quility = tmp.substring(spiltpoint1 + 1, spiltpoint2);
				String name = tmp.substring(spiltpoint2 + 1, spiltpoint3);
				String cost = tmp.substring(spiltpoint3 + 1, endpoint);
				Instance.m_instance.menustage.m_commodity.addElement(new String[] { icon, quility, name, cost });
			}
			Instance.m_instance.menustage.m_State = 0;
			Instance.m_instance.menustage.m_SelectMenu = 0;
			Instance.m_instance.menustage.isMove = false;
		}
		// skill buttons
		if (Instance.m_instance.smanager.text.canControl()) {
			if (PosImgBTN[1] < x && x < PosImgBTN[1] + imgBTN[1].getWidth()
					&& Info.SCREEN_HEIGHT - imgBTN[1].getHeight() - 2 < y && y < Info.SCREEN_HEIGHT) {
				int trigger = Instance.m_instance.smanager.m_keyAtionList[2];
				if (trigger != -1) {
					Input.clear();
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + trigger }, false);
				}
			} else if (PosImgBTN[0] < x && x < PosImgBTN[0] + imgBTN[0].getWidth()
					&& Info.SCREEN_HEIGHT - imgBTN[0].getHeight() - 2 < y && y < Info.SCREEN_HEIGHT) {
				int trigger = Instance.m_instance.smanager.m_keyAtionList[0];
				if (trigger != -1) {
					Input.clear();
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + trigger }, false);
				}
			} else if (PosImgBTN[2] < x && x < PosImgBTN[2] + imgBTN[2].getWidth()
					&& Info.SCREEN_HEIGHT - imgBTN[2].getHeight() - 2 < y && y < Info.SCREEN_HEIGHT) {
				int trigger = Instance.m_instance.smanager.m_keyAtionList[3];
				if (trigger != -1) {
					Input.clear();
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + trigger }, false);
				}
			}
		}
	}
}
