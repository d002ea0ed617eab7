/*
 * Tracks the state of 13 logical game keys from raw key events. setCode maps an event to a slot
 * and records whether the key is held (cstage) and a latch (tstage) that stays set after a press
 * until pressed reads it. pressed consumes that latch, and clear resets both arrays.
 */
package com.pritedex.Other;

import android.view.KeyEvent;

import com.game.Engine.Framework;

//按键 游戏类 需要用到的标志
public class Input {
  public static final int up = 0;//上
  public static final int right = 1;//右
  public static final int down = 2;//下
  public static final int left = 3;//左
  public static final int confirm = 4;//确认
  public static final int confirm1 = 5;//确认
  public static final int cancel = 6;//取消
  public static final int num_1 = 7;
  public static final int num_3 = 8;
  public static final int num_7 = 9;
  public static final int num_9 = 10;
  public static final int num_star = 11;
  public static final int num_pound = 12;
  private static boolean[] cstage = new boolean[13];
  private static boolean[] tstage = new boolean[13];

  /**
   * The action code picks a direction, confirm or cancel slot; a match in the second switch on
   * code replaces that choice. Codes that match neither leave pos at -1 and change nothing. A
   * release clears only the held flag, so a press that ends before the next poll stays latched.
   */
  public static void setCode(boolean mode, int actcode, int code) {
    int pos = -1;
    switch (actcode) {
      case Framework.K_KEYSOFT2:
        pos = cancel;
        break;
      case KeyEvent.KEYCODE_DPAD_UP:
        pos = up;
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        pos = down;
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        pos = left;
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        pos = right;
        break;
      case Framework.K_KEYSOFT1:
        pos = confirm1;
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        pos = confirm;
        break;
    }
    switch (code) {
      case 55:
      case 86:
      case 118:
        pos = num_7;
        break;
      case 57:
      case 78:
      case 110:
        pos = num_9;
        break;
      case 49:
      case 82:
      case 114:
        pos = num_1;
        break;
      case 51:
      case 89:
      case 121:
        pos = num_3;
    }


    if (pos >= 0) {
      cstage[pos] = mode;
      if (mode)
        tstage[pos] = true;
    }
  }

  /**
   * A held key always reports true; a released key reports true once only when once is set and it
   * was pressed since the last read. Every call clears the latch, so with once false a press
   * released between polls is lost; after a quick press and release, pressed(up, true) gives true
   * and the next call false.
   */
  public static boolean pressed(int pos, boolean once) {
    boolean result = false;

    if (pos <= -1)
      result = false;
    else if ((pos >= cstage.length) || (pos >= tstage.length))
      result = false;
    else if (cstage[pos] == true) {
      tstage[pos] = false;
      result = true;
    } else if (tstage[pos] == true && once) {
      tstage[pos] = false;
      result = true;
    } else
      tstage[pos] = false;
    return result;
  }

  public static void clear() {
    for (int i = 0; i < 13; ++i) {
      tstage[i] = (cstage[i] = false);
    }
  }
}
