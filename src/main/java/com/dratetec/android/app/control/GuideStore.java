package com.dratetec.android.app.control;

import android.content.Context;

/**
 * Records which guides were shown, as one string in the my_pref preferences.
 */
public class GuideStore {
   public static final String PREF_NAME = "my_pref";
   public static final String GUIDE_KEY = "guide_activity";

   /**
    * A null or empty key always reports false. Matching ignores case.
    */
   public static boolean hasSeen(Context context, String key) {
      boolean flag1 = false;
      boolean flag2;
      if(context != null && key != null && !"".equalsIgnoreCase(key)) {
         // Seen guides are stored as one '|' separated string
         String[] keysArray = context.getSharedPreferences("my_pref", 0).getString("guide_activity", "").split("\\|");
         // An empty store splits to a single "" entry, which never matches because empty keys are
         // rejected.
         int len = keysArray.length;

         for(int i = 0; i < len; ++i) {
            String val = keysArray[i];
            if(key.equalsIgnoreCase(val)) {
               return true;
            }
         }

         flag2 = flag1;
      } else {
         flag2 = flag1;
      }

      return flag2;
   }

   public static void markSeen(Context context, String val) {
      if(context != null && val != null && !"".equalsIgnoreCase(val)) {
         String currentGuides = context.getSharedPreferences("my_pref", 0).getString("guide_activity", "");
         // Always appends, even a key that is already present: starting from "", adding "a" twice
         // stores "|a|a".
         StringBuilder builder = (new StringBuilder(currentGuides)).append("|").append(val);
         context.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", builder.toString()).commit();
      }

   }
}
