/*
 * Models a fighter or party member built from a resource property record: its animation, a table
 * of stat entries, status counters, skills, items and equipment slots. get and set read and change
 * stat entries, and set caps values for characters that are not ai. equipItem, AttackAction,
 * useMagic and useItem all change stats through set and status counters through state, and some of
 * them push commands to the shared manager at Instance.m_instance.smanager. save and load write
 * and read the same fields in the same order.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Character {
	Animation m_Animation = null;
	public int index;
	public int pindex;
	public boolean dead;
	public boolean ai;
	public int vocation;
	public int menu;
	public String imagename;
	public boolean visible = true;
	private boolean hp_miss;
	private boolean mp_miss;
	public boolean control = true;

	private int mp;
	private int hp;
	private short[] element = new short[]{-100,200,50,100,0};

	public short state[];
	public short skill[];
	public short item[];
	public short equip[] = new short[5];
	public Object[] property;
	private byte[] si = new byte[]{10,11,12,13,14,15,16,17,18,19,40,41,42,43,44,45,46,47,48,49};
	public int ST_MagicFrame = 0;
	public int ST_ItemFrame = 0;
	public int DrawX = 0;
	public int DrawY = 0;
	public int m_CurrentAction = 0;
    public String name;
	public int serial = 0;
	
	public Character(int model,boolean ai){
		int start=0;
		Property property = Resource.getProperty(model);
		// A 15-entry list skips 3 leading values and any other length skips 2, so a 15-entry list
		// gives 12 stat entries.
		start = property.plist.length==15?3:2;
		this.imagename = String.valueOf(property.plist[0]);
		if (m_Animation==null){
			m_Animation = new Animation("/ani/"+imagename+".sp2","/ani/"+Tool.GetMappingSp2ToPng(imagename),true);
			m_Animation.SetDiraction(0);
			m_Animation.SetState(0);
		}
		this.ai = ai;
		this.vocation = property.plist[1];
		this.pindex = model;
		this.name=property.name;
		// Each stat entry is an int[5] that starts as {base, 0, 100, p, 0}. Entries at offsets 6
		// to 10 start field 3 at 0, and every other entry copies its base into field 3.
		this.property = new Object[property.plist.length-start];
		for (int i=start;i<property.plist.length;i++){
			short p=0;
			if (i-start>=6 && i-start<=10){
				p=0;
			}else{
				p=property.plist[i];
			}
			this.property[i-start]= new int[]{property.plist[i],0,100,p,0};
		}
		this.state=new short[70];
		if (property.elist!=null)
		for (int i=0;i<property.elist.length;i+=2){
			this.state[property.elist[i]] = property.elist[i+1];
			// Status 49 multiplies field 3 of entries 2 and 3 by its value and copies the product
			// into field 0, so 50 with a value of 2 gives 100 in both fields.
			if (property.elist[i]==49){
				((int[]) this.property[2])[0] = ((int[]) this.property[2])[3] *= property.elist[i+1];
				((int[]) this.property[3])[0] = ((int[]) this.property[3])[3] *= property.elist[i+1];
			}
		}
		if (property.slist!=null){
			// An ai character gets exactly its listed skills. Any other character gets 64 slots,
			// with the list at the front and zeros after it.
			this.skill = ai ? new short[property.slist.length] : new short[64];
			for (int i=0;i<property.slist.length;i++){
				this.skill[i]=property.slist[i];
			}
		}else{
			this.skill=new short[64];
		}
		// The item array is shared with the property record, not copied.
		this.item=property.ilist;
	}

	public void Release(){
		if (m_Animation != null){
			m_Animation.Release();
			m_Animation = null;
		}
	}

	public void DrawFighter(Graphics g){
		if (this.ai)
			m_Animation.DrawAnimation(g,DrawX,DrawY);
		else
			m_Animation.DrawAnimation(g,DrawX,DrawY);

	}

	public boolean DrawFighterOnce(Graphics g){
		return m_Animation.paintOnce(g,new int[]{DrawX,DrawY});
	}

	public void SetDrawPosition(int x,int y){
		DrawX = x;
		DrawY = y;
	}

	public void Update(){
		m_Animation.Update();
	}

	public void SetState(int State){
		m_CurrentAction = State;
		m_Animation.SetState(State);
	}
    /**
     * A negative counter is a timed status that climbs by one each call, so -3 becomes -2. With
     * purge set it is cleared to 0 at once. Positive counters are never touched.
     */
    public void updateState(boolean purge){
        for (int i=0;i<state.length;i++){
            if (state[i]<0){
                state[i] = (short) (purge?0:(state[i]+1));
            }
        }
    }
	public int get(int sub,int pos){
		return ((int[])property[sub])[pos];
	}
	/**
	 * abs assigns the value, otherwise the value is added. Only characters that are not ai are
	 * capped, and the caps are upper bounds only.
	 */
	public void set(int sub,int pos,int value,boolean abs){
		if (abs){
			((int[])property[sub])[pos] = value;
		}else{
			((int[])property[sub])[pos] += value;
		}
		if (!ai){
			if (sub == 0){//level
				// Any change to the level entry also resets field 1 of entry 1 to 0.
				if(get(0,pos)>= Tool.MAX_LEVEL) ((int[])property[0])[pos] = Tool.MAX_LEVEL;
				((int[])property[1])[1]=0;
			}else if (sub == 2){//hpMax
				if(get(2,pos)>=9999) ((int[])property[2])[pos] = 9999;
			}else if (sub == 4){//mpMax
				if(get(4,pos)>=9999) ((int[])property[4])[pos] = 9999;
			}else if (sub == 3){//hp
				// Current hp is capped at field 3 of entry 2. For example, 120 + 50 with that
				// field at 150 stores 150.
				if(get(3,pos)>= get(2,3)) ((int[])property[3])[pos] = get(2,3);
			}else if (sub == 5){//mp
				if(get(5,pos)>= get(4,3)) ((int[])property[5])[pos] = get(4,3);
			}else{
				// Entry 1 has no cap, and every remaining entry stops at 9999.
				if (sub!=1){
					if(get(sub,pos)>=9999) ((int[])property[sub])[pos] = 9999;
				}
			}
		}
	}
	public void equipItem(Item item,boolean equ){
		if(item!=null){
			int sign=0;
			if(equ){
				sign=1;
				// The item kind minus 10 picks one of the five slots. An item already in that slot
				// is unequipped first, so its bonuses are removed before the new ones are added.
				if(equip[item.kind-10]>0) equipItem(Resource.getItem(equip[item.kind-10]), false);	
				item.equip++;
				equip[item.kind-10]=(short) (item.index);
			}else{
				sign=-1;
				item.equip--;
				equip[item.kind-10]=0;
			}
			short[] apply = item.apply;
			// apply holds triples from index 2 in the form (stat, amount, field). The amount is
			// signed by equip or unequip and then field 3 is recomputed. Entries 2 and 4 take the
			// amount directly, and others take (f0+f1)*f2/100-f0, so 20, 5 and 100 give 5.
			for (int i=2;apply!=null && i<apply.length-5;i+=3){
				set(apply[i],apply[2+i],apply[1+i]*sign,false);
				if(apply[i]==2 || apply[i]==4)
				set(apply[i],3,get(apply[i],3)+ apply[ 1+i]*sign,true);
				else
				set(apply[i],3,(get(apply[i],0) + get(apply[i],1))*get(apply[i],2)/100-get(apply[i],0),true);
			}
			// Unequipping can lower a maximum, so current hp and mp are clamped to the new max
			// fields.
			if(sign<0){
				if(get(3,0)>=get(2,3)) ((int[])property[3])[0] = get(2,3);
				if(get(5,0)>=get(4,3)) ((int[])property[5])[0] = get(4,3);
			}
			for (int i=0;item.effect!=null && i<item.effect.length;i+=2){
				int p = item.effect[i];
				int v = item.effect[i+1];
				// Effect 63 is skipped here. Effect 64 runs its trigger immediately through the
				// manager, and every other effect adds or removes its value on the status counter.
				if ((p==63)) continue;
				if ((p==64)){
					Instance.m_instance.smanager.appendCommand(new String[]{"trigger",String.valueOf(v)},false);
					Instance.m_instance.smanager.doCommand();
					continue;
				}
				state[p] += v*sign;
			}
		}
	}
	/**
	 * A stream error ends the loop silently, and the remaining values are not written.
	 */
	private void writeArray(DataOutputStream dos,short[] array){
		try{
			for (int i=0;i<array.length;i++) dos.writeShort(array[i]);
		}catch (Exception e) {
		}
	}
	private void readArray(DataInputStream dis,short[] array){
		try{
			for (int i=0;i<array.length;i++) array[i]=dis.readShort();
		}catch (Exception e) {
		}
	}
	/**
	 * Every int of every stat entry is written, then 70 state shorts, the skill array, 5 equip
	 * shorts and the dead flag. load expects arrays of the same sizes, so the character must come
	 * from the same model.
	 */
	public void save(DataOutputStream dos){
		try{
			for (int i=0;i<property.length;i++)
				for (int j=0;j<((int[])property[i]).length;j++){
					dos.writeInt(((int[])property[i])[j]);
				}
			writeArray(dos,state);
			writeArray(dos,skill);
			writeArray(dos,equip);
			dos.writeBoolean(dead);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void load(DataInputStream dis){
		try{
			for (int i=0;i<property.length;i++)
				for (int j=0;j<((int[])property[i]).length;j++){
					((int[])property[i])[j] = dis.readInt();
				}
			readArray(dis,state);
			readArray(dis,skill);
			readArray(dis,equip);
			dead = dis.readBoolean();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This character is the target and c is the attacker. The result is the hp change, which is
	 * negative or 0.
	 */
	public int AttackAction(Character c){
		mp = 0;
		hp = 0;
		int b_rate = 100;
		// An active timed status 13 on the attacker gives a 50% miss, and a positive status 14 on
		// this character also makes the attack miss.
		int miss_rate = (c.state[13]<0)?50:0;
		if (Tool.getRandom(100) >= miss_rate && state[14] <= 0){
			if (c.ai){
				this.hp = -Evaluation.calc(Tool.Expressions[0],this,c,0);
			}else{
				this.hp = -Evaluation.calc(Tool.Expressions[1],this,c,0);
			}
			// A hit always deals at least 1 damage.
			if (hp >= 0) hp = -1;
			for (int i=0;i<10;i++){
				if (c.state[i]>0){
					// Each active attacker status 0..9 may be inflicted here as timed status 10+i
					// with chance Tool.ATTACK_STATE, but only if that status is not already set.
					if (state[10 + i]<1 && Tool.getRandom(100) < Tool.ATTACK_STATE)
					this.state[10+i] = (short) -c.state[i];//自施加负面状态
				}
			}
			for (int i=20;i<30;i++){
				if (c.state[i]>0){
					// For attacker statuses 20..29, this character's state[30..39] plus 3 indexes
					// element, and anything above 4 uses element[4]. For example, -1 gives
					// element[2]. The damage is recalculated for each match, so the last one
					// counts.
					int p = state[ 10 + i] + 3;
					if (p>4) b_rate = element[4];
					else b_rate = element[p];
					this.hp = -Evaluation.calc(Tool.Expressions[2],this,c,0);
				}
			}
			if (!c.ai && (Tool.getRandom(100) < Tool.m_DoubleHurt || Instance.m_instance.smanager.m_doubleAct)){
				b_rate *= Instance.m_instance.smanager.m_doubleMax[2];
			}
			// For example, -40 at rate 150 gives -60, and status 41 halves that to -30.
			hp = hp * b_rate / 100;
			hp = (state[41]!=0)?hp/2:hp;
			if (state[14]<0) state[14] = 0;
			int hpval = get(3,0) + hp;
			hpval = Tool.range(hpval,get(2,3));
			// hp clamped to 0 marks the character dead and not controllable. A returned change of
			// 0 is flagged as a miss.
			if (hpval==0){
				this.dead = true;
				this.control = false;
			}
			set(3,0,hpval,true);
			if (hp==0)
				this.hp_miss = true;
			return hp;
		}else{
			this.hp = 0;
			this.hp_miss = true;
			return hp;
		}
	}
	public int useMagic(Character c,Item magic){
		mp = 0;
		hp = 0;
		int r_rate = 100;
		// A non-negative apply[3] is a fixed hp change. A negative one is passed, negated, to
		// expression 2 and turned into at least 1 damage.
		if (magic.apply[3]>=0){
			hp = magic.apply[3];
		}else{
			hp = Evaluation.calc(Tool.Expressions[2],this,c,-magic.apply[3]);
			hp *= -1;
			if (hp>=0) hp = -1;
		}
		for (int i=0;magic.effect!=null && i<magic.effect.length;i+=2){
			int p = magic.effect[i];
			int v = magic.effect[i+1];
			//特殊状态
			if (p>=10 && p<=19 || p>=40 && p<=49) if (state[p]<1) {
				this.state[p] = (short) -v;
			}
			//法术属性攻击
			if (p>=30 && p<=39) if (state[p]>0){
				// Statuses 30..39 on this character choose the element rate by their own positive
				// value.
				r_rate = element[state[p]];
			}
		}
		hp = hp * r_rate / 100;
		// Damage is halved under status 42 and doubled for ai targets while m_doubleAct is set.
		hp = (hp<0&&state[42]!=0)?hp/2:hp;
		hp = (hp<0&&ai&&Instance.m_instance.smanager.m_doubleAct)?(hp*2):hp;
		if (hp==0 && state[14]<0)
			state[14] = 0;
		
		int value = (hp) + get(3,0);
		value = Tool.range(value,get(2,3));
		// Only kinds 20..27 change hp, and 22 and 23 revive first. Any other kind leaves hp
		// unchanged but still returns the computed value.
		switch (magic.kind){
		case 20:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
			set(3,0,value, true);
			break;
		case 22:
		case 23:
			if (dead){
				dead = false;
				this.control = true;
				SetState(0);
			}
			set(3,0,value, true);
			break;
		}
		// Reaching 0 hp marks the character dead and switches it to animation state 4.
		if (get(3,0)==0){
			dead = true;
			this.control = false;
			SetState(4);
		}
		return hp;
	}
	public void useItem(Item item){
		for (int i=0;item.effect!=null && i<item.effect.length;i+=2){
			int p = item.effect[i];
			int v = item.effect[i+1];
			//特殊状态
			if (p>=10 && p<=19 || p>=40 && p<=49) 
				if (state[p]<1){
					this.state[p] = (short) -v;
				}
			// Outside a fight, effect 63 sets Tool.NotFightStep and effect 64 runs its trigger
			// immediately.
			if (Instance.m_instance.smanager.m_stage!=SManager.FIGHT){
				if (p==63) Tool.NotFightStep = v;
				if (p==64) {
					Instance.m_instance.smanager.appendCommand(new String[]{"trigger",String.valueOf(v)},false);
					Instance.m_instance.smanager.doCommand();
				}
			}
		}
		// Kinds 0, 1 and 6 add apply[2] to hp and apply[3] to mp. Kinds 2 and 3 do the same after
		// reviving. Both go through set, so characters that are not ai stay capped.
		switch (item.kind){
		case 0:
		case 1:
		case 6:
			int hp = item.apply[2];
			int mp = item.apply[3];
			set(3,0,hp,false);
			set(5,0,mp,false);
			break;
		case 2:
		case 3:
			if (dead){
				dead = false;
				this.control = true;
				SetState(0);
			}
			hp = item.apply[2];
			mp = item.apply[3];
			set(3,0,hp,false);
			set(5,0,mp,false);
			break;
		}
		if (Instance.m_instance.smanager.m_stage!=SManager.FIGHT){
			Instance.m_instance.smanager.appendCommand(new String[]{"info","使用 "+item.name}, true);
		}
	}
}
