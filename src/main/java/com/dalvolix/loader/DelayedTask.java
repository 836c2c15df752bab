/*
 * Base for the worker queue's tasks. Each fixes a due time in epoch milliseconds at construction;
 * getDelay reports the time left so a DelayQueue releases it only when due, and compareTo orders
 * tasks earliest first. Subclasses supply run and cancel.
 */
package com.dalvolix.loader;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

abstract class DelayedTask implements Delayed {

    private final long startTime;

    public DelayedTask() {
        this(0);
    }

    public DelayedTask(long delay) {
        startTime = System.currentTimeMillis() + delay;
    }

    public abstract void run();
    public abstract void cancel();

    @Override
    public int compareTo(Delayed obj) {
        DelayedTask other = (DelayedTask)obj;

        if (startTime < other.startTime) {
            return -1;
        }

        if (startTime > other.startTime) {
            return 1;
        }

        return 0;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Negative once the due time has passed, which lets DelayQueue hand the task out.
        return unit.convert(startTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "{startTime=" + startTime + "}";
    }
}
