/*
 * A plain data record for an item, filled through the constructors and public fields. The copy
 * constructor shares the effect and apply arrays by reference and leaves menu, count and equip at
 * 0.
 */
package com.pritedex.Other;

public class Item {
	/* 物品索引 */
	public int index;
	/* 物品种类编号 */
	public byte kind;
	/* 物品名称 */
	public String name;
	/* 物品说明 */
	public String info;
	/* 物品价格 */
	public int price;
	/* 物品价值 */
	public int value;
	/* 攻防命中属性 */
	public short effect[];
	/* 损耗属性 */
	public short apply[];
	/* 次级菜单 */
	public byte menu;
	/* 数量 */
	public byte count;
	/* 是否穿戴 */
	public byte equip;

	public Item(int i, byte k, String n, String in, int pr, short[] ef,
			short[] ap) {
		index = i;
		kind = k;
		name = n;
		info = in;
		price = pr;
		effect = ef;
		apply = ap;
	}

	public Item(Item i) {
		index = i.index;
		kind = i.kind;
		name = i.name;
		info = i.info;
		price = i.price;
		effect = i.effect;
		apply = i.apply;
	}

	public Item() {
		index = 0;
		kind = 0;
		name = null;
		info = null;
		price = 0;
		effect = null;
		apply = null;
	}

}
