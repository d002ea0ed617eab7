/*
 * A record store built on one SQLite file, rms.db, in the app's files directory. Each store is a
 * table named "_" plus the store name, with an integer primary key id and a value column. The
 * registry table rms lists those table names in its name column. Opening ensures the database and
 * registry exist, then either opens the store's table or, when bCreate is true, creates and
 * registers it. Instance methods throw RecordStoreNotOpenException once closeRecordStore has run.
 * The static methods open and close their own connection, and every data method is synchronized.
 */
package com.game.Engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class RecordStore {
	public static final int AUTHMODE_ANY = 0;
	public static final int AUTHMODE_PRIVATE = 1;

	private static final String DATA_NAME = "rms.db";
	private static final String TABLE = "rms";
	private static final String TABLE_NAME = "name";

	private static final String ID = "id";
	private static final String VALUE = "value";

	private String m_sRmsName = null;
	private SQLiteDatabase m_oData = null;
	/**
	 * Static and refreshed from Midlet.instance by createDir and the constructor, so
	 * Midlet.instance must be set before any store call.
	 */
	private static String s_sDataPath = null;

	/**
	 * Existence is tested by running a SELECT and treating an exception as a missing table. For
	 * example, the name "save" maps to table "_save", which is recorded in rms.
	 */
	private RecordStore(String sName, boolean bCreate) throws Exception {
		s_sDataPath = Midlet.instance.getFilesDir().getPath();
		String s = "_" + sName;
		if (s == null || s.length() <= 0) {
			throw new RecordStoreException();
		}

		createDir();

		try {
			m_oData = SQLiteDatabase.openOrCreateDatabase(s_sDataPath + "/"
					+ DATA_NAME, null);
		} catch (Exception e) {
		}

		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		m_sRmsName = s;

		try {
			// A failure here means the database is new, so the registry table is created.
			m_oData.rawQuery("SELECT * FROM " + TABLE, null).close();
		} catch (Exception e) {
			m_oData.execSQL("CREATE TABLE " + TABLE + " (" + TABLE_NAME
					+ " TEXT)");
		}

		try {
			// If the store's table is missing, the constructor throws RecordStoreNotFoundException
			// unless bCreate is true; otherwise it creates the table and adds it to the registry.
			m_oData.rawQuery("SELECT * FROM " + m_sRmsName, null).close();
		} catch (Exception e) {
			if (!bCreate) {
				throw new RecordStoreNotFoundException();
			}

			m_oData.execSQL("CREATE TABLE " + m_sRmsName + " (" + ID
					+ " INTEGER PRIMARY KEY," + VALUE + " COLLATE BINARY)");
			m_oData.execSQL("INSERT INTO " + TABLE + "(" + TABLE_NAME
					+ ") VALUES(?)", new Object[] { m_sRmsName });
		}
	}

	public static synchronized RecordStore openRecordStore(String sName,
			boolean bCreate) throws Exception {
		return new RecordStore(sName, bCreate);
	}

	public static synchronized RecordStore openRecordStore(String sName,
			boolean bCreate, int wAuthmode, boolean writable) {
		return null;
	}

	public static synchronized RecordStore openRecordStore(String sName,
			String sVendorName, String sSuiteName) {
		return null;
	}

	/**
	 * Drops the table and then deletes its registry row. Any failure, such as a store that does
	 * not exist, becomes RecordStoreNotFoundException, and the connection is closed in finally.
	 */
	public static synchronized void deleteRecordStore(String sRecordStore)
			throws RecordStoreException {
		SQLiteDatabase oData = null;

		createDir();

		try {
			oData = SQLiteDatabase.openOrCreateDatabase(s_sDataPath + "/"
					+ DATA_NAME, null);
			oData.execSQL("DROP TABLE " + "_" + sRecordStore);
			oData.execSQL("DELETE FROM " + TABLE + " WHERE " + TABLE_NAME
					+ "=?", new Object[] { "_" + sRecordStore });
		} catch (Exception e) {
			throw new RecordStoreNotFoundException();
		} finally {
			if (oData != null) {
				oData.close();
			}
		}
	}

	/**
	 * Returns -1 without inserting when the offset is negative or the count is not positive. The
	 * whole array is stored as is; any other slice is copied first. For example, length 10, offset
	 * 2 and count 3 stores bytes 2 to 4.
	 */
	public synchronized int addRecord(byte[] bzData, int wOffset, int wNumBytes)
			throws Exception {

		int wId = -1;

		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		if (wOffset >= 0 && wNumBytes > 0) {
			byte[] bzMid;

			if (wOffset == 0 && wNumBytes == bzData.length) {
				bzMid = bzData;
				if (bzMid == null) {
					bzMid = new byte[] { 0 };
				}
			} else {
				bzMid = new byte[wNumBytes];

				for (int i = 0; i < wNumBytes; i++) {
					bzMid[i] = bzData[wOffset + i];
				}
			}

			ContentValues oValues = new ContentValues();
			oValues.put(VALUE, bzMid);

			try {
				m_oData.insert(m_sRmsName, null, oValues);

				// The new id is taken from the last row of an unordered SELECT over the store.
				Cursor oCursor = m_oData.rawQuery("SELECT * FROM "
						+ m_sRmsName, null);
				oCursor.moveToLast();
				wId = oCursor.getInt(oCursor.getColumnIndex(ID));
				oCursor.close();
			} catch (Exception e) {
				throw new RecordStoreException();
			}
		}

		return wId;
	}

	public synchronized void setRecord(int wRecordId, byte[] bzData,
			int wOffset, int wNumBytes) throws Exception {

		// Invalid arguments raise the same RecordStoreNotOpenException as a closed store.
		if (m_oData == null || bzData == null || wOffset < 0 || wNumBytes <= 0) {
			throw new RecordStoreNotOpenException();
		}

		ContentValues oValues = new ContentValues();
		// Stores only the requested slice, as addRecord does.
		byte[] bzMid = new byte[wNumBytes];
		System.arraycopy(bzData, wOffset, bzMid, 0, wNumBytes);
		oValues.put(VALUE, bzMid);

		int result = m_oData.update(m_sRmsName, oValues, ID + "=" + wRecordId,
				null);
		// Zero updated rows means no such id.
		if (result <= 0) {
			throw new InvalidRecordIDException();
		}
	}

	/**
	 * Calling close twice is harmless because the handle is set to null.
	 */
	public synchronized void closeRecordStore() throws RecordStoreException {
		if (m_oData != null) {
			m_oData.close();
			m_oData = null;
		}

	}

	@Override
	public void finalize() {
		try {
			closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deleting an id that does not exist changes no rows and raises no exception.
	 */
	public synchronized void deleteRecord(int wRecordId) throws Exception {

		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		try {
			m_oData.execSQL("DELETE FROM " + m_sRmsName + " WHERE " + ID + "="
					+ wRecordId);
		} catch (Exception e) {
			throw new RecordStoreException();
		}

	}

	/**
	 * Returns the last row's id plus 1, or 1 for an empty store. For example, a last id of 7 gives
	 * 8. A query failure returns 0.
	 */
	public synchronized int getNextRecordID() throws Exception {

		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		int i = 0;
		try {
			Cursor oCursor = m_oData.rawQuery("SELECT * FROM " + m_sRmsName,
					null);
			if (oCursor.moveToLast()) {
				i = oCursor.getInt(oCursor.getColumnIndex(ID)) + 1;
				oCursor.close();
			} else {
				oCursor.close();
				i = 1;
			}
		} catch (Exception e) {

		}
		return (i);

	}

	public synchronized int getNumRecords() throws Exception {

		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		try {
			Cursor oCursor = m_oData.rawQuery("SELECT * FROM " + m_sRmsName,
					null);
			int count = oCursor.getCount();
			oCursor.close();
			return count;
		} catch (Exception e) {
			throw new RecordStoreException();
		}

	}

	/**
	 * Ids of 0 or below are rejected. An id that does not exist returns null rather than throwing.
	 */
	public synchronized byte[] getRecord(int wRecordId) throws Exception {
		byte[] bzBuf = null;

		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		if (wRecordId <= 0) {
			throw new InvalidRecordIDException();
		}

		try {
			Cursor oCursor = m_oData.rawQuery("SELECT * FROM " + m_sRmsName
					+ " WHERE " + ID + "=" + wRecordId, null);
			if (oCursor.moveToFirst()) {
				bzBuf = oCursor.getBlob(oCursor.getColumnIndex(VALUE));
			}
			oCursor.close();
		} catch (Exception e) {
			throw new RecordStoreException();
		}

		return bzBuf;
	}

	public synchronized int getRecord(int wRecordId, byte[] bzBuf, int wOffset)
			throws Exception {
		int wCount;

		// A null buffer raises RecordStoreNotOpenException, and a missing record raises
		// InvalidRecordIDException.
		if (bzBuf == null) {
			throw new RecordStoreNotOpenException();
		}

		if (wOffset < 0) {
			throw new ArrayIndexOutOfBoundsException();
		}

		byte[] bzMid = getRecord(wRecordId);
		if (bzMid == null) {
			throw new InvalidRecordIDException();
		}
		// Copies from the record starting at wOffset into bzBuf from index 0, limited by both
		// lengths, and returns the number of bytes copied.
		wCount = bzBuf.length;

		// For example, a 10-byte record, offset 4 and an 8-byte buffer give min(8, 6), so 6 bytes
		// are copied.
		if (wCount > bzMid.length - wOffset) {
			wCount = bzMid.length - wOffset;
		}

		for (int i = 0; i < wCount; i++) {
			bzBuf[i] = bzMid[wOffset + i];
		}
		return wCount;
	}

	/**
	 * Returns 0 for a record id that does not exist.
	 */
	public synchronized int getRecordSize(int wRecordId) throws Exception {
		byte[] bzBuf = getRecord(wRecordId);

		return bzBuf != null ? bzBuf.length : 0;
	}

	/**
	 * Reports the length of the whole shared database file, not just this store's table.
	 */
	public synchronized long getSize() throws Exception {
		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		File oFile = new File(s_sDataPath + "/" + DATA_NAME);
		return oFile.length();
	}

	public synchronized long getSizeAvailable() throws Exception {
		if (m_oData == null) {
			throw new RecordStoreNotOpenException();
		}

		return m_oData.getMaximumSize() - getSize();
	}

	/**
	 * Returns -1 once the store is closed.
	 */
	public int getVersion() {
		return m_oData != null ? m_oData.getVersion() : -1;
	}

	public String getName() {
		return m_sRmsName;
	}

	private static void createDir() {
		s_sDataPath = Midlet.instance.getFilesDir().getPath();
		File oDir = new File(s_sDataPath);
		if (!oDir.exists()) {
			oDir.mkdir();
		}
	}

	/**
	 * Strips the leading "_" from each registered name. Returns null, not an empty array, when no
	 * stores exist.
	 */
	public static synchronized String[] listRecordStores() throws Exception {
		SQLiteDatabase oData = null;

		createDir();

		String[] szBuf = null;
		Cursor oCursor = null;
		try {
			oData = SQLiteDatabase.openOrCreateDatabase(s_sDataPath + "/"
					+ DATA_NAME, null);
			oCursor = oData.rawQuery("SELECT * FROM " + TABLE, null);

			if (oCursor.getCount() > 0) {
				szBuf = new String[oCursor.getCount()];

				int i = 0;
				if (oCursor.moveToFirst()) {
					do {
						szBuf[i++] = oCursor
								.getString(oCursor.getColumnIndex(TABLE_NAME)).substring(1);
					} while (oCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (oData != null) {
				oData.close();
			}
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return szBuf;

	}

}
