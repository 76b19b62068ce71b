// Stand-in for Umeng share com.umeng.socialize.ShareAction: no platform is reachable, so open() reports the share cancelled to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Holds the settings for open(), which reports only the first listed platform and never reads the
 * content list, whereas Umeng's open shows a share board.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList;
	private ShareContent[] contentList;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public ShareAction setContentList(ShareContent... list) {
		contentList = list;
		return this;
	}

	public void open() {
		if (callback == null || displayList == null || displayList.length == 0) {
			return;
		}
		final UMShareListener listener = callback;
		final SHARE_MEDIA platform = displayList[0];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel(platform);
			}
		});
	}
}
