/*
 * Plain data holder for one banner: the image path, a text, and the intent path that
 * CycleViewPager passes to its click listener.
 */
package com.dratetec.android.app.control;

public class BannerItem {
   private String imagePath;
   private String text;
   private String intentPath;

   public String getImagePath() {
      return imagePath;
   }

   public void setImagePath(String imagePath) {
      this.imagePath = imagePath;
   }

   public void setText(String text) {
      this.text = text;
   }

   public String getIntentPath() {
      return intentPath;
   }

   public void setIntentPath(String intentPath) {
      this.intentPath = intentPath;
   }
}
