package com.lanretix.onezoo.view.animal_type;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// set() で値が設定されるまで get() を待機させる簡易Future
class ValueFuture<T> implements Future<T> {
    private T value = null;
    /**
     * A separate flag is needed because null is a valid set value: the presenter sets null on
     * error.
     */
    private boolean done;
    boolean cancelled;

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
        return true;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public T get() throws InterruptedException {
        synchronized (this) {
            // The loop guards against spurious wakeups. Cancellation is checked only after a
            // wakeup, so a value set earlier is returned even if cancel is called later.
            while (!done) {
                this.wait();
                if (cancelled) {
                    throw new CancellationException();
                }
            }

            return value;
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (this) {
            while (!done) {
                this.wait();
            }
            return value;
        }
    }

    /**
     * A later set overwrites the value. All waiting threads are woken.
     */
    public void set(T value) {
        synchronized (this) {
            this.value = value;
            done = true;
            this.notifyAll();
        }
    }
}
