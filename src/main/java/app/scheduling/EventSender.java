/*
 * Accepts events for delivery without blocking the caller: schedule() hands each event to the
 * executor, where dispatch() finds the backend named by the event's context, lets it decorate the
 * event, then stores it and requests delivery work inside the synchronization guard's critical
 * section. The outcome goes back through the TransportScheduleCallback: null on success, or the
 * exception that stopped it.
 */
package app.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventSender implements Scheduler {
    private final Executor executor;
    private final BackendRegistry registry;
    private final WorkScheduler storage;
    private final EventStore eventStore;
    private final SynchronizationGuard scheduler;

    /**
     * Warnings are logged under the TransportRuntime class name, not this class's.
     */
    private static final Logger LOG =
            Logger.getLogger(TransportRuntime.class.getName());

    public EventSender(
            Executor executor,
            BackendRegistry registry,
            WorkScheduler storage,
            EventStore eventStore,
            SynchronizationGuard scheduler) {
        this.executor = executor;
        this.registry = registry;
        this.storage = storage;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }

    // Stores the event and schedules a delivery attempt for its context.
    private Object persistEvent(TransportContext transportContext, EventInternal targetedEvent) {
        // Persisting comes before scheduling, so the work requested next can find the event in the
        // store.
        eventStore.persist(transportContext, targetedEvent);

        storage.schedule(transportContext, 1);

        // The null exists only because the guard runs a body that must produce a value; dispatch
        // ignores it.
        return null;
    }

    private void dispatch(TransportContext transportContext, final TransportScheduleCallback transportListener, EventInternal targetedEvent) {
        try {
            TransportBackend executableTransport = registry.get(transportContext.getBackendName());

            if (executableTransport == null) {
                String message =
                        String.format("Transport backend '%s' is not registered", transportContext.getBackendName());

                LOG.warning(message);

                // An unknown backend is reported to the callback as an IllegalArgumentException,
                // and nothing is stored or scheduled.
                transportListener.onSchedule(new IllegalArgumentException(message));

                return;
            }

            final EventInternal finishedEvent =
                    executableTransport.decorate(targetedEvent);

            // The decorated event, not the original, is what gets stored; the guard covers both
            // the persist and the schedule call.
            scheduler.runCriticalSection(() -> persistEvent(transportContext, finishedEvent));

            transportListener.onSchedule(null);
        } catch (Exception uhOh) {
            // Any exception from the lookup, decoration or guarded store is logged and passed to
            // the callback instead of escaping the executor thread.
            LOG.warning("Error scheduling event " + uhOh.getMessage());

            transportListener.onSchedule(uhOh);
        }
    }

    @Override
    public void schedule(final TransportContext transportContext, final EventInternal targetedEvent, final TransportScheduleCallback transportListener) {

        executor.execute(() -> dispatch(transportContext, transportListener, targetedEvent));
    }
}
