/*
 * Applies a decoded drawable to the target view of an ImageHolder's load request when run as a
 * Runnable. A missing or recycled bitmap leaves the view untouched, since a recycled bitmap cannot
 * be drawn. Otherwise a MyImageView target is flagged with setFinishGet(true), the background is
 * cleared if the loader asks for it, the image is set and the view redrawn.
 */
package com.dratetec.android.app.control;

import android.graphics.drawable.BitmapDrawable;

class DrawableApplier implements Runnable {
   final ImageHolder owner;
   final BitmapDrawable drawable;

   DrawableApplier(ImageHolder holder, BitmapDrawable drawable) {
      this.owner = holder;
      this.drawable = drawable;
   }

   @Override
   public void run() {
      if (this.drawable != null && this.drawable.getBitmap() != null && !this.drawable.getBitmap().isRecycled()) {
         if (this.owner.request.target instanceof MyImageView) {
            ((MyImageView)this.owner.request.target).setFinishGet(true);
         }

         if (this.owner.request.loader.clearBackground) {
            this.owner.request.target.setBackgroundDrawable(null);
         }

         this.owner.request.target.setImageDrawable(this.drawable);
         this.owner.request.target.refreshDrawableState();
         this.owner.request.target.postInvalidate();
         if (this.owner.request.loader.callback != null && this.owner.request.notifyDone) {
            this.owner.request.loader.callback.onLoaded(true);
         }

      }
   }
}
