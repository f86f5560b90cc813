package app.scheduling;

import android.content.Context;

import app.inject.Checks;
import app.inject.InstanceFactory;

import app.provider.InstanceProvider;

import app.time.Clock;

import app.transport.scheduler.SchedulerConfig;
import app.transport.scheduler.WorkScheduler;

import app.transport.store.EventStore;

/**
 * Each get() builds a new WorkScheduler, and the choice of scheduler type is left to
 * BackendFactory.
 */
public final class BackendProvider implements InstanceFactory {
    private final InstanceProvider contextProvider;
    private final InstanceProvider registryProvider;
    private final InstanceProvider storeProvider;
    private final InstanceProvider guardProvider;

    public BackendProvider(InstanceProvider contextProvider, InstanceProvider registryProvider, InstanceProvider storeProvider, InstanceProvider guardProvider) {
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
        this.storeProvider = storeProvider;
        this.guardProvider = guardProvider;
    }

    public static BackendProvider create(InstanceProvider contextProvider, InstanceProvider registryProvider, InstanceProvider storeProvider, InstanceProvider guardProvider) {
        return new BackendProvider(contextProvider, registryProvider, storeProvider, guardProvider);
    }

    /**
     * A null result from BackendFactory goes to Checks.notNull with this message.
     */
    public static WorkScheduler provideBackend(Context applicationContext, EventStore placeholder, SchedulerConfig schedulerConfig, Clock clientVersion) {
        final WorkScheduler backend = BackendFactory.createScheduler(applicationContext, placeholder, schedulerConfig, clientVersion);

        return (WorkScheduler) Checks.notNull(backend, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        // Providers are cast by position. contextProvider must supply a Context, registryProvider
        // an EventStore, storeProvider a SchedulerConfig and guardProvider a Clock. Any mismatch
        // throws ClassCastException here.
        return provideBackend(
                (Context) contextProvider.get(),
                (EventStore) registryProvider.get(),
                (SchedulerConfig) storeProvider.get(),
                (Clock) guardProvider.get());
    }
}
