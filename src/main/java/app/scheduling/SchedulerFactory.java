/*
 * Injection factory for EventSender: get() resolves an executor, backend registry, work scheduler,
 * event store and synchronization guard from five providers and passes them to newInstance, which
 * calls the EventSender constructor. newInstance can also be used directly with values already in
 * hand, bypassing the providers.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory {
    private final Provider executorProvider;
    private final Provider registryProvider;
    /**
     * configProvider must yield a WorkScheduler and uploaderProvider an EventStore; the casts in
     * get() depend on these pairings.
     */
    private final Provider configProvider;
    private final Provider uploaderProvider;
    private final Provider guardProvider;

    public SchedulerFactory(
            Provider executorProvider,
            Provider registryProvider,
            Provider configProvider,
            Provider uploaderProvider,
            Provider guardProvider) {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.configProvider = configProvider;
        this.uploaderProvider = uploaderProvider;
        this.guardProvider = guardProvider;
    }

    public static SchedulerFactory create(
            Provider executorProvider,
            Provider registryProvider,
            Provider configProvider,
            Provider uploaderProvider,
            Provider guardProvider) {
        return new SchedulerFactory(
                executorProvider,
                registryProvider,
                configProvider,
                uploaderProvider,
                guardProvider
        );
    }

    public static EventSender newInstance(
            Executor executor,
            BackendRegistry registry,
            WorkScheduler storage,
            EventStore eventStore,
            SynchronizationGuard scheduler) {
        // No caching: every call builds a separate sender over whatever dependencies were passed
        // in.
        return new EventSender(executor, registry, storage, eventStore, scheduler);
    }

    @Override
    public EventSender get() {
        // Providers are queried in argument order on every call; a result of the wrong type fails
        // with ClassCastException.
        return newInstance(
                (Executor) executorProvider.get(),
                (BackendRegistry) registryProvider.get(),
                (WorkScheduler) configProvider.get(),
                (EventStore) uploaderProvider.get(),
                (SynchronizationGuard) guardProvider.get());
    }
}
