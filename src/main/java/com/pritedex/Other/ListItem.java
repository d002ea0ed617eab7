/*
 * Pairs any object with an int index; the no-arg form gives 0 and null.
 */
package com.pritedex.Other;

public class ListItem {
	/* 索引 */
	public int index;
	/* 对象 */
	public Object obj;

	public ListItem(Object o, int i) {
		index = i;
		obj = o;
	}

	public ListItem() {
		index = 0;
		obj = null;
	}
}
