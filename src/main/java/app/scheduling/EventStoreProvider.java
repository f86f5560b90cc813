/*
 * Injection factory that turns a Clock from its single provider into the default SchedulerConfig,
 * going through ModuleProviders and refusing a null result.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public final class EventStoreProvider implements Factory {
    /**
     * Must yield a Clock, since get() casts its result to one.
     */
    private final Provider contextProvider;

    public EventStoreProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SchedulerConfig provideEventStore(Clock app) {
        // A null config from ModuleProviders goes to Preconditions.checkNotNull with this message.
        return (SchedulerConfig) Preconditions.checkNotNull(ModuleProviders.provideStoreConfig(app), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EventStoreProvider create(Provider contextProvider) {
        return new EventStoreProvider(contextProvider);
    }

    @Override
    public SchedulerConfig get() {
        // Each call asks the provider again and rebuilds the config from the clock it returns.
        return provideEventStore((Clock) contextProvider.get());
    }
}
