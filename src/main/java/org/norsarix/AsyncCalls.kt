package org.norsarix

import android.content.Context
import java.util.concurrent.Future

/** Runs the task off the main thread, holding the receiver weakly; errors go to the stack-trace printer. */
@Suppress("UNCHECKED_CAST")
fun <T : Context> T.doAsync(task: WeakHolder<T>.() -> Unit): Future<Unit> = AsyncKt.async(this, null, task, 1, null) as Future<Unit>

/** Runs f on the main thread while the receiver lives. */
fun <T> WeakHolder<T>.uiThread(f: (T) -> Unit): Boolean = AsyncKt.runIfAlive(this, f)
