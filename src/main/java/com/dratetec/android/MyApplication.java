/*
 * Process-wide holder, set up in onCreate, for the single DataStore on its database file and for
 * the image loader's default configuration. It also keeps a few shared values: the bulletin list,
 * the current user id and an order id. Other code reaches it through the static getInstance.
 */
package com.dratetec.android;

import android.app.Application;

import com.dratetec.android.model.DataStore;
import com.dratetec.android.model2.RecordGroup;
import com.dratetec.android.model2.RecordInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Assigned only in onCreate, so getInstance returns null before then. volatile makes the
	 * assignment visible to other threads.
	 */
	private static volatile MyApplication instance;
	private DataStore dataStore;
	private List<RecordInfo> dataList = new ArrayList<RecordInfo>();
	private String currentUserId;
	private String orderId;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		dataStore = new DataStore(this, "dratetec.db");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public DataStore getDbHelper() {
		return dataStore;
	}

	/**
	 * Returns the same DataStore object as getDbHelper.
	 */
	public DataStore getAccountDao() {
		return dataStore;
	}

	public void setBulletins(RecordGroup group) {
		// The bulletins are synced to the store first. The in-memory list is then replaced by the
		// group's own list, which is the list getDataList hands out.
		dataStore.syncBulletins(group.getRecords());
		dataList = group.getRecords();
	}

	public List<RecordInfo> getDataList() {
		return dataList;
	}

	public void setCurrentUserId(String userId) {
		currentUserId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
