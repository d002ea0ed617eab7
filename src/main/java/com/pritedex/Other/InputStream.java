/*
 * Wraps another stream and returns each byte bit-inverted, 0x00 as 0xFF, with -1 at end of data or
 * on any read exception.
 */
package com.pritedex.Other;

// 自定义输入流
public class InputStream extends java.io.InputStream {
	private java.io.InputStream min;

	public InputStream(java.io.InputStream min) {
		this.min = min;
	}

	@Override
	public int read() {
		try {
			int v = min.read();
			return v != -1 ? (~v) & 0xFF : -1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
}
