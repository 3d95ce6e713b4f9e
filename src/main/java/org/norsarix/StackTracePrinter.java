/*
 * One-argument function object that prints the given Throwable's stack trace and returns Unit;
 * AsyncKt uses its single instance as the default error handler.
 */
package org.norsarix;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StackTracePrinter extends Lambda implements Function1 {
    public static final StackTracePrinter INSTANCE = new StackTracePrinter();

    StackTracePrinter() {
        super(1);
    }

    @Override
    public Object invoke(Object throwable) {
        this.printThrowable((Throwable) throwable);
        return Unit.INSTANCE;
    }

    public final void printThrowable(Throwable throwable) {
        throwable.printStackTrace();
    }
}
