/*
 * Stores and reads search-history rows in the favorites content provider, where the integer key
 * becomes the flag column so that several separate history lists share one table. Each loader
 * queries one flag ordered by updatetime and walks the cursor from last to first, so the newest
 * row comes first, then rebuilds PlaceItem or PoiInfo objects from the uid, name and text columns.
 * Some lists pack several values into one column joined by '@', and the loaders and
 * deleteSelectedNames split or rebuild those strings the same way. saveKeepLatest removes one
 * duplicate or one surplus row before inserting, and deleteLatestMatch supplies that step.
 */
package com.dratetec.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratetec.android.model2.PlaceItem;
import com.dratetec.android.provider.ProviderContract.FavoriteColumns;
import com.dratetec.android.tools.Utils;

import java.util.ArrayList;

/**
 * 搜索记录的数据库操作使用favorite数据库，
 * 用户区分各种不同的搜索记录使用字段‘flag’
 * 
 * 新增的搜索记录按照时间排序
 */
public class SearchHistoryDao {
	
	/**
	 * context.getContentResolver().query(Uri,
	 * projection,selection,selectionArgs,sortOrder)
	 * 
	 * selectionArgs - You may include ?s in selection, which will be replaced
	 * by the values from selectionArgs, in order that they appear in the
	 * selection. The values will be bound as Strings.
	 * 
	 */
	
