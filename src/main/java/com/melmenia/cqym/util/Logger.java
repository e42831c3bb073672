/*
 * Writes non-blank text under one fixed tag to standard output, the error log or the info log
 * while enabled is true.
 */
package com.melmenia.cqym.util;

import android.util.Log;

public class Logger {
   private static boolean enabled = true;
   private static String tag = "sgkj";
   public static int LEVEL_CONSOLE = 0;
   public static int LEVEL_ERROR = 1;
   public static int LEVEL_INFO = 2;

   public static void log(int level, String text) {
      if(enabled && !AppUtil.isBlank(text)) {
         // The cases match the literals 0, 1 and 2 rather than the LEVEL fields, so any other
         // level writes nothing.
         switch(level) {
         case 0:
            System.out.println(tag + "-->" + text);
            break;
         case 1:
            Log.e(tag, text);
            break;
         case 2:
            Log.i(tag, text);
         }
      }

   }
}
