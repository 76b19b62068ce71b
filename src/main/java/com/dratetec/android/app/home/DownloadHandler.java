/*
 * Handler that installs a finished download. For a message whose data has ca equal to 2, it
 * queries HomePage's DownloadManager by the id in the data. When that download's status is
 * successful, it passes the local file path to installApk.
 */
package com.dratetec.android.app.home;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 下载完成后安装apk
 *
 */
class DownloadHandler extends Handler {
    final HomePage host;

    DownloadHandler(HomePage homePage) {
        host = homePage;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Messages whose ca is anything other than 2 are ignored. A missing ca reads as 0.
        int ca = data.getInt("ca");
        long id = data.getLong("id");
        if (ca == 2) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(new long[]{id});
            Cursor cursor = host.downloadManager.query(query);
            // No row means the id is unknown to DownloadManager, so nothing is installed.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex
                        (DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String filePath = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    host.installApk(filePath);
                }
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
    }
}
