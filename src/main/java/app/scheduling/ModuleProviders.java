/*
 * Builds the default SchedulerConfig for a given clock via SchedulerConfig.getDefault.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

abstract class ModuleProviders {
    static SchedulerConfig provideStoreConfig(Clock app) {
        return SchedulerConfig
                .getDefault(app);
    }
}
