/*
 * Holds a name and four short arrays, stored by reference without copying.
 */
package com.pritedex.Other;

public class Property {
	/* 名称 */
	public String name;
	/* 属性列表 */
	public short[] plist;
	/* 加强列表 */
	public short[] elist;
	/* 状态列表 */
	public short[] slist;
	/* 物品列表 */
	public short[] ilist;

	public Property(String n, short[] pl, short[] el, short[] sl, short[] il) {
		name = n;
		plist = pl;
		elist = el;
		slist = sl;
		ilist = il;
	}

}
