/*
 * Turns a callback-style result into a blocking Future: one thread waits in get() on this object's
 * monitor until another thread calls set() or cancel(), and both of those wake every waiter.
 */
package com.lanretix.onezoo.view.animal_type;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// set() で値が設定されるまで get() を待機させる簡易Future
class ValueFuture<T> implements Future<T> {
    private T value = null;
    /**
     * Guarded by the object's lock; set(null) still marks the future done, so a null result is
     * distinct from no result.
     */
    private boolean done;
    /**
     * Volatile because isCancelled reads it without taking the lock.
     */
    volatile boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            cancelled = true;
            this.notifyAll();
        }
        // Always reports success, even after set has already completed the future.
        return true;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public T get() throws InterruptedException {
        synchronized (this) {
            // The loop guards against spurious wakeups. Cancellation is checked only while no
            // value is set, so a value set earlier is returned even if cancel is called later.
            while (!done) {
                if (cancelled) {
                    throw new CancellationException();
                }
                this.wait();
            }

            return value;
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        synchronized (this) {
            // The deadline is fixed once and the remaining time is recomputed after each wake, so
            // with a 2 s timeout and a wake after 0.5 s, the next wait is at most 1.5 s.
            long deadline = System.nanoTime() + unit.toNanos(timeout);
            while (!done) {
                if (cancelled) {
                    throw new CancellationException();
                }
                long remaining = deadline - System.nanoTime();
                if (remaining <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, remaining);
            }
            return value;
        }
    }

    public void set(T value) {
        synchronized (this) {
            // A later set replaces the value and wakes any waiters again.
            this.value = value;
            done = true;
            this.notifyAll();
        }
    }
}
