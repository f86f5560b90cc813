package app.scheduling;

import app.transport.api.ScheduleCallback;

import app.transport.backend.BackendRegistry;
import app.transport.backend.TransportBackend;

import app.transport.core.EventContext;
import app.transport.core.EventRecord;
import app.transport.core.EventRuntime;

import app.transport.scheduler.WorkScheduler;

import app.transport.store.EventStore;

import app.transport.sync.LockGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * send returns at once. Lookup, decoration and storage run on the executor, and the outcome
 * reaches the listener.
 */
public class EventSender implements EventTransport {
    private final Executor executor;
    private final BackendRegistry registry;
    private final WorkScheduler storage;
    private final EventStore eventStore;
    private final LockGuard scheduler;

    private static final Logger LOG =
            Logger.getLogger(EventRuntime.class.getName());

    public EventSender(
            Executor executor,
            BackendRegistry registry,
            WorkScheduler storage,
            EventStore eventStore,
            LockGuard scheduler) {
        this.executor = executor;
        this.registry = registry;
        this.storage = storage;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }

    // Stores the event and schedules a delivery attempt for its context.
    private Object persistEvent(EventContext transportContext, EventRecord targetedEvent) {
        eventStore.persist(transportContext, targetedEvent);

        storage.schedule(transportContext, 1);

        return null;
    }

    private void dispatch(EventContext transportContext, final ScheduleCallback transportListener, EventRecord targetedEvent) {
        try {
            TransportBackend executableTransport = registry.get(transportContext.getBackendName());

            // An unknown backend gets an IllegalArgumentException sent to the listener, and
            // nothing is stored.
            if (executableTransport == null) {
                String message =
                        String.format("Transport backend '%s' is not registered", transportContext.getBackendName());

                LOG.warning(message);

                transportListener.onSchedule(new IllegalArgumentException(message));

                return;
            }

            // The decorated record, not the original, is what gets stored.
            final EventRecord finishedEvent =
                    executableTransport.decorate(targetedEvent);

            // Persisting and scheduling both run inside the guard's lock.
            scheduler.runLocked(() -> persistEvent(transportContext, finishedEvent));

            // Success is reported with null only after persisting and scheduling return without
            // throwing.
            transportListener.onSchedule(null);
        } catch (Exception uhOh) {
            // Failures from the lookup, decoration or lock are passed to the listener instead of
            // being thrown on the executor thread.
            LOG.warning("Error scheduling event " + uhOh.getMessage());

            transportListener.onSchedule(uhOh);
        }
    }

    @Override
    public void send(final EventContext transportContext, final EventRecord targetedEvent, final ScheduleCallback transportListener) {

        executor.execute(() -> dispatch(transportContext, transportListener, targetedEvent));
    }
}