	public static ArrayList<PlaceItem> loadStations(Context context, int key) {
		// The key is an int, so concatenating it straight into the selection cannot carry quotes
		// or other SQL text.
		String selection = "flag = " + key;
		ArrayList<PlaceItem> items = null;
		Cursor cursor = null;

		try {

			cursor = context.getContentResolver().query(
					FavoriteColumns.CONTENT_URI, FavoriteColumns.DEFAULT_PROJECTION,
					selection, null, "updatetime");
			// A null or empty cursor leaves items null, so callers get null both when there are no
			// rows and when the query throws.
			if (cursor != null && cursor.getCount() > 0) {
				items = new ArrayList<PlaceItem>();
				// 将cursor指向方法为moveToFirst、moveToPosition或moveToNext，
				// moveToLast用来将游标指向最后一条
				cursor.moveToLast();

				do {
					// Column 0 is the value the delete helpers read as the row's _id, so storing
					// it as count lets deleteSelectedIds find the row again later.
					int count = cursor.getInt(0);
					// md5
					String uid = cursor.getString(1);
					// 站点名称
					String name = cursor.getString(2);
					// 站点类别
					String category = cursor.getString(3);
					// 站点图片url
					String url = null;
					// For flag 1 the fourth column holds an image URL rather than a category, so
					// it is moved to url and the category is cleared.
					if (key == 1) {
						url = category;
						category = "";
					}
					// Coordinates are not stored for these rows, so the item is built at 0.0, 0.0.
					PlaceItem item = new PlaceItem(name, 0.0, 0.0);
					item.setCount(count);
					item.setDescription(uid);
					item.setCategory(category);
					item.setImageUrl(url);

					items.add(item);
				} while (cursor.moveToPrevious());

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Same newest-first walk as loadStations, but each row becomes a PoiInfo with the fourth
	 * column used as the address and no location set.
	 */
	public static ArrayList<PoiInfo> loadPois(Context context, int key) {
		String selection = "flag = " + key;
		ArrayList<PoiInfo> items = null;
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
					FavoriteColumns.DEFAULT_PROJECTION, selection, null, "updatetime");
			if (cursor != null && cursor.getCount() > 0) {
				items = new ArrayList<PoiInfo>();
				cursor.moveToLast();

				do {
					// md5
					String uid = cursor.getString(1);
					// 站点名称
					String name = cursor.getString(2);
					// 站点类别
					String address = cursor.getString(3);

					PoiInfo info = new PoiInfo();
					info.name = name;
					info.uid = uid;
					info.address = address;

					items.add(info);
				} while (cursor.moveToPrevious());

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Inserts with no duplicate check or size limit; use saveKeepLatest when the list must stay
	 * bounded. Returns false for an empty name or when the insert throws.
	 */
	public static boolean saveRecord(Context context, int key, String md5, String name,
			String text) {
		boolean success = false;
		try {

			if (!TextUtils.isEmpty(name)) {
				if (TextUtils.isEmpty(md5)) {
					// With no uid given, one is derived from the name with Utils.md5, so the same
					// name always yields the same uid.
					md5 = Utils.md5(name);
				}
				ContentValues values = new ContentValues();
				values.put("uid", md5);
				values.put("name", name);
				values.put("text", text);
				values.put("flag", key);

		    	context.getContentResolver().insert(FavoriteColumns.CONTENT_URI, values);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * 加载POI搜索记录 - 把经纬度等数据重新组装成POI对象
	 */
	public static ArrayList<PoiInfo> loadPoiInfos(Context context, int key) {
		String selection = "flag = " + key;
		ArrayList<PoiInfo> items = null;
		Cursor cursor = null;

		try {

			cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
					FavoriteColumns.DEFAULT_PROJECTION, selection, null, "updatetime");
			if (cursor != null && cursor.getCount() > 0) {
				items = new ArrayList<PoiInfo>();
				cursor.moveToLast();
				do {
					// md5
					String uid = cursor.getString(1);
					// 站点名称
					String name = cursor.getString(2);
					// 站点类别
					String address = cursor.getString(3);

					PoiInfo info = new PoiInfo();
					info.name = name;
					info.uid = uid;
					String[] array = address.split("@");
					if (array.length > 2) {
						address = array[0];
						double lat = Double.parseDouble(array[1]);
						double lon = Double.parseDouble(array[2]);
						info.location = new LatLng(lat, lon);

					}
					// A null text column makes split throw, which the outer catch turns into a
					// null result for the whole list.
					info.address = address;

					items.add(info);
				} while (cursor.moveToPrevious());

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * 全部数据 - 包含站点和POI点
	 */
	public static ArrayList<PlaceItem> loadStationsFull(Context context, int key) {
		String selection = "flag = " + key;
		ArrayList<PlaceItem> items = null;
		Cursor cursor = null;

		try {

			cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
					FavoriteColumns.DEFAULT_PROJECTION, selection, null, "updatetime");
			if (cursor != null && cursor.getCount() > 0) {
				items = new ArrayList<PlaceItem>();
				cursor.moveToLast();
				do {
					// This inner try skips only the row that fails to parse, so one malformed
					// record does not empty the whole list.
					try {

						int count = cursor.getInt(0);
						// md5
						String uidText = cursor.getString(1);
						// 站点名称
						String nameText = cursor.getString(2);
						// 经纬度/uid
						String text = cursor.getString(3);

						// Each column holds two values joined by '@': uid is "stationUid@poiUid",
						// name is "stationName@poiName", and text is
						// "category@lat@lon@address@lat@lon", all six parts needed.
						String[] arrUid = uidText.split("@");
						String[] arrName = nameText.split("@");
						String[] arrText = text.split("@");
						// 加工数据组装成PlaceItem对象
						int lat = Integer.parseInt(arrText[1]);
						int lon = Integer.parseInt(arrText[2]);

						PlaceItem item = new PlaceItem(arrName[0], lat, lon);
						item.setCategory(arrText[0]);
						item.setDescription(arrUid[0]);
						item.setCount(count);

						PoiInfo info = new PoiInfo();
						info.name = arrName[1];
						info.uid = arrUid[1];
						info.address = arrText[3];
						lat = Integer.parseInt(arrText[4]);
						lon = Integer.parseInt(arrText[5]);
						info.location = new LatLng(lat, lon);

						// The PoiInfo rides along as the item's data, which is what
						// deleteSelectedNames later reads to rebuild the combined name.
						item.setData(info);

						items.add(item);
					} catch (Exception e) {
					}
				} while (cursor.moveToPrevious());

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * 删除符合条件的全部数据，选定flag
	 */
	public static boolean deleteAll(Context context, int key) {
		boolean success = false;
		try {
			StringBuffer selection = new StringBuffer();
			selection.append("flag = " + key);

			int deletedCount = context.getContentResolver().delete(
					FavoriteColumns.CONTENT_URI, selection.toString(), null);

			// Returns false both when no row had this flag and when the delete threw.
			success = deletedCount != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 保存记录并限制记录数量（上限19），在此基础上有可能需要删除重复记录
	 */
	public static boolean saveKeepLatest19(Context context, int key, String md5uid,
			String stationName, String txt) {
		return saveKeepLatest(context, key, md5uid, stationName, txt, 19);
	}

	public static boolean saveKeepLatest9(Context context, int key, String md5uid,
			String stationName, String txt) {
		return saveKeepLatest(context, key, md5uid, stationName, txt, 9);
	}

	/**
	 * Removes at most one row before inserting: first the last row with the same uid, otherwise
	 * the last row with the same name, otherwise, when the flag already holds more than maxCount
	 * rows, the last row of the flag. Trace with maxCount 9: 10 rows and no match removes one and
	 * inserts, giving 10; 9 rows and no match removes none and inserts, giving 10.
	 */
	public static boolean saveKeepLatest(Context context, int key, String md5uid,
			String stationName, String txt, int maxCount) {
		boolean success = false;
		Cursor cursor = null;

		try {
			if (TextUtils.isEmpty(stationName)) {
				return false;
			}
			if (TextUtils.isEmpty(md5uid)) {
				md5uid = Utils.md5(stationName);
			}

			// 删除相同uid的最后一项
			int result = deleteLatestMatch(context, key, "flag = " + key + " AND uid = "
					+ DatabaseUtils.sqlEscapeString(md5uid));

			// 根据名称删除
			if (result == 0) {
				// 0 means a matching row was found but the delete removed nothing, so the insert
				// is skipped to avoid a duplicate.
				return false; // 删除失败
			} else if (result == -1) {
				// 不存在相同uid的项 - 按照名称再次删除
				result = deleteLatestMatch(context, key, "flag = " + key + " AND name = "
						+ DatabaseUtils.sqlEscapeString(stationName));
				if (result == 0) {
					return false;
				}
			}

			// 没有删除重复项时，检查当前列表是否超过上限
			if (result == -1) {
				// 根据id删除一条
				// 查找符合该标记的数据
				String selection = "flag = " + key;
				// No sort order is given, so moveToLast picks the last row in the provider's
				// default order, not necessarily the oldest or the newest.
				cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
						FavoriteColumns.DEFAULT_PROJECTION, selection, null, null);
				if (cursor != null) {
					if (cursor.getCount() > maxCount) {
						// 将cursor指向方法为moveToFirst、moveToPosition或moveToNext，
						// moveToLast用来将游标指向最后一条
						cursor.moveToLast();

						int _id = cursor.getInt(0);

						StringBuffer where = new StringBuffer();
						where.append("flag = " + key);
						where.append(" AND " + "_id" + " = " + _id);

						result = context.getContentResolver().delete(
								FavoriteColumns.CONTENT_URI, where.toString(), null);
						if (result == 0) {
							return false;
						}
					}
				}
			}

			// 保存数据
			ContentValues values = new ContentValues();
			values.put("uid", md5uid);
			values.put("name", stationName);
			values.put("text", txt);
			values.put("flag", key);

					// The insert runs only after the removal steps succeed; an exception anywhere
					// leaves success false and the cursor is still closed in finally.
					context.getContentResolver()
					.insert(FavoriteColumns.CONTENT_URI, values);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return success;

	}

	/**
	 * 删除符合条件的最后一条记录
	 * 
	 * @return 1表示已删除，0表示删除失败，-1表示没有符合条件的记录或出错
	 */
	private static int deleteLatestMatch(Context context, int key, String selection) {
		// Callers must treat -1 as "go on" and 0 as "stop"; a query that throws also returns -1,
		// so it counts as no match.
		int deletedCount = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
					FavoriteColumns.DEFAULT_PROJECTION, selection, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// 将cursor指向方法为moveToFirst、moveToPosition或moveToNext，
					// moveToLast用来将游标指向最后一条
					cursor.moveToLast();
					// Column 0 is used as _id, and the delete repeats the flag so a row of another
					// list can never be removed.
					int _id = cursor.getInt(0);

					StringBuffer where = new StringBuffer();
					where.append("flag = " + key);
					where.append(" AND " + "_id" + " = " + _id);

					deletedCount = context.getContentResolver().delete(
							FavoriteColumns.CONTENT_URI, where.toString(), null);
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Collapses the provider's deleted count into 1 or 0, e.g. 1 row deleted gives 1.
		return deletedCount != 0 ? 1 : 0;
	}

	/***
	 * 判断表对应flag中，是否存在uid的数据
	 * 
	 * @return - true表示存在
	 */
	public static boolean existsUid(Context context, int key, String md5uid) {

		Cursor cursor = null;
		try {
			String selection = "flag = "
					+ key + " AND uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(md5uid));
			cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
					FavoriteColumns.DEFAULT_PROJECTION, selection, null, null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 删除一条记录 - 按照md5 uid
	 */
	public static boolean deleteByUid(Context context, int key, String md5uid) {

		Cursor cursor = null;
		try {
			// Removes only one row, the last match in the provider's default order, even when
			// several rows share the uid.
			String selection = "flag = "
					+ key + " AND uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(md5uid));
			cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
					FavoriteColumns.DEFAULT_PROJECTION, selection, null, null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToLast();

					int _id = cursor.getInt(0);

					StringBuffer deleteWhere = new StringBuffer();
					deleteWhere.append("flag = " + key);
					deleteWhere.append(" AND " + "_id" + " = " + _id);

					int result = context.getContentResolver().delete(
							FavoriteColumns.CONTENT_URI, deleteWhere.toString(), null);

					return result != 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 删除指定_id的记录
	 */
	public static boolean deleteById(Context context, int _id) {
		boolean result = false;
		try {
			StringBuffer selection = new StringBuffer();
			selection.append("_id = " + _id);

			int deletedCount = context.getContentResolver().delete(
					FavoriteColumns.CONTENT_URI, selection.toString(), null);

			result = deletedCount != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param key
	 *            - flag
	 * @param items
	 *            - 需要删除的数据列表，删除selected为true的项
	 */
	public static boolean deleteSelectedIds(Context context, int key,
			ArrayList<PlaceItem> items) {
		boolean result = true;
		try {

			StringBuffer selection = new StringBuffer();
			// Builds e.g. "flag = 2 AND (_id = 3 OR _id = 7)", where each id is the count that the
			// loaders filled from column 0.
			selection.append("flag = " + key + " AND (");

			int count = items.size();
			StringBuffer buffer = new StringBuffer();
			boolean hasAnyItem = false;
			for (int i = 0; i < count; i++) {
				PlaceItem item = items.get(i);
				if (item.isSelected()) {
					// The OR separator goes in only once the buffer already holds a term, so the
					// first selected id is not preceded by it.
					if (!"".equals(buffer.toString())) {
						buffer.append(" OR ");
					}
					hasAnyItem = true;
					buffer.append("_id = " + item.getCount());
				}
			}
			// With nothing selected no delete is run and false is returned; when a delete runs,
			// true is returned whatever number of rows it removed.
			if (hasAnyItem) {
				selection.append(buffer.toString() + ")");

				context.getContentResolver().delete(
						FavoriteColumns.CONTENT_URI, selection.toString(), null);
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
	

	/**
	 * 删除选中的项<br/>
	 * PlaceItem <- name或PlaceItem+PoiInfo
	 */
	public static boolean deleteSelectedNames(Context context, int key,
			ArrayList<PlaceItem> items) {
		boolean result = true;
		try {

			StringBuffer selection = new StringBuffer();
			selection.append("flag = " + key + " AND (");

			int count = items.size();
			StringBuffer buffer = new StringBuffer();
			boolean hasAnyItem = false;
			for (int i = 0; i < count; i++) {
				PlaceItem item = items.get(i);
				if (item.isSelected()) {
					if (!"".equals(buffer.toString())) {
						buffer.append(" OR ");
					}
					hasAnyItem = true;

					// Rebuilds the stored name: the plain name, or "stationName@poiName" when the
					// item carries a PoiInfo, matching the packed form read by loadStationsFull.
					StringBuffer names = new StringBuffer(item.getName());
					// Data of any other type throws a ClassCastException, which the catch below
					// handles.
					PoiInfo info = (PoiInfo) item.getData();
					if (info != null) {
						names.append("@" + info.name);
					}
					// Each name goes through sqlEscapeString, so quotes inside a name cannot break
					// the selection.
					buffer.append("name = " + DatabaseUtils.sqlEscapeString(names.toString()));
				}
			}
			if (hasAnyItem) {
				selection.append(buffer.toString() + ")");

				context.getContentResolver().delete(
						FavoriteColumns.CONTENT_URI, selection.toString(), null);
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}

}
