/*
 * Hands SQLite's create and upgrade callbacks to two abstract hooks, so a subclass supplies only
 * the schema; the null passed to the superclass keeps the default cursor factory.
 */
package com.dratetec.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper base class
 *
 */
public abstract class BaseOpenHelper extends SQLiteOpenHelper {

	public BaseOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTables(db, oldVersion, newVersion);
	}

	protected abstract void createTables(SQLiteDatabase db) ;

	protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) ;

}
