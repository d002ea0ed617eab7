/*
 * Runs one dialog or caption at a time. start prepares the text, layout and optional choice menu,
 * update reacts to keys and decides when the dialog closes, and paint draws it, revealing one more
 * character of the current page per call. start raises the manager's stopcount, and waitcount
 * unless m_FullTextNotWait is set, and update lowers the same counters at the end. There are three
 * layouts: centered captions that close after a delay, a bottom board paged by confirm keys, and a
 * full-text box.
 */
package com.pritedex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class Text {
   private static final int SHOW_WORD_PERFRAME = 2;
   /**
    * Upper bound on menu options; parsing stops at a separator that would start one more option.
    */
   private static final int MAXCHOOSE = 10;
   private boolean running;
   public boolean showBoard;
   private boolean center;
   private boolean movie;
   private int delay;
   private int use_delay;
   /**
    * start and end bound the current page within saying. Characters before start belong to pages
    * already shown, and end is cut back to the first character that did not fit.
    */
   private int start;
   private int end;
   private int Strlength;
   private int select;
   private int maxchoice;
   private int show_word_count = 0;
   private String name;
   private String saying;
   private String choice;
   private String sp_id = null;
   private int head_off = 0;
   /**
    * Portrait position, copied from Tool.m_head_pos in start and replaced in paint when that array
    * holds a negative placement code.
    */
   private int[] head_pos = new int[2];
   private byte m_LineCount = 1;
   /**
    * Used only for a two-line centered caption: it holds the narrower line's width. The value is
    * positive when the second line is narrower and negated when the first is, and paint uses the
    * sign to decide which line to center.
    */
   private int m_subStrWidth = 0;
   public int m_fTextMaxLine = -1;
   public int m_fTextPosX = -1;
   public int m_fTextPosY = -1;
   public int m_fTextMaxWidth = -1;
   public int m_Choose_w = 0;
   public int m_Choose_h = 0;
   public int m_Choose_x = 0;
   public int m_Choose_y = 0;
   public StringBuffer[] m_Choose_sb = null;
   public boolean choose = false;
   /**
    * How many characters of the current page paint reveals; it grows by one on each paint call.
    */
   private int m_ShowTextCount = 0;
   private int width;
   private int height;
   public int screenx;
   public int screeny;
   public SManager manager;
   private Image cursor;
   public boolean m_FullText;
   public boolean m_FullTextNotWait;
   private boolean m_isBox;
   /**
    * Lines per page before the text waits for a key. Centered captions do not use it.
    */
   private byte curMaxLine;

   public Text(SManager manager) {
	   try {
			this.manager = manager;
			m_FullText = false;
			m_FullTextNotWait = false;
			curMaxLine = 0;
			choose = false;
			use_delay = Tool.m_InfoDelay;
			showBoard = false;
			if(cursor == null) {
				// The cursor image drawn beside the selected option is loaded once, here.
				cursor = Image.createImage("/system/9.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
   
   
/*******************************************************************
方法名称：
         canControl
功能描述：
         查询是否可以操作
参数描述：

输入参数：
         无

输出参数：
        无
返回值：
        boolean 是否可以操作
********************************************************************/
   public boolean canControl() {
      return !this.running;
   }

   
/*******************************************************************
方法名称：
         start
功能描述：
         开启对话
参数描述：

输入参数：
         in_name           人物名称
         id                说话人索引号 （-1为无头像）
         in_say            说话内容
         in_choice         选项
         in_center         是否居中显示
         in_isBox          是否是悬浮框
         in_delay        延迟时间
输出参数：
        无
返回值：
        无
********************************************************************/
   public void start(String in_name, int id, String in_say, String in_choice, boolean in_center, boolean in_isBox, int in_delay) {
      // A call made while a dialog is running is ignored, so a new text never replaces the one on
      // screen.
      if(!this.running) {
         if(!this.m_FullTextNotWait) {
            ++this.manager.waitcount;
         }

         ++this.manager.stopcount;
         if(id != -1) {
            // The portrait key is built from id. With id -1, sp_id keeps its current value, which
            // update sets to null whenever a dialog ends.
            this.sp_id = new StringBuilder("say_head").append(id).toString();
         }

         this.m_isBox = in_isBox;
         this.name = in_name;
         this.saying = in_say;
         this.choice = in_choice;
         this.center = in_center;
         this.m_LineCount = 1;
         this.head_off = 0;
         this.head_pos[0] = Tool.m_head_pos[0];
         this.head_pos[1] = Tool.m_head_pos[1];
         int index = 0;
         StringBuffer cover = Tool.transText(this.saying);

         // Each $$ followed by a number is replaced by a name. A positive number names a property,
         // and zero or less names main-stage sprite -number. A $$ with no number is left as it is.
         while(true) {
            int tmpwidth;
            while(true) {
               this.saying = cover.toString();
               // The search resumes from index. A $$ without a number only moves index past
               // itself, so it is not found again and the loop can end.
               index = this.saying.indexOf("$$", index);
               if(index == -1) {
                  int i;
                  // Only the first backslash-n pair is counted, so a centered caption has at most
                  // two lines.
                  if(this.center) {
                     for(i = 0; i < this.saying.length(); ++i) {
                        if(this.saying.charAt(i) == '\\' && this.saying.charAt(i + 1) == 'n') {
                           ++this.m_LineCount;
                           break;
                        }
                     }

                     if(this.m_LineCount > 1) {
                        tmpwidth = Tool.getStringWidth(this.saying.substring(i + 2, this.saying.length()));
                        this.m_subStrWidth = Tool.getStringWidth(this.saying.substring(0, i));
                        this.m_subStrWidth = tmpwidth < this.m_subStrWidth?tmpwidth:-this.m_subStrWidth;
                     } else {
                        this.m_subStrWidth = Tool.getStringWidth(this.saying);
                     }
                  }

                  // A delay of 0 falls back to Tool.m_InfoDelay.
                  this.use_delay = in_delay == 0?Tool.m_InfoDelay:in_delay;
                  // With movie set, the first paint lays out the page before update starts reading
                  // keys.
                  this.movie = true;
                  this.running = true;
                  this.start = this.delay = 0;
                  this.end = this.saying.length();
                  if(this.center) {
                     this.showBoard = false;
                     // A centered caption is sized to the whole text plus 8 pixels of padding on
                     // each side and centered on screen.
                     this.width = Tool.getStringWidth(this.saying) + 16;
                     this.height = Info.TEXT_LINE_HEIGHT * this.m_LineCount + 16;
                     this.screenx = (Info.SCREEN_WIDTH - this.width) / 2;
                     this.screeny = (Info.SCREEN_HEIGHT - this.height) / 2;
                     this.end = this.saying.length();
                  } else if(!this.m_FullText) {
                	 //自定义文本框大小设定
                     this.width = Resource.getImage("system_25").getImage().getWidth();
                     // Usable height is the board height minus the Tool.m_text_rect[2] and [3]
                     // margins, and each line takes the font height plus 2. Example: 44 usable
                     // pixels with a 12-pixel font give 44 / 14 = 3 lines, and the 2 pixels left
                     // over are too few for a fourth.
                     tmpwidth = Tool.m_text_height - Tool.m_text_rect[2] - Tool.m_text_rect[3];
                     this.curMaxLine = (byte)(tmpwidth / (Manager.deffonth + 2));
                     if(tmpwidth - this.curMaxLine * (Manager.deffonth + 2) >= Manager.deffonth) {
                        ++this.curMaxLine; //剩余高度还能放下一行
                     }

                     this.showBoard = true;
                     this.height = Tool.m_text_height;
                     this.screenx = ((Info.SCREEN_WIDTH - this.width) >> 1) + 5;
                     this.screeny = Info.SCREEN_HEIGHT - this.height - 2;
                     // Starts at -1, so the first paint reveals nothing and the count reaches 0
                     // after it.
                     this.m_ShowTextCount = -1;
                  } else {
                     this.showBoard = false;
                     this.width = Resource.getImage("system_25").getImage().getWidth() + 20;
                     this.height = 150;
                     // A positive m_fTextMaxLine on this instance overrides the Tool default.
                     this.curMaxLine = (byte)(this.m_fTextMaxLine > 0?this.m_fTextMaxLine:Tool.m_fTextMaxLine);
                     this.screenx = ((Info.SCREEN_WIDTH - this.width) >> 1) + 5;
                     this.screeny = Info.SCREEN_HEIGHT - this.height;
                  }

                  // Options are separated by '|'. Example: "Yes|No" fills two buffers and gives
                  // maxchoice 2 and Strlength 3. Strlength is the longest option in characters,
                  // and it sizes and centers the menu box.
                  if(this.choice != null) {
                     this.m_Choose_sb = new StringBuffer[MAXCHOOSE];

                     for(i = 0; i < MAXCHOOSE; ++i) {
                        this.m_Choose_sb[i] = new StringBuffer();
                     }

                     this.maxchoice = 1;
                     this.select = 0;
                     int suc = 0;
                     this.Strlength = 0;
                     byte current_sb = 0;

                     for(i = 0; i < this.choice.length(); ++i) {
                        if(this.choice.charAt(i) != '|') {
                           this.m_Choose_sb[current_sb].append(this.choice.charAt(i));
                        } else {
                           ++current_sb;
                        }

                        // Handles the last option, which has no '|' after it. suc has not yet
                        // counted the final character at this point, hence suc + 1.
                        if(i >= this.choice.length() - 1 && this.Strlength < suc + 1) {
                           this.Strlength = suc + 1;
                        }

                        if(this.choice.charAt(i) == '|') {
                           ++this.maxchoice;
                           if(this.Strlength < suc) {
                              this.Strlength = suc;
                           }

                           suc = 0;
                           if(this.maxchoice > MAXCHOOSE) {
                              this.maxchoice = MAXCHOOSE;
                              break;
                           }
                        } else {
                           ++suc;
                        }
                     }

                     this.m_Choose_x = Info.SCREEN_WIDTH / 2 - this.Strlength * Manager.deffontw / 2;
                     this.m_Choose_y = Info.SCREEN_HEIGHT / 2 - this.maxchoice * Manager.deffonth / 2;
                     this.m_Choose_w = this.Strlength * Manager.deffontw + 10 + 20;
                     this.m_Choose_h = this.maxchoice * Manager.deffonth + 10;
                  }

                  return;
               }

               //将$$占位符替换为名称
               String s1 = Tool.CoverTo(this.saying, index + 2);
               if(s1.length() > 0) {
                  // Removes the $$ marker and its number together, then inserts the name at the
                  // same place. index is not advanced, so the inserted name is scanned as well.
                  int delnum = s1.length() + 2;
                  cover.delete(index, index + delnum);
                  int sid = Tool.parseInt(s1);
                  String sname;
                  // Example: $$5 becomes the name of property 5, and $$0 becomes the name of
                  // main-stage sprite 0.
                  if(sid > 0) {
                     sname = Resource.getProperty(sid).name;
                  } else {
                     sname = Instance.m_instance.mainstage.getSprite(-sid).name;
                  }

                  cover.insert(index, sname);
               } else {
                  index += 2;
               }
            }

         }
      }
   }

   
/*******************************************************************
方法名称：
         update
功能描述：
    根据按键更新文字显示和选择框
参数描述：

输入参数：
         无

输出参数：
        无
返回值：
        无
********************************************************************/
   public void update() {
      if(this.running) {
         // Keys are read only after paint has finished laying out the page. While movie is set,
         // the caption delay is held at 0.
         if(!this.movie) {
            boolean over = false;
            if(this.center) {
               // A centered caption ignores keys and closes once delay passes use_delay frames.
               ++this.delay;
               if(this.delay > this.use_delay) {
                  over = true;
               }
            } else {
            	
               //判断是否按下的确定键或者快进键
               if(Input.pressed(Input.confirm, false) || Input.pressed(Input.confirm1, false)) {
            	  //继续显示，或者将文本框快进到末尾
                  this.movie = true;
                  // The first press shows the rest of the page at once. A press on a fully shown
                  // page turns to the next page, which starts where the last one was cut, and the
                  // dialog closes when that page already reached the end of the text.
                  if(this.m_ShowTextCount < this.end - this.start) {
                     this.m_ShowTextCount = this.end; //直接将文本框全部显示
                  } else {
                     this.start = this.end;
                     this.m_ShowTextCount = 0;
                     if(this.end >= this.saying.length()) {
                        over = true;
                     }
                  }
               }

               if(this.choice != null) {
                  // Up and down wrap around the option list.
                  if(Input.pressed(Input.up, true)) {
                     --this.select;
                     if(this.select < 0) {
                        this.select = this.maxchoice - 1;
                     }
                  }

                  if(Input.pressed(Input.down, true)) {
                     ++this.select;
                     if(this.select >= this.maxchoice) {
                        this.select = 0;
                     }
                  }
               }

               Input.clear();
            }

            if(over) {
               if(this.choice != null) {
                  // The chosen option index goes to the manager in both select and result.
                  this.manager.select = this.select;
                  this.manager.result = this.select;
                  this.m_Choose_sb = null;
               }

               this.running = false;
               this.choose = false;
               this.sp_id = null;
               // Undoes exactly the counter increments made in start.
               if(!this.m_FullTextNotWait) {
                  --this.manager.waitcount;
               }

               --this.manager.stopcount;
            }
         } else {
            this.delay = 0;
         }

      }
   }

   
/*******************************************************************
方法名称：
         paint
功能描述：
        绘制文本框
参数描述：

输入参数：
         g 画笔

输出参数：
        无
返回值：
        无
********************************************************************/
   public void paint(Graphics g) {
      try {
         if(!this.running) {
            return;
         }

         g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
         if(this.m_isBox && !this.m_FullText && this.center) {
            Tool.drawRect(g, this.screenx, this.screeny, this.width, this.height,Tool.RectRGB1);
         }

         //文本框内文字的颜色
         g.setColor(Tool.COLOR_C);
         int line = 0;
         int x;
         // A two-line centered caption whose first line is the narrower one starts that line
         // centered. The board layout starts at the left text margin, and the other layouts start
         // 8 pixels in.
         if(this.m_LineCount > 1 && this.m_subStrWidth < 0) {
            x = this.screenx + (this.width - (-this.m_subStrWidth)) / 2;
         } else if(!this.center && !this.m_FullText) {
            x = this.screenx + Tool.m_text_rect[0];
         } else if(this.center) {
            x = this.screenx + 8;
         } else {
            x = this.screenx + 8;
         }

         int y;
         if(!this.center && !this.m_FullText) {
            y = this.screeny + Tool.m_text_rect[2];
         } else {
            y = this.screeny + 8;
         }
         
         
         //画头像
         if(this.sp_id != null) {
            BaseImage im = Resource.getImage(this.sp_id);
            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            if(im != null) {
               // Negative values in Tool.m_head_pos pick a placement. -1 puts the portrait above
               // the box near the left edge, and -3 puts it above the box at x 0. -2 puts it at
               // the box's left margin, centered vertically, and shifts the text right by the
               // portrait width plus 1.
               if(Tool.m_head_pos[0] == -1) {
                  this.head_pos[0] = 3;
               }

               if(Tool.m_head_pos[1] == -1) {
                  this.head_pos[1] = this.screeny - im.getHeight();
               }

               if(Tool.m_head_pos[0] == -2) {
                  this.head_pos[0] = Tool.m_text_rect[0];
                  this.head_off = im.getWidth() + 1;
                  x += this.head_off;
               }

               if(Tool.m_head_pos[1] == -2) {
                  this.head_pos[1] = this.screeny + (this.height - im.getHeight()) / 2;
               }

               if(Tool.m_head_pos[0] == -3) {
                  this.head_pos[0] = 0;
               }

               if(Tool.m_head_pos[1] == -3) {
                  this.head_pos[1] = this.screeny - im.getHeight();
               }

               // The portrait is drawn 125 pixels to the right of the computed position.
               im.paint(g, this.head_pos[0] + 120 + 5, this.head_pos[1]);
            }
         }
         
         //画人物名字和冒号
         if(this.start == 0 && this.name != null && this.name.length() > 0) { //开头有人物名字
            // The speaker name and a full-width colon are drawn only on the first page.
            g.setColor(Tool.COLOR_B);
            Tool.drawString(g, this.name, x, y);
            x += Tool.getStringWidth(this.name);
            Tool.drawChar(g, '：', x, y, true);
            x += Tool.charWidth('：');
            g.setColor(Tool.COLOR_C);
         }
         //逐字绘制文本内容
         for(int i = 0; i < this.end; ++i) {
            // The loop walks from the beginning of the text even on later pages, so color escapes
            // on earlier pages still set the current color. Only characters from start onward are
            // drawn.
            char str = this.saying.charAt(i);
            if(str == '\\') { //转义字符
               char s = this.saying.charAt(i + 1);
               // A digit picks the entry of Tool.DefaultColor with that index; b and c select the
               // two named colors.
               if(s >= '0' && s <= '9') { //如果后面的字符是0-9
                  g.setColor(Tool.DefaultColor[s - 48]);//为文字上色
               } else if(s == 'b') {
                  g.setColor(Tool.COLOR_B);
               } else if(s == 'c') {
                  g.setColor(Tool.COLOR_C);
               }

               // Line breaks and icons act only on the current page, and an icon takes 13 pixels.
               if(s == 'n' && i >= this.start) { //换行：将x推出边界，下一个字时换行
                  x += Framework.SCREEN_WIDTH;
               } else if(s == 'd' && i >= this.start) { //绘制图标
                  Resource.getImage("system_12").paint(g, 0, x, Math.abs((Info.CHAR_HEIGHT - 12) / 2) + y);
                  x += 13;
                  ++i;
                  continue;
               }

               // When an escape pair reaches the end of the range, end grows by one so the whole
               // pair is consumed.
               if(i >= this.end - 1) {
                  ++this.end;
               }

               ++i;
               // Every escape except \" consumes both of its characters without drawing anything.
               if(s != '"') { //只有\"会继续绘制
                  continue;
               }
            }

            // A character is drawn only when it is on the current page and within the reveal
            // count, so the page types out one character per paint.
            if(i >= this.start && i <= this.m_ShowTextCount + this.start) {
               int tmp = 0;
               // tmp is the right-edge limit for the wrap test below. In full-text mode with no
               // limit set, it falls back to the box width minus 21.
               if(this.center) {
                  tmp = this.width + this.screenx + 16;
               } else if(this.m_FullText) {
                  if(this.m_fTextMaxWidth > 0) {
                     tmp = this.m_fTextMaxWidth;
                  } else {
                     tmp = Tool.m_fTextMaxWidth;
                  }

                  if(tmp == -1) {
                     tmp = this.width - 16 - 5;
                  }
               } else if(!this.center) {
            	   //将最大宽度变为文字宽度
                  tmp = this.width;
               }

               
              //将要到达文本框边缘时换行
              if(Info.UNICHAR_WIDTH + x >= (this.width >> 1) + tmp) {
                 // Once the line count reaches curMaxLine, the page ends here. end marks the first
                 // character not shown, and movie goes false so update waits for a key.
                 ++line;
                 if(line >= this.curMaxLine && !this.center) { //超过最大行数，等待按键翻页
                    this.movie = false;
                    this.end = i;
                    break;
                 }
                 
                 //换行了过程：
                 //1.先检查行数是否已经超过最大行数
                 //2.重新计算X轴位置
                 //3.Y轴位置＋行高
                 if(this.m_LineCount > 1 && this.m_subStrWidth > 0) {
                    // The second line of a two-line caption is centered when it is the narrower
                    // line.
                    x = this.screenx + (this.width - this.m_subStrWidth) / 2;
                 } else if(!this.center && !this.m_FullText) {
                    // head_off keeps wrapped lines clear of a side portrait.
                    x = this.screenx + Tool.m_text_rect[0] + this.head_off;
                 } else if(this.center) {
                    x = this.screenx + 8;
                 } else {
                    x = this.screenx + 8;
                 }
                y += Info.TEXT_LINE_HEIGHT;
              }
              x += Tool.drawChar(g, str, x, y, true);
            }
         }

         ++this.m_ShowTextCount;
         // After a page turn, end equals start, so this paint draws nothing new and only widens
         // end to the whole text. The next paint lays out the page and, if it cut no page, clears
         // movie.
         if(this.movie) {
            if(this.end < this.saying.length()) {
               this.end = this.saying.length();
            } else {
               this.movie = false;
            }
         } else if(!this.movie && this.choice != null) {
            // The menu appears once layout is done, while the page may still be typing out. The
            // box behind it is drawn only for floating dialogs.
            if(this.m_isBox && !this.m_FullText) {
               Tool.drawRect(g, this.m_Choose_x - 10 - 5, this.m_Choose_y - 5, this.m_Choose_w, this.m_Choose_h, -16777216 | Tool.RectRGB1[1]);
            }

            int charX = this.m_Choose_x + 10;
            int charY = this.m_Choose_y;
            g.setColor(16777215);

            for(int i = 0; i < this.maxchoice; ++i) {
               g.drawString(this.m_Choose_sb[i].toString(), charX, charY, Graphics.TOP | Graphics.LEFT);
               charY += Manager.deffonth;
            }

            // The cursor sits 10 pixels left of the options, on the selected row.
            g.drawImage(this.cursor, this.m_Choose_x - 10, this.m_Choose_y + this.select * Manager.deffonth, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
