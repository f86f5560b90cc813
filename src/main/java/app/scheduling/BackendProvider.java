/*
 * Injection factory that builds a WorkScheduler on each get() call: it pulls a context, event
 * store, scheduler config and clock from four providers, hands them to BackendFactory, and rejects
 * a null result through Preconditions. The static provideBackend can also be called directly with
 * ready values, skipping the providers.
 */
package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public final class BackendProvider implements Factory {
    /**
     * Supplies the Context; the next three providers, in declaration order, must yield an
     * EventStore, a SchedulerConfig and a Clock, since get() casts their results to those types.
     */
    private final Provider contextProvider;
    private final Provider registryProvider;
    private final Provider storeProvider;
    private final Provider guardProvider;

    public BackendProvider(Provider contextProvider, Provider registryProvider, Provider storeProvider, Provider guardProvider) {
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
        this.storeProvider = storeProvider;
        this.guardProvider = guardProvider;
    }

    public static BackendProvider create(Provider contextProvider, Provider registryProvider, Provider storeProvider, Provider guardProvider) {
        return new BackendProvider(contextProvider, registryProvider, storeProvider, guardProvider);
    }

    /**
     * A null result from BackendFactory goes to Preconditions.checkNotNull with this message.
     */
    public static WorkScheduler provideBackend(Context applicationContext, EventStore placeholder, SchedulerConfig schedulerConfig, Clock clientVersion) {
        final WorkScheduler backend = BackendFactory.createScheduler(applicationContext, placeholder, schedulerConfig, clientVersion);

        return (WorkScheduler) Preconditions.checkNotNull(backend, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        // Each call asks every provider again and builds a new scheduler; a provider returning the
        // wrong type fails here with a ClassCastException.
        return provideBackend(
                (Context) contextProvider.get(),
                (EventStore) registryProvider.get(),
                (SchedulerConfig) storeProvider.get(),
                (Clock) guardProvider.get());
    }
}
