/*
 * get() calls create() on first use and returns that same object afterwards. The volatile field
 * and the lock on this stop two concurrent first calls from creating it twice. A null returned by
 * create() is not kept, so the next get() calls create() again.
 */
package com.cmcm.cmgame.utils;

/** An instance made on first use. */
public abstract class LazySingleton<T> {
    private volatile T instance;

    protected abstract T create();

    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
