package com.pritedex.Other;

/**
 * Hashtable key for an int index: keys with the same value are equal.
 */
public class HashCode {
	private int value;

	public HashCode(int index) {
		value = index;
	}

	public HashCode() {
		this(0);
	}

	@Override
	public boolean equals(Object o) {
		// Equal by value alone, matching hashCode, so separate instances find the same Hashtable
		// entry.
		return o instanceof HashCode && ((HashCode) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
