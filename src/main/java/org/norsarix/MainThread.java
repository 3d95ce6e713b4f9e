/*
 * Singleton made by its static initializer; it caches a Handler and the Thread of the main Looper,
 * so callers can test for the main thread and post to it.
 */
package org.norsarix;

import android.os.Handler;
import android.os.Looper;

final class MainThread {
   public static MainThread instance = null;
   private static Handler handler = null;
   private static Thread mainThread = null;

   static {
      new MainThread();
   }

   private MainThread() {
      instance = this;
      handler = new Handler(Looper.getMainLooper());
      mainThread = Looper.getMainLooper().getThread();
   }

   public final Handler getHandler() {
      return handler;
   }

   public final Thread getThread() {
      return mainThread;
   }
}
