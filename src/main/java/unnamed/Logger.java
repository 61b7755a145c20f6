/*
 * Forwards messages to android.util.Log under one static tag, and then to each registered
 * LogListener, but only once init has enabled it. debug joins its arguments and passes level 0 to
 * log, which picks the Log method from the level.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 Wrapper for the Android logging stuff.
 */

public class Logger {

   private static String tag = "";
   /**
    * False until init(tag, true), so every call before that, or after init with false, returns at
    * once.
    */
   private static boolean enabled;
   private static List<LogListener> listeners = new ArrayList<LogListener>();


   public interface LogListener {

      public void onLog(final int level, final String message);
   }

   // Levels: 0 debug, 1 error, 2 warning.
   private static void log(final int level, String... s) {

      if (!enabled)
         return;

      StringBuilder sb = new StringBuilder();

      // Each part gets a leading space, and null parts print as (null). For example, debug("a",
      // null) builds " a (null)", and deleteCharAt drops the first space, giving "a (null)".
      for (int i = 0; i < s.length; i++)
         sb.append(s[i] == null ? " (null)" : " " + s[i]);

      if (sb.length() > 0)
         sb.deleteCharAt(0);

      final String sbString = sb.toString();

      try {

         // A level other than 0, 1 or 2 writes nothing to Log but is still sent to listeners. An
         // exception from Log or from a listener is swallowed, and the remaining listeners are not
         // notified.
         switch (level) {

            case 1:
               Log.e(tag, sbString);
               break;

            case 0:
               Log.d(tag, sbString);
               break;

            case 2:
               Log.w(tag, sbString);
               break;
         }

         // Notify listeners.
         for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onLog(level, sbString);

      } catch (Exception e) {

      }
   }

   public final static void init(String tag, boolean enable) {

      Logger.tag = tag;
      Logger.enabled = enable;
   }

   public final static void debug(String... s) {
      log(0, s);
   }
}
