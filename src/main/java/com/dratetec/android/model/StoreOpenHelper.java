/*
 * Defines the version 3 schema: four tables, each keyed by a text primary key and created with IF
 * NOT EXISTS, so the same code serves both a fresh install and an upgrade.
 */
package com.dratetec.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Public database helper
 *
 */
public class StoreOpenHelper extends BaseOpenHelper {

	/**
	 * Passed to the helper as the schema version; SQLite calls onUpgrade when a stored database
	 * has a lower one.
	 */
	private static int DATABASE_VERSION=3;
	
	public StoreOpenHelper(Context context, String name) {
		super(context, name, DATABASE_VERSION);
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		StringBuffer sqlBulletin=new StringBuffer(500);
		sqlBulletin.append("CREATE TABLE IF NOT EXISTS tbl_bulletin(")
			.append("id varchar(200) not null primary key,")
			.append("readflag int not null default 0")
			.append(");");
		db.execSQL(sqlBulletin.toString());
		
		StringBuffer sqlLoginUser=new StringBuffer(500);
		sqlLoginUser.append("CREATE TABLE IF NOT EXISTS tbl_loginuser(")
			.append("mobile varchar(50) not null primary key,")
			.append("pwd varchar(50) ,")
			.append("last_login_time varchar(50) ,")
			.append("is_save_pwd int not null default 1")
			.append(");");
		db.execSQL(sqlLoginUser.toString());
		
		StringBuffer sqlImageMaster=new StringBuffer(500);
		sqlImageMaster.append("CREATE TABLE IF NOT EXISTS tbl_imagepath(")
			.append("imagep varchar(100) not null primary key,")
			.append("intentp varchar(100) ,")
			.append("is_show_img int not null default 0")
			.append(");");
		db.execSQL(sqlImageMaster.toString());
		
		StringBuffer sqlImageNext=new StringBuffer(500);
		sqlImageNext.append("CREATE TABLE IF NOT EXISTS tbl_imagepathnext(")
			.append("imagepnext varchar(100) not null primary key,")
			.append("intentpnext varchar(100) ,")
			.append("is_show_img_next int not null default 0")
			.append(");");
		db.execSQL(sqlImageNext.toString());
	}

	@Override
	protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only adds missing tables: an upgrade from 1 or 2 to 3 creates whichever tables are
		// absent, while existing tables keep their columns and rows.
		if(newVersion>oldVersion&&newVersion==DATABASE_VERSION){
			createTables(db);
		}
	}

}
