package app.scheduling;

import app.time.Clock;

import app.transport.scheduler.SchedulerConfig;

abstract class ModuleProviders {
    /**
     * The config is built from the clock alone.
     */
    static SchedulerConfig provideStoreConfig(Clock app) {
        return SchedulerConfig
                .create(app);
    }
}
