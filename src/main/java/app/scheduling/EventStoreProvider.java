package app.scheduling;

import app.inject.Checks;
import app.inject.InstanceFactory;

import app.provider.InstanceProvider;

import app.time.Clock;

import app.transport.scheduler.SchedulerConfig;

/**
 * get() yields a SchedulerConfig built from the Clock that contextProvider supplies. A new config
 * is made on every call.
 */
public final class EventStoreProvider implements InstanceFactory {
    private final InstanceProvider contextProvider;

    public EventStoreProvider(InstanceProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SchedulerConfig provideEventStore(Clock app) {
        // A null config from ModuleProviders goes to Checks.notNull with this message.
        return (SchedulerConfig) Checks.notNull(ModuleProviders.provideStoreConfig(app), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EventStoreProvider create(InstanceProvider contextProvider) {
        return new EventStoreProvider(contextProvider);
    }

    @Override
    public SchedulerConfig get() {
        return provideEventStore((Clock) contextProvider.get());
    }
}
