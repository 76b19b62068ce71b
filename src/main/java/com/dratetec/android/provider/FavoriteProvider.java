/*
 * Keeps favourites in one SQLite table behind a ContentProvider, and every URI reaches that same
 * table. query falls back to the contract's default sort. insert and delete notify the URI they
 * were given, so cursors that query registered on it can reload. The nested helper creates the
 * table when the database is first opened.
 */
package com.dratetec.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetec.android.provider.ProviderContract.FavoriteColumns;

public class FavoriteProvider extends ContentProvider {
	private static final String TABLE = "favorite";
	private SQLiteOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new FavoriteDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// With no sort order given, the newest updatetime comes first and ties go to the highest
		// _id.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = FavoriteColumns.DEFAULT_SORT_ORDER;
		}
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Ties this cursor to the caller's URI, so the notifyChange calls in insert and delete
		// reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the caller's values so that adding the timestamp leaves their object unchanged.
		ContentValues row = new ContentValues(values);
		// Rows get the current epoch milliseconds unless the caller supplied updatetime, which the
		// default sort order relies on.
		if (!row.containsKey("updatetime")) {
			row.put("updatetime", System.currentTimeMillis());
		}
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, row);
		// SQLiteDatabase.insert returns -1 on failure; in that case nothing is notified and null
		// is returned.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The new row id is appended as a path segment, e.g. id 7 yields the given URI plus "/7".
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.dratetec.favorite";
	}

	static class FavoriteDatabase extends SQLiteOpenHelper {
		FavoriteDatabase(Context context) {
			super(context, "favorite.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " uid TEXT, name TEXT, text TEXT, flag INTEGER, updatetime INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
