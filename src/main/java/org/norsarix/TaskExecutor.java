/*
 * Singleton thread pool made in the static initializer, with a core size of twice the available
 * processors. submit wraps a Function0 in FunctionCallable and returns the pool's Future for it.
 */
package org.norsarix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;

public final class TaskExecutor {
   public static TaskExecutor instance = null;
   private static ExecutorService executor;

   static {
      new TaskExecutor();
   }

   private TaskExecutor() {
      instance = this;
      executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
   }

   public final <T> Future<T> submit(Function0<? extends T> task) {
      return executor.submit(new FunctionCallable<T>(task));
   }
}
