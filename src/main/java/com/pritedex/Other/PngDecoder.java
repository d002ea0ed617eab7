/*
 * Rebuilds a series of PNG images from two resources. The ".plt" resource holds palette bytes
 * shared by every image. The "_data" resource holds an int count, an offset table and each image's
 * stripped bytes. ProcessData puts all images into one buffer, re-adding PNGHEAD before each one,
 * the palette after its first chunk and IEND at its end. GenerateImage then slices one image out
 * by index, so ProcessData must run first.
 */
package com.pritedex.Other;

import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

public final class PngDecoder {
	private DataInputStream is = null;

	private byte[] m_PLTE = null;
	private byte[] m_PngData = null;
	private int[] m_OffSet = null;

	private int m_PLTELength = 0;
	private int m_PngDataLength = 0;

	public int m_FileCount = 0;

	/**
	 * 20 is the 8 bytes of PNGHEAD plus the 12 of IEND, which, together with the palette, are the
	 * bytes added to each image.
	 */
	private byte CONSTLENGTH = 20;// chunk excluding length of PLTE + IDAT

	private byte[] PNGHEAD = { -119, 80, 78, 71, 13, 10, 26, 10 };

	private byte[] IEND = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

	public PngDecoder() {
	}

	public void ProcessData(String FileName) {
		try {
			is = new DataInputStream(Manager
					.getResourceAsStream(FileName + ".plt"));

			// available() is taken as the whole palette size.
			m_PLTELength = is.available();
			m_PLTE = new byte[m_PLTELength];
			is.readFully(m_PLTE, 0, m_PLTELength);

			is.close();
			is = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			is = new DataInputStream(Manager
					.getResourceAsStream(FileName + "_data"));

			// The 4 is the count itself, and the offset table is subtracted next. Example: 1000
			// bytes and 3 files give 996 - 12 = 984 payload bytes.
			int datalength = is.available() - 4;

			m_FileCount = is.readInt();

			m_OffSet = new int[m_FileCount];

			m_PngDataLength = datalength - (m_FileCount * 4);

			for (int i = 0; i < m_FileCount; i++) {
				m_OffSet[i] = is.readInt();
			}

			m_PngData = new byte[m_PngDataLength + (CONSTLENGTH + m_PLTELength)
					* m_FileCount];

			for (int i = 0; i < m_FileCount; i++) {
				// Offsets count from the start of "_data", so subtracting (count+1)*4 skips the
				// count and table, and each earlier image adds CONSTLENGTH plus the palette
				// length. Example: 3 files, offset 216, palette 30, i=1 gives 216-16+50 = 250.
				int start = m_OffSet[i] - (m_FileCount + 1) * 4
						+ (CONSTLENGTH + m_PLTELength) * i;

				for (int j = 0; j < PNGHEAD.length; j++)
					m_PngData[start++] = PNGHEAD[j];

				// The first chunk's length is written back big-endian, then its type, data and CRC
				// (length+8 bytes) are copied.
				int length = is.readInt();

				m_PngData[start] = (byte) (length >> 24);
				m_PngData[start + 1] = (byte) (length >> 16);
				m_PngData[start + 2] = (byte) (length >> 8);
				m_PngData[start + 3] = (byte) length;

				is.readFully(m_PngData, start + 4, length + 4 + 4);// type + data + crc

				start += 4 + 4 + length + 4;

				for (int j = 0; j < m_PLTE.length; j++)
					m_PngData[start++] = m_PLTE[j];

				// The last image runs to the end of the payload; the others stop at the next
				// offset.
				if (i == (m_FileCount - 1)) {
					length = m_PngDataLength
							- (m_OffSet[i] - (m_FileCount + 1) * 4) - 25;
					is.readFully(m_PngData, start, length);
				} else {
					length = m_OffSet[i + 1] - m_OffSet[i] - 25;
					is.readFully(m_PngData, start, length);
				}
				start += length;

				for (int j = 0; j < IEND.length; j++)
					m_PngData[start++] = IEND[j];
			}

			is.close();
			is = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Image GenerateImage(int index) {
		if (index >= m_FileCount)
			return null;

		// Uses the same shifted offset as ProcessData, and each length runs to the next image's
		// start. An index at or above m_FileCount returns null.
		int offset = m_OffSet[index] + (CONSTLENGTH + m_PLTELength) * index
				- (m_FileCount + 1) * 4;

		int length = 0;
		// The last image takes its length from the end of the buffer.
		if (index + 1 < m_FileCount) {
			int next = index + 1;
			length = m_OffSet[next] + (CONSTLENGTH + m_PLTELength) * next
					- (m_FileCount + 1) * 4 - offset;
		} else
			length = m_PngData.length - offset;

		return Image.createImage(m_PngData, offset, length);
	}

	public void Release() {
		m_PLTE = null;
		m_PngData = null;
		m_OffSet = null;
	}
}
