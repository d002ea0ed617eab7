/*
 * A growable int stack in which index counts the used slots of the array. pop and peek return 0
 * when empty, so an empty stack looks like a pushed 0. remove shifts later entries down, and clear
 * reallocates at the constructor length.
 */
package com.pritedex.Other;

public class IntStack {
	private int index; // 堆栈的某个单元指针
	private int[] stack; // 堆栈
	private int length;

	public IntStack(int l) {
		length = l;
		init();
	}

	public void init() {
		stack = new int[length]; // 堆栈分配空间
	}

	public void setCapacity(int mincapacity) {
		int oldCapacity = stack.length;
		if (mincapacity > oldCapacity) {
			int[] oldStack = stack;
			// Growth example: at capacity 20, the 21st push allocates 20*3/2+1 = 31 slots.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < mincapacity) { // 每次叠放的数量大于当前长度时将空间以当前长度的3/2扩充
				newCapacity = mincapacity;
			}
			stack = new int[newCapacity];
			System.arraycopy(oldStack, 0, stack, 0, oldStack.length);
		}
	}

	public void push(int obj) {
		setCapacity(index + 1);
		stack[index++] = obj; // 堆压数据
	}

	public void remove(int m) {
		if (m <= stack.length - 1 && m >= 0) {
			for (int i = m; i < index - 1; i++) {
				stack[i] = stack[i + 1]; // 数据前移
			}
			stack[index - 1] = 0;
			index--;
		}
	}

	public int pop() {
		return index > 0 ? stack[--index] : 0; // 抽取数据
	}

	public int peek() {
		return index > 0 ? stack[(index - 1)] : 0; // 抽取数据
	}

	/**
	 * Reads the array directly without checking against size(), so slots above size() give
	 * leftover values or 0.
	 */
	public int at(int k) {
		return stack[k];
	}

	public int size() {
		return index;
	}

	public void clear() {
		index = 0;
		stack = null;
		init();
	}
}
