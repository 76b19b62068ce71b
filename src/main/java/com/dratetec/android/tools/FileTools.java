/*
 * File helpers bound to one Context: they check whether a directory can be listed, delete a
 * directory's files after sending a media-scan broadcast for each, start icon downloads on
 * background threads and hash strings with MD5. The download tasks call back into getIconDir or
 * getNiconDir and md5 to choose where each file is saved.
 */
package com.dratetec.android.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileTools {

    private Context context;

    public FileTools(Context context) {
        super();
        this.context = context;
    }

    /**
     * File.listFiles returns null when the path is not a directory or cannot be read, so true
     * means the path is a listable directory.
     */
    public boolean canListFiles(String path) {
        boolean flag = false;
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            if (files != null)
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 扫描并删除指定目录的文件
     *
     * @param path 指定目录
     */
    public void scanDirectory(String path) {
        try {
            File dir = new File(path);// 指定的档案路径
            File[] files = dir.listFiles();// 取得档案夹底下的所有档案(包含目录)
            if (files != null) {
                // Only direct children are passed on; File.delete does not remove a subdirectory
                // that still has contents.
                for (File file : files) {
                    scanAndDeleteFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描并删除文件
     *
     * @param file    文件
     */
    public void scanAndDeleteFile(File file) {
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        // The scan broadcast for the file is sent before the delete, and the boolean result of the
        // delete is ignored.
        context.sendBroadcast(scanIntent);
        file.delete();
    }

    /**
     * 下载图标
     *
     * @param iconUrl     下载地址
     * @param id 与图标路径一起保存的标识
     */
    public void downloadIcon(String iconUrl, String id) {
        // Starts a new thread for each call and returns at once, with no completion signal to the
        // caller.
        new Thread(new IconDownloadTask(this, iconUrl, id)).start();
    }

    /**
     * 下载nicon图标
     *
     * @param iconUrl     下载地址
     * @param id 与图标路径一起保存的标识
     */
    public void downloadNicon(String iconUrl, String id) {
        new Thread(new NiconDownloadTask(this, iconUrl, id)).start();
    }

    /**
     * 返回32位MD5加密串 如果有错误，则返回null
     *
     * @return 32位MD5加密串
     */
    public static String md5(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            // Hashes the default-charset bytes of str; null comes back only when the MD5 algorithm
            // is unavailable.
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换为16进制的串
     *
     * @return 16进制的串
     */
    private static String toHex(MessageDigest digest) {
        StringBuilder sb = new StringBuilder();

        for (byte d : digest.digest()) {
            // Splits each digest byte into two nibbles, high first: byte -85 (0xAB) yields 'a'
            // then 'b', so a 16-byte digest becomes 32 lowercase hex digits.
            int i = (d >> 4) & 0xf;
            sb.append(Integer.toHexString(i));
            i = d & 0xf;
            sb.append(Integer.toHexString(i));
        }

        return sb.toString();
    }

    /**
     * 获取图标保存的目录
     */
    public String getIconDir() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/" + context.getPackageName() + "/icon");

        // Creates the directory on first use; the mkdirs result is not checked, so the returned
        // path may not exist if creation fails.
        if (!dir.exists())
            dir.mkdirs();

        return dir.getAbsolutePath();
    }

    /**
     * 获取nicon图标保存的目录
     */
    public String getNiconDir() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/" + context.getPackageName() + "/nicon");

        if (!dir.exists())
            dir.mkdirs();

        return dir.getAbsolutePath();
    }
}
