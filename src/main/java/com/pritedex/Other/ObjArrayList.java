package com.pritedex.Other;

/**
 * Minimal ArrayList. Capacity grows to 1.5x plus one, or to the needed size, e.g. 10 -> 16.
 */
public class ObjArrayList {
	/**
	 * 用来保存列表元素的数组. 列表的容量始终来源于该数组的长度.
	 */
	private Object[] data;
	/**
	 * 存放在此列表中的元素数.
	 */
	private int size;

	/**
	 * 用指定的初始容量创建一个新的 ArrayList. 当向列表中添加元素时,列表的真实容量可以动态增长. 不过,增长算法的细节并未加以详细规定.
	 * 
	 * @param capacity
	 *            初始容量.
	 * @throws IllegalArgumentException
	 *             <code>capacity<0.</code>
	 */
	public ObjArrayList(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException();
		}
		data = new Object[capacity];
	}

	/**
	 * 用空的 列表创建一个 ArrayList,初始容量是 10. 当向列表中添加元素时,列表的真实容量可以动态增长. 但增长算法的细节并未详细加以规定.
	 */
	public ObjArrayList() {
		this(10);
	}

	/**
	 * <code>capacity</code>参数指定 <code>ArrayList</code> 的最小容量. 如果当前容量小于
	 * <code>capacity</code>, 则分配一个新的、容量较大的内部数组, 并将存储在当前内部数组中的内容复制到新数组中.
	 * 
	 * @param capacity
	 *            最小的所需容量.
	 */
	public void setCapacity(int capacity) {
		int oldCapacity = data.length;
		if (capacity > oldCapacity) {
			Object[] oldData = data;

			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < capacity) {
				newCapacity = capacity;
			}
			data = new Object[newCapacity];

			System.arraycopy(oldData, 0, data, 0, size);
		}
	}

	/**
	 * 将内部数组的容量调整为该列表的当前大小. 应用程序可以使用此操作来最小化 <code>ArrayList</code> 实例的存储量.
	 */
	public void trimToSize() {
		int capacity = data.length;
		if (size < capacity) {
			Object[] oldData = data;

			data = new Object[size];

			System.arraycopy(oldData, 0, data, 0, size);
		}
	}

	/**
	 * 返回此列表中的元素数.
	 * 
	 * @return 此列表中的元素数.
	 */
	public int size() {
		return size;
	}

	/**
	 * 返回此列表中指定位置上的元素.
	 * 
	 * @param index
	 *            所需的元素的索引.
	 * @return 此列表中指定位置上的元素.
	 * @throws IndexOutOfBoundsException
	 *             如果 index 越界: <code>(index&lt;0 || index&gt;=data.length)</code>.
	 */
	public Object get(int index) {
		// get and set check only the array length, so indices from size to capacity-1 read or
		// write slots past the logical end.
		return data[index];
	}

	/**
	 * 将此列表中指定位置上的元素替换为指定的元素.
	 * 
	 * @param index
	 *            所需替换的元素的索引.
	 * @param obj
	 *            单个元素存储在此列表的指定位置.
	 * @throws IndexOutOfBoundsException
	 *             如果 index 越界: <code>(index&lt;0 || index&gt;=data.length)</code>.
	 */
	public void set(int index, Object obj) {
		data[index] = obj;
	}

	public int indexOf(Object obj) {
		int index = -1;
		for (int i = 0; i < size; i++) {
			// obj must not be null. Uses obj.equals, so the argument's equality rules apply.
			if (obj.equals(data[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 将指定元素添加到此列表的末尾.
	 * 
	 * @param obj
	 *            添加到此列表中的元素.
	 */
	public void append(Object obj) {
		setCapacity(size + 1);
		data[size++] = obj;
	}

	/**
	 * 将指定元素插入此列表中的指定位置. 将当前位置的元素(如果有)向右移。
	 * 
	 * @param index
	 *            插入元素的索引.
	 * @param obj
	 *            单个元素存储在此列表的指定位置.
	 * @throws IndexOutOfBoundsException
	 *             index为负还是大于size().
	 */
	public void insert(int index, Object obj) {
		if (index > size || index < 0) {
			throw new IndexOutOfBoundsException();
		}
		setCapacity(size + 1);
		// Moves elements at index and after one slot to the right; index == size simply appends.
		System.arraycopy(data, index, data, index + 1, size - index);
		data[index] = obj;
		size++;
	}

	/**
	 * 删除此列表中指定位置上的元素.
	 * 
	 * @param index
	 *            要删除的元素的索引.
	 * @return 被删除的元素.
	 */
	public Object remove(int index) {
		Object ret;
		// When removing the last element, nothing is shifted. The freed tail slot is nulled either
		// way so it holds no reference.
		int numMoved = size - index - 1;
		if (numMoved > 0) {
			ret = data[index];
			System.arraycopy(data, index + 1, data, index, numMoved);
		} else {
			ret = data[size - 1];
		}
		data[--size] = null;
		return ret;
	}

	/**
	 * Removes only the first match.
	 */
	public void remove(Object obj) {
		int index = -1;
		for (int i = 0; i < size; i++) {
			if (obj.equals(data[i])) {
				index = i;
				remove(index);
				break;
			}
		}
	}

	/**
	 * 移除此列表中的所有元素。 此调用返回后，列表将为空。
	 */
	public void clear() {
		// Keeps the capacity; only the used slots are nulled.
		for (int i = 0; i < size; i++) {
			data[i] = null;
		}
		size = 0;
	}
}
