/*
 * Hands out RxJava's io scheduler through one lazily made instance, which the tests pass to the
 * local data source as its scheduler.
 */
package com.vellatra.mycalendar.utils.schedulers;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's one provider, backed by RxJava's own schedulers.
 */
public class SchedulerProvider implements BaseSchedulerProvider {

    private static SchedulerProvider INSTANCE;

    // Prevent direct instantiation.
    private SchedulerProvider() {
    }

    /**
     * Synchronized, so two threads calling it first cannot each make an instance.
     */
    public static synchronized SchedulerProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SchedulerProvider();
        }
        return INSTANCE;
    }

    @Override
    @NonNull
    public Scheduler io() {
        return Schedulers.io();
    }
}
