package app.scheduling;

import android.content.Context;
import android.os.Build;

import app.time.Clock;

import app.transport.scheduler.LegacyWorkScheduler;
import app.transport.scheduler.ModernWorkScheduler;
import app.transport.scheduler.SchedulerConfig;
import app.transport.scheduler.WorkScheduler;

import app.transport.store.EventStore;

abstract class BackendFactory {
    // API level 21 and above use the modern scheduler, older levels the legacy one.
    static WorkScheduler createScheduler(
            Context applicationContext, EventStore placeholder, SchedulerConfig schedulerConfig, Clock clientVersion) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new ModernWorkScheduler(applicationContext, placeholder, schedulerConfig);
        } else {
            // Only the legacy scheduler takes the clock. On API 21 and above the clock is not
            // used.
            return new LegacyWorkScheduler(applicationContext, placeholder, clientVersion, schedulerConfig);
        }
    }
}
