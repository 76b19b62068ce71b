/*
 * Records which guide keys have been seen, as one '|' separated string under GUIDE_KEY in the
 * private "my_pref" preferences. markSeen appends a key, and hasSeen scans the split list,
 * comparing case-insensitively. A null context and a null or empty key are ignored by both.
 */
package com.dratetec.android.app.control;

import android.content.Context;

public class GuideStore {
   public static final String PREF_NAME = "my_pref";
   public static final String GUIDE_KEY = "guide_activity";

   public static boolean hasSeen(Context context, String key) {
      if(context != null && key != null && !"".equalsIgnoreCase(key)) {
         // Seen guides are stored as one '|' separated string
         String[] keysArray = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(GUIDE_KEY, "").split("\\|");
         int len = keysArray.length;

         for(int i = 0; i < len; ++i) {
            String val = keysArray[i];
            if(key.equalsIgnoreCase(val)) {
               return true;
            }
         }
      }

      return false;
   }

   public static void markSeen(Context context, String key) {
      if(context != null && key != null && !"".equalsIgnoreCase(key)) {
         String currentGuides = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(GUIDE_KEY, "");
         // Starting from an empty value, marking "a" and then "b" stores "|a|b", and the split
         // gives "", "a", "b". A key that is already present is appended again.
         context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(GUIDE_KEY, currentGuides + "|" + key).commit();
      }

   }
}
