package com.vellatra.mycalendar.utils.schedulers;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

/**
 * Hands out the scheduler that database work runs on.
 */
public interface BaseSchedulerProvider {
    @NonNull
    Scheduler io();
}
