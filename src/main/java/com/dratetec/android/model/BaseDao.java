/*
 * Caches one writable database from the helper, opening it on first use and forgetting it on close
 * so the next use reopens it; also builds ids from the clock plus a random suffix.
 */
package com.dratetec.android.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.Random;

public class BaseDao {
	private SQLiteDatabase m_SQLiteDatabase = null;
	private BaseOpenHelper m_BaseOpenHelper = null;

	public BaseDao(BaseOpenHelper helper) {
		m_BaseOpenHelper = helper;
	}

	protected SQLiteDatabase openDatabase() {
		if (null == m_SQLiteDatabase) {
			m_SQLiteDatabase = m_BaseOpenHelper.getWritableDatabase();
		}
		return m_SQLiteDatabase;
	}

	protected void closeDatabase() {
		if (null != m_SQLiteDatabase) {
			m_BaseOpenHelper.close();
			m_SQLiteDatabase = null;
		}
	}

	protected SQLiteDatabase getDatabase(){
		return openDatabase();
	}
	
	protected void releaseResources() {
		closeDatabase();
	}
	
	/**
	 * 产生新的id
	 * 
	 * @return
	 */
	public static String generateId() {
		long timeMillis = System.currentTimeMillis();
		Random random = new Random();
		// The remainder keeps the sign, so the suffix runs from -99 to 99: millis 1000 and nextInt
		// 12345 give "100045".
		return Long.toString(timeMillis)
				+ Integer.toString(random.nextInt() % 100);

	}
}
