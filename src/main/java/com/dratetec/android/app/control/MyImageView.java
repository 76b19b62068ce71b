/*
 * ImageView that remembers the ImageLoader and URL it was last bound to. release removes that URL
 * from the loader's pending map unless setFinishGet(true) marked the fetch as done, then clears
 * the binding and the image.
 */
package com.dratetec.android.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
   private boolean finishGet = false;
   private ImageLoader loader;
   private String url;

   public MyImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setFinishGet(boolean finishGet) {
      this.finishGet = finishGet;
   }

   public void bindLoader(ImageLoader loader, String url) {
      this.loader = loader;
      this.url = url;
      // Every new binding starts as unfinished, so a later release removes its pending entry.
      this.finishGet = false;
   }

   public void release() {
      if(!finishGet && loader != null) {
         ImageLoader.removePending(loader, url);
      }
      loader = null;
      url = null;
      finishGet = false;
      setImageDrawable(null);
   }
}
