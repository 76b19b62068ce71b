package com.dratetec.android.app.control;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * In-memory image cache shared by every ImageLoader; the disk tier keeps its images in memory too.
 */
class DrawableCache {
   private static final LruCache<String, BitmapDrawable> memory = new LruCache<String, BitmapDrawable>(64);

   static BitmapDrawable get(String url) {
      return memory.get(url);
   }

   static void putDisk(String url, BitmapDrawable drawable) {
      putMemory(url, drawable);
   }

   static void putMemory(String url, BitmapDrawable drawable) {
      memory.put(url, drawable);
   }
}
