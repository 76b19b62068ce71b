/*
 * Wraps a LoadRequest so it can be handed, together with a cached drawable, to the DrawableApplier
 * that ImageLoader posts.
 */
package com.dratetec.android.app.control;

class ImageHolder {
   final ImageLoader.LoadRequest request;

   ImageHolder(ImageLoader.LoadRequest request) {
      this.request = request;
   }
}
