/*
 * load first checks the shared DrawableCache and, on a hit, posts the cached drawable to this
 * loader's handler. On a miss it starts a GET ReportTask, gives the request to an
 * ImageLoadCallback, and records the task under its URL in pending. stop cancels and forgets every
 * pending task, and removePending lets a view drop its entry. Every access to pending is
 * synchronized on the map itself.
 */
package com.dratetec.android.app.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.app.http.HttpMethod;
import com.app.http.ReportTask;

import java.util.HashMap;

/**
 * Loads images over com.app.http for list rows; decoded images go to DrawableCache and are applied
 * on the thread that created the loader.
 */
public class ImageLoader {
   boolean clearBackground = false;
   /**
    * Handler() binds to the constructing thread's Looper, so the loader must be created on a
    * thread that has one, such as the main thread.
    */
   Handler handler = new Handler();
   LoadCallback callback;
   private final Context context;
   private final HashMap<String, ReportTask> pending = new HashMap<String, ReportTask>();

   public ImageLoader(Context context) {
      this.context = context;
   }

   public void load(String url, MyImageView target) {
      LoadRequest request = new LoadRequest();
      request.target = target;
      request.loader = this;
      request.url = url;
      BitmapDrawable cached = DrawableCache.get(url);
      if(cached != null) {
         // Even a cache hit is applied through a post, so the drawable reaches the view after load
         // has returned.
         handler.post(new DrawableApplier(new ImageHolder(request), cached));
         return;
      }
      ReportTask task = new ReportTask(context);
      task.setRequest(url, HttpMethod.GET);
      task.setCallback(new ImageLoadCallback(request));
      synchronized(pending) {
         // pending is keyed by URL. Loading the same URL again replaces the earlier task in the
         // map, so stop and removePending then reach only the newer task.
         pending.put(url, task);
      }
      task.send();
   }

   public void stop() {
      synchronized(pending) {
         for(ReportTask task : pending.values()) {
            task.cancel(true);
         }
         pending.clear();
      }
   }

   static Drawable decodeBytes(byte[] data, int sampleSize) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inSampleSize shrinks the image while decoding; for example, 2 gives half the width and
      // half the height. Bytes that cannot be decoded give a null bitmap and therefore a null
      // drawable.
      options.inSampleSize = sampleSize;
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      return bitmap == null ? null : new BitmapDrawable(bitmap);
   }

   static void removePending(ImageLoader loader, String url) {
      synchronized(loader.pending) {
         loader.pending.remove(url);
      }
   }

   public interface LoadCallback {
      void onLoaded(boolean done);
   }

   static class LoadRequest {
      ImageView target;
      ImageLoader loader;
      boolean notifyDone;
      boolean cacheToDisk;
      String url;
   }
}
