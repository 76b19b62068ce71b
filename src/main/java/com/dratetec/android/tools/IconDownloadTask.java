/*
 * Background job that names an icon file by the MD5 of its URL plus the URL's extension, records
 * that path in the app database, then downloads the URL into the file.
 */
package com.dratetec.android.tools;

import com.dratetec.android.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图标的任务
 *
 */
class IconDownloadTask implements Runnable {
    String url;
    String id;

    final FileTools owner;

    IconDownloadTask(FileTools owner, String url, String id) {
        super();
        this.owner = owner;
        this.url = url;
        this.id = id;
    }

    @Override
    public void run() {
        try {
            // For a URL ending in /a.png this gives 32 hex digits plus .png; a URL with no dot
            // makes substring(-1) throw, and the catch below ends the task.
            String filename = FileTools.md5(url)
                    + url.substring(url.lastIndexOf("."));

            File icon = new File(owner.getIconDir(), filename);

            // 记录图标路径
            MyApplication.getInstance().getDbHelper()
                    .insertImagePath(icon.toString(), id, 0);

            // The path row is written before connecting, so it exists even when the download fails
            // or the server answers with another code.
            URL iconUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) iconUrl
                    .openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.connect();

            // Only an HTTP 200 response writes the file, which is copied in 1 KB chunks.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(icon);
                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = in.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }

                in.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
