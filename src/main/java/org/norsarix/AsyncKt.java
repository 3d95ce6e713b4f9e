/*
 * Runs work off the main thread against an object held only weakly. async wraps the receiver in a
 * WeakHolder and submits a task to TaskExecutor's pool. The task reports any Throwable to the
 * error handler, and runIfAlive lets it run code on the main thread while the receiver still
 * exists.
 */
package org.norsarix;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AsyncKt {
    private static final Function1<Throwable, Unit> defaultErrorHandler = StackTracePrinter.INSTANCE;

    /**
     * With a null errorHandler, any Throwable from task is caught and dropped.
     */
    public static final <T> Future<Unit> async(T receiver, Function1<? super Throwable, Unit> errorHandler, Function1<? super WeakHolder<T>, Unit> task) {
        final WeakHolder<T> holder = new WeakHolder<>(new WeakReference<>(receiver));

        final class AsyncTask extends Lambda<Unit> implements Function0<Unit> {
            AsyncTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            public final void execute() {
                try {
                    task.invoke(holder);
                } catch (Throwable error) {
                    if (errorHandler != null) {
                        errorHandler.invoke(error);
                    }
                }
            }
        }

        return TaskExecutor.instance.submit(new AsyncTask());
    }

    /**
     * Bit 0 of mask swaps in the stack-trace-printing default handler; marker is not used.
     */
    public static Future async(Object receiver, Function1 errorHandler, Function1 task, int mask, Object marker) {
        return async(receiver, (mask & 1) != 0 ? defaultErrorHandler : errorHandler, task);
    }

    /**
     * Returns false when the referent has been collected. True means f ran or was posted, not that
     * it has finished.
     */
    public static final <T> boolean runIfAlive(WeakHolder<T> receiver, final Function1<? super T, Unit> f) {
        final T t = receiver.getRef().get();
        if (t == null) {
            return false;
        }
        if (MainThread.instance.getThread().equals(Thread.currentThread())) {
            f.invoke(t);
        } else {
            MainThread.instance.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    f.invoke(t);
                }
            });
        }
        return true;
    }
}
