/*
 * Maps a set of grid points to one shared command array: checkPlace returns command when any
 * short[] entry has x at 0 and y at 1 matching, else null.
 */
package com.pritedex.Other;

/**
 * 地点事件
 */
public class PlaceEvent {
	/* 地点列表 */
	private Object placelist[];
	/* 命令 */
	private Object command[];

	/** 构造地点事件 */
	public PlaceEvent(Object[] list, Object[] comm) {
		placelist = list;
		command = comm;
	}

	/** 检查地点 */
	public Object[] checkPlace(int X, int Y) {
		for (int i = 0; i < placelist.length; i++) {
			short[] l = (short[]) placelist[i];
			if (l[0] == X && l[1] == Y) {
				return command;
			}
		}
		return null;
	}
}
