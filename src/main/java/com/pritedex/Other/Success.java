/*
 * Loads the achievement table from the resource /suc.bin and tracks each entry's progress and
 * completion. Progress is reported through Checking, which walks one style list of entry indices
 * and passes each open entry to setSuccess. setSuccess marks completion, pays the reward into the
 * SManager held by Instance.m_instance and queues info messages. The static flags are shared by
 * all instances: isalready tells whether the whole table loaded, and isSuccess and isgain are
 * raised on a completion.
 */
package com.pritedex.Other;

import com.game.Engine.Manager;

import java.io.DataInputStream;

public class Success {
   public short[] gainitem;
   public byte[] gainitemnum;
   public short[] gainsuccess;
   public short[] gainmoney;
   public String[] gaininfo;
   public int[] num;
   public int[] maxnum;
   public String[] info;
   public byte[] status;
   public String[] name;
   public static boolean isSuccess;
   public static boolean isgain;
   public static boolean isalready = false;
   public Manager m_Manager;
   public byte[][] type;
   public byte[][] style;

   /**
    * The file is read in a fixed order: an entry count byte, then for each entry a name, the goal
    * count, reward item id, item count, reputation, money and two texts. After the entries come
    * five type lists and two style lists, each a count byte followed by that many bytes. If any
    * read fails, the exception is printed and isalready stays false.
    */
   public Success() {
      isalready = false;

      try {
         DataInputStream din = new DataInputStream(Manager.getResourceAsStream("/suc.bin"));
         int size = din.readByte();
         this.name = new String[size];
         this.status = new byte[size];
         this.num = new int[size];
         this.maxnum = new int[size];
         this.gainitem = new short[size];
         this.gainitemnum = new byte[size];
         this.gainsuccess = new short[size];
         this.gainmoney = new short[size];
         this.gaininfo = new String[size];
         this.info = new String[size];
         this.type = new byte[5][];
         this.style = new byte[2][];

         int i;
         byte j;
         for(i = 0; i < size; ++i) {
            this.name[i] = din.readUTF();
            // Progress starts cleared; only goals, rewards and texts come from the file.
            this.status[i] = 0;
            this.num[i] = 0;
            this.maxnum[i] = din.readInt();
            this.gainitem[i] = din.readShort();
            this.gainitemnum[i] = din.readByte();
            this.gainsuccess[i] = din.readShort();
            this.gainmoney[i] = din.readShort();
            this.gaininfo[i] = din.readUTF();
            this.info[i] = din.readUTF();
         }

         for(i = 0; i < 5; ++i) {
            int count = din.readByte();
            this.type[i] = new byte[count];

            for(j = 0; j < count; ++j) {
               this.type[i][j] = din.readByte();
            }
         }

         for(i = 0; i < 2; ++i) {
            int count = din.readByte();
            this.style[i] = new byte[count];

            for(j = 0; j < count; ++j) {
               this.style[i][j] = din.readByte();
               System.out.println("style[" + i + "][" + j + "]=" + this.style[i][j]);
            }
         }

         din.close();
         isalready = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

      isSuccess = false;
      isgain = false;
   }

   /**
    * Clears every entry's status and count but leaves the static flags unchanged.
    */
   public void reset() {
      for(byte i = 0; i < this.status.length; ++i) {
         this.status[i] = 0;
         this.num[i] = 0;
      }

   }

   /**
    * A status of 1 means done, and a done entry is not changed again, so its reward is paid once
    * until reset clears it. num keeps the highest number reported so far. Example: with maxnum 10,
    * a call with st 0 and 7 stores num 7. A later call with st 1 and 12 marks the entry done, pays
    * the reward and sets num to 10.
    */
   public void setSuccess(int index, int st, int number) {
      if(this.status[index] != 1) {
         this.status[index] = (byte)st;
         if(this.num[index] < number) {
            this.num[index] = number;
         }

         if(this.status[index] == 1) {
            isSuccess = true;
            isgain = true;
            Instance.m_instance.smanager.successnum += this.gainsuccess[index];
            Instance.m_instance.smanager.money += this.gainmoney[index];
            // Money is capped at Info.MAX_GOLD after the reward is added.
            if(Instance.m_instance.smanager.money > Info.MAX_GOLD) {
               Instance.m_instance.smanager.money = Info.MAX_GOLD;
            }

            if(this.gainitemnum[index] > 0) {
               Resource.setGoods(this.gainitem[index], this.gainitemnum[index]);
            }

            // A completed entry shows exactly its goal, even when a larger number was reported.
            this.num[index] = this.maxnum[index];
            if(this.gainmoney[index] > 0) {
               Instance.m_instance.smanager.appendCommand(new String[]{"info", "获得" + this.gainmoney[index] + "两"}, true);
            }

            if(this.gainitemnum[index] > 0) {
               Instance.m_instance.smanager.appendCommand(new String[]{"info", "获得" + this.gainitemnum[index] + "个" + Resource.getItem(this.gainitem[index]).name}, true);
            }

            Instance.m_instance.smanager.appendCommand(new String[]{"info", "获得声望" + this.gainsuccess[index]}, true);
            Instance.m_instance.smanager.appendCommand(new String[]{"info", "获得成就:" + this.name[index]}, true);
         }
      }

   }

   /**
    * index picks one of the two style lists, and each value in that list is an entry index. An
    * entry is completed when number reaches its maxnum. isgain is cleared before returning, so it
    * reads false after Checking even if an entry completed; isSuccess stays set.
    */
   public void Checking(int index, int number) {
      for(int i = 0; i < this.style[index].length; ++i) {
         if(this.status[this.style[index][i]] == 0) {
            this.setSuccess(this.style[index][i], number >= this.maxnum[this.style[index][i]]?1:0, number);
         }
      }

      isgain = false;
   }


}
