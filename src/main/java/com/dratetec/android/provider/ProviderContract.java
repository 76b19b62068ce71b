/*
 * Constants shared with FavoriteProvider: the authority, the favourites URI built from it, the
 * columns read by default and the sort that query uses when the caller gives none.
 */
package com.dratetec.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderContract {
	public static final String AUTHORITY = "com.dratetec.android.favorite";

	public static final class FavoriteColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorite");
		public static final String[] DEFAULT_PROJECTION = { _ID, "uid", "name", "text" };
		public static final String DEFAULT_SORT_ORDER = "updatetime DESC, _id DESC";
	}
}
