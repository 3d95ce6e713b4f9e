/*
 * Wraps a WeakReference so that holding the holder does not stop the referent from being
 * collected.
 */
package org.norsarix;

import java.lang.ref.WeakReference;

public final class WeakHolder<T> {
    private final WeakReference<T> ref;

    public WeakHolder(WeakReference<T> weakRef) {
        this.ref = weakRef;
    }

    public final WeakReference<T> getRef() {
        return this.ref;
    }
}
