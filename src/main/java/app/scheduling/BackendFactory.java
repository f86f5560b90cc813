/*
 * Picks the WorkScheduler implementation for the running device by API level and builds it from
 * the given context, event store, scheduler config and clock.
 */
package app.scheduling;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

abstract class BackendFactory {
    // API level 21 and above use the modern scheduler, older levels the legacy one.
    static WorkScheduler createScheduler(
            Context applicationContext, EventStore placeholder, SchedulerConfig schedulerConfig, Clock clientVersion) {
        // SDK_INT is read on every call, so the choice follows the device the app runs on.
        if (Build.VERSION.SDK_INT >= 21) {
            return new JobInfoScheduler(applicationContext, placeholder, schedulerConfig);
        } else {
            // Only this branch takes the clock; the job-based scheduler above is built without it.
            return new AlarmManagerScheduler(applicationContext, placeholder, clientVersion, schedulerConfig);
        }
    }
}
