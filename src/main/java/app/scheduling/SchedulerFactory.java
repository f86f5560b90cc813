package app.scheduling;

import app.inject.InstanceFactory;

import app.provider.InstanceProvider;

import app.transport.backend.BackendRegistry;

import app.transport.scheduler.WorkScheduler;

import app.transport.store.EventStore;

import app.transport.sync.LockGuard;

import java.util.concurrent.Executor;

/**
 * Builds a new EventSender on every get(); no instance is cached.
 */
public final class SchedulerFactory implements InstanceFactory {
    private final InstanceProvider executorProvider;
    private final InstanceProvider registryProvider;
    private final InstanceProvider configProvider;
    private final InstanceProvider uploaderProvider;
    private final InstanceProvider guardProvider;

    public SchedulerFactory(
            InstanceProvider executorProvider,
            InstanceProvider registryProvider,
            InstanceProvider configProvider,
            InstanceProvider uploaderProvider,
            InstanceProvider guardProvider) {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.configProvider = configProvider;
        this.uploaderProvider = uploaderProvider;
        this.guardProvider = guardProvider;
    }

    /**
     * Same as calling the constructor.
     */
    public static SchedulerFactory create(
            InstanceProvider executorProvider,
            InstanceProvider registryProvider,
            InstanceProvider configProvider,
            InstanceProvider uploaderProvider,
            InstanceProvider guardProvider) {
        return new SchedulerFactory(
                executorProvider,
                registryProvider,
                configProvider,
                uploaderProvider,
                guardProvider
        );
    }

    /**
     * Builds an EventSender straight from ready instances, with no providers involved.
     */
    public static EventSender newInstance(
            Executor executor,
            BackendRegistry registry,
            WorkScheduler storage,
            EventStore eventStore,
            LockGuard scheduler) {
        return new EventSender(executor, registry, storage, eventStore, scheduler);
    }

    @Override
    public EventSender get() {
        // Providers are cast by position. configProvider must supply a WorkScheduler, and
        // uploaderProvider an EventStore. A mismatch throws ClassCastException here.
        return newInstance(
                (Executor) executorProvider.get(),
                (BackendRegistry) registryProvider.get(),
                (WorkScheduler) configProvider.get(),
                (EventStore) uploaderProvider.get(),
                (LockGuard) guardProvider.get());
    }
}
