package org.norsarix;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

/**
 * Lets TaskExecutor hand a Kotlin function to the executor: call() invokes it and returns its
 * result.
 */
final class FunctionCallable<T> implements Callable<T> {
    private final Function0<? extends T> function;

    FunctionCallable(Function0<? extends T> function) {
        this.function = function;
    }

    @Override
    public T call() {
        return function.invoke();
    }
}
