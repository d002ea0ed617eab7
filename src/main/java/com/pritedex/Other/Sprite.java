/*
 * Holds one map character: its pixel position, facing, animation state and movement settings, plus
 * a reference to the tile-occupancy array it marks while standing on a cell. The constructor
 * converts tile coordinates to pixels at 24 per tile. It loads the animation before applying turn
 * and state, because setTurn and setState call into the animation. On each update the attached
 * Control acts on the sprite, when cancontrol is set, before the animation advances, and paint
 * draws it relative to the caller's origin. setMap and setPlace pass the sprite to
 * Control.initializeMap, so a control must already be set.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;

public class Sprite {
   public Animation animation;
   public boolean visible = true;
   public short cx;
   public short cy;
   public short llx;
   public short lly;
   public short nx;
   public short ny;
   public short tx;
   public short ty;
   public short bx;
   public short by;
   public short lx;
   public short ly;
   public int offsetx;
   public int offsety;
   public boolean follow;
   public boolean move;
   private byte turn;
   private byte state;
   public boolean still;
   public boolean trigger;
   public boolean backward;
   public byte tt;
   public byte lt;
   public Queue serial;
   public byte cturn;
   public byte lturn;
   public byte cspeed;
   public byte aspeed;
   public short count;
   public boolean free;
   private Control control;
   public int index;
   public String name;
   public boolean sign;
   public boolean over;
   public int mapwidth;
   public int mapheight;
   public byte[] mapblock;
   public boolean sfree = false;
   public boolean auto = true;
   public boolean cancontrol = true;
   public byte astep = 1;
   public byte fcount;
   public byte frame;
   public byte cstep;
   public byte isStill = 0;
   public byte oldStill = -1;
   public short value;
   public byte uface = -1;
   public byte uface_frame = -1;
   public byte ani_off = 0;
   HashCode hashcode = new HashCode();
   public boolean frameend;
   public byte range;
   public Object[] action;
   public String imagename;
   public int spritewidth;
   public int spriteheight;
   public String m_AniName;

   /**
    * mapx and mapy are tile coordinates. cspeed and aspeed are indices into Info.SPEED_MOVE and
    * Info.SPEED_ANI, not raw speeds. Any exception during setup is printed and swallowed, which
    * leaves a partly built sprite.
    */
   public Sprite(int index, String name, int mapx, int mapy, byte turn, byte state, byte cspeed, byte aspeed, String animation, String image, Control control, Queue serial, byte range, Object[] action, int sprwidth, int sprheight) {
      try {
         this.follow = false;
         this.index = index;
         this.name = name;
         // Tile (3, 5) becomes pixel offset (72, 120).
         this.offsetx = mapx * 24;
         this.offsety = mapy * 24;
         this.cturn = turn;
         this.lturn = turn;
         this.oldStill = -1;
         this.cspeed = Info.SPEED_MOVE[cspeed];
         this.aspeed = Info.SPEED_ANI[aspeed];
         this.isStill = 1;
         // Must run before setTurn and setState, which both call methods on the animation.
         this.setAnimationFile(animation);
         this.setTurn(turn);
         this.setState(state);
         this.imagename = image;
         this.spriteheight = sprheight;
         this.spritewidth = sprwidth;
         // setControl also derives the tile cell bx, by from the pixel offsets set above, so it
         // has to come after them.
         this.setControl(control);
         this.setSerial(serial);
         this.range = range;
         this.action = action;
         this.control = control;
         this.uface = -1;
         this.frameend = false;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void setMap(int width, int height, byte[] map) {
      this.mapwidth = width;
      this.mapheight = height;
      this.mapblock = map;
      this.control.initializeMap(this);
   }

   public void setMap(int width, int height, short _llx, short _lly, byte[] map) {
      this.setMap(width, height, map);
      this.llx = _llx;
      this.lly = _lly;
   }

   public void setBlockFree(boolean _free) {
      System.out.println(this.index + "  " + _free);
      // The map is touched only when the flag actually changes, so repeated calls with the same
      // value never adjust the cell twice. The cell is shifted by index + 7: a sprite with index 3
      // subtracts 10 from its cell when freed and adds 10 back when blocked again.
      if(this.free != _free) {
         this.free = _free;
         if(_free) {
            this.mapblock[this.cy * this.mapwidth + this.cx] -= (byte)(this.index + 7);
         } else {
            this.mapblock[this.cy * this.mapwidth + this.cx] += (byte)(this.index + 7);
         }
      }

   }

   public Control getControl() {
      return this.control;
   }

   public void setControl(Control control) {
      this.control = control;
      this.bx = (short)(this.offsetx / 24);
      this.by = (short)(this.offsety / 24);
      this.cstep = 0;
   }

   public void setSerial(Queue serial) {
      this.serial = serial;
      this.over = false;
      this.move = false;
      this.count = 0;
   }

   /**
    * Takes the state and direction from the old animation and releases it, then loads
    * /ani/<name>.sp2 with its image name mapped by Tool.GetMappingSp2ToPng. The new animation
    * therefore keeps the same pose.
    */
   public void setAnimationFile(String ani) {
      int curstate = 0;
      int curturn = 0;
      if(this.animation != null) {
         curstate = this.animation.m_CurState;
         curturn = this.animation.m_Curturn;
         this.animation.Release();
         this.animation = null;
      }

      this.m_AniName = ani;
      this.animation = new Animation("/ani/" + this.m_AniName + ".sp2", "/ani/" + Tool.GetMappingSp2ToPng(this.m_AniName), true);
      this.animation.SetState(curstate);
      this.animation.SetDiraction(curturn);
   }

   /**
    * tt records the facing to turn to, and lt the facing at the moment of the trigger.
    */
   public void trigger(int turn) {
      this.trigger = true;
      this.tt = (byte)turn;
      this.lt = this.cturn;
   }

   /**
    * Removes this sprite's index + 7 mark from its current cell unless it is free, the same amount
    * setBlockFree adds.
    */
   public void restoreMap() {
      if(!this.free) {
         this.mapblock[this.cy * this.mapwidth + this.cx] -= (byte)(this.index + 7);
      }

   }

   /**
    * Clears the mark at the old cell before the move, then recomputes the pixel offsets from tile
    * (x, y) and lets the control set up the map for the new place.
    */
   public void setPlace(int x, int y, byte turn) {
      this.restoreMap();
      this.offsetx = x * 24;
      this.offsety = y * 24;
      this.control.initializeMap(this);
      this.lturn = this.cturn;
      this.cturn = turn;
      this.animation.SetDiraction(this.cturn);
      this.lturn = this.turn;
      this.turn = turn;
   }

   public void backward() {
      this.backward = true;
   }

   /**
    * The direction is pushed to the animation only on a real change, and lturn keeps the previous
    * facing.
    */
   public void setTurn(byte turn) {
      if(turn != this.turn) {
         this.animation.SetDiraction(turn);
         this.lturn = this.turn;
         this.turn = turn;
      }

   }

   public byte getTurn() {
      return this.turn;
   }

   public byte getState() {
      return this.state;
   }

   public void setState(byte state) {
      if(state != this.state) {
         this.state = state;
         this.animation.SetState(this.state);
      }

   }

   /**
    * The number is used as an animation state. Both trigger facings are reset to -1 and the sprite
    * turns to direction 0.
    */
   public void setAnimation(int ani) {
      this.lt = -1;
      this.tt = -1;
      this.setState((byte)ani);
      this.setTurn((byte)0);
   }

   /**
    * Stores the value as given, unlike the constructor, which maps its argument through
    * Info.SPEED_ANI.
    */
   public void setSpeed(byte speed) {
      this.aspeed = speed;
   }

   /**
    * The control runs first, so any state or turn change it makes is already applied when the
    * animation advances.
    */
   public void update() {
      if(this.cancontrol && this.control != null) {
         this.control.update(this);
      }

      if(this.animation != null) {
         this.animation.Update();
      }

   }

   /**
    * x and y locate the map origin on screen, and the sprite is drawn at its pixel offset from
    * that point.
    */
   public void paint(Graphics g, int x, int y) {
      if(this.visible && this.animation != null) {
         this.animation.DrawAnimation(g, this.offsetx + x, this.offsety + y);
      }

   }

   /**
    * animation is set to null after release, so later update and paint calls skip the animation.
    */
   public void Release() {
      if(this.animation != null) {
         this.animation.Release();
         this.animation = null;
      }

   }
}
