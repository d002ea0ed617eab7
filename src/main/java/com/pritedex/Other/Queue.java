package com.pritedex.Other;

/**
 * FIFO on ObjArrayList with a separate round-robin cursor, seek, used by get.
 */
public class Queue {
	private ObjArrayList queue = new ObjArrayList();
	private int seek;

	public Queue(int l) {
		queue = null;
		queue = new ObjArrayList(l);
	}

	/**
	 * Uses the default capacity-10 list from the field initializer.
	 */
	public Queue(Object m[]) {
		for (int i = 0; i < m.length; i++) {
			queue.append(m[i]);
		}
	}

	public Queue() {
		this(10);
	}

	public void push(Object m) {
		queue.append(m);
	}

	public void pushArray(Object m[]) {
		for (int i = 0; i < m.length; i++) {
			queue.append(m[i]);
		}
	}

	public Object pop() {
		if (queue == null) {
			return null;
		}
		if (size() > 0) {
			Object o = queue.get(0);
			// Removing the head shifts the whole list, so each pop costs O(n), and the cursor
			// moves back with it.
			queue.remove(0);
			if (seek > 0)
				seek--;
			return o;
		} else {
			return null;
		}
	}

	public Object getCurrent() {
		if (queue == null) {
			return null;
		}
		return size() > 0 ? queue.get(0) : null;
	}

	public int size() {
		return queue.size();
	}

	public int indexOf(Object o) {
		int index = -1;
		for (int i = 0; i < size(); i++) {
			if (queue.get(i).equals(o)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public Object at(int i) {
		// Wraps the index; an empty queue throws ArithmeticException.
		return queue.get(i % size());
	}

	public void clear() {
		queue.clear();
		reset();
	}

	public void reset() {
		seek = 0;
	}

	/**
	 * Returns the element at the cursor and moves it forward, wrapping to 0. pop moves seek back
	 * one, so it stays on the same element.
	 */
	public Object get() {
		Object val = queue.get(seek);
		seek = ((seek + 1) % size());
		if (seek > size() - 1) {
			seek = 0;
		}
		return val;
	}
}
